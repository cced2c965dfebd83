/*
 * Composes a class dynamic (text plus photos) for the circle given in the intent, then saves it as
 * a task or keeps unfinished input as a JSON draft. onCreate restores any draft into
 * publishFragment. publish checks network, login and content, saves a TweetForm through TaskDao
 * and redirects. Any other exit goes through finish, which fills content and photosList via
 * checkExistInfo and then writes them via saveDraftInfo. The name passed to saveJSON matches the
 * last part of the path the restore reads.
 */
package com.dorvonex.activity;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvonex.R;
import com.dorvonex.bean.BaseTaskObject;
import com.dorvonex.bean.TweetForm;
import com.dorvonex.db.JSONDao;
import com.dorvonex.db.TaskDao;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.dorvonex.tools.ToolsUtils;
import com.dorvonex.utils.AppLog;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.MyApplication;
import com.dorvonex.utils.NetWorkUtils;
import com.dorvonex.utils.RedirectUtil;
import com.dorvonex.utils.ToastUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishClassDynamic extends BasePublishActivity{

	/**
	 * Read from the "circleId" intent extra, 0 when absent, and copied into the TweetForm.
	 */
	private int circleId;
	/**
	 * content and photosList carry values from checkExistInfo to saveDraftInfo; photosList is also
	 * set by the draft restore.
	 */
	private String content;
	private List<String> photosList;
	private TweetForm processedTweetForm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);				
		setContentView(R.layout.publish_class_dynamicinfo);
		
		init();
		prepareForPublish(TYPE_PUBLISH_DYNAMIC);
		
		circleId=getIntent().getIntExtra("circleId", 0);	
		context=this;
		publishFragment.startLocation();
		ouputDraftDataIfExist();		
	}
	
	@Override
	public void publish() {
		if(!NetWorkUtils.isNetworkConnected(PublishClassDynamic.this)){
			ToastUtils.defaultToastShow(getResources().getString(R.string.network_unconnected),PublishClassDynamic.this);
		}else{
			int loginId = SharedPreferencesUtils.getLoginId(getApplication());
			if(loginId==0){
				RedirectUtil.redirectToLogin(this);
			}else{
				List<String> files=publishFragment.getFileList();				
				String origin = publishFragment.getContent().trim();
				// Text is trimmed first, so whitespace-only text with no photos counts as empty.
				if(TextUtils.isEmpty(origin) && (files==null || files.size()==0)){
					ToastUtils.defaultToastShow("动态内容不能为空！", getApplication());
				}else{
					
					// Once accepted, the right header button only shows a processing toast, so a
					// second tap cannot submit again; the left button goes through the overridden
					// finish and so saves a draft.
					baseHeader.setRightBtnText("处理中");
					baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {
						@Override
						public void onRightBtnClick() {
							ToastUtils.defaultToastShow("任务处理中……", PublishClassDynamic.this);
						}	
						@Override
						public void onLeftBtnClick() {
							PublishClassDynamic.this.finish();
						}
					});
					
					Application application = getApplication();
			        String lon=((MyApplication)application).getLon();
			        String lat=((MyApplication)application).getLat();			            
			        String dev=ToolsUtils.getDevInfo(PublishClassDynamic.this);
			        String lbs = ((MyApplication)application).getLbs();
			        // A missing longitude, latitude or location text from the application becomes
			        // an empty string rather than null in the form.
			        TweetForm tweetForm = new TweetForm(0,0,BaseTaskObject.TYPE_CLASS_DYNAMIC,"",loginId,circleId,
			        		origin==null?"":origin,lon==null?"":lon,lat==null?"":lat,dev,lbs==null?"":lbs,false,null,0);		
			        // The stored class-dynamic draft is deleted before the task is saved, and the
			        // screen closes through super.finish() so that no draft is written again.
			        JSONDao.deletePublishClassDynamic(PublishClassDynamic.this);
			        // The form returned by TaskDao, not the local one, is handed to the class
			        // dynamic screen.
			        processedTweetForm = TaskDao.SaveTweetForm(tweetForm,files);
			        RedirectUtil.redirectToClassDynamic(this, circleId, processedTweetForm);
			        super.finish();
				}
			}		
		}
	}

	@Override
	public void finish() {
		// Every exit path except publishing writes the current text and photos as the draft.
		checkExistInfo();
		// The boolean from checkExistInfo is ignored, so a draft is written even when text and
		// photos are empty.
		saveDraftInfo();
		super.finish();
	}
	
	/**
	 * Writes a flat string map in which photos is JSON-encoded on its own, e.g. content "hi" and
	 * ["a.jpg"] become {"content":"hi","photos":"[\"a.jpg\"]"}; this is why the restore parses
	 * twice.
	 */
	public void saveDraftInfo() {
        Gson gson = new Gson();
		Map<String,String> topicInfo = new HashMap<String,String>();
		topicInfo.put("content", content);
		topicInfo.put("photos", gson.toJson(photosList));

		JSONDao.saveJSON(getApplication(), "publishclassdynamic", gson.toJson(topicInfo));
	}

	public boolean checkExistInfo() {
		content = publishFragment.getContent();
		photosList = publishFragment.getFileList();
		// && binds tighter than ||, so this is true for any text, or for a non-null, non-empty
		// photo list.
		return !TextUtils.isEmpty(content) || photosList!=null && photosList.size()!=0;
	}

	public void saveAndExit() {
		this.finish();
	}
	
	/**
	 * Lines are joined without separators, which does not affect the JSON. An empty file makes
	 * Gson return null and the following get throws; like any parse error, this is only logged and
	 * the fragment is left unchanged.
	 */
	private void ouputDraftDataIfExist(){
		File file  = new File(this.getFilesDir()+"/dorvonex/publishclassdynamic");
		if(file.exists()){
			try{
				FileReader fileReader = new FileReader(file);
				BufferedReader bufferedReader = new BufferedReader(fileReader);
				StringBuffer strBuffer = new StringBuffer();
				String line = null;
				line = bufferedReader.readLine();
				while (line != null) {
					strBuffer.append(line);
					line = bufferedReader.readLine();
				}
				fileReader.close();
				bufferedReader.close();

				Gson gson = new Gson();
				Map<String,String> maps=gson.fromJson(strBuffer.toString(),new TypeToken<Map<String, String>>() {}.getType());
				String content=maps.get("content");
				String photoList=maps.get("photos");				
				photosList = gson.fromJson(photoList, new TypeToken<List<String>>() {}.getType());
				
				publishFragment.setContent(content);
				publishFragment.setFileAddressesReload(photosList);
				
			}catch(Exception e){
				AppLog.e(e.getMessage());
			}
		}
	}
}
