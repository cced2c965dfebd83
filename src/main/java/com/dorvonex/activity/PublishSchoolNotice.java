/*
 * Composes a school notice with title, content, photos and an expiry date, saves it as a
 * SchoolNoticeForm task and hands it straight to the application's task controller. initViews sets
 * up the date controls, and the draft restore then fills the title and fragment. publish checks
 * network, login, and the 4-25 and 5-800 character limits. Any other exit writes title, content
 * and photos to the publishnotice draft; the expiry date is not part of the draft, so it resets
 * when the screen reopens.
 */
package com.dorvonex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvonex.R;
import com.dorvonex.bean.BaseTaskObject;
import com.dorvonex.bean.SchoolNoticeForm;
import com.dorvonex.db.JSONDao;
import com.dorvonex.db.TaskDao;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.dorvonex.tools.TimeTools;
import com.dorvonex.utils.AppLog;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.MyApplication;
import com.dorvonex.utils.NetWorkUtils;
import com.dorvonex.utils.RedirectUtil;
import com.dorvonex.utils.ToastUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PublishSchoolNotice extends BasePublishActivity{
	
	private EditText title;
	private TextView validateTime;
	private Button   modifyDate;
	private DatePicker datePicker;
	
	/**
	 * Category id from the "cateId" intent extra, 0 when absent.
	 */
	private int cateId;
	/**
	 * Expiry text sent as expireDt; it starts as the date from getDateAterThreeDays and is
	 * replaced whenever the picker changes.
	 */
	private String validateTimeStr;
	private String contentStr;
	private String titleStr;
	private List<String> photosList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_school_notice);
		init();
		prepareForPublish(TYPE_PUBLISH_SCHOOL_NOTICE);
		
		cateId = getIntent().getIntExtra("cateId", 0);
		initViews();		
		// Must follow initViews, because the restore writes into title.
		ouputDraftDataIfExist();
		publishFragment.hideLocation();
		
		title.setHint("标题，4-25字");
		publishFragment.setContentHint("内容，5-800字");
	}
	
	private void initViews(){
		title = (EditText)findViewById(R.id.title);
		validateTime = (TextView)findViewById(R.id.validateTime);
		validateTimeStr = TimeTools.getDateAterThreeDays();
		validateTime.setText("公告有效时间："+validateTimeStr);
		
		modifyDate = (Button)findViewById(R.id.modifyDate);
		// The button's own label decides the action: the modify label shows the picker and
		// switches to the confirm label, and any other label hides the picker and switches back.
		modifyDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Button btn = (Button)v;
				String text = btn.getText().toString();
				if(text.equals("修改")){
					btn.setText("确定");
					datePicker.setVisibility(View.VISIBLE);
				}else{
					btn.setText("修改");
					datePicker.setVisibility(View.GONE);
				}
			}
		});
		
		// Assigned after the click listener is set, which works because that listener reads
		// datePicker only when clicked.
		datePicker = (DatePicker)findViewById(R.id.datePicker);
		Calendar cal = Calendar.getInstance(Locale.CHINA);	
		int year = cal.get(Calendar.YEAR);
		// DatePicker months are zero-based
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);	
		datePicker.init(year, month, day+3, new DatePicker.OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// monthOfYear is zero-based, hence +1, and nothing is zero-padded, so month index
				// 2 with day 5 gives year-3-5.
				validateTimeStr = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
				validateTime.setText("公告有效时间："+validateTimeStr);
			}
		});
	}
	
	private void ouputDraftDataIfExist(){
		File file = new File(this.getFilesDir()+"/dorvonex/publishnotice");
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
				// The same layout the draft is saved in: title and content strings, plus photos as
				// a nested JSON string that is parsed a second time. An empty file or parse
				// failure is only logged.
				Map<String,String> maps = gson.fromJson(strBuffer.toString(),new TypeToken<Map<String, String>>() {}.getType());
				String titleStr = maps.get("title");		
				String content = maps.get("content");
				String photoList = maps.get("photos");			
				photosList = gson.fromJson(photoList, new TypeToken<List<String>>(){}.getType());
				
				title.setText(titleStr);
				publishFragment.setContent(content);
				publishFragment.setFileAddressesReload(photosList);	
				
			}catch(Exception e){
				AppLog.e(e.getMessage());
			}
		}
	}
	
	@Override
	public void publish() {
		if(!NetWorkUtils.isNetworkConnected(PublishSchoolNotice.this)){
			ToastUtils.defaultToastShow(getResources().getString(R.string.network_unconnected),PublishSchoolNotice.this);
		}else{
    		int loginId = SharedPreferencesUtils.getLoginId(getApplication());
    		if(loginId==0){
    			RedirectUtil.redirectToLogin(this);
    		}else{		       
		        String titleStr = title.getText().toString();
		        String content = publishFragment.getContent();
		        // Only both empty is rejected here; one of them missing still fails a length check
		        // below, since an empty title has length 0.
		        if(TextUtils.isEmpty(titleStr) && TextUtils.isEmpty(content)){
		        	ToastUtils.defaultToastShow("标题或内容不能为空",getApplication());
		        }else{
		        	// Bounds are inclusive: 4 and 25 characters pass, 3 and 26 fail. Content is
		        	// not trimmed, so spaces count toward its 5-800 range.
		        	if(titleStr.length()<4 || titleStr.length()>25){
		        		ToastUtils.defaultToastShow("标题长度必须介于4-24个字符之间！", getApplication());
		        	}else{
			        	if(content.length()<5 || content.length()>800){
			        		ToastUtils.defaultToastShow("内容长度必须介于5-800个字符之间！，当前字符长度为："+content.length(), getApplication());
			        	}else{
			        		baseHeader.setRightBtnText("处理中");
			        		baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {
			        			@Override
			        			public void onRightBtnClick() {
			        				ToastUtils.defaultToastShow("任务处理中……", PublishSchoolNotice.this);
			        			}	        			
			        			@Override
			        			public void onLeftBtnClick() {
			        				PublishSchoolNotice.this.finish();
			        			}
			        		});
			        		
        					String expireDt =validateTimeStr;       					
        					List<String> files=publishFragment.getFileList();					
							SchoolNoticeForm form = new SchoolNoticeForm(0,0,BaseTaskObject.TYPE_SCHOOL_NOTICE,"",loginId,cateId,titleStr,content==null?"":content,expireDt,null,"");
							// Unlike the other publish screens here, the saved task is added to
							// the task controller directly and no redirect follows; a toast
							// reports the upload instead.
							SchoolNoticeForm task = TaskDao.saveSchoolNoticeForm(form, files);
			        		
			        		MyApplication application = (MyApplication)getApplication();
			        		application.getTaskHandlerController().addTask(task);	
			        		
			        		ToastUtils.defaultToastShow("努力上传中……", PublishSchoolNotice.this);
			        		// The draft is deleted, and super.finish bypasses the override, so the
			        		// sent notice is not saved back as a draft.
			        		JSONDao.deletePublishSchoolNoticeData(this);
			        		super.finish();
			        	}
		        	}
		        }
    		}
		}

	}
	
	@Override
	public void finish() {
		// checkExistInfo refreshes the fields that saveDraftInfo writes; its result is ignored, so
		// a draft is written even with no input.
		checkExistInfo();
		saveDraftInfo();
		super.finish();
	}
	
	public boolean checkExistInfo() {
		// These fields are what saveDraftInfo writes.
		titleStr = title.getText().toString();
		contentStr = publishFragment.getContent();
		photosList = publishFragment.getFileList();
		return !TextUtils.isEmpty(titleStr) || !TextUtils.isEmpty(contentStr) || photosList!=null && photosList.size()!=0;
	}

	public void saveDraftInfo() {
		Gson gson = new Gson();
		Map<String,String> noticeInfo = new HashMap<String,String>();
		noticeInfo.put("title", titleStr);
		noticeInfo.put("content", contentStr);
		noticeInfo.put("photos", gson.toJson(photosList));
		JSONDao.saveJSON(getApplication(), "publishnotice", gson.toJson(noticeInfo));
	}
	
	public void saveAndExit() {
		this.finish();
	}
}
