/*
 * Class space screen that hosts ClassDynamicListIncludeHeaderFragment and drives it from the
 * header, the publish button and tasks. onCreate reads circleId from the intent and an optional
 * MessageListItem from the redirect store, then passes the id, the button and a dynamic count to
 * the fragment before setting up the header. The radio group switches the fragment's API between
 * all posts and teacher-only posts and asks it to reload. A new intent carrying a task adds it to
 * both the fragment and the application's task controller, and class-dynamic task broadcasts
 * refresh the list.
 */
package com.dorvonex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.dorvonex.R;
import com.dorvonex.bean.BaseTaskObject;
import com.dorvonex.bean.MessageListItem;
import com.dorvonex.fragment.ClassDynamicListIncludeHeaderFragment;
import com.dorvonex.fragment.ClassDynamicMoreFragment;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.MyApplication;
import com.dorvonex.utils.PublishButton;
import com.dorvonex.utils.RedirectUtil;

public class ClassDynamicSpace extends BaseFragmentActivity implements View.OnClickListener{
	private ClassDynamicListIncludeHeaderFragment fragment;
	private RadioGroup topBarRadioGroup;
	private PublishButton publishButton;
	/**
	 * Public and static, so one value is shared by every instance; onActivityResult passes it to
	 * the fragment along with the photo result.
	 */
	public static int actionType = -1;
	private MessageListItem messageItem;
	private int circleId;
	private Activity context;
	private ImageView imageView;
	private int dynamicAmount;
	
	private TaskDispatchEvent taskDispatchEvent=new TaskDispatchEvent() {
		
		@Override
		public void dispatch(BaseTaskObject task) {
			// 班级动态
			if(task.getType()==BaseTaskObject.TYPE_CLASS_DYNAMIC){
				fragment.refresh();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.class_space);
		/*初始化topBar*/
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
    			R.layout.header_close_radio_img);
		context=this;
		circleId=getIntent().getIntExtra("circleId", 0);
		messageItem=(MessageListItem) MyApplication.instance.getRedirectParam("item");
		if(messageItem==null){
			// With no item in the redirect store the fragment starts with a count of 0; otherwise
			// getMsg2 supplies the count.
			dynamicAmount=0;
		}else{
			dynamicAmount=messageItem.getMsg2();
		}
		publishButton = (PublishButton) findViewById(R.id.publishBtn);
		publishButton.setOnClickListener(this);
		// The fragment is looked up here, before the header listeners that call it are installed.
		initDynamicList();
		initTopBar();
		// Class dynamic tasks from the task broadcast refresh the dynamic list.
		setTaskDispatchEvent(taskDispatchEvent);
	}
	
	public MessageListItem getMessageListItem(){
		return messageItem;
	}
	
	private void initTopBar(){
		baseHeader = (BaseHeader) findViewById(R.id.headerContainer);
		baseHeader.setRightBtnImageView(R.drawable.more_selected);
        baseHeader.setAllowShow(false);
        topBarRadioGroup = baseHeader.getMiddleRadioGroup();
        topBarRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        	
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
		        // Checking showAll asks for every post; any other checked button passes true to
		        // isOnlyTeacher.
		        if (group.getCheckedRadioButtonId() == R.id.showAll) {
		        	fragment.getApi().isOnlyTeacher(false);
		        }else{
		        	fragment.getApi().isOnlyTeacher(true);
		        }
		        fragment.onHeaderRadioGroupChange();
			}
		});
		baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {
			
			@Override
			public void onRightBtnClick() {
				// This local variable shadows the list fragment field; it is the more-options
				// dialog for this circle.
				ClassDynamicMoreFragment fragment=ClassDynamicMoreFragment.newInstance(circleId);
				fragment.show(getSupportFragmentManager(), "more");
			}
			
			@Override
			public void onLeftBtnClick() {
				context.finish();
			}
		});
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The task comes from the redirect store rather than the intent; null means there is
		// nothing to add.
		BaseTaskObject task=(BaseTaskObject) MyApplication.instance.getRedirectParam("task");
		if(task!=null){
			fragment.addNewTask(task);
			((MyApplication)getApplication()).getTaskHandlerController().addTask(task);
		}
	}
	
	private void initDynamicList() {
		fragment=(ClassDynamicListIncludeHeaderFragment) getSupportFragmentManager().
				findFragmentById(R.id.classDynamicListFragment);
		fragment.initList(circleId, publishButton,dynamicAmount);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded for every request and result code, together with the imageView from
		// setImageView (null until it is called) and the static actionType.
		fragment.photoResult(requestCode, data, this, imageView, actionType);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public ClassDynamicListIncludeHeaderFragment getFragment(){
		return fragment;
	}
	
	public BaseHeader getBaseHeader(){
		return baseHeader;
	}

	public BaseHeader getTopBar(){
		return baseHeader;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publishBtn:
			RedirectUtil.redirectToPublishClassDynamicInfoPage(context, circleId);
			break;
		default:
			break;
		}
	}
	
	public void setImageView(ImageView imageView){
		this.imageView=imageView;
	}
}
