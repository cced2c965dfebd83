/*
 * Shows one activity's topics in a pull-to-refresh list with paging. Topics load through
 * TopicListApi, and the activity's details load through ActivityDetailApi when no activity object
 * is supplied. Both APIs post to the shared handler: what 1 carries topics, 2 an error text and 3
 * the details. The adapter is built only once loadedTopics and loadedActivityInfo are both true,
 * so nothing shows until both have arrived. init must run after the fragment is attached, because
 * it creates the api that every paging method calls.
 */
package com.dorvonex.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dorvonex.R;
import com.dorvonex.activity.ActivityIndex;
import com.dorvonex.adapter.ActivityIndexTopicListAdapter;
import com.dorvonex.api.ActivityDetailApi;
import com.dorvonex.api.TopicListApi;
import com.dorvonex.bean.BaseData;
import com.dorvonex.bean.BaseTaskObject;
import com.dorvonex.bean.TActivity;
import com.dorvonex.bean.TopicOrReplyForm;
import com.dorvonex.utils.CustomProgressDialog;
import com.dorvonex.utils.DialogUtils;
import com.dorvonex.utils.MyApplication;
import com.dorvonex.utils.NetWorkUtils;
import com.dorvonex.utils.PublishButton;
import com.dorvonex.utils.ToastUtils;
import com.dorvonex.utils.XListView;

import java.util.ArrayList;
import java.util.List;

