package com.dorvonex.api;

import android.app.Application;
import android.os.Handler;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dorvonex.bean.FindListItem;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The find tab's groups: what 1 with a List of FindListItem (group name, its entries).
 */
public class FindInfoApi extends BaseApi {

	public FindInfoApi(Handler handler, Application application) {
		super(handler, application);
	}

	public void getData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("accountid", String.valueOf(SharedPreferencesUtils.getLoginId(application)));
		post("message/find", params, new Reply() {
			@Override
			public void onData(JsonElement data) {
				List<FindListItem> groups = gson.fromJson(data, new TypeToken<List<FindListItem>>() {
				}.getType());
				send(1, groups);
			}
		});
	}
}
