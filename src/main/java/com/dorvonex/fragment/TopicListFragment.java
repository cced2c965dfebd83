/*
 * Shows a pull-to-refresh list of topics whose content is chosen by a type constant, fetched page
 * by page through TopicListApi, which posts results back to this fragment's handler. Created by
 * newInstance it loads as soon as its view is made; otherwise the host calls initData,
 * initFavoriteData or initRearchTopicList after the view exists. Each request method sets
 * isRefresh, which tells the handler whether the incoming page replaces the list or is appended.
 * Scroll motion is passed to the publish button and an optional activity listener, and for the
 * order type a broadcast receiver, live between onStart and onStop, updates the new-activity tips.
 */
package com.dorvonex.fragment;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.dorvonex.activity.CircleIndex;
import com.dorvonex.activity.Main;
import com.dorvonex.adapter.TopicListAdapter;
import com.dorvonex.api.TopicListApi;
import com.dorvonex.bean.BaseData;
import com.dorvonex.bean.BaseTaskObject;
import com.dorvonex.bean.TopicOrReplyForm;
import com.dorvonex.utils.CustomProgressDialog;
import com.dorvonex.utils.DialogUtils;
import com.dorvonex.utils.NetWorkUtils;
import com.dorvonex.utils.PublishButton;
import com.dorvonex.utils.ToastUtils;
import com.dorvonex.utils.XListView;

import java.util.ArrayList;
import java.util.List;

