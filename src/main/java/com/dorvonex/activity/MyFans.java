/*
 * Shows the users who follow the logged-in user. It passes MembersFragment the FANS mode and the
 * login id, and the fragment can set a summary line above the list through updateTips.
 */
package com.dorvonex.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.dorvonex.R;
import com.dorvonex.fragment.MembersFragment;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.dorvonex.utils.BaseHeader;

/**
 * 我的粉丝：关注我的用户（RedirectUtil 只在已登录时打开）
 */
public class MyFans extends BaseFragmentActivity {
	private TextView topTips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.my_fans);
		setTitle("");
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header_close_visiable_none);
		baseHeader = (BaseHeader) findViewById(R.id.headerContainer);
		baseHeader.setMiddleLabel("我的粉丝");
		baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {
			@Override
			public void onRightBtnClick() {
			}

			@Override
			public void onLeftBtnClick() {
				finish();
			}
		});
		topTips = (TextView) findViewById(R.id.topTips);
		// The fragment is declared in the layout, so it exists once setContentView returns and can
		// be given its data here.
		MembersFragment fragment = (MembersFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
		fragment.initData(MembersFragment.FANS, SharedPreferencesUtils.getLoginId(this));
	}

	/** 更新头部提示内容 */
	public void updateTips(String tips) {
		// Sets the text of the topTips view shown above the list.
		topTips.setText(tips);
	}
}
