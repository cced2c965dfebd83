/*
 * Collects a phone number and password and sends them through LoginApi, whose replies come back as
 * Handler messages on the main thread. Message 1 carries an AccountMini on success and message 2
 * an error text; both first dismiss the dialog that login() opened. On success the account fields
 * go into shared preferences and the chat SDK logs in. The activity then finishes with result code
 * 1 and a login extra of true. The button and the keyboard's Go action both lead into login().
 */
package com.dorvonex.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.dorvonex.R;
import com.dorvonex.api.LoginApi;
import com.dorvonex.bean.AccountMini;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.dorvonex.tools.KeyBoardTools;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.CustomProgressDialog;
import com.dorvonex.utils.DialogUtils;
import com.dorvonex.utils.MyApplication;
import com.dorvonex.utils.NetWorkUtils;
import com.dorvonex.utils.RedirectUtil;
import com.dorvonex.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class Login extends BaseActivity implements View.OnClickListener {
	private BaseHeader baseHeader;

	private EditText phoneNum, password;
	private ImageView clearPhoneNum, clearPassword;
	private TextView regI;
	private Button loginButton;

	private LoginApi api;
	private Login instance;
	private CustomProgressDialog dialog;

	/**
	 * The handler is created on the main thread, so view and preference work is allowed here.
	 * dialog is set because login() creates it before calling api.init.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			switch (msg.what) {
			case 1:
				AccountMini accountMini = (AccountMini) msg.obj;
				saveAccountInfo(accountMini);
				// The chat user name is the account id with a tg_ prefix, so account 1024 logs in
				// as tg_1024. The chat password comes from MyApplication.
				MyApplication.instance.setUserName("tg_" + accountMini.getAccountid());
				// The null callback means the chat login outcome is not checked here.
				EMChatManager.getInstance().login(MyApplication.instance.getUserName(), MyApplication.instance.getPassword(), null);
				MyApplication.instance.registerNewsReceiver();
				setResult(1, new Intent().putExtra("login", true));
				finish();
				break;
			case 2:
				ToastUtils.defaultToastShow(msg.obj.toString(),
						getApplication());
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.login);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.header_close_visiable_none);
		instance = this;

		initTopBar();
		initViews();
	}

	private void initTopBar() {
		baseHeader = (BaseHeader) findViewById(R.id.headerContainer);
		baseHeader.setMiddleLabel("登录");
		baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {

			@Override
			public void onLeftBtnClick() {
				instance.finish();
			}

			@Override
			public void onRightBtnClick() {
			}
		});

	}

	private void initViews() {
		loginButton = (Button) findViewById(R.id.login);
		loginButton.setOnClickListener(this);
		phoneNum = (EditText) findViewById(R.id.phone_num);
		phoneNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Any edit to the phone number empties the password field, so a password typed for
				// one number is not sent with another. password is found further down, but this
				// callback fires only on text changes, after initViews has set it.
				password.setText(null);
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String phoneNumStr = phoneNum.getText().toString();
				if (TextUtils.isEmpty(phoneNumStr)) {
					clearPhoneNum.setVisibility(View.GONE);
				} else {
					clearPhoneNum.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		password = (EditText) findViewById(R.id.password);
		password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String passwordStr = password.getText().toString();
				if (TextUtils.isEmpty(passwordStr)) {
					clearPassword.setVisibility(View.GONE);
				} else {
					clearPassword.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		password.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_GO) {
					KeyBoardTools.hideSoftInput(Login.this, password);
					login();
				}
				// Returning false also leaves the Go key to the editor's default handling.
				return false;
			}
		});

		regI = (TextView) findViewById(R.id.reg_i);
		clearPhoneNum = (ImageView) findViewById(R.id.clearPhoneNum);
		clearPassword = (ImageView) findViewById(R.id.clearPassword);

		regI.setOnClickListener(this);
		clearPhoneNum.setOnClickListener(this);
		clearPassword.setOnClickListener(this);

		// The API is handed this handler, so its replies arrive as the messages handled above.
		api = new LoginApi(handler, getApplication());

	}

	private void login() {
		if (!NetWorkUtils.isNetworkConnected(this)) {
			ToastUtils.defaultToastShow(
					getResources().getString(R.string.network_unconnected),
					getApplication());
			return;
		}
		String userPhoneNum = phoneNum.getText().toString();
		String userPassword = password.getText().toString();

		// Empty fields stop here with a toast before any dialog is created, so no dialog is left
		// up.
		if (userPhoneNum.equals("") || userPassword.equals("")) {
			Toast.makeText(Login.this, "账号或密码不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		dialog = DialogUtils.getCustomDialog("登录中……", this);
		// The request carries the account, the password, an empty captcha and a fixed token value.
		Map<String, String> params = new HashMap<String, String>();
		params.put("captcha", "");
		params.put("account", userPhoneNum);
		params.put("pass", userPassword);
		params.put("token", "YOUR_API_TOKEN");

		api.init(params);
	}

	private void saveAccountInfo(AccountMini accountMini) {
		SharedPreferences.Editor editor = SharedPreferencesUtils
				.getUserEditor(getApplication());
		editor.putInt(SharedPreferencesUtils.SP_ACCOUNTID,
				accountMini.getAccountid());
		editor.putString(SharedPreferencesUtils.SP_NICK, accountMini.getNick());
		editor.putInt(SharedPreferencesUtils.SP_SEX, accountMini.getSex());
		editor.putInt(SharedPreferencesUtils.SP_ACCOUNTTYPE,
				accountMini.getAccounttype());
		editor.putString(SharedPreferencesUtils.SP_AVATAR_S,
				accountMini.getAvatar_s());
		editor.putInt(SharedPreferencesUtils.SP_BIRTH_STATUS,
				accountMini.getBirthstatus());
		editor.putInt(SharedPreferencesUtils.SP_CLASSAMOUNT,
				accountMini.getClassamount());
		editor.putString(SharedPreferencesUtils.SP_VTITLE, accountMini.getVtitle());
		editor.putString(SharedPreferencesUtils.SP_LEVELNAME, accountMini.getLevelname());
		// Only the output of passwordHash on the current field text is stored; the plain text
		// itself is not written.
		editor.putString(SharedPreferencesUtils.SP_PASSWORD, SharedPreferencesUtils.passwordHash(password.getText().toString()));
		// commit writes synchronously, so the values are saved before the chat login and finish
		// that follow.
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clearPhoneNum:
			phoneNum.setText("");
			// Hides the clear icon at once; the text watcher would also hide it when the field
			// becomes empty.
			v.setVisibility(View.GONE);
			break;
		case R.id.clearPassword:
			password.setText("");
			v.setVisibility(View.GONE);
			break;
		case R.id.reg_i:
			RedirectUtil.redirectToRegister(Login.this);
			break;
		case R.id.login:
			login();
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued replies so the handler does not touch the dialog or finish an activity that
		// is already destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
