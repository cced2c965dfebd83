/*
 * Shows circles in an expandable list with pull-to-refresh and no load-more. CircleApi posts
 * results to the handler: what 1 replaces every circle, what 2 shows a no-more-data toast. The
 * adapter and API are built in onCreate and outlive any view, so loaded circles survive a view
 * being rebuilt. Each new view expands the first two groups and requests fresh data at once.
 */
package com.dorvonex.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvonex.R;
import com.dorvonex.adapter.CircleAdapter;
import com.dorvonex.api.CircleApi;
import com.dorvonex.bean.Circle;
import com.dorvonex.tools.TimeTools;
import com.dorvonex.utils.CustomProgressDialog;
import com.dorvonex.utils.DialogUtils;
import com.dorvonex.utils.IXexpandableListView;
import com.dorvonex.utils.NetWorkUtils;
import com.dorvonex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleFragment extends Fragment implements IXexpandableListView.IXListViewListener {
	private CircleAdapter adapter;
	private IXexpandableListView listView;
	private List<Circle> circles;
	private CustomProgressDialog dialog;
	private CircleApi api;
	/**
	 * Lets the handler reach this fragment's getActivity.
	 */
	private CircleFragment instance;

	public static CircleFragment newInstance() {
		CircleFragment fragment = new CircleFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.circles = new ArrayList<Circle>();
		this.adapter = new CircleAdapter(getActivity(), circles);
		this.api = new CircleApi(handler, getActivity().getApplication());
		this.instance = this;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Redraws from the kept list whenever the fragment becomes visible again.
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.main_circle, null);
		listView = (IXexpandableListView) contentView
				.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		// 下拉刷新
		listView.setPullRefreshEnable(true);
		listView.hideFooter();
		listView.setXListViewListener(this);
		listView.setGroupIndicator(null);
		listView.expandGroup(0);
		listView.expandGroup(1);
		// Data is requested every time the view is created.
		refresh();
		return contentView;
	}

	private void refresh() {
		if (getActivity() == null)
			return;
		if (!NetWorkUtils.isNetworkConnected(getActivity())) {
			ToastUtils
					.defaultToastShow(getActivity().getResources().getString(
							R.string.network_unconnected), getActivity()
							.getApplication());
		} else {
			// The loading dialog appears only when no circles are shown yet; later refreshes rely
			// on the pull indicator.
			if (this.circles.size() == 0)
				this.dialog = DialogUtils.getCustomDialog("加载中……",
						getActivity());
			api.getData();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			switch (msg.what) {
			case 1:
				List<Circle> datas = (List<Circle>) msg.obj;
				// Each result replaces all circles rather than adding to them.
				circles.clear();
				circles.addAll(datas);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				// The toast is skipped when the fragment is detached.
				if (getActivity() != null)
					ToastUtils.defaultToastShow(getResources().getString(
							R.string.no_more_data), instance.getActivity()
							.getApplication());
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onRefresh(IXexpandableListView listView) {
		refresh();
		onComplete(listView);
	}

	@Override
	public void onLoadMore(IXexpandableListView listView) {
		// Nothing is loaded; the footer is hidden, and this only resets the indicators.
		onComplete(listView);
	}

	/**
	 * The refresh time shown is when the request started, since both callers run this right after
	 * asking for data.
	 */
	public void onComplete(IXexpandableListView listView) {
		listView.stopLoadMore();
		listView.stopRefresh();
		listView.setRefreshTime(TimeTools.parseJavaTime(System
				.currentTimeMillis()));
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
