/*
 * Requests the circles the logged-in user can subscribe to and hands the decoded list to the
 * caller under what 1.
 */
package com.dorvonex.api;

import android.app.Application;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.dorvonex.bean.Circle;

import java.util.List;

/**
 * The circles the logged-in user may subscribe to, each telling whether the user has joined it:
 * what 1 with a List<Circle>, 2 with the server's message.
 */
public class CircleApi extends BaseApi {

	public CircleApi(Handler handler, Application application) {
		super(handler, application);
	}

	public void getData() {
		// The anonymous TypeToken subclass captures List<Circle> for Gson.
		post("circle/list", loginParams(), reply(1, new TypeToken<List<Circle>>() {
		}.getType()));
	}
}
