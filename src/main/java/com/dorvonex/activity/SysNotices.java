/*
 * Shows a pull-to-refresh list of system notices that a SysInfosApi fetches and delivers back
 * through a Handler. refresh and loadNextPage record in isRefresh whether the next result should
 * replace or extend the list. The handler reads that flag when a batch arrives and fills the
 * shared infos list that the adapter displays. initViews must run before the first refresh because
 * it creates the api.
 */
package com.dorvonex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.dorvonex.R;
import com.dorvonex.adapter.SysInfosAdapter;
import com.dorvonex.api.SysInfosApi;
import com.dorvonex.bean.Info;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.ToastUtils;
import com.dorvonex.utils.XListView;

import java.util.ArrayList;
import java.util.List;

public class SysNotices extends BaseFragmentActivity implements XListView.IXListViewListener{

	private BaseHeader baseHeader;
	private XListView listView;
	private SysInfosAdapter adapter;
	private SysInfosApi api;
	private List<Info> infos;
	/**
	 * True means the next delivered batch replaces infos, and false means it is appended; only the
	 * most recent refresh or loadNextPage call decides it.
	 */
	private boolean isRefresh = true;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.sys_notices);
		setTitle("");
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header_close_visiable_none);
		initTopBar();
		initViews();
		refresh();
	}
	private void refresh() {
		isRefresh = true;
		api.refresh();
	}
	private void loadNextPage() {
		isRefresh = false;
		api.loadNextPage();
	
	}
	private void initViews() {
		listView = (XListView) findViewById(R.id.listView);
		listView.setXListViewListener(this);
		listView.hideFooter();
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		infos = new ArrayList<Info>();
		api = new SysInfosApi(handler,getApplication());
	}
	/**
	 * The adapter is created on the first batch and wraps the same infos list, so later calls only
	 * need to notify it of changes.
	 */
	private void updateViews() {
		if (adapter == null) {
			adapter = new SysInfosAdapter(infos, SysNotices.this,getSupportFragmentManager());
			listView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}
	private void initTopBar() {
		this.baseHeader = (BaseHeader) findViewById(R.id.headerContainer);
		this.baseHeader.setMiddleLabel("系统消息");
		this.baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {

			@Override
			public void onRightBtnClick() {

			}

			@Override
			public void onLeftBtnClick() {
				finish();
			}
		});
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A message with what 2 carries text to show; any other message is taken to carry a
			// list of Info.
			if (msg.what == 2) {
				ToastUtils.defaultToastShow(msg.obj.toString(), getApplication());
			}else{				
				List<Info> temps = (List<Info>) msg.obj;
				// An empty or null batch leaves the list as it is, even after a refresh.
				if (temps != null && temps.size() != 0) {
					if (isRefresh) {
						infos.clear();
					}
					// The footer depends on this batch's size alone: 9 or more items show it, 8 or
					// fewer hide it.
					if (temps.size() > 8) {
						listView.showFooter();
					}else{						
						listView.hideFooter();
					}
					infos.addAll(temps);
					updateViews();
				}
			}
		};
	};
	
	@Override
	public void onRefresh(XListView xListView) {
		refresh();
		onComplete(xListView);
	}

	@Override
	public void onLoadMore(XListView xListView) {
		loadNextPage();
		onComplete(xListView);
	}
	private void onComplete(XListView xListView) {
		xListView.stopLoadMore();
		xListView.stopRefresh();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending messages so a late result does not touch the views after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
