/*
 * Posts the caller's login form to the server and hands back the account as an AccountMini.
 */
package com.dorvonex.api;

import android.app.Application;
import android.os.Handler;

import com.dorvonex.bean.AccountMini;

import java.util.Map;

/**
 * Logs in with the phone number and password: what 1 with the AccountMini, 2 with the server's
 * message when refused.
 */
public class LoginApi extends BaseApi {

	public LoginApi(Handler handler, Application application) {
		super(handler, application);
	}

	/**
	 * The caller supplies the whole form; no stored login id is added.
	 */
	public void init(Map<String, String> params) {
		post("account/login", params, reply(1, AccountMini.class));
	}
}
