/*
 * Second registration step: asks for a nickname and a father or mother identity. It reads the map
 * that step one stored under "register", adds both values to it and sends the whole map through
 * AccountApi. The result comes back to the handler as a message. Success shows a toast and closes
 * the screen; failure shows the server's message.
 */
package com.dorvonex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.dorvonex.R;
import com.dorvonex.api.AccountApi;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.CustomProgressDialog;
import com.dorvonex.utils.DialogUtils;
import com.dorvonex.utils.MyApplication;
import com.dorvonex.utils.ToastUtils;

import java.util.Map;

/**
 * 注册第二步：昵称和身份（爸爸/妈妈），连同第一步的手机号和密码创建账号
 */
public class RegisterSec extends BaseActivity {
	private EditText regNick;
	private RadioGroup regGroup;
	/**
	 * The same map instance step one saved; register() adds its fields to it rather than copying
	 * it.
	 */
	private Map<String, String> params;
	/**
	 * Created in register() just before the request, and dismissed by the handler when any reply
	 * arrives.
	 */
	private CustomProgressDialog dialog;

	/**
	 * what 1 means the account was created; what 2 carries an error text in obj. The dialog is
	 * dismissed first in both cases, and it exists because only register() starts a request.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			switch (msg.what) {
			case 1:
				ToastUtils.defaultToastShow("注册成功，请登录", getApplication());
				finish();
				break;
			case 2:
				ToastUtils.defaultToastShow(msg.obj.toString(), getApplication());
				break;
			}
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.register_step2);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.header_close_visiable_none);

		BaseHeader baseHeader = (BaseHeader) findViewById(R.id.headerContainer);
		baseHeader.setMiddleLabel("完善资料");
		baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {

			@Override
			public void onLeftBtnClick() {
				finish();
			}

			@Override
			public void onRightBtnClick() {
			}
		});

		// Unchecked cast: step one always stores a Map<String, String> under this key.
		params = (Map<String, String>) ((MyApplication) getApplication())
				.getRedirectParam("register");
		regNick = (EditText) findViewById(R.id.regNick);
		regGroup = (RadioGroup) findViewById(R.id.reg_group);
		findViewById(R.id.registerAction).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				register();
			}
		});
	}

	private void register() {
		String nick = regNick.getText().toString().trim();
		// getCheckedRadioButtonId returns -1 while no identity is selected, so either gap stops
		// the request.
		if (nick.equals("") || regGroup.getCheckedRadioButtonId() == -1) {
			ToastUtils.defaultToastShow("请填写昵称并选择身份", getApplication());
			return;
		}
		params.put("nick", nick);
		// 爸爸 1，妈妈 2
		params.put("sex", regGroup.getCheckedRadioButtonId() == R.id.reg_father ? "1" : "2");
		dialog = DialogUtils.getCustomDialog("注册中……", this);
		// The API posts its outcome to the handler, so this method returns before registration
		// finishes.
		new AccountApi(handler, getApplication()).register(params);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping queued messages keeps handleMessage from dismissing the dialog or calling
		// finish on an activity that is already destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