public class ActivityIndexFragment extends Fragment implements
		XListView.IXListViewListener, XListView.OnScrollStatusChange {
	private Context context;
	private ActivityIndexTopicListAdapter adapter;
	private TopicListApi api;
	private ActivityDetailApi activityInfoApi;
	private XListView listView;
	private List<BaseData> topics;
	/**
	 * Set by each paging call just before it reaches the API: true makes the next topic result
	 * replace topics, false (only loadMore) appends to them.
	 */
	private boolean isRefresh;
	private CustomProgressDialog dialog;
	private TActivity activity;
	/**
	 * Optional listener that gets each scroll motion before the publish button does.
	 */
	private DispatchMotionEventToActivity dispatchMotionEventToActivity;
	/**
	 * When true, every scroll motion is forwarded to publishBtn, so publishBtn must be set first.
	 */
	private Boolean showPublishBtn = false;
	private PublishButton publishBtn;
	/**
	 * Together with loadedActivityInfo this gates updateViews; both are reset by refresh and set
	 * by the handler or by init.
	 */
	private boolean loadedTopics = false;
	private boolean loadedActivityInfo = false;
	/**
	 * Used as the id only while activity is null.
	 */
	private int activityId;

	public void setShowPublishBtn(Boolean showPublishBtn) {
		this.showPublishBtn = showPublishBtn;
	}

	public void setPublishBtn(PublishButton publishBtn) {
		this.publishBtn = publishBtn;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.topic_list, null);
		listView = (XListView) contentView.findViewById(R.id.topicListView);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnScrollStatusChange(this);
		// The footer stays hidden until a page of five or more items arrives.
		listView.hideFooter();
		listView.setFooterDividersEnabled(false);
		initListView();
		return contentView;
	}

	/**
	 * Stores the arguments and, if attached, starts the first load. The topic API is created only
	 * once, so later calls keep the first id. The id is activity's id when given, otherwise
	 * activityId. With no network only a toast shows and nothing loads.
	 */
	public void init(int activityId, TActivity activity,
			PublishButton publishButton, boolean showPublishBtn) {
		this.activity = activity;
		this.activityId = activityId;
		this.publishBtn = publishButton;
		this.showPublishBtn = showPublishBtn;
		if (getActivity() != null) {
			if (this.api == null) {
				this.api = new TopicListApi(handler, getActivity()
						.getApplication(), TopicListFragment.ACTIVITY_TOPIC_LIST,
						activity == null ? activityId : activity.getId(), null);
			}
			if (!NetWorkUtils.isNetworkConnected(getActivity())
					&& getActivity() != null) {
				ToastUtils
						.defaultToastShow(getActivity().getResources()
								.getString(R.string.network_unconnected),
								getActivity().getApplication());
			} else {
				isRefresh = true;
				// The loading dialog is closed by the first handler message of any kind.
				dialog = DialogUtils.getCustomDialog("加载中……", getActivity());
				this.api.refresh();
				// A supplied activity object means the details are already known, so only the
				// topic result gates the list.
				if (activity == null) {
					this.activityInfoApi = new ActivityDetailApi(handler,
							getActivity().getApplication(), activityId);
					this.activityInfoApi.getData();
					this.loadedActivityInfo = false;
				} else
					this.loadedActivityInfo = true;
			}
		}
	}

	/**
	 * Appends the next page to the current topics instead of replacing them.
	 */
	public void loadMore() {
		this.isRefresh = false;
		this.api.loadMore();
	}

	/**
	 * Replaces the shown topics with that page's items.
	 */
	public void loadDataOnPage(int page) {
		this.isRefresh = true;
		this.api.loadDataOnPage(page);
	}

	/**
	 * Clears both loaded flags so updateViews waits for fresh topics and fresh details, and
	 * creates the detail API on first use with the known id.
	 */
	public void refresh() {
		this.isRefresh = true;
		this.loadedActivityInfo = false;
		this.loadedTopics = false;
		this.api.refresh();
		if (this.activityInfoApi == null && getActivity() != null)
			this.activityInfoApi = new ActivityDetailApi(handler,
					getActivity().getApplication(),
					activity == null ? activityId : activity.getId());
		this.activityInfoApi.getData();
	}

	public void orderByFlag(int flag) {
		this.isRefresh = true;
		this.api.orderBy(flag);
	}

	public void loadLastPage() {
		this.isRefresh = true;
		this.api.loadLastPage();
	}

	/**
	 * Unlike loadMore, this sets isRefresh, so the next page replaces the list instead of being
	 * appended to it.
	 */
	public void loadNextPage() {
		this.isRefresh = true;
		this.api.loadMore();
	}

	public void initListView() {
		// A fresh empty list every time the view is created, and a new adapter for the new view.
		this.topics = new ArrayList<BaseData>();
		this.adapter = null;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			switch (msg.what) {
			case 1:
				// Results that arrive after the fragment is detached are dropped.
				if (getActivity() == null)
					return;
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				loadedTopics = true;
				List<BaseData> datas = (List<BaseData>) msg.obj;
				if (isRefresh)
					topics.clear();
				if (datas == null || datas.size() == 0) {
					ToastUtils.defaultToastShow("暂无数据！", getActivity());
				}
				if (datas != null)
					topics.addAll(datas);
				// A page of five or more items shows the footer for loading more; for example,
				// three items hide it.
				if (datas != null && datas.size() >= 5)
					listView.showFooter();
				else
					listView.hideFooter();
				updateViews();
				// The host is cast to ActivityIndex; on page 2 of 7 the seek bar gets max 7 and
				// progress 2, and the pager text reads "2/7".
				int max = api.getTotalPages();
				int progress = api.getPage();
				Activity host = getActivity();
				if (host != null) {
					((ActivityIndex) host).updateSeekBar(max, progress);
					((ActivityIndex) host).setPagerNum(progress + "/" + max);
				}
				break;
			case 2:
				// The error text in msg.obj is shown through the application context.
				ToastUtils
						.defaultToastShow(msg.obj.toString(),
								(Application) context.getApplicationContext());
				break;
			case 3:
				// A null result still overwrites activity but leaves loadedActivityInfo as it was,
				// so the list stays hidden.
				activity = (TActivity) msg.obj;
				if (activity != null) {
					loadedActivityInfo = true;
					if (activity != null)
						updateViews();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Returns early until both loads are done. The first full call binds a new adapter to topics
	 * and activity; later calls only notify the existing adapter that topics changed.
	 */
	private void updateViews() {
		if (getActivity() == null)
			return;
		if (!loadedTopics || !loadedActivityInfo)
			return;
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		else {
			adapter = new ActivityIndexTopicListAdapter(getActivity(), topics,
					activity);
			listView.setAdapter(adapter);
		}
	}

	public interface DispatchMotionEventToActivity {
		// Activity类实现此事件，来处理发表话题Button
		public void onMove(MotionEvent ev);
	}

	/**
	 * The pull indicators stop as soon as the request starts, not when its data arrives.
	 */
	@Override
	public void onRefresh(XListView listView) {
		refresh();
		onComplete(listView);
	}

	@Override
	public void onLoadMore(XListView listView) {
		loadMore();
		onComplete(listView);
	}

	public void onComplete(XListView listView) {
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	/**
	 * Forwards each motion first to the registered listener, then to the publish button.
	 */
	@Override
	public void onMove(MotionEvent ev) {
		if (dispatchMotionEventToActivity != null)
			dispatchMotionEventToActivity.onMove(ev);
		disPatchMotionEvent(ev);
	}

	private void disPatchMotionEvent(MotionEvent ev) {
		// 处理PublishBtn
		if (showPublishBtn)
			publishBtn.onScrollStatusChange(ev);
	}

	// 设置动作分发处理接口
	public void setDispatchMotionEventToActivity(
			DispatchMotionEventToActivity dispatchMotionEventToActivity) {
		this.dispatchMotionEventToActivity = dispatchMotionEventToActivity;
	}

	public void refreshAfterTaskHandled() {
		refresh();
	}

	/**
	 * Finds the first topic-form entry with the task's id and copies its tips and status. With no
	 * match, the list is only redrawn.
	 */
	public void refreshAfterTaskHandled(BaseTaskObject baseTaskObject) {
		if (topics == null || topics.size() == 0)
			return;
		for (int i = 0; i < topics.size(); i++) {
			BaseData baseData = topics.get(i);
			if (baseData.getDataType() == BaseData.TYPE_TOPIC_FORM) {
				BaseTaskObject oriData = (BaseTaskObject) baseData;
				if (baseTaskObject.getId() == oriData.getId()) {
					oriData.setTips(baseTaskObject.getTips());
					oriData.setStatus(baseTaskObject.getStatus());
					break;
				}
			}
		}
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * Appends the task, passes the whole list to the API for reordering, redraws, and registers
	 * the task with the application's task controller. Nothing happens when topics, task or the
	 * host is null.
	 */
	public void addTaskAndRefresh(TopicOrReplyForm task) {
		if (topics == null)
			return;
		if (task == null || getActivity() == null)
			return;

		this.topics.add(task);
		api.reorderingTopicList(this.topics);
		if (adapter != null)
			adapter.notifyDataSetChanged();
		((MyApplication) getActivity().getApplication())
				.getTaskHandlerController().addTask(task);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending responses so none reach the views after destroy, and closes the loading
		// dialog that one of them would have closed.
		handler.removeCallbacksAndMessages(null);
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
}
