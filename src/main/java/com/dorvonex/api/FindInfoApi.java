/*
 * Loads the find tab's grouped entries for the logged-in user and hands them to the caller decoded
 * as FindListItem objects.
 */
package com.dorvonex.api;

import android.app.Application;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.dorvonex.bean.FindListItem;

import java.util.List;

/**
 * The find tab's groups: what 1 with a List of FindListItem (group name, its entries).
 */
public class FindInfoApi extends BaseApi {

	public FindInfoApi(Handler handler, Application application) {
		super(handler, application);
	}

	public void getData() {
		// Refusals fall through to BaseApi's onError as what 2.
		post("message/find", loginParams(), reply(1, new TypeToken<List<FindListItem>>() {
		}.getType()));
	}
}
