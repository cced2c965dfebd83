/*
 * Pages through one of three member lists chosen by type, keeping the current page and the total
 * count the server reports. getData starts over at page 1, and loadNextPage asks for the page
 * after the last one that answered.
 */
package com.dorvonex.api;

import android.app.Application;
import android.os.Handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dorvonex.bean.CircleMember;

import java.util.List;
import java.util.Map;

/**
 * A page of a circle's members (type 1, id = circle), of the accounts an account follows (type 2)
 * or of its fans (type 3, id = account): what 1 with a List<CircleMember>, 2 with a message.
 */
public class ContactMembersApi extends BaseApi {
	private final int id;
	private final int type;
	private int page = 1;
	/**
	 * Stays zero until the first successful reply; each later reply overwrites it with the
	 * server's "total".
	 */
	private int totalNum = 0;

	public ContactMembersApi(Handler handler, Application application, int id, int type) {
		super(handler, application);
		this.id = id;
		this.type = type;
	}

	/** 第一页 */
	public void getData() {
		load(1);
	}

	public void loadNextPage() {
		load(page + 1);
	}

	/** The count of all members, known after the first reply. */
	public int getTotalNum() {
		return totalNum;
	}

	private void load(final int target) {
		Map<String, String> params = loginParams();
		params.put("id", String.valueOf(id));
		params.put("type", String.valueOf(type));
		params.put("page", String.valueOf(target));
		post("people/members", params, new Reply() {
			@Override
			public void onData(JsonElement data) {
				// Here data is an object, {"total":n,"members":[...]}, not a bare list as in most
				// calls.
				JsonObject result = data.getAsJsonObject();
				// Moves only on success, so a failed next page is asked for again.
				page = target;
				totalNum = result.get("total").getAsInt();
				List<CircleMember> members = gson.fromJson(result.get("members"),
						new TypeToken<List<CircleMember>>() {
						}.getType());
				send(1, members);
			}
		});
	}
}
