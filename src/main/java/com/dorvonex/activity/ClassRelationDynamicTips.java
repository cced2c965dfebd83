/*
 * Shows a circle's tweet feed entries in a pull-to-refresh list, paged through TweetFeedPagerApi,
 * and lets the user delete all of them from the header's right button. Both APIs report back
 * through the shared handler, which dismisses any progress dialog and then fills the list, empties
 * it or shows a toast depending on msg.what. The isRefresh flag, set just before each request,
 * tells the handler whether incoming items replace the list or are appended to it. circleId and
 * amount come from the launching Intent and must be read before the API and the adapter are built.
 */
package com.dorvonex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.dorvonex.R;
import com.dorvonex.adapter.TweetFeedsAdapter;
import com.dorvonex.api.DeleteTweetFeedApi;
import com.dorvonex.api.TweetFeedPagerApi;
import com.dorvonex.bean.TweetFeed;
import com.dorvonex.fragment.dialog.ConformDialogUtils;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.CustomProgressDialog;
import com.dorvonex.utils.DialogUtils;
import com.dorvonex.utils.NetWorkUtils;
import com.dorvonex.utils.ToastUtils;
import com.dorvonex.utils.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 班家关系动态消息提醒
 *
 */
public class ClassRelationDynamicTips extends BaseFragmentActivity implements XListView.IXListViewListener {
    private BaseHeader baseHeader;
    private int circleId;
    private int          amount;
    private CustomProgressDialog dialog;
    private List<TweetFeed>      tweetFeeds;
    private XListView                   xListView;
    private TweetFeedsAdapter    adapter;
    private boolean              isRefresh = true;
    private TweetFeedPagerApi api;

    /**
     * Created on the thread that builds the activity, so results posted by the APIs are handled
     * there. what 1 carries a page of items, what 3 confirms the clear, and every other code is
     * shown as a toast of msg.obj.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
              if(dialog != null && dialog.isShowing()){
                  dialog.dismiss();
              }
            switch (msg.what) {
                case 1:
                    List<TweetFeed> temps = (List<TweetFeed>) msg.obj;
                    if (null != temps) {
                        if (isRefresh) {
                            tweetFeeds.clear();
                        }
                        tweetFeeds.addAll(temps);
                        // The load-more footer appears once the list holds at least eight items.
                        // For example, a refresh returning 5 hides it, while those 5 plus a
                        // further page of 5 (10 in all) show it.
                        if(tweetFeeds.size()>=8){
                            xListView.showFooter();
                        }else {
                            xListView.hideFooter();
                        }
                        updateViews();
                    }
                    break;
                case 3:
                	// This reply carries no list, so the local list is emptied to match the
                	// cleared feed.
                	tweetFeeds.clear();
                	updateViews();
                	ToastUtils.defaultToastShow("操作成功", getApplication());
                    break;
                default:
                    ToastUtils.defaultToastShow(msg.obj.toString(), getApplication());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.class_relation_dynamic_tips);
        setTitle("");
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header_close_visiable_text);
        initTopBar();
        initViews();
    }


    private void initTopBar() {
        baseHeader = (BaseHeader) findViewById(R.id.headerContainer);
        baseHeader.setRightText("清空");
        baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {
            @Override
            public void onRightBtnClick() {
                // The confirm dialog is only offered when NetWorkUtils reports a connection.
                if (NetWorkUtils.isNetWorkConnectedTips(ClassRelationDynamicTips.this)) {
                    ConformDialogUtils confirmDialog = ConformDialogUtils.newInstance("确认删除所有动态？", "清空",
                            new ConformDialogUtils.DeleteListener() {
                                @Override
                                public void onDelete() {
                                    // The progress dialog is kept in the field so the handler can
                                    // dismiss it when the delete reply arrives.
                                    dialog = DialogUtils.getCustomDialog("操作中……", ClassRelationDynamicTips.this);
                                    new DeleteTweetFeedApi(handler, getApplication(), -1).getData(); // -1为清空所有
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

    /**
     * The adapter is built on the first data and gets amount only then. Later updates just notify
     * it, because the handler changes the same tweetFeeds list in place.
     */
    private void updateViews() {
        if (null == adapter) {
            adapter = new TweetFeedsAdapter(this, tweetFeeds,amount);
            xListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void initViews() {
    	Intent intent = getIntent();
    	circleId = intent.getIntExtra("circleId",0);
    	amount = intent.getIntExtra("amount",0);
        tweetFeeds = new ArrayList<TweetFeed>();
        api = new TweetFeedPagerApi(handler, getApplication(), circleId);
        xListView = (XListView) findViewById(R.id.listView);
        // The footer starts hidden and is revealed by the handler once enough items arrive.
        xListView.hideFooter();
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
        refresh();
    }

    
    private void refresh() {
        // This must be set before the request so the handler clears the old items when this page
        // arrives. If a load-more starts before the reply, the flag then reflects that later call.
        isRefresh = true;
        api.refresh();
    }

    private void loadNextPage() {
        isRefresh = false;
        api.loadNextPage();
    }

    @Override
    public void onRefresh(XListView xListView) {
        refresh();
        // The indicator is stopped right after the request is issued, not when the reply comes
        // back.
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
		// Drops pending API results so the handler does not touch views after the activity is
		// gone.
		handler.removeCallbacksAndMessages(null);
	}
}
