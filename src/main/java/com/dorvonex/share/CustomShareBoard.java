/*
 * Builds a full-width popup that shows a grid of share targets: five social-platform icons
 * followed by the user's classes. The constructor stores the activity, classes and topic. initView
 * then fills the item list through wrapData and hands it to the grid's adapter, together with the
 * share service, the popup itself and the topic. The popup is focusable and touchable, and its
 * height wraps its rows.
 */
package com.dorvonex.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.dorvonex.R;
import com.dorvonex.adapter.SharedClassGridViewAdapter;
import com.dorvonex.bean.Circle;
import com.dorvonex.bean.Topic;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义分享面板
 */

public class CustomShareBoard extends PopupWindow {

    private GridView classList;
    private SharedClassGridViewAdapter adapter;
    // 用于填充分享平台及班级列表
    private List<Object> lists;
    // 用于获取班级
    private List<Circle> classes;
    private Activity mActivity;
    private CustomShareBoard instance;
    /**
     * Assigned when the object is created, before the constructor body runs, so it is ready when
     * initView passes it to the adapter.
     */
    private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    // 该分享操作所要分享的话题
    private Topic topic;

    public CustomShareBoard(Activity activity, List<Circle> classes, Topic topic) {
        super(activity);
        mActivity = activity;
        this.classes = classes;
        instance = this;
        this.topic = topic;
        initView(activity);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.custom_board, null);
        classList = (GridView) rootView.findViewById(R.id.classList);
        lists = new ArrayList<Object>();
        wrapData();
        adapter = new SharedClassGridViewAdapter(mActivity, lists, mController, instance, topic);
        classList.setAdapter(adapter);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // An empty drawable still gives the popup a non-null background, which it uses to handle
        // touches outside its content and the back key.
        setBackgroundDrawable(new BitmapDrawable());  
        setTouchable(true);
    }

    /**
     * Entries 0 to 4 are Integer drawable IDs and any entries from 5 on are Circle objects, which
     * is why the list holds Object; with null classes only the five icons remain.
     */
    private void wrapData() {
        // 各社交平台
        // 微信
        lists.add(R.drawable.umeng_socialize_wechat);
        lists.add(R.drawable.umeng_socialize_wxcircle);
        // QQ
        lists.add(R.drawable.umeng_socialize_qq_on);
        lists.add(R.drawable.umeng_socialize_qzone_on);
        // 微博
        lists.add(R.drawable.umeng_socialize_sina_on);
        
        // 各班级
        if (classes != null) {
            lists.addAll(classes);
        }
    }

}
