/*
 * Settings menu. The activity is itself the click listener for four rows. Three rows open other
 * screens through RedirectUtil. Logout clears the stored login in shared preferences, then asks
 * the application to log out with a callback that does nothing. It shows a toast and closes at
 * once, without waiting for that logout to finish.
 */
package com.dorvonex.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.easemob.EMCallBack;
import com.dorvonex.R;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.MyApplication;
import com.dorvonex.utils.RedirectUtil;
import com.dorvonex.utils.ToastUtils;

/**
 * 设置：修改昵称、修改密码、关于我们、退出登录
 */
public class Setting extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.setting);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.header_close_visiable_none);

		BaseHeader baseHeader = (BaseHeader) findViewById(R.id.headerContainer);
		baseHeader.setMiddleLabel("设置");
		baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {

			@Override
			public void onLeftBtnClick() {
				finish();
			}

			@Override
			public void onRightBtnClick() {
			}
		});

		findViewById(R.id.modifyNick).setOnClickListener(this);
		findViewById(R.id.modifyPass).setOnClickListener(this);
		findViewById(R.id.aboutApp).setOnClickListener(this);
		findViewById(R.id.logout).setOnClickListener(this);
	}

	/**
	 * Dispatches on the clicked view's id; ids not listed fall through and do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modifyNick:
			RedirectUtil.redirectToModifyNick(this);
			break;
		case R.id.modifyPass:
			RedirectUtil.redirectToModifyPass(this);
			break;
		case R.id.aboutApp:
			RedirectUtil.redirectToAboutApp(this);
			break;
		case R.id.logout:
			// Local login data is cleared first, independent of the outcome of the application
			// logout below.
			SharedPreferencesUtils.logout(getApplication());
			// All callback methods are empty, so success, error and progress are ignored; the
			// toast and finish below run right after this call returns.
			MyApplication.instance.logout(new EMCallBack() {

				@Override
				public void onSuccess() {
				}

				@Override
				public void onError(int code, String message) {
				}

				@Override
				public void onProgress(int progress, String status) {
				}
			});
			ToastUtils.defaultToastShow("已退出登录", getApplication());
			finish();
			break;
		}
	}
}
