/*
 * Loads a single topic reply by its id and decodes it with the topic Gson shared from
 * TopicDetailApi.
 */
package com.dorvonex.api;

import android.app.Application;
import android.os.Handler;

import com.google.gson.JsonElement;
import com.dorvonex.bean.TopicReply;

import java.util.Map;

/** One reply to a topic: what 1 with the TopicReply, 2 with the server's message. */
public class ReplyDetailApi extends BaseApi {
	private final int replyId;

	public ReplyDetailApi(Handler handler, Application application, int replyId) {
		super(handler, application);
		this.replyId = replyId;
	}

	public void getData() {
		Map<String, String> params = loginParams();
		params.put("replyid", String.valueOf(replyId));
		post("topic/reply/detail", params, new Reply() {
			@Override
			public void onData(JsonElement data) {
				// That Gson builds each TopicReply through its constructor, so the reply starts as
				// BaseData.TYPE_REPLY unless the JSON overwrites it.
				send(1, TopicDetailApi.topicGson.fromJson(data, TopicReply.class));
			}
		});
	}
}
