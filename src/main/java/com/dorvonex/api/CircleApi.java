package com.dorvonex.api;

import android.app.Application;
import android.os.Handler;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dorvonex.bean.Circle;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The circles the logged-in user may subscribe to, each telling whether the user has joined it:
 * what 1 with a List<Circle>, 2 with the server's message.
 */
public class CircleApi extends BaseApi {

	public CircleApi(Handler handler, Application application) {
		super(handler, application);
	}

	public void getData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("accountid", String.valueOf(SharedPreferencesUtils.getLoginId(application)));
		post("circle/list", params, new Reply() {
			@Override
			public void onData(JsonElement data) {
				List<Circle> circles = gson.fromJson(data, new TypeToken<List<Circle>>() {
				}.getType());
				send(1, circles);
			}
		});
	}
}
