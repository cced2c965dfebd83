/*
 * Lists the topics the logged-in user replied to. The TopicListFragment declared in the layout is
 * started in MY_REPLY_TOPIC_LIST mode with the login id, under the header built by
 * MyFavoriteTopics.initTopBar.
 */
package com.dorvonex.activity;

import android.os.Bundle;
import android.view.Window;

import com.dorvonex.R;
import com.dorvonex.api.TopicListApi;
import com.dorvonex.fragment.TopicListFragment;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;

/**
 * 我的回复：登录用户回复过的话题
 */
public class MyReplys extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.my_reply);
		setTitle("");
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header_close_visiable_none);
		MyFavoriteTopics.initTopBar(this, "我的回复");
		TopicListFragment fragment = (TopicListFragment) getSupportFragmentManager().findFragmentById(R.id.replys);
		// The same list fragment serves several lists; the mode constant chooses which one this
		// is.
		fragment.initData(TopicListApi.MY_REPLY_TOPIC_LIST, SharedPreferencesUtils.getLoginId(this));
	}
}
