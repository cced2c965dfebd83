/*
 * Shows one circle's topics in an XListView and drives TopicListApi. init records the circle or
 * its id, builds the api and, when the network is up, shows a loading dialog, asks CircleApi for
 * all circles if only an id was given, and loads the first page. Two main-thread handlers bring
 * results back: handler fills topics and passes page and total to the hosting CircleIndex,
 * circleHandler finds the circle. updateViews builds the adapter the first time a circle is known
 * and afterwards only notifies it. init must follow onCreateView, because the handlers use
 * listView and topics.
 */
package com.dorvonex.fragment;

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
import com.dorvonex.activity.CircleIndex;
import com.dorvonex.adapter.CircleIndexTopicListAdapter;
import com.dorvonex.api.CircleApi;
import com.dorvonex.api.TopicListApi;
import com.dorvonex.bean.BaseData;
import com.dorvonex.bean.BaseTaskObject;
import com.dorvonex.bean.Circle;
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

/**
 * A circle's home: its header and its topics page by page. Hosted by CircleIndex, whose page bar
 * follows the page shown. Opened by id, it first looks the circle up among the circles.
 */
public class CircleIndexFragment extends Fragment implements
		XListView.IXListViewListener, XListView.OnScrollStatusChange {
	private Context context;
	private CircleIndexTopicListAdapter adapter;
	private TopicListApi api;
	private XListView listView;
	private List<BaseData> topics;
	/**
	 * Whether the next page replaces the list (true) or is appended (false); every load method
	 * sets it just before asking the api.
	 */
	private boolean isRefresh = true;
	private CustomProgressDialog dialog;
	private Circle circle;
	private int circleId;
	/**
	 * Handed to the adapter when it is built; later changes do not reach a built adapter.
	 */
	private boolean showJoin = true;
	private DispatchMotionEventToActivity dispatchMotionEventToActivity;
	/**
	 * Boxed Boolean that onMove unboxes, so it must not be set to null.
	 */
	private Boolean showPublishBtn = false;
	private PublishButton publishBtn;

	public void setShowPublishBtn(Boolean showPublishBtn) {
		this.showPublishBtn = showPublishBtn;
	}

	public void setPublishBtn(PublishButton publishBtn) {
		this.publishBtn = publishBtn;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for the what 2 toast, which uses this context's application context.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout parameters from the file are not
		// applied.
		View contentView = inflater.inflate(R.layout.topic_list, null);
		listView = (XListView) contentView.findViewById(R.id.topicListView);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnScrollStatusChange(this);
		// Hidden until a page of 5 or more topics arrives.
		listView.hideFooter();
		listView.setFooterDividersEnabled(false);
		// The same list object for the whole view; the adapter holds it, so it is cleared and
		// filled, never replaced.
		topics = new ArrayList<BaseData>();
		return contentView;
	}

	public void init(int circleId, Circle circle, PublishButton publishButton,
			boolean showPublishBtn, boolean showJoin) {
		this.circle = circle;
		// A given circle's own id wins over the id argument.
		this.circleId = circle == null ? circleId : circle.getCircleid();
		this.publishBtn = publishButton;
		this.showPublishBtn = showPublishBtn;
		this.showJoin = showJoin;
		// Not attached yet: the fields are kept but no api exists, and refresh and the other load
		// methods need an api made by an init that ran while attached.
		if (getActivity() == null) {
			return;
		}
		api = new TopicListApi(handler, getActivity().getApplication(),
				TopicListFragment.NORMAL_CIRCLE_TOPIC_LIST, this.circleId, null);
		// Offline: the api exists but nothing loads and no dialog shows; a pull to refresh can
		// load later.
		if (!NetWorkUtils.isNetworkConnected(getActivity())) {
			ToastUtils.defaultToastShow(getResources().getString(R.string.network_unconnected),
					getActivity().getApplication());
			return;
		}
		// Closed by the topic handler on its first message, whatever its what.
		dialog = DialogUtils.getCustomDialog("加载中……", getActivity());
		if (circle == null) {
			// Only when just an id is known: all circles are fetched and searched in
			// circleHandler.
			new CircleApi(circleHandler, getActivity().getApplication()).getData();
		}
		// Runs at once, so topics may come before the circle; updateViews then waits and the
		// circle reply builds the list.
		refresh();
	}

	public void refresh() {
		isRefresh = true;
		api.refresh();
	}

	public void loadMore() {
		// Appends: with isRefresh false the rows already shown stay.
		isRefresh = false;
		api.loadMore();
	}

	public void loadDataOnPage(int page) {
		isRefresh = true;
		api.loadDataOnPage(page);
	}

	public void loadNextPage() {
		// Same api call as loadMore, but the new page replaces the rows for page-by-page viewing.
		isRefresh = true;
		api.loadMore();
	}

	public void loadLastPage() {
		// The last page replaces the rows.
		isRefresh = true;
		api.loadLastPage();
	}

	public void orderByFlag(int flag) {
		// Marks the next result as a replacement, so the reordered topics do not append to the old
		// ones.
		isRefresh = true;
		api.orderBy(flag);
	}

	/** what 1: a page of topics (List<BaseData>); what 2: a message shown as a toast. */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading dialog closes on any reply, data or error.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A detached fragment drops the reply, after the dialog is closed.
			if (getActivity() == null) {
				return;
			}
			// Stops both the pull-down and load-more indicators whatever the reply.
			onComplete(listView);
			switch (msg.what) {
			case 1:
				List<BaseData> datas = (List<BaseData>) msg.obj;
				if (isRefresh) {
					// Cleared even when the new page is empty, so an empty refresh shows no rows
					// plus a toast.
					topics.clear();
				}
				if (datas == null || datas.size() == 0) {
					ToastUtils.defaultToastShow("暂无数据！", getActivity());
				} else {
					topics.addAll(datas);
				}
				// 5 or more topics show the footer for loading more; e.g. 4 topics or a null page
				// hide it.
				if (datas != null && datas.size() >= 5) {
					listView.showFooter();
				} else {
					listView.hideFooter();
				}
				updateViews();
				// Read after the reply, so they describe the page just loaded; the host activity
				// must be a CircleIndex for the casts below.
				int max = api.getTotalPages();
				int progress = api.getPage();
				((CircleIndex) getActivity()).updateSeekBar(max, progress);
				((CircleIndex) getActivity()).setPagerNum(progress + "/" + max, progress);
				break;
			case 2:
				// Uses the context saved in onCreate.
				ToastUtils.defaultToastShow(msg.obj.toString(),
						(Application) context.getApplicationContext());
				break;
			}
		}
	};

	/** The circle of an id: what 1 brings all circles (List<Circle>). */
	private Handler circleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			if (msg.what == 1) {
				// Compares every circle with circleId; if none matches, circle stays null and the
				// toast below runs.
				for (Circle item : (List<Circle>) msg.obj) {
					if (item.getCircleid() == circleId) {
						circle = item;
					}
				}
				if (circle == null) {
					ToastUtils.defaultToastShow("圈子不存在", getActivity());
				}
				// Builds the list now if topics arrived first.
				updateViews();
			} else {
				// Any other what is an error whose obj is shown as text.
				ToastUtils.defaultToastShow(msg.obj.toString(), getActivity());
			}
		}
	};

	/** The list is built once the circle for its header is known. */
	private void updateViews() {
		// No circle yet: topics that already arrived stay in the list and appear once
		// circleHandler calls back.
		if (circle == null) {
			return;
		}
		if (adapter == null) {
			// Built once with the circle and showJoin of this moment; later updates only notify
			// it.
			adapter = new CircleIndexTopicListAdapter(getActivity(), topics, circle, showJoin);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh(XListView listView) {
		refresh();
	}

	@Override
	public void onLoadMore(XListView listView) {
		loadMore();
	}

	/**
	 * Also called by handler on every reply, not only from the list.
	 */
	public void onComplete(XListView listView) {
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	@Override
	public void onMove(MotionEvent ev) {
		// Every move goes to the host through the dispatch callback, and to the publish button
		// only when showing it was asked for.
		if (dispatchMotionEventToActivity != null) {
			dispatchMotionEventToActivity.onMove(ev);
		}
		if (showPublishBtn && publishBtn != null) {
			publishBtn.onScrollStatusChange(ev);
		}
	}

	public void setDispatchMotionEventToActivity(
			DispatchMotionEventToActivity dispatchMotionEventToActivity) {
		this.dispatchMotionEventToActivity = dispatchMotionEventToActivity;
	}

	public interface DispatchMotionEventToActivity {
		public void onMove(MotionEvent ev);
	}

	/** Copies the tips and status of a handled task onto its row. */
	public void refreshAfterTaskHandled(BaseTaskObject baseTaskObject) {
		for (BaseData baseData : topics) {
			// Only topic-form rows are compared, by id alone; the first match is updated and the
			// scan stops.
			if (baseData.getDataType() == BaseData.TYPE_TOPIC_FORM
					&& ((BaseTaskObject) baseData).getId() == baseTaskObject.getId()) {
				((BaseTaskObject) baseData).setTips(baseTaskObject.getTips());
				((BaseTaskObject) baseData).setStatus(baseTaskObject.getStatus());
				break;
			}
		}
		// adapter is null until a circle is known; rows changed before then show once it is built.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/** Queues a topic just published here and shows it in the list once the list is there. */
	public void addTaskAndRefresh(TopicOrReplyForm task) {
		if (task == null || getActivity() == null) {
			return;
		}
		((MyApplication) getActivity().getApplication()).getTaskHandlerController().addTask(task);
		// Without an adapter the task is queued but not shown in this list.
		if (adapter != null) {
			topics.add(task);
			// The api reorders topics with the new form in them before the adapter redraws.
			api.reorderingTopicList(topics);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending replies so neither handler touches views after destroy; a null token
		// removes every callback and message.
		handler.removeCallbacksAndMessages(null);
		circleHandler.removeCallbacksAndMessages(null);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
