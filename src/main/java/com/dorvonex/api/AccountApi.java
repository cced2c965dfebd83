package com.dorvonex.api;

import android.app.Application;
import android.os.Handler;

import com.google.gson.JsonElement;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers an account, or changes the logged-in user's nick or password: what 1 when done, 2 with
 * the server's message when refused.
 */
public class AccountApi extends BaseApi {

	public AccountApi(Handler handler, Application application) {
		super(handler, application);
	}

	/** params: account (phone), pass, nick, sex */
	public void register(Map<String, String> params) {
		post("account/register", params, done);
	}

	public void modifyNick(String nick) {
		Map<String, String> params = loginParams();
		params.put("nick", nick);
		post("account/nick", params, done);
	}

	public void modifyPassword(String oldPass, String newPass) {
		Map<String, String> params = loginParams();
		params.put("oldpass", oldPass);
		params.put("pass", newPass);
		post("account/password", params, done);
	}

	private Map<String, String> loginParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("accountid", String.valueOf(SharedPreferencesUtils.getLoginId(application)));
		return params;
	}

	private final Reply done = new Reply() {
		@Override
		public void onData(JsonElement data) {
			send(1, null);
		}
	};
}
