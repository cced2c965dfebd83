/*
 * Loads one account's details as the logged-in user sees them, sending both ids, and hands back a
 * ContactAccount under what 3.
 */
package com.dorvonex.api;

import android.app.Application;
import android.os.Handler;

import com.dorvonex.bean.ContactAccount;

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
		Map<String, String> params = loginParams();
		// The viewed account goes as "id"; the viewer goes as "accountid" from loginParams.
		params.put("id", String.valueOf(accountId));
		post("people/detail", params, reply(3, ContactAccount.class));
	}
}
