package com.dorvonex.api;

import android.app.Application;
import android.os.Handler;

import com.google.gson.JsonElement;
import com.dorvonex.bean.ContactAccount;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * An account's details as another account sees them: what 3 with a ContactAccount, 2 with a
 * message.
 */
public class PersonalDetailApi extends BaseApi {
	private final int accountId;

	public PersonalDetailApi(Handler handler, Application application, int accountId) {
		super(handler, application);
		this.accountId = accountId;
	}

	public void getData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("accountid", String.valueOf(SharedPreferencesUtils.getLoginId(application)));
		params.put("id", String.valueOf(accountId));
		post("people/detail", params, new Reply() {
			@Override
			public void onData(JsonElement data) {
				send(3, gson.fromJson(data, ContactAccount.class));
			}
		});
	}
}
