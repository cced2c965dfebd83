/*
 * Pages through the user's circle dynamics. refresh asks for page 1, and loadNextPage asks for one
 * past the last page that answered.
 */
package com.dorvonex.api;

import android.app.Application;
import android.os.Handler;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dorvonex.bean.Feed;

import java.util.List;
import java.util.Map;

/**
 * The logged-in user's circle dynamics (new topics in the user's circles), a page at a time: what
 * 1 with a List<Feed>, 2 with a message.
 */
public class CircleDynamicApi extends BaseApi {
	/**
	 * Advances only in onData, so after a failure loadNextPage retries the same page. For example,
	 * if page 3 answered and page 4 failed, the next call asks for 4 again.
	 */
	private int page = 1;

	public CircleDynamicApi(Handler handler, Application application) {
		super(handler, application);
	}

	public void refresh() {
		load(1);
	}

	public void loadNextPage() {
		load(page + 1);
	}

	private void load(final int target) {
		Map<String, String> params = loginParams();
		params.put("page", String.valueOf(target));
		post("circle/dynamics", params, new Reply() {
			@Override
			public void onData(JsonElement data) {
				page = target;
				List<Feed> feeds = gson.fromJson(data, new TypeToken<List<Feed>>() {
				}.getType());
				send(1, feeds);
			}
		});
	}
}
