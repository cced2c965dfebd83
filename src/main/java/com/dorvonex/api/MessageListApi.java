/*
 * Fetches the message list, stores it in the local table, and reads the table back. It then copies
 * each local show flag onto the matching server item before handing the list to the caller.
 */
package com.dorvonex.api;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dorvonex.bean.MessageListItem;
import com.dorvonex.db.MessageDao;
import com.dorvonex.utils.MyApplication;

import java.util.List;

/**
 * The logged-in user's message list: what 1 with a List of MessageListItem. The list is kept in
 * the local message table, whose show flags (the hint a user has already seen) win over the
 * server's for the same message.
 */
public class MessageListApi extends BaseApi {

	public MessageListApi(Handler handler, MyApplication application) {
		super(handler, application);
	}

	public void getData() {
		post("message/list", loginParams(), new Reply() {
			@Override
			public void onData(JsonElement data) {
				List<MessageListItem> items = gson.fromJson(data, new TypeToken<List<MessageListItem>>() {
				}.getType());
				MessageDao.updateMessages(items);
				List<MessageListItem> locals = MessageDao.getMessages();
				// If the read-back gives null, every server flag stays as sent.
				if (locals != null) {
					for (MessageListItem item : items) {
						for (MessageListItem local : locals) {
							// An item matches only when both id and dt agree, so a newer message
							// with the same id keeps the server's flag.
							if (local.getId() == item.getId() && TextUtils.equals(local.getDt(), item.getDt())) {
								item.setShow(local.isShow());
							}
						}
					}
				}
				send(1, items);
			}
		});
	}
}
