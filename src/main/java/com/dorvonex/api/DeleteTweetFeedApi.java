/*
 * Sends the delete for one dynamic tip, or for all of them with id -1, under the logged-in user's
 * id; the reply carries no object.
 */
package com.dorvonex.api;

import android.app.Application;
import android.os.Handler;

import java.util.Map;

/**
 * Deletes one of the logged-in user's dynamic tips, or all of them when the id is -1: what 3 when
 * done, 2 with a message.
 */
public class DeleteTweetFeedApi extends BaseApi {
	private final int id;

	public DeleteTweetFeedApi(Handler handler, Application application, int id) {
		super(handler, application);
		this.id = id;
	}

	public void getData() {
		Map<String, String> params = loginParams();
		params.put("id", String.valueOf(id));
		// A successful delete arrives as what 3 with a null obj.
		post("tweet/feeds/delete", params, reply(3, null));
	}
}
