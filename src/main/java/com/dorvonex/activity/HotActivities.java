/*
 * Lists hot activities page by page. ActivityListApi replies on handler, which replaces or appends
 * to activities depending on isRefresh and builds the ActivityAdapter on the first reply.
 * Pull-to-refresh and load-more only start requests; the XListView indicators stop right away and
 * the data arrives later.
 */
package com.dorvonex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.dorvonex.R;
import com.dorvonex.adapter.ActivityAdapter;
import com.dorvonex.api.ActivityListApi;
import com.dorvonex.bean.TActivity;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.CustomProgressDialog;
import com.dorvonex.utils.DialogUtils;
import com.dorvonex.utils.ToastUtils;
import com.dorvonex.utils.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门活动列表，点击进入活动详情。
 */
public class HotActivities extends BaseFragmentActivity implements XListView.IXListViewListener {
	/**
	 * A reply with at least this many items shows the load-more footer.
	 */
	private static final int PAGE_SIZE = 10;
	private XListView listView;
	private ActivityAdapter adapter;
	private ActivityListApi api;
	private List<TActivity> activities = new ArrayList<TActivity>();
	/**
	 * Set to true by refresh and to false by onLoadMore; the next reply reads it to decide whether
	 * to clear or append.
	 */
	private boolean isRefresh = true;
	private CustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.hot_activity);
		setTitle("");
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header_close_visiable_none);
		initTopBar();
		listView = (XListView) findViewById(R.id.listView);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.hideFooter();
		api = new ActivityListApi(handler, getApplication());
		dialog = DialogUtils.getCustomDialog("加载中……", this);
		refresh();
	}

	private void initTopBar() {
		baseHeader = (BaseHeader) findViewById(R.id.headerContainer);
		baseHeader.setMiddleLabel("热门活动");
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

	private void refresh() {
		isRefresh = true;
		api.refresh();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any reply, data or error, closes the loading dialog.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (msg.what == 1) {
				List<TActivity> temps = (List<TActivity>) msg.obj;
				// On refresh the old list is cleared even when the new page turns out to be empty.
				if (isRefresh) {
					activities.clear();
				}
				// An empty first page reads as no activities, and an empty later page as no more
				// data.
				if (temps == null || temps.size() == 0) {
					ToastUtils.defaultToastShow(isRefresh ? "暂无活动！" : getResources().getString(R.string.no_more_data),
							getApplication());
				} else {
					activities.addAll(temps);
				}
				// For example, 10 items show the footer for another page, while 6 hide it.
				if (temps != null && temps.size() >= PAGE_SIZE) {
					listView.showFooter();
				} else {
					listView.hideFooter();
				}
				// The adapter is built once over activities, which later replies change in place
				// before notifyDataSetChanged.
				if (adapter == null) {
					adapter = new ActivityAdapter(activities, HotActivities.this);
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			} else if (msg.what == 2) {
				// Error replies carry their message in obj.
				ToastUtils.defaultToastShow(msg.obj.toString(), getApplication());
			}
		}
	};

	@Override
	public void onRefresh(XListView xListView) {
		refresh();
		onComplete(xListView);
	}

	@Override
	public void onLoadMore(XListView xListView) {
		isRefresh = false;
		api.loadNextPage();
		onComplete(xListView);
	}

	private void onComplete(XListView xListView) {
		xListView.stopLoadMore();
		xListView.stopRefresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending replies so none of them touch views after the screen is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
