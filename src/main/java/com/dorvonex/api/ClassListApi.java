package com.dorvonex.api;

import android.os.Handler;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dorvonex.bean.MessageListItem;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.dorvonex.utils.MyApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The classes of the logged-in user, as class items of the message list: what 1 with a List of
 * MessageListItem (the id is the class circle's).
 */
public class ClassListApi extends BaseApi {

	public ClassListApi(Handler handler, MyApplication application) {
		super(handler, application);
	}

	public void getData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("accountid", String.valueOf(SharedPreferencesUtils.getLoginId(application)));
		post("message/classes", params, new Reply() {
			@Override
			public void onData(JsonElement data) {
				List<MessageListItem> items = gson.fromJson(data, new TypeToken<List<MessageListItem>>() {
				}.getType());
				send(1, items);
			}
		});
	}
}
