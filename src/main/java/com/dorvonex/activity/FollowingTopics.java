/*
 * Lists the topics from the logged-in user's follows by pointing the shared topic list fragment at
 * TopicListApi.FOLLOWING_TOPIC_LIST with the login id. The header comes from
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
 * 我关注的话题：登录用户关注的人发表的话题
 */
public class FollowingTopics extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.my_reply);
		setTitle("");
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header_close_visiable_none);
		// Reuses the my_reply layout, whose list fragment has the id replys.
		MyFavoriteTopics.initTopBar(this, "我关注的话题");
		TopicListFragment fragment = (TopicListFragment) getSupportFragmentManager().findFragmentById(R.id.replys);
		fragment.initData(TopicListApi.FOLLOWING_TOPIC_LIST, SharedPreferencesUtils.getLoginId(this));
	}
}
