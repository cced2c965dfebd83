package com.dorvonex.api;

import android.app.Application;
import android.os.Handler;

import com.google.gson.JsonElement;
import com.dorvonex.bean.KidInfo;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The logged-in user's kid: what 3 with a KidInfo, 2 with a message.
 */
public class KidInfoApi extends BaseApi {

	public KidInfoApi(Handler handler, Application application) {
		super(handler, application);
	}

	public void getData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("accountid", String.valueOf(SharedPreferencesUtils.getLoginId(application)));
		post("kid/info", params, new Reply() {
			@Override
			public void onData(JsonElement data) {
				send(3, gson.fromJson(data, KidInfo.class));
			}
		});
	}
}
