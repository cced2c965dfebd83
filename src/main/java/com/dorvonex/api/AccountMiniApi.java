package com.dorvonex.api;

import android.app.Application;
import android.os.Handler;

import com.google.gson.JsonElement;
import com.dorvonex.bean.AccountMini;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

/** One account's short profile: what 1 with an AccountMini, 2 with the server's message. */
public class AccountMiniApi extends BaseApi {
	private final int accountId;

	public AccountMiniApi(Handler handler, Application application, int accountId) {
		super(handler, application);
		this.accountId = accountId;
	}

	public void getData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("accountid", String.valueOf(SharedPreferencesUtils.getLoginId(application)));
		params.put("id", String.valueOf(accountId));
		post("account/mini", params, new Reply() {
			@Override
			public void onData(JsonElement data) {
				send(1, gson.fromJson(data, AccountMini.class));
			}
		});
	}
}
