/*
 * Hosts a MembersFragment taken from the layout and tells it to load the members of the circle
 * whose id arrives in the Intent. updateTopTips lets callers show the member count in the title.
 */
package com.dorvonex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.dorvonex.R;
import com.dorvonex.fragment.MembersFragment;
import com.dorvonex.utils.BaseHeader;

public class ContactMembers extends BaseFragmentActivity {
	private TextView contactTopTitle;
	private MembersFragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.contact_members);
        setTitle("");
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header_close_none_none);
		initTopBar();
		initParams();
	}

	private void initParams() {
		 contactTopTitle = (TextView) findViewById(R.id.contactTopTitle);
		Intent intent = getIntent();
		// A missing extra falls back to 0, which is passed straight to the fragment.
		int circleId = intent.getIntExtra("circleId", 0);
		
		fragment = (MembersFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
		// The fragment must already be in the inflated layout here, because it is looked up by id
		// rather than created.
		fragment.initData(MembersFragment.CIRCLE_MEMBERS,circleId);
	}

	private void initTopBar() {
		baseHeader = (BaseHeader) this.findViewById(R.id.headerContainer);
		baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {
			@Override
			public void onRightBtnClick() {
			}

			@Override
			public void onLeftBtnClick() {
				ContactMembers.this.finish();
			}
		});
	}
	/**
	 * 更新头部提示内容
	 */
	public void updateTopTips(int totalNum){
		// For totalNum 12 the title reads 本班联系人（共12人）.
		contactTopTitle.setText("本班联系人（共" + totalNum + "人）");
	}

}
