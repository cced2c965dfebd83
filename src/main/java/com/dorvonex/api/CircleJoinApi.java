/*
 * Posts a join or leave request for one circle on behalf of the logged-in user. The caller learns
 * only success (what 1) or the refusal text.
 */
package com.dorvonex.api;

import android.app.Application;
import android.os.Handler;

import java.util.Map;

/**
 * Joins the logged-in user to a circle, or takes them out of it: what 1 when done, 2 with the
 * server's message when refused.
 */
public class CircleJoinApi extends BaseApi {
	private final int circleId;
	private final boolean join;

	public CircleJoinApi(Handler handler, Application application, int circleId, boolean join) {
		super(handler, application);
		this.circleId = circleId;
		this.join = join;
	}

	public void getData() {
		Map<String, String> params = loginParams();
		params.put("circleid", String.valueOf(circleId));
		// Sent as the text "true" or "false", which is what String.valueOf gives for a boolean.
		params.put("join", String.valueOf(join));
		post("circle/join", params, reply(1, null));
	}
}
