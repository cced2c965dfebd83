/*
 * Changes the password using three fields: the old password, the new one and the repeated new one.
 * modify requires the old and new entries to be non-empty and both new entries to match. It then
 * shows a progress dialog and sends the old and new passwords through AccountApi. On success the
 * handler stores the hash of the new password locally and closes; on failure it toasts the
 * returned message.
 */
package com.dorvonex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.dorvonex.R;
import com.dorvonex.api.AccountApi;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.CustomProgressDialog;
import com.dorvonex.utils.DialogUtils;
import com.dorvonex.utils.ToastUtils;

/**
 * 修改密码：原密码、新密码、确认新密码
 */
public class ModifyPassword extends BaseActivity {
	private EditText ownPass, password1, password2;
	private CustomProgressDialog dialog;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is created in modify before any request is sent, so every reply can close
			// it.
			dialog.dismiss();
			switch (msg.what) {
			case 1:
				SharedPreferencesUtils.getUserEditor(getApplication())
						.putString(SharedPreferencesUtils.SP_PASSWORD, SharedPreferencesUtils.passwordHash(password1.getText().toString())).commit();
				ToastUtils.defaultToastShow("修改成功", getApplication());
				finish();
				break;
			case 2:
				ToastUtils.defaultToastShow(msg.obj.toString(), getApplication());
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.modify_password);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.header_close_visiable_none);

		BaseHeader baseHeader = (BaseHeader) findViewById(R.id.headerContainer);
		baseHeader.setMiddleLabel("修改密码");
		baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {

			@Override
			public void onLeftBtnClick() {
				finish();
			}

			@Override
			public void onRightBtnClick() {
			}
		});

		ownPass = (EditText) findViewById(R.id.ownPass);
		password1 = (EditText) findViewById(R.id.password1);
		password2 = (EditText) findViewById(R.id.password2);
		findViewById(R.id.modifyBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				modify();
			}
		});
	}

	private void modify() {
		// Passwords are not trimmed, so leading and trailing spaces count as characters.
		String oldPass = ownPass.getText().toString();
		String newPass = password1.getText().toString();
		// Only the old and new entries are tested here; an empty confirmation fails the match
		// check below.
		if (oldPass.equals("") || newPass.equals("")) {
			ToastUtils.defaultToastShow("密码不能为空", getApplication());
			return;
		}
		// E.g. "abc123" and "abc124" stop here with a toast, and no request is sent.
		if (!newPass.equals(password2.getText().toString())) {
			ToastUtils.defaultToastShow("两次输入的新密码不一致", getApplication());
			return;
		}
		dialog = DialogUtils.getCustomDialog("提交中……", this);
		new AccountApi(handler, getApplication()).modifyPassword(oldPass, newPass);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any queued reply, so it does not touch the dialog or finish after the screen is
		// gone.
		handler.removeCallbacksAndMessages(null);
	}
}
