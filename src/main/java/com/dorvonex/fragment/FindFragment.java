/*
 * Shows a pull-to-refresh list of find items fetched by FindInfoApi. onCreateView builds the list
 * view and its adapter over the shared findListItems, then starts a fetch, and each pull starts
 * another. FindInfoApi replies through the handler. A success message replaces the whole list and
 * redraws it. An error message shows a toast. Both end the refresh animation.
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
import com.dorvonex.adapter.FindInfoAdapter;
import com.dorvonex.api.FindInfoApi;
import com.dorvonex.bean.FindListItem;
import com.dorvonex.utils.ToastUtils;
import com.dorvonex.utils.XListView;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends Fragment implements
		XListView.IXListViewListener {
	private FindInfoAdapter adapter;
	private List<FindListItem> findListItems;
	private XListView listView;
	private FindInfoApi api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created once in onCreate and handed to the adapter in initViewsParams, so the handler
		// must change this same list in place rather than assign a new one.
		findListItems = new ArrayList<FindListItem>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.main_find, null);
		initViewsParams(contentView);
		refreshPage();
		return contentView;
	}

	private void initViewsParams(View contentView) {
		listView = (XListView) contentView.findViewById(R.id.listView);
		listView.hideFooter();
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		adapter = new FindInfoAdapter(getActivity(), findListItems);
		listView.setAdapter(adapter);
		// The api is built after the list view and adapter exist, because its replies reach the
		// handler, which uses both.
		api = new FindInfoApi(handler, getActivity().getApplication());

	}

	private void updateViews() {
		adapter.notifyDataSetChanged();
		onListViewDataLoadedCompletely();
	}

	private void refreshPage() {
		api.getData();
	}

	@Override
	public void onRefresh(XListView xListView) {
		refreshPage();

	}

	@Override
	public void onLoadMore(XListView xListView) {

	}
	private void onListViewDataLoadedCompletely() {
		listView.stopRefresh();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Replies that arrive after the fragment is detached, or that carry no payload, are
			// dropped before any view work.
			if (getActivity() == null || msg.obj == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				if (msg.obj instanceof List<?>) {
					// Clearing before addAll makes each reply a full replacement: after two
					// replies in a row, only the second's items remain.
					findListItems.clear();
					List<FindListItem> temps = (List<FindListItem>) msg.obj;
					findListItems.addAll(temps);
					updateViews();
				}
				break;
			case 2:
				ToastUtils.defaultToastShow(msg.obj.toString(), getActivity());
				onListViewDataLoadedCompletely();
				break;

			default:
				break;
			}

		}
	};

}
