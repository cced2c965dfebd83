/*
 * Composes a growth record entry with up to 140 characters of text and photos. It saves the entry
 * as a TweetForm task and opens the growth record screen; otherwise it keeps unsent input as a
 * JSON draft. onCreate first restores any draft, then applies photos handed over through
 * MyApplication's redirect parameter "photos". publish checks network, login, emptiness and length
 * before saving. finish writes a draft only when checkExistInfo reports text or photos.
 */
package com.dorvonex.activity;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvonex.R;
import com.dorvonex.bean.BaseTaskObject;
import com.dorvonex.bean.PhotoItem;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 发表成长档案记录 **/
public class PublishGrowUpDoc extends BasePublishActivity{
	private TweetForm processedTweetForm;
	/** 发表的图片 **/
	private List<PhotoItem> photoItems;
	/** 上次编辑时的附件数据 **/
	private List<String> photosList;
	private String content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_class_dynamicinfo);
		init();
		prepareForPublish(TYPE_PUBLISH_GROW_UP_DOC);
		context=this;
		ouputDraftDataIfExist();
		// Runs after the draft restore, so photos passed in by the caller are applied to the
		// fragment after the draft's photos.
		initPics();
		publishFragment.startLocation();
		
		publishFragment.setContentHint("文字内容，不多于140字");
	}
	// 初始化发送图片
	@SuppressWarnings("unchecked")
	private void initPics(){
		// The cast is unchecked, so the stored value must be a List of PhotoItem; null or empty
		// leaves the fragment untouched.
		photoItems = (List<PhotoItem>)MyApplication.instance.getRedirectParam("photos");
		if(photoItems == null || photoItems.size()==0){
			return;
		}
		List<String> files = new ArrayList<String>();
		int length = photoItems.size();
		// Only each item's getFile_s path goes to the fragment, so two PhotoItems give a two-entry
		// path list; the full items stay in photoItems for the save.
		for(int i=0;i<length;i++){
			files.add(photoItems.get(i).getFile_s());
		}
		publishFragment.setFileAddresses(files);
	}
	
	@Override
	public void publish() {
		if(!NetWorkUtils.isNetworkConnected(PublishGrowUpDoc.this)){
			ToastUtils.defaultToastShow(getResources().getString(R.string.network_unconnected),PublishGrowUpDoc.this);
		}else{
    		int loginId = SharedPreferencesUtils.getLoginId(getApplication());
    		if(loginId==0){
    			RedirectUtil.redirectToLogin(this);
    		}else{
    			String origin = publishFragment.getContent().trim();
    			List<String> files = publishFragment.getFileList();
    			if(TextUtils.isEmpty(origin) && (files==null || files.size()==0)){
    				ToastUtils.defaultToastShow("内容不能为空!", getApplication());
    			}else{ 				
    				// Length counts UTF-16 chars of the trimmed text: 140 passes, and 141 is
    				// rejected before anything is saved.
    				if(origin!=null && (origin.length() > 140)){
    					ToastUtils.defaultToastShow("文字内容不得多于140个字符",getApplication());
    				}else{
    					
    					// From here the right button only toasts, so repeated taps cannot queue
    					// the record again; the left button exits through finish and saves a
    					// draft.
    					baseHeader.setRightBtnText("处理中");
    					baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {
    						@Override
    						public void onRightBtnClick() {
    							ToastUtils.defaultToastShow("任务处理中……", PublishGrowUpDoc.this);
    						}	
    						@Override
    						public void onLeftBtnClick() {
    							PublishGrowUpDoc.this.finish();
    						}
    					});
    					
    					Application application = getApplication();
    			        String lon=((MyApplication)application).getLon();
    			        String lat=((MyApplication)application).getLat();
    			        
    			        String dev=ToolsUtils.getDevInfo(PublishGrowUpDoc.this);
    			        String lbs = ((MyApplication)application).getLbs();
    			        // Circle id 0, unlike class dynamics, which use
    			        // the circleId from the intent.
    			        TweetForm tweetForm = new TweetForm(0,0,BaseTaskObject.TYPE_PUBLISH_GROW_UP_DOC,"",loginId,0,
    			        		origin==null?"":origin,lon==null?"":lon,lat==null?"":lat,dev,lbs==null?"":lbs,false,null,0);
    			        // photoItems goes along with the paths and is null when none were handed
    			        // over. The task is saved before the draft file is deleted.
    			        processedTweetForm = TaskDao.SaveTweetForm(tweetForm, files, photoItems);
    			        JSONDao.deleteJSONFile(PublishGrowUpDoc.this, JSONDao.FILENAME_PUBLISH_GROW_UP_DOC);
    			        
    			        RedirectUtil.redirectToGrowUpRecord(this, processedTweetForm);
    			        // super.finish() closes without saving the published text as a draft again
    			        super.finish();
    				}
    			}		
    		}		
		}
	}
	@Override
	public void finish() {
		// Unlike class dynamics, nothing is written when there is no text or photo, so an earlier
		// draft file stays as it was.
		saveDraftInfo();
		super.finish();
	}
	
	public void saveDraftInfo() {
		if(checkExistInfo()){
	        Gson gson = new Gson();
			Map<String,String> topicInfo = new HashMap<String,String>();
			// Values are read from the fragment again rather than from the fields checkExistInfo
			// just set; photos is stored as a nested JSON string such as "[\"a.jpg\"]".
			topicInfo.put("content", publishFragment.getContent());
			topicInfo.put("photos", gson.toJson(publishFragment.getFileList()));

			JSONDao.saveJSON(getApplication(), "publishgrowupdoc", gson.toJson(topicInfo));
		}
	}

	public boolean checkExistInfo() {
		content = publishFragment.getContent();
		photosList = publishFragment.getFileList();
		// && binds tighter than ||, so this is true for any non-empty text or a non-null,
		// non-empty photo list.
		return !TextUtils.isEmpty(content) || photosList!=null && photosList.size()!=0;
	}

	public void saveAndExit() {
		this.finish();
	}
	
	/**
	 * Reads this screen's draft file, joins its lines, then parses the outer map and the photos
	 * string. An empty file yields a null map, and any such failure is only logged.
	 */
	private void ouputDraftDataIfExist(){
		File file  = new File(this.getFilesDir()+"/dorvonex/publishgrowupdoc");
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
