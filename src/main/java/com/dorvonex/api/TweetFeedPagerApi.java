/*
 * Pages through tweet/feeds for one circle: refresh asks for page 1, loadNextPage for the page
 * after the last one that arrived, and each reply is parsed into TweetFeed objects and sent to the
 * handler. page changes only inside onData, so a request whose onData never runs leaves the next
 * loadNextPage asking for the same page again.
 */
package com.dorvonex.api;

import android.app.Application;
import android.os.Handler;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dorvonex.bean.TweetFeed;

import java.util.List;
import java.util.Map;

/**
 * The likes and comments on the logged-in user's dynamics in a class, newest first, a page at a
 * time: what 1 with a List<TweetFeed>, 2 with a message.
 */
public class TweetFeedPagerApi extends BaseApi {
	private final int circleId;
	/**
	 * Last page whose data arrived; starting at 1 means a loadNextPage before any refresh asks for
	 * page 2.
	 */
	private int page = 1;

	public TweetFeedPagerApi(Handler handler, Application application, int circleId) {
		super(handler, application);
		this.circleId = circleId;
	}

	public void refresh() {
		load(1);
	}

	public void loadNextPage() {
		load(page + 1);
	}

	private void load(final int target) {
		Map<String, String> params = loginParams();
		params.put("circleid", String.valueOf(circleId));
		params.put("page", String.valueOf(target));
		post("tweet/feeds", params, new Reply() {
			@Override
			public void onData(JsonElement data) {
				page = target;
				List<TweetFeed> feeds = gson.fromJson(data, new TypeToken<List<TweetFeed>>() {
				}.getType());
				send(1, feeds);
			}
		});
	}
}
