/*
 * Changes the user's nickname. The field starts with the locally stored nick. The button refuses
 * an empty trimmed text, otherwise it shows a progress dialog and sends the nick through
 * AccountApi. On success the handler saves the same trimmed text locally and closes; on failure it
 * toasts the returned message.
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
 * 修改昵称：改服务器上的昵称，成功后也改本地保存的昵称
 */
public class ModifyNick extends BaseActivity {
	private EditText nick;
	private CustomProgressDialog dialog;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply closes the dialog, which was created just before the request was sent.
			dialog.dismiss();
			switch (msg.what) {
			case 1:
				// The nick is read again from the field and trimmed the same way as when it was
				// sent.
				SharedPreferencesUtils.getUserEditor(getApplication())
						.putString(SharedPreferencesUtils.SP_NICK, nick.getText().toString().trim()).commit();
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
		setContentView(R.layout.modify_nick);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.header_close_visiable_none);

		BaseHeader baseHeader = (BaseHeader) findViewById(R.id.headerContainer);
		baseHeader.setMiddleLabel("修改昵称");
		baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {

			@Override
			public void onLeftBtnClick() {
				finish();
			}

			@Override
			public void onRightBtnClick() {
			}
		});

		nick = (EditText) findViewById(R.id.nick);
		nick.setText(SharedPreferencesUtils.getNick(getApplication()));
		findViewById(R.id.modifyBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String nickStr = nick.getText().toString().trim();
				// Trimming comes first, so a nick made only of spaces is refused as well.
				if (nickStr.equals("")) {
					ToastUtils.defaultToastShow("昵称不能为空", getApplication());
					return;
				}
				dialog = DialogUtils.getCustomDialog("提交中……", ModifyNick.this);
				new AccountApi(handler, getApplication()).modifyNick(nickStr);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any queued reply, so it does not touch the dialog or finish after the screen is
		// gone.
		handler.removeCallbacksAndMessages(null);
	}
}
