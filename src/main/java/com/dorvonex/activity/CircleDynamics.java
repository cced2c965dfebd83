/*
 * Screen that lists circle feed messages in a pull-to-refresh list and can clear them all.
 * CircleDynamicApi loads pages and DeleteCircleDynamicApi clears them. Both report through one
 * Handler, which dismisses any progress dialog and then merges the result into feeds according to
 * msg.what. isRefresh is set by refresh() or loadMorePage() and tells the handler whether a
 * successful load replaces the list or appends to it.
 */
package com.dorvonex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.dorvonex.R;
import com.dorvonex.adapter.CircleDynamicAdapter;
import com.dorvonex.api.CircleDynamicApi;
import com.dorvonex.api.DeleteCircleDynamicApi;
import com.dorvonex.bean.Feed;
import com.dorvonex.fragment.dialog.ConformDialogUtils;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.CustomProgressDialog;
import com.dorvonex.utils.DialogUtils;
import com.dorvonex.utils.NetWorkUtils;
import com.dorvonex.utils.ToastUtils;
import com.dorvonex.utils.XListView;

import java.util.ArrayList;
import java.util.List;

public class CircleDynamics extends BaseFragmentActivity implements XListView.IXListViewListener{
	private XListView listView;
	private List<Feed> feeds=new ArrayList<Feed>();
	private CircleDynamicAdapter adapter;
	private CircleDynamicApi api;
	private boolean isRefresh=false;
	private CustomProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_circledynamic);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
    			R.layout.header_close_visiable_text);
		initTopBar();
		initViews();
		refresh();
	}
	
	private void initTopBar(){
		baseHeader = (BaseHeader) findViewById(R.id.headerContainer);
        baseHeader.setMiddleLabel("圈子动态消息");
        baseHeader.setRightText("清空");
        baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {

			@Override
			public void onRightBtnClick() {
				// The confirm dialog only appears when NetWorkUtils reports a connection. Its
				// delete callback shows a progress dialog that the handler dismisses when the
				// reply arrives.
				if(NetWorkUtils.isNetWorkConnectedTips(CircleDynamics.this)){
					ConformDialogUtils confirmDialog =ConformDialogUtils.newInstance("确认删除所有消息？", "清空", new ConformDialogUtils.DeleteListener() {
						
						@Override
						public void onDelete() {
			            	dialog=DialogUtils.getCustomDialog("操作中……", CircleDynamics.this);
			            	new DeleteCircleDynamicApi(handler, getApplication(), -1).getData();
						}
					});
					confirmDialog.show(getSupportFragmentManager(), "clear");
				}
			}

			@Override
			public void onLeftBtnClick() {
				finish();
			}
		});
	}
	
	private void initViews(){
		listView=(XListView) findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		// Starts hidden because no data has arrived yet; updateViews decides after each load.
		listView.hideFooter();
		api=new CircleDynamicApi(handler, getApplication());
	}
	
	private void updateViews(){
		// More than 8 items shows the load-more footer: 9 feeds show it, 8 hide it.
		if(feeds.size()>8){
			listView.showFooter();
		}else{
			listView.hideFooter();
		}
		// The adapter wraps this same feeds list, so a later clear or addAll followed by
		// notifyDataSetChanged updates the list in place.
		if(adapter==null){
			adapter=new CircleDynamicAdapter(feeds, this);
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		// Stops both the refresh and the load-more indicators, whichever gesture started the
		// request.
		onLoadDataCompletely();
	}
	
	private void refresh(){
		isRefresh=true;
		api.refresh();
	}
	
	private void loadMorePage(){
		isRefresh=false;
		api.loadNextPage();
	}

	@Override
	public void onRefresh(XListView xListView) {
		refresh();
	}

	@Override
	public void onLoadMore(XListView xListView) {
		loadMorePage();
	}
	
	private void onLoadDataCompletely(){
		listView.stopLoadMore();
		listView.stopRefresh();
	}
	
	private Handler handler=new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
			// 1: 加载数据成功, 3: 清空操作成功
			if(msg.what==1){
				if(isRefresh){
					// A refresh drops the old items first, while a page load keeps them, so a
					// second page of 10 after a first page of 10 leaves 20 items.
					feeds.clear();
				}
				feeds.addAll((List<Feed>)msg.obj);
				updateViews();
			}else if(msg.what==3){
				ToastUtils.defaultToastShow("操作成功", CircleDynamics.this);
				feeds.clear();
				updateViews();
			}else{
				ToastUtils.defaultToastShow(msg.obj.toString(), CircleDynamics.this);
				onLoadDataCompletely();
			}
		}
	};
}
