/*
 * Wraps three account calls on BaseApi's post helper, each reporting through reply(1, null).
 */
package com.dorvonex.api;

import android.app.Application;
import android.os.Handler;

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
		post("account/register", params, reply(1, null));
	}

	public void modifyNick(String nick) {
		// Starts from loginParams() and adds the new nick to those parameters.
		Map<String, String> params = loginParams();
		params.put("nick", nick);
		post("account/nick", params, reply(1, null));
	}

	public void modifyPassword(String oldPass, String newPass) {
		Map<String, String> params = loginParams();
		params.put("oldpass", oldPass);
		// Sends the old password beside the new one in the same request.
		params.put("pass", newPass);
		post("account/password", params, reply(1, null));
	}
}
