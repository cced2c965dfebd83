/*
 * Composes a reply to a topic, or a topic entry under an activity, and saves it as a task before
 * opening the topic's detail screen. The target ids arrive in a "bundle" intent extra. publish
 * checks network, login and content, picks the form type from activityId, stores it with TaskDao
 * and finishes.
 */
package com.dorvonex.activity;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorvonex.R;
import com.dorvonex.bean.BaseTaskObject;
import com.dorvonex.bean.TopicOrReplyForm;
import com.dorvonex.db.TaskDao;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.dorvonex.tools.ToolsUtils;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.MyApplication;
import com.dorvonex.utils.NetWorkUtils;
import com.dorvonex.utils.RedirectUtil;
import com.dorvonex.utils.ToastUtils;

import java.util.List;

/** 发表备注或评论 **/
public class PublishComment extends BasePublishActivity{
	private int activityId;
	/**
	 * The "topicId" from the bundle, used both as the form's target and for the detail redirect.
	 */
	private int toId;
	private int circleId;
	private TopicOrReplyForm processedTask;
    @Override  
    protected void onCreate(Bundle savedInstanceState) { 
    	super.onCreate(savedInstanceState);    	
        setContentView(R.layout.publish_topic); 
        init();
        prepareForPublish(TYPE_PUBLISH_TOPIC_COMMENT);
        
        // getBundleExtra returns null when the extra is missing, and getInt would then throw, so
        // "bundle" must always be passed; any missing key inside it defaults to 0.
        Bundle bundle=getIntent().getBundleExtra("bundle");
        toId = bundle.getInt("topicId", 0);
        circleId=bundle.getInt("circleId", 0);
        activityId=bundle.getInt("activityId", 0);
		publishFragment.startLocation();
		
		// The shared topic layout has a title field that comments do not use, so it is hidden.
		EditText title = (EditText)findViewById(R.id.title);
		title.setVisibility(View.GONE);
    }
    
    
	@Override
	protected void publish() {
		if(!NetWorkUtils.isNetworkConnected(PublishComment.this)){
			ToastUtils.defaultToastShow(getResources().getString(R.string.network_unconnected),PublishComment.this);
		}else{
    		int loginId = SharedPreferencesUtils.getLoginId(getApplication());
    		if(loginId==0){
    			RedirectUtil.redirectToLogin(this);
    		}else{
    			
    			Application application = getApplication();
    	        String lon=((MyApplication)application).getLon();
    	        String lat=((MyApplication)application).getLat();    			            
    			String dev=ToolsUtils.getDevInfo(PublishComment.this);
				// getContent is trimmed directly, so it must not return null; whitespace-only text
				// with no files counts as empty.
				String origin = publishFragment.getContent().trim();	
		        List<String> files = publishFragment.getFileList();    			
    			if(TextUtils.isEmpty(origin) && (files==null || files.size()==0)){
    				ToastUtils.defaultToastShow("内容不能为空!", getApplication());
    			}else{
    				// After validation the right button only shows a processing toast, which keeps
    				// a second tap from saving the task again.
    				baseHeader.setRightBtnText("处理中");
    				baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {
    					@Override
    					public void onRightBtnClick() {
    						ToastUtils.defaultToastShow("任务处理中……", PublishComment.this);
    					}	
    					@Override
    					public void onLeftBtnClick() {
    						PublishComment.this.finish();
    					}
    				});
    				TopicOrReplyForm task;
    				// A non-zero activityId selects an activity topic form, with the activity id and
    				// circleId 0. Otherwise a reply is used, with circleId and activity id 0.
    				if(activityId != 0){
    					task = new TopicOrReplyForm(0,0,BaseTaskObject.TYPE_PUBLISH_ACTIVITY_TOPIC,
    							"",loginId,toId,0,activityId,"",origin==null?"":origin,false,lon==null?"":lon,lat==null?"":lat,dev,null);
    				}else{
    					task = new TopicOrReplyForm(0,0,BaseTaskObject.TYPE_PUBLISH_REPLY,
    							"",loginId,toId,circleId,0,"",origin==null?"":origin,false,lon==null?"":lon,lat==null?"":lat,dev,null);
    				}	
    				// The task returned by TaskDao is what the detail screen receives, along with
    				// toId.
    				processedTask = TaskDao.saveTopicOrReply(task, files);
    				RedirectUtil.redirectToTopicDetail(this, toId, processedTask);
    				finish();
    			}	
    		}	
		}
	}
}
