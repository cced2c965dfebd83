/*
 * Hosts an activity's topic list: ActivityIndexFragment does the loading, and this screen wires it
 * to the circle pager widget, the page label and the publish button. Dragging the pager updates
 * currentProcess and the label, and releasing the seek bar asks the fragment for that page. The
 * fragment reports back through updateSeekBar and setPagerNum. Publishing goes out through
 * RedirectUtil and comes back in onNewIntent carrying the task, while task results arrive through
 * taskDispatchEvent.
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
import com.dorvonex.bean.TActivity;
import com.dorvonex.bean.TopicOrReplyForm;
import com.dorvonex.fragment.ActivityIndexFragment;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.BasePagerWidget;
import com.dorvonex.utils.CirclePagerWidget;
import com.dorvonex.utils.MyApplication;
import com.dorvonex.utils.PublishButton;
import com.dorvonex.utils.RedirectUtil;

/**
 * 活动话题：活动信息头部和话题列表（ActivityIndexFragment），分页器和发表按钮。
 */
public class ActivityIndex extends BaseFragmentActivity {
	private TActivity activity;
	/**
	 * Used for publishing; 0 when neither the activity param nor the id extra is present.
	 */
	private int activityId;
	private ActivityIndexFragment fragment;
	private CirclePagerWidget circlePagerWidget;
	private PublishButton publishButton;
	/** 分页器的当前页数 */
	private int currentProcess;
	/** 当前页数label */
	private TextView pagerNumLabel;

	/**
	 * Only publish-activity-topic tasks reach the fragment; tasks of any other type are ignored
	 * here.
	 */
	private TaskDispatchEvent taskDispatchEvent = new TaskDispatchEvent() {

		@Override
		public void dispatch(BaseTaskObject task) {
			// 发布活动话题
			if (task.getType() == BaseTaskObject.TYPE_PUBLISH_ACTIVITY_TOPIC) {
				fragment.refreshAfterTaskHandled(task);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_index);
		setTitle("");
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header_close_visiable_none);
		// Opened with the whole activity ("activity" param) or with its "id" only.
		activity = (TActivity) MyApplication.instance.getRedirectParam("activity");
		activityId = activity == null ? getIntent().getIntExtra("id", 0) : activity.getId();
		initTopBar();
		// initViews must run before setTaskDispatchEvent and fragment.init, because both the
		// dispatcher and the init call use the fragment field that initViews fills.
		initViews();
		setTaskDispatchEvent(taskDispatchEvent);
		// activity may be null here, in which case the fragment has only the id to work with.
		fragment.init(activityId, activity, publishButton, true);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 发表活动话题后返回，带回该任务
		TopicOrReplyForm task = (TopicOrReplyForm) MyApplication.instance.getRedirectParam("task");
		// setIntent is not called, so getIntent keeps the first intent; only the redirect param is
		// read.
		fragment.addTaskAndRefresh(task);
	}

	private void initTopBar() {
		baseHeader = (BaseHeader) findViewById(R.id.headerContainer);
		baseHeader.setMiddleLabel("活动话题");
		baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {

			@Override
			public void onRightBtnClick() {
			}

			@Override
			public void onLeftBtnClick() {
				finish();
			}
		});
	}

	private void initViews() {
		pagerNumLabel = (TextView) findViewById(R.id.pagerNumLabel);
		fragment = (ActivityIndexFragment) getSupportFragmentManager().findFragmentById(R.id.topicListFragment);
		publishButton = (PublishButton) findViewById(R.id.publishBtn);
		circlePagerWidget = (CirclePagerWidget) findViewById(R.id.circlePager);

		publishButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RedirectUtil.redirectToPublishActivityTopic(ActivityIndex.this, activityId);
			}
		});
		// List touch moves are forwarded so the pager widget can react to scrolling.
		fragment.setDispatchMotionEventToActivity(new ActivityIndexFragment.DispatchMotionEventToActivity() {

			@Override
			public void onMove(MotionEvent ev) {
				circlePagerWidget.onScrollStatusChange(ev);
			}
		});
		circlePagerWidget.setSeekBarListener(new BasePagerWidget.SeekBarListener() {

			@Override
			public void onStop() {
				// On release the label hides and the fragment loads the page last stored in
				// currentProcess, either by onChange or by updateSeekBar.
				pagerNumLabel.setVisibility(View.GONE);
				fragment.loadDataOnPage(currentProcess);
			}

			@Override
			public void onStart() {
				pagerNumLabel.setVisibility(View.VISIBLE);
			}
		});
		circlePagerWidget.setSeekBarChangeListener(new BasePagerWidget.OnSeekBarChangeListener() {

			@Override
			public void onChange(int progress) {
				// Keeps the dragged value so that onStop can load it, while the label shows it
				// live.
				currentProcess = progress;
				pagerNumLabel.setText(String.valueOf(progress));
			}
		});
		circlePagerWidget.setOnPagerClick(new BasePagerWidget.OnPagerClick() {

			@Override
			public void nextPage() {
				fragment.loadNextPage();
			}

			@Override
			public void lastPage() {
				fragment.loadLastPage();
			}
		});
	}

	/** The page count and the current page, after each page of topics. */
	public void updateSeekBar(int max, int progress) {
		// Sets currentProcess as well, so releasing the seek bar without dragging reloads this
		// same page.
		currentProcess = progress;
		pagerNumLabel.setText(String.valueOf(progress));
		circlePagerWidget.updateSeekBar(max, progress);
	}

	/**
	 * Passes the page label straight through to the pager widget.
	 */
	public void setPagerNum(String label) {
		circlePagerWidget.setPagerLabel(label);
	}
}
