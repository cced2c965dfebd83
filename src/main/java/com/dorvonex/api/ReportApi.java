package com.dorvonex.api;

import android.app.Application;
import android.os.Handler;

import com.google.gson.JsonElement;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;

import java.util.HashMap;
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
		Map<String, String> params = new HashMap<String, String>();
		params.put("accountid", String.valueOf(SharedPreferencesUtils.getLoginId(application)));
		params.put("topicid", String.valueOf(topicId));
		params.put("type", type);
		params.put("content", content);
		post("topic/report", params, new Reply() {
			@Override
			public void onData(JsonElement data) {
				send(1, null);
			}
		});
	}
}
