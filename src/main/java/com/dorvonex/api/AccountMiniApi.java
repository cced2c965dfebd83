/*
 * Asks the server for one account's short profile and hands the caller's Handler the decoded
 * AccountMini.
 */
package com.dorvonex.api;

import android.app.Application;
import android.os.Handler;

import com.dorvonex.bean.AccountMini;

import java.util.Map;

/** One account's short profile: what 1 with an AccountMini, 2 with the server's message. */
public class AccountMiniApi extends BaseApi {
	private final int accountId;

	public AccountMiniApi(Handler handler, Application application, int accountId) {
		super(handler, application);
		this.accountId = accountId;
	}

	public void getData() {
		Map<String, String> params = loginParams();
		// The wanted account goes as "id", beside the logged-in user's own "accountid" from
		// loginParams.
		params.put("id", String.valueOf(accountId));
		post("account/mini", params, reply(1, AccountMini.class));
	}
}
