/*
 * Covers the two steps of sharing. getClasses lists the user's classes under what 3, then
 * shareToClass posts the chosen topic into one class and answers what 1.
 */
package com.dorvonex.api;

import android.app.Application;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.dorvonex.bean.Circle;

import java.util.List;
import java.util.Map;

/**
 * Sharing a topic to the user's classes. getClasses(): what 3 with the classes (List of Circle)
 * the user belongs to; shareToClass: what 1 when the topic is posted in the class. Refusals: what 2
 * with the server's message.
 */
public class ShareTopicApi extends BaseApi {

	public ShareTopicApi(Handler handler, Application application) {
		super(handler, application);
	}

	public void getClasses() {
		post("share/classes", loginParams(), reply(3, new TypeToken<List<Circle>>() {
		}.getType()));
	}

	public void shareToClass(int topicId, int circleId) {
		Map<String, String> params = loginParams();
		params.put("topicid", String.valueOf(topicId));
		params.put("circleid", String.valueOf(circleId));
		// The different what codes let one Handler tell the class list apart from the share
		// result, which carries no object.
		post("topic/share", params, reply(1, null));
	}
}
