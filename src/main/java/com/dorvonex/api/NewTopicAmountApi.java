/*
 * Asks for the count of unseen circle topics and hands it to the caller as a boxed Integer under
 * what 1.
 */
package com.dorvonex.api;

import android.app.Application;
import android.os.Handler;

import com.google.gson.JsonElement;

/**
 * How many new topics the logged-in user's circles have that the user has not seen in the circle
 * dynamics: what 1 with an Integer.
 */
public class NewTopicAmountApi extends BaseApi {

	public NewTopicAmountApi(Handler handler, Application application) {
		super(handler, application);
	}

	public void getData() {
		post("circle/dynamics/amount", loginParams(), new Reply() {
			@Override
			public void onData(JsonElement data) {
				// Here data is a bare number, e.g. 5, not an object.
				send(1, data.getAsInt());
			}
		});
	}
}
