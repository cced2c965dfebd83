/*
 * Sends a report against one topic, with the report type and text as the caller gave them. It
 * tells the caller only whether the server accepted it.
 */
package com.dorvonex.api;

import android.app.Application;
import android.os.Handler;

import java.util.Map;

/** Reports a topic: what 1 when the server took it, 2 with the server's message. */
public class ReportApi extends BaseApi {
	private final int topicId;
	private final String type;
	private final String content;

	public ReportApi(Handler handler, Application application, int topicId, String type, String content) {
		super(handler, application);
		this.topicId = topicId;
		this.type = type;
		this.content = content;
	}

	public void getData() {
		Map<String, String> params = loginParams();
		params.put("topicid", String.valueOf(topicId));
		params.put("type", type);
		params.put("content", content);
		// No object comes back, so what 1 carries null.
		post("topic/report", params, reply(1, null));
	}
}
