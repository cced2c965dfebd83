/*
 * Fetches the short profiles of several accounts in one call and posts them as a list to the
 * message screen's Handler. Unlike most calls here it sends no login id, only the joined ids.
 */
package com.dorvonex.api;

import android.app.Application;
import android.os.Handler;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dorvonex.bean.AccountMini;
import com.dorvonex.fragment.MessageFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Several accounts at once, by their ids joined with commas ("42,57,"): what
 * MessageFragment.GET_ACCOUNTS_SUCCESS (6) with a List of AccountMini.
 */
public class AccountMinisApi extends BaseApi {
	private final String accountIds;

	public AccountMinisApi(Handler handler, Application application, String accountIds) {
		super(handler, application);
		this.accountIds = accountIds;
	}

	public void getData() {
		// This is a fresh map rather than loginParams, so the request carries "ids" alone.
		Map<String, String> params = new HashMap<String, String>();
		params.put("ids", accountIds);
		post("message/accounts", params, new Reply() {
			@Override
			public void onData(JsonElement data) {
				// The TypeToken keeps the List's element type, so Gson builds AccountMini objects
				// and not generic maps.
				List<AccountMini> accounts = gson.fromJson(data, new TypeToken<List<AccountMini>>() {
				}.getType());
				send(MessageFragment.GET_ACCOUNTS_SUCCESS, accounts);
			}
		});
	}
}
