/*
 * Lists MessageListItem entries fetched by ClassListApi in a pull-to-refresh list where load-more
 * only stops its indicator. Each refresh checks the network, shows a progress dialog only while
 * the list is still empty, and asks the API for data. The handler then dismisses that dialog and
 * swaps the list contents in place, so the single adapter built in initViews stays bound.
 */
package com.dorvonex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.dorvonex.R;
import com.dorvonex.adapter.MessageAdapter;
import com.dorvonex.api.ClassListApi;
import com.dorvonex.bean.MessageListItem;
import com.dorvonex.tools.TimeTools;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.CustomProgressDialog;
import com.dorvonex.utils.DialogUtils;
import com.dorvonex.utils.MyApplication;
import com.dorvonex.utils.NetWorkUtils;
import com.dorvonex.utils.ToastUtils;
import com.dorvonex.utils.XListView;

import java.util.ArrayList;
import java.util.List;

public class CombinedClassList extends BaseFragmentActivity implements XListView.IXListViewListener {

    private BaseHeader baseHeader;
    private XListView listView;
    private ClassListApi api;
    private List<MessageListItem> datas;
    private MessageAdapter adapter;
    private CustomProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.main_message);
        setTitle("");
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header_close_none_none);
        initTopBar();
        initViews();
    }

    /**
     * 初始化头部
     */
    private void initTopBar() {
        baseHeader = (BaseHeader) this.findViewById(R.id.headerContainer);
        baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {
            @Override
            public void onRightBtnClick() {
            }

            @Override
            public void onLeftBtnClick() {
                CombinedClassList.this.finish();
            }
        });
    }

    /**
     * 初始化布局文件
     */
    private void initViews() {
        api = new ClassListApi(handler, (MyApplication) getApplication());
        datas = new ArrayList<MessageListItem>();
        // The handler updates datas in place and only calls notifyDataSetChanged, so this must
        // stay the same list that was given to the adapter.
        adapter = new MessageAdapter(this, datas, null, null, null);
        listView = (XListView) findViewById(R.id.listView);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.hideFooter(); // 去除Footer
        listView.setFooterDividersEnabled(false); // 不显示Footer分割线
        listView.setAdapter(adapter);
        initListView();
    }

    // 初始化listView
    public void initListView() {
        listView.setAdapter(adapter);
        refresh();
    }

    /**
     * what 1 carries the list and what 2 an error text shown as a toast. Other codes only dismiss
     * the dialog.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            switch (msg.what) {
                case 1:
                    List<MessageListItem> messages = (List<MessageListItem>) msg.obj;
                    // An empty or null reply leaves the current items shown, so a refresh
                    // returning nothing never clears the list.
                    if (null != messages && messages.size() != 0) {
                        datas.clear();
                        datas.addAll(messages);
                        adapter.notifyDataSetChanged();
                    }
                    break;

                case 2:
                    ToastUtils.defaultToastShow(msg.obj.toString(), getApplication());
                    break;
                default:
                    break;
            }
        }
    };

    public void refresh() {
        if (NetWorkUtils.isNetWorkConnectedTips(this)) {
            // Only the first load, with nothing on screen yet, gets a progress dialog. Pull
            // refreshes rely on the list's own pull indicator.
            if (datas.size() == 0) {
                dialog = DialogUtils.getCustomDialog("加载中……", this);
            }
            api.getData();
        }
    }

    @Override
    public void onRefresh(XListView xListView) {
        refresh();
        onComplete(xListView);
    }

    @Override
    public void onLoadMore(XListView xListView) {
        // There is no paging here, so load-more just stops the indicators.
        onComplete(xListView);
    }

    public void onComplete(XListView listView) {
        listView.stopLoadMore();
        listView.stopRefresh();
        // Stamps the current time, formatted by TimeTools, as the last refresh time shown by the
        // list.
        listView.setRefreshTime(TimeTools.parseJavaTime(System.currentTimeMillis()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Discards pending API messages so none reach the views after destruction.
        handler.removeCallbacksAndMessages(null);
    }
}
