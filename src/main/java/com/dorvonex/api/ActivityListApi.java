/*
 * Pages through the activity list. refresh asks for page 1, loadNextPage asks for the page after
 * the last one that answered, and each successful reply moves the page counter.
 */
package com.dorvonex.api;

import android.app.Application;
import android.os.Handler;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dorvonex.bean.TActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The hot activities, a page at a time: what 1 with a List<TActivity>, 2 with a message.
 */
public class ActivityListApi extends BaseApi {
	/**
	 * Holds the last page that came back with data; it starts at 1, so the first loadNextPage asks
	 * for 2.
	 */
	private int page = 1;

	public ActivityListApi(Handler handler, Application application) {
		super(handler, application);
	}

	public void refresh() {
		load(1);
	}

	public void loadNextPage() {
		load(page + 1);
	}

	private void load(final int target) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(target));
		post("activity/list", params, new Reply() {
			@Override
			public void onData(JsonElement data) {
				// Set only on success, so a failed load leaves the next request aiming at the same
				// page.
				page = target;
				List<TActivity> activities = gson.fromJson(data, new TypeToken<List<TActivity>>() {
				}.getType());
				send(1, activities);
			}
		});
	}
}
