/*
 * Loads one topic and its replies in a single call. The reply ids are read straight from the JSON
 * array before the Topic is decoded. topicGson builds Topic and TopicReply from their
 * constructors, and ReplyDetailApi uses it as well.
 */
package com.dorvonex.api;

import android.app.Application;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonElement;
import com.dorvonex.bean.BaseData;
import com.dorvonex.bean.Topic;
import com.dorvonex.bean.TopicReply;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A topic with its replies: what 1 with the Topic (getReply() in order), 2 with the server's
 * message. TopicReply has no id, so the replies' ids are kept in getReplyIds(), in the same order.
 */
public class TopicDetailApi extends BaseApi {
	/** Builds Topic and TopicReply through their constructors, which set their data types. */
	static final Gson topicGson = new GsonBuilder().registerTypeAdapter(Topic.class, new InstanceCreator<Topic>() {
		@Override
		public Topic createInstance(Type type) {
			// Gson fills every field present in the JSON over this instance; the rest keep these
			// constructor values.
			return new Topic(0, 0, null, null, null, null, 0, null, null, null, null, false, false, false, false,
					false, 0, 0, false, 0, false, false, null, null, false, null, 0, 0, null, null, 0);
		}
	}).registerTypeAdapter(TopicReply.class, new InstanceCreator<TopicReply>() {
		@Override
		public TopicReply createInstance(Type type) {
			return new TopicReply(BaseData.TYPE_REPLY, 0, null, 0, null, null, null, null, 0, false, 0, false, null,
					null, null, null);
		}
	}).create();

	private final int topicId;
	private List<Integer> replyIds = new ArrayList<Integer>();

	public TopicDetailApi(Handler handler, Application application, int topicId) {
		super(handler, application);
		this.topicId = topicId;
	}

	public void getData() {
		Map<String, String> params = loginParams();
		params.put("topicid", String.valueOf(topicId));
		post("topic/detail", params, new Reply() {
			@Override
			public void onData(JsonElement data) {
				// A new list is made for each reply, so ids from an earlier load never mix in, and
				// a caller still holding the old list keeps it unchanged.
				replyIds = new ArrayList<Integer>();
				// Each element must carry "replyid". Index i here matches getReply().get(i) of the
				// decoded Topic, because both read the same array in order.
				for (JsonElement reply : data.getAsJsonObject().getAsJsonArray("reply")) {
					replyIds.add(reply.getAsJsonObject().get("replyid").getAsInt());
				}
				send(1, topicGson.fromJson(data, Topic.class));
			}
		});
	}

	public List<Integer> getReplyIds() {
		return replyIds;
	}
}
