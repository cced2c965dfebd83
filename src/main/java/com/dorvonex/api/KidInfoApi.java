/*
 * Fetches the kid record linked to the logged-in user and hands it to the caller as a KidInfo
 * under what 3.
 */
package com.dorvonex.api;

import android.app.Application;
import android.os.Handler;

import com.dorvonex.bean.KidInfo;

/**
 * The logged-in user's kid: what 3 with a KidInfo, 2 with a message.
 */
public class KidInfoApi extends BaseApi {

	public KidInfoApi(Handler handler, Application application) {
		super(handler, application);
	}

	public void getData() {
		post("kid/info", loginParams(), reply(3, KidInfo.class));
	}
}
