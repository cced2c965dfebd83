/*
 * Loads one activity by id and hands its TActivity to the caller under what 3; no login id is
 * sent.
 */
package com.dorvonex.api;

import android.app.Application;
import android.os.Handler;

import com.dorvonex.bean.TActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * One activity's details: what 3 with a TActivity, 2 with a message.
 */
public class ActivityDetailApi extends BaseApi {
	private final int activityId;

	public ActivityDetailApi(Handler handler, Application application, int activityId) {
		super(handler, application);
		this.activityId = activityId;
	}

	public void getData() {
		// A plain map is enough because the detail needs only the activity id, e.g. 12 goes as
		// "id"="12".
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(activityId));
		post("activity/detail", params, reply(3, TActivity.class));
	}
}