public class TopicListFragment extends Fragment implements
        XListView.IXListViewListener, XListView.OnScrollStatusChange {

    /**
     * Type codes handed to TopicListApi to select the list; the order type also enables the tips
     * adapter flag and receiver, and the normal-circle and activity types require a CircleIndex or
     * ActivityIndex host for the page bar.
     */
    public static final int ORDER_TOPIC_LIST = 0;
    public static final int HOT_TOPIC_LSIT = 1;
    public static final int SQUARE_TOPIC_LSIT = 2;
    public static final int NORMAL_CIRCLE_TOPIC_LIST = 3;
    public static final int FAVORITE_TOPIC_LIST = 4;
    public static final int OTHER_PAGEER = 5;
    public static final int NOTIFICATION_TOPIC_LIST = 6;
    public static final int ACTIVITY_TOPIC_LIST = 7;
    public static final int RESEARCH_TOPIC_LIST = 8;

    private XListView listView;
    private List<BaseData> topics;
    private TopicListAdapter adapter;
    private int type;
    private int circleId;
    private int accountId;
    private Boolean showPublishBtn = false;
    private Boolean dynamicTips = false;
    private PublishButton publishBtn;
    private TopicListApi api;
    private Context context;
    /**
     * True means the next delivered page replaces the list; only loadMore sets it false, so only
     * that path appends.
     */
    private boolean isRefresh = true;
    private DispatchMotionEventToActivity dispatchMotionEventToActivity;
    /**
     * Stays true unless newInstance created the fragment; while true, onCreateView does not start
     * loading and the host must call an init method.
     */
    private boolean isAutoCreate = true;
    private CustomProgressDialog dialog = null;

    public void setShowPublishBtn(Boolean showPublishBtn) {
        this.showPublishBtn = showPublishBtn;
    }

    public void setPublishBtn(PublishButton publishBtn) {
        this.publishBtn = publishBtn;
    }

    /**
     * Sets fields directly and clears isAutoCreate, so the first onCreateView loads at once.
     */
    public static TopicListFragment newInstance(Boolean showPublishBtn,
                                                Boolean dynamicTips, PublishButton publishBtn, int type, int circleId) {
        TopicListFragment tlf = new TopicListFragment();
        tlf.showPublishBtn = showPublishBtn;
        tlf.dynamicTips = dynamicTips;
        tlf.publishBtn = publishBtn;
        tlf.type = type;
        tlf.circleId = circleId;
        tlf.isAutoCreate = false;
        return tlf;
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
        listView.hideFooter();
        listView.setFooterDividersEnabled(false);
        // init needs listView, so it can only run after the view has been found; it also builds
        // the adapter itself.
        if (!isAutoCreate) {
            init();
        }

        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the order list listens; registering here and unregistering in onStop keeps the
        // receiver to the started state, and the immediate showOrHideDynamic picks up any count
        // that changed while stopped.
        if (type == ORDER_TOPIC_LIST) {
            if (newDynamicInfoReceiver == null) {
                newDynamicInfoReceiver = new newDynamicInfoReceiver();
            }
            getActivity().registerReceiver(newDynamicInfoReceiver,
                    new IntentFilter("com.dorvonex.page.refresh.topic"));
            showOrHideDynamic();
        }
    }

    @Override
    public void onStop() {
        // unregisterReceiver throws when the receiver was never registered, as for every type but
        // the order list, and that exception is swallowed here.
        try {
            getActivity().unregisterReceiver(newDynamicInfoReceiver);
        } catch (Exception e) {
        }
        super.onStop();
    }

    private void init() {
        initListView();
        if (getActivity() != null) {
            // The api is created once and then reused, so later calls keep its type and circle id.
            if (api == null) {
                api = new TopicListApi(handler, getActivity().getApplication(),
                        type, circleId, null);
            }
            if (!NetWorkUtils.isNetworkConnected(getActivity())) {
                ToastUtils.defaultToastShow(getActivity().getResources()
                        .getString(R.string.network_unconnected), getActivity()
                        .getApplication());
            } else {
                // topics was just replaced by an empty list in initListView, so in practice the
                // loading dialog depends only on type: every type except hot and square shows it.
                if (topics.size() == 0 && type != HOT_TOPIC_LSIT && type != SQUARE_TOPIC_LSIT) {
                    dialog = DialogUtils.getCustomDialog("加载中……",
                            getActivity());
                }
                refresh();
            }
        }
    }


    /**
     * A search always builds a new api carrying the keyword, with circle id 0, and shows its own
     * dialog.
     */
    public void initRearchTopicList(String keyword) {
        type = RESEARCH_TOPIC_LIST;
        initListView();
        if (getActivity() != null) {
            dialog = DialogUtils.getCustomDialog("搜索中……",
                    getActivity());
            api = new TopicListApi(handler, getActivity().getApplication(),
                    RESEARCH_TOPIC_LIST, 0, keyword);
            refresh();
        }
    }


    public void initData(int type, int circleId) {

        this.type = type;
        this.circleId = circleId;
        initListView();
        init();
    }

    /**
     * The account id is handed to the api in the circle-id position.
     */
    public void initFavoriteData(int accountId) {
        type = FAVORITE_TOPIC_LIST;
        initListView();
        if (getActivity() != null) {
            this.accountId = accountId;
            isRefresh = true;
            if (api == null) {
                api = new TopicListApi(handler, getActivity().getApplication(),
                        type, accountId, null);
            }
            refresh();
        }
    }

    public void loadMore() {
        isRefresh = false;
        api.loadMore();
    }

    /**
     * This, loadLastPage, loadNextPage and orderByFlag set isRefresh true, so their page replaces
     * the list; loadNextPage calls the same api.loadMore as loadMore but replaces instead of
     * appending.
     */
    public void loadDataOnPage(int page) {
        isRefresh = true;
        api.loadDataOnPage(page);
    }

    public void refresh() {
        isRefresh = true;
        api.refresh();
        // Also asks a Main host to fetch the count of new topic activity, which showOrHideDynamic
        // later reads.
        if (type == ORDER_TOPIC_LIST && getActivity() != null
                && getActivity() instanceof Main) {
            ((Main) getActivity()).getAmountOfNewTopicDynamicinfos();
        }
    }

    public void orderByFlag(int orderFlag) {
        isRefresh = true;
        api.orderBy(orderFlag);
    }

    public void loadLastPage() {
        isRefresh = true;
        api.loadLastPage();
    }

    public void loadNextPage() {
        isRefresh = true;
        api.loadMore();
    }

    /**
     * Drops any shown items by installing a fresh list and adapter; the adapter flag is true only
     * for the order type.
     */
    public void initListView() {
        topics = new ArrayList<BaseData>();
        adapter = new TopicListAdapter(getActivity(), topics,
                type == ORDER_TOPIC_LIST);
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefresh(XListView listview) {
        refresh();
    }

    @Override
    public void onLoadMore(XListView listview) {
        loadMore();
    }

    /**
     * Both indicators are stopped because the handler does not know whether a refresh or a
     * load-more produced the result.
     */
    public void onComplete(XListView listview) {
        listview.stopLoadMore();
        listview.stopRefresh();
    }

    /**
     * Message 1 carries a list of BaseData, message 2 an error object shown as a toast; the
     * loading dialog is closed on any message, even one arriving after detach.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (getActivity() != null) {
                switch (msg.what) {
                    case 1:
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        List<BaseData> datas = (List<BaseData>) msg.obj;
                        if (isRefresh) {
                            topics.clear();
                        }
                        if (datas == null || datas.size() == 0) {
                            ToastUtils.defaultToastShow("暂无数据！", getActivity());
                        }
                        if (datas != null) {
                            topics.addAll(datas);
                        }
                        // The footer for loading more appears only when the page had five or more
                        // items; a page of 3 hides it, so the list cannot ask for more.
                        if (datas != null && datas.size() >= 5) {
                            listView.showFooter();
                        } else {
                            listView.hideFooter();
                        }
                        adapter.notifyDataSetChanged();
                        onComplete(listView);

                        // 更新帖子页 seek bar
                        if (type == NORMAL_CIRCLE_TOPIC_LIST) {
                            // The page bar shows current over total, for example page 3 of 10
                            // gives the text 3/10.
                            int totalNum = api.getTotalPages();
                            int currentNo = api.getPage();
                            ((CircleIndex) getActivity()).updateSeekBar(
                                    totalNum, currentNo);
                            ((CircleIndex) getActivity()).setPagerNum(
                                    currentNo + "/" + totalNum, currentNo);
                        }
                        if (type == ACTIVITY_TOPIC_LIST) {
                            int totalNum = api.getTotalPages();
                            int currentNo = api.getPage();
                            ((ActivityIndex) getActivity()).updateSeekBar(
                                    totalNum, currentNo);
                            ((ActivityIndex) getActivity())
                                    .setPagerNum(currentNo + "/" + totalNum);
                        }
                        break;
                    case 2:
                        // Uses the context saved in onCreate, so this branch does not rely on
                        // getActivity beyond the check above.
                        ToastUtils.defaultToastShow(msg.obj.toString(),
                                (Application) context.getApplicationContext());
                        break;
                }
            }
        }
    };
    private newDynamicInfoReceiver newDynamicInfoReceiver;

    @Override
    public void onMove(MotionEvent ev) {
        // The activity listener gets the event first, then the publish button.
        if (dispatchMotionEventToActivity != null)
            dispatchMotionEventToActivity.onMove(ev);
        disPatchMotionEvent(ev);
    }

    private void disPatchMotionEvent(MotionEvent ev) {
        // The publish button is touched only when showPublishBtn is true, so a fragment created
        // with that flag needs a non-null button.
        if (showPublishBtn) {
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

    public void refreshAfterTaskHandled() {
        refresh();
    }

    /**
     * Updates tips and status in place on the first topic-form item whose id matches; an empty or
     * unloaded list is left untouched.
     */
    public void refreshAfterTaskHandled(BaseTaskObject baseTaskObject) {
        if (topics == null || topics.size() == 0) {
            return;
        }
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
        adapter.notifyDataSetChanged();
    }

    /**
     * Ignored when the list is empty or the fragment is detached; otherwise the task is appended
     * and the api reorders the whole list before the adapter redraws.
     */
    public void addTaskAndRefresh(TopicOrReplyForm task) {
        if (topics == null || topics.size() == 0
                || task == null || getActivity() == null) {
            return;
        }
        topics.add(task);
        api.reorderingTopicList(topics);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending api messages are cleared so that none are handled after destroy, and the
        // loading dialog that one of them would have closed is closed.
        handler.removeCallbacksAndMessages(null);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private class newDynamicInfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dorvonex.page.refresh.topic")) {
                showOrHideDynamic();
            }
        }

    }

    /**
     * The count comes from Main's topicTipsNum; under any other host nothing changes.
     */
    private void showOrHideDynamic() {
        if (getActivity() != null && getActivity() instanceof Main) {
            int amount = ((Main) getActivity()).topicTipsNum;
            adapter.showOrHideDynamic(amount);
        }
    }
}
