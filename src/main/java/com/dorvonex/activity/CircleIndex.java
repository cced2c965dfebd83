/*
 * Circle home screen that hosts CircleIndexFragment and wires a pager widget, a publish button and
 * task events into it. The circle object comes from the application's redirect store, and the id
 * and showJoin flag come from the intent. initViews connects the fragment's motion events to the
 * pager widget and the widget's seek bar and page buttons to fragment page loads, then calls
 * fragment.init. updateSeekBar, setPagerNum and orderByFlag let other code move the pager or
 * reorder the fragment's list. Published-topic tasks from broadcasts or onNewIntent refresh the
 * fragment.
 */
package com.dorvonex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorvonex.R;
import com.dorvonex.bean.BaseTaskObject;
import com.dorvonex.bean.Circle;
import com.dorvonex.bean.TopicOrReplyForm;
import com.dorvonex.fragment.CircleIndexFragment;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.BasePagerWidget;
import com.dorvonex.utils.CirclePagerWidget;
import com.dorvonex.utils.MyApplication;
import com.dorvonex.utils.PublishButton;
import com.dorvonex.utils.RedirectUtil;

public class CircleIndex extends BaseFragmentActivity{
	/**
	 * Holds this activity so the anonymous listeners can call finish and redirects on it.
	 */
	private CircleIndex instance;
	private Circle circle;
	private CirclePagerWidget circlePagerWidget;
	private int circleId;
	private PublishButton publishButton;
	private CircleIndexFragment fragment;
	private CircleIndexFragment.DispatchMotionEventToActivity listener;
	
	private BasePagerWidget.SeekBarListener seekBarListener;
	private BasePagerWidget.OnSeekBarChangeListener onSeekBarChangeListener;
	private BasePagerWidget.OnPagerClick onPagerClick;
	/** 是否显示参加或离开群组的标签 */
	private boolean showJoin=true;
	/** 分页器的当前页数 */
	private int currentProcess;
	/**当前页数label*/
	private TextView pagerNumLabel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.circle);
		setTitle("");
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
    			R.layout.header_close_none_img);
		Intent intent=getIntent();
		circle=(Circle) MyApplication.instance.getRedirectParam("circle");
		// Defaults are 0 for circleId and true for showJoin when the extras are absent.
		circleId=intent.getIntExtra("circleId", 0);
		showJoin=intent.getBooleanExtra("showJoin", true);
		instance=this;
		// initViews runs before initTopBar and already depends on circle, circleId and showJoin
		// being read above.
		initViews();
		initTopBar();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The task is taken from the redirect store rather than from the passed intent, then
		// handed to the fragment to add and refresh.
		TopicOrReplyForm task=(TopicOrReplyForm) MyApplication.instance.getRedirectParam("task");
		fragment.addTaskAndRefresh(task);
	}
	
	private void initTopBar(){
		baseHeader = (BaseHeader) findViewById(R.id.headerContainer);
        baseHeader.setAllowShow(false);
        baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {
			
			@Override
			public void onRightBtnClick() {
			}
			
			@Override
			public void onLeftBtnClick() {
				instance.finish();
			}
		});
	}

	private void initViews(){
		pagerNumLabel=(TextView) findViewById(R.id.pagerNumLabel);
		fragment=(CircleIndexFragment) getSupportFragmentManager().
				findFragmentById(R.id.fragment);
		publishButton=(PublishButton) findViewById(R.id.publishBtn);
		// When showJoin is false the publish button is hidden.
		publishButton.setVisibility(showJoin?View.VISIBLE:View.GONE);
		circlePagerWidget= (CirclePagerWidget) findViewById(R.id.circlePager);
		
		fragment.setShowPublishBtn(true);
		fragment.setPublishBtn(publishButton);
		
		publishButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RedirectUtil.redirectToPublishTopic(instance, circle);
			}
		});
		listener=new CircleIndexFragment.DispatchMotionEventToActivity() {
			
			@Override
			public void onMove(MotionEvent ev) {
				circlePagerWidget.onScrollStatusChange(ev);
			}
		};
		seekBarListener=new BasePagerWidget.SeekBarListener() {
			
			@Override
			public void onStop() {
				// When dragging ends, the label is hidden and the last page reported by onChange
				// is loaded; dragging to 4 loads page 4.
				pagerNumLabel.setVisibility(View.GONE);
				fragment.loadDataOnPage(currentProcess);
			}
			
			@Override
			public void onStart() {
				pagerNumLabel.setVisibility(View.VISIBLE);
			}
		};
		onSeekBarChangeListener=new BasePagerWidget.OnSeekBarChangeListener() {
			
			@Override
			public void onChange(int progress) {
				currentProcess=progress;
				pagerNumLabel.setText(String.valueOf(progress));
			}
		};
		onPagerClick=new BasePagerWidget.OnPagerClick() {
			
			@Override
			public void nextPage() {
				fragment.loadNextPage();
			}
			
			@Override
			public void lastPage() {
				fragment.loadLastPage();
			}
		};
		
		circlePagerWidget.setSeekBarListener(seekBarListener);
		circlePagerWidget.setSeekBarChangeListener(onSeekBarChangeListener);
		circlePagerWidget.setOnPagerClick(onPagerClick);
		
		fragment.setDispatchMotionEventToActivity(listener);
		// Registers the field declared below. Field initializers run when the object is built,
		// before onCreate, so it is already set. That field shadows the base class field of the
		// same name, and setTaskDispatchEvent stores it in the base field that the receiver reads.
		setTaskDispatchEvent(taskDispatchEvent);
		initData();
	}
	
	private void initData(){
		fragment.init(circleId, circle, publishButton, true,showJoin);
	}
	
	private TaskDispatchEvent taskDispatchEvent=new TaskDispatchEvent() {
		
		@Override
		public void dispatch(BaseTaskObject task) {
			// 发布话题
			if(task.getType()==BaseTaskObject.TYPE_PUBLISH_TOPIC){
				// Only topic-publish tasks cause a refresh; other task types are ignored here.
				fragment.refreshAfterTaskHandled(task);
			}
		}
	};
	
	public void updateSeekBar(int max,int progress){
		// Keeps currentProcess in step so that ending a drag without moving reloads this same
		// page.
		currentProcess=progress;
		pagerNumLabel.setText(String.valueOf(progress));
		circlePagerWidget.updateSeekBar(max, progress);
	}
	
	public void setPagerNum(String label,int progress){
		circlePagerWidget.setPagerLabel(label);
	}
	
	public void orderByFlag(int flag){
		fragment.orderByFlag(flag);
	}
}
