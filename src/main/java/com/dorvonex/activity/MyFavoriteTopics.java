/*
 * Lists the topics the logged-in user has saved, by calling initFavoriteData with the login id on
 * the TopicListFragment declared in the layout. The static initTopBar builds a titled header whose
 * left button closes the given activity; MyReplys uses it too.
 */
package com.dorvonex.activity;

import android.os.Bundle;
import android.view.Window;

import com.dorvonex.R;
import com.dorvonex.fragment.TopicListFragment;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.dorvonex.utils.BaseHeader;

/**
 * 我的收藏：登录用户收藏的话题
 */
public class MyFavoriteTopics extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.my_favorite_topics);
		setTitle("");
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header_close_visiable_none);
		// Must run after setContentView and the custom-title setup, because the header is looked
		// up by id.
		initTopBar(this, "我的收藏");
		TopicListFragment fragment = (TopicListFragment) getSupportFragmentManager().findFragmentById(
				R.id.favoriteTopics);
		fragment.initFavoriteData(SharedPreferencesUtils.getLoginId(this));
	}

	/** The header of the topic list screens: a title and a close button. */
	static void initTopBar(final BaseFragmentActivity activity, String title) {
		BaseHeader header = (BaseHeader) activity.findViewById(R.id.headerContainer);
		// Stored in the activity's baseHeader field, as the other screens do when they build their
		// own header.
		activity.baseHeader = header;
		header.setMiddleLabel(title);
		header.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {
			@Override
			public void onRightBtnClick() {
			}

			@Override
			public void onLeftBtnClick() {
				activity.finish();
			}
		});
	}
}
