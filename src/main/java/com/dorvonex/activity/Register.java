/*
 * Collects the phone number and password for the first registration step and checks that neither
 * is empty. It then stores both in a map under "register" on the application object and opens step
 * two, which reads that same map. Finally it closes itself, so Back from step two does not return
 * here.
 */
package com.dorvonex.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.dorvonex.R;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.MyApplication;
import com.dorvonex.utils.RedirectUtil;
import com.dorvonex.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册第一步：手机号和密码，交给第二步（RegisterSec 读取 "register"）
 */
public class Register extends BaseActivity {
	/**
	 * Bound in onCreate and read only when the register button calls next().
	 */
	private EditText phoneNum, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom-title feature has to be requested before setContentView, or the platform
		// rejects it; the header layout is attached right after.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.register);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.header_close_visiable_none);

		BaseHeader baseHeader = (BaseHeader) findViewById(R.id.headerContainer);
		baseHeader.setMiddleLabel("注册");
		baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {

			@Override
			public void onLeftBtnClick() {
				finish();
			}

			@Override
			public void onRightBtnClick() {
			}
		});

		phoneNum = (EditText) findViewById(R.id.phone_num);
		password = (EditText) findViewById(R.id.password);
		findViewById(R.id.registerAction).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				next();
			}
		});
	}

	/**
	 * The phone number is trimmed but the password is not, so a password of only spaces passes the
	 * empty check and is kept as typed.
	 */
	private void next() {
		String userPhoneNum = phoneNum.getText().toString().trim();
		String userPassword = password.getText().toString();
		if (userPhoneNum.equals("") || userPassword.equals("")) {
			ToastUtils.defaultToastShow("手机号或密码不能为空", getApplication());
			return;
		}
		// Step two adds "nick" and "sex" to this same map and sends it, so these keys become the
		// account request fields.
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", userPhoneNum);
		params.put("pass", userPassword);
		((MyApplication) getApplication()).saveRedirectParam("register", params);
		RedirectUtil.redirectTolRegisterStepTwo(this);
		finish();
	}
}
