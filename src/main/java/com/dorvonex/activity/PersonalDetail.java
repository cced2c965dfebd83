/*
 * Shows one account's profile. onCreate reads accountId and showPhoneNum from the intent, links
 * the topics row to that account's personal space and asks PersonalDetailApi for the account. The
 * handler passes a what-3 reply to updateViews, which fills in the avatar, nick, role, level, sex,
 * the phone when requested and the topic count; a what-2 reply is toasted.
 */
package com.dorvonex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvonex.R;
import com.dorvonex.api.PersonalDetailApi;
import com.dorvonex.bean.ContactAccount;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.ImageDisplayOptionsUtils;
import com.dorvonex.utils.RedirectUtil;
import com.dorvonex.utils.ToastUtils;
import com.dorvonex.utils.UIUntils;

/**
 * 个人信息：头像、昵称、身份、级别、性别，要求时显示电话；可进入其个人空间。
 */
public class PersonalDetail extends BaseFragmentActivity {
	private int accountId;
	private boolean showPhoneNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.personal_detail);
		setTitle("");
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header_close_visiable_none);
		baseHeader = (BaseHeader) findViewById(R.id.headerContainer);
		baseHeader.setMiddleLabel("个人信息");
		baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {
			@Override
			public void onRightBtnClick() {
			}

			@Override
			public void onLeftBtnClick() {
				finish();
			}
		});
		// A missing accountId extra gives 0; a missing showPhoneNum extra gives false, which keeps
		// the phone hidden.
		accountId = getIntent().getIntExtra("accountId", 0);
		showPhoneNum = getIntent().getBooleanExtra("showPhoneNum", false);
		findViewById(R.id.topics).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RedirectUtil.redirectToPersonalSpace(PersonalDetail.this, accountId);
			}
		});
		// handler is a field initialised when the object is built, before onCreate runs, so it is
		// ready here even though it is declared further down.
		new PersonalDetailApi(handler, getApplication(), accountId).getData();
	}

	private void updateViews(ContactAccount account) {
		ImageLoader.getInstance().displayImage(account.getAvatar_s(), (ImageView) findViewById(R.id.pdAvatar),
				ImageDisplayOptionsUtils.getRoundOptions(this, 40));
		((TextView) findViewById(R.id.pdNickName)).setText(account.getNick());
		String role = UIUntils.getRoleString(account.getAccounttype());
		TextView roleView = (TextView) findViewById(R.id.role);
		roleView.setText(role);
		// The role row is hidden when the role string for the account type is empty.
		roleView.setVisibility(TextUtils.isEmpty(role) ? View.GONE : View.VISIBLE);
		((TextView) findViewById(R.id.levelName)).setText(account.getLevelname());
		((TextView) findViewById(R.id.sexTextView)).setText(account.getSex() == 1 ? "男" : account.getSex() == 2 ? "女" : "未知");
		// The phone row is only made visible when requested; otherwise it keeps its visibility
		// from the layout.
		if (showPhoneNum) {
			findViewById(R.id.phone).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.phoneTextView)).setText(account.getTel());
		}
		((TextView) findViewById(R.id.topicsTextView)).setText(account.getTopics() + "个话题");
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A what-3 reply without an object is ignored, so updateViews never receives null.
			if (msg.what == 3 && msg.obj != null) {
				updateViews((ContactAccount) msg.obj);
			} else if (msg.what == 2) {
				ToastUtils.defaultToastShow(msg.obj.toString(), PersonalDetail.this);
			}
		}
	};
}
