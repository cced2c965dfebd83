/*
 * Fetches the logged-in user's classes as message-list items and hands them to the caller under
 * what 1; refusals arrive as what 2 through BaseApi.
 */
package com.dorvonex.api;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.dorvonex.bean.MessageListItem;
import com.dorvonex.utils.MyApplication;

import java.util.List;

/**
 * The classes of the logged-in user, as class items of the message list: what 1 with a List of
 * MessageListItem (the id is the class circle's).
 */
public class ClassListApi extends BaseApi {

	/**
	 * The constructor takes MyApplication, not Application, so callers must pass the app's own
	 * class.
	 */
	public ClassListApi(Handler handler, MyApplication application) {
		super(handler, application);
	}

	public void getData() {
		post("message/classes", loginParams(), reply(1, new TypeToken<List<MessageListItem>>() {
		}.getType()));
	}
}
