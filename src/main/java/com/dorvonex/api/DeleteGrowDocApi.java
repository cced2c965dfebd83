/*
 * Sends the delete for one of the logged-in user's growth docs; the caller gets a bare what 1 or
 * the refusal text.
 */
package com.dorvonex.api;

import android.app.Application;
import android.os.Handler;

import java.util.Map;

/**
 * Deletes one of the logged-in user's growth docs: what 1 when done, 2 with a message.
 */
public class DeleteGrowDocApi extends BaseApi {
	private final int growDocId;

	public DeleteGrowDocApi(Handler handler, Application application, int growDocId) {
		super(handler, application);
		this.growDocId = growDocId;
	}

	public void getData() {
		Map<String, String> params = loginParams();
		params.put("id", String.valueOf(growDocId));
		// With a null type, the reply's data is ignored.
		post("growdoc/delete", params, reply(1, null));
	}
}
