/*
 * Groups three kindergarten calls on one Handler, told apart by what: the school of a circle, a
 * category's notice list, and one notice. Each call sends the login id plus one named id. Notices
 * decode through a Gson that builds each SchoolNotice from its constructor.
 */
package com.dorvonex.api;

import android.app.Application;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dorvonex.bean.MiniSchool;
import com.dorvonex.bean.SchoolNotice;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * A kindergarten's notices: the kindergarten of a circle (what 3 with a MiniSchool), its notices,
 * newest first (what 1 with a List<SchoolNotice>, each of data type 4) and one notice (what 4).
 * Errors: what 2 with a message.
 */
public class SchoolNoticeApi extends BaseApi {
	/**
	 * Each decoded notice starts from this constructed instance and keeps the constructor's values
	 * for any fields the JSON does not carry.
	 */
	private static final Gson noticeGson = new GsonBuilder().registerTypeAdapter(SchoolNotice.class,
			new InstanceCreator<SchoolNotice>() {
				@Override
				public SchoolNotice createInstance(Type type) {
					return new SchoolNotice(0, 0, 0, 0, null, null, null, false, 0, null, null, null, null, 0, false, 0,
							false);
				}
			}).create();

	public SchoolNoticeApi(Handler handler, Application application) {
		super(handler, application);
	}

	/**
	 * The school comes back under what 3 so it is not confused with the notice list's what 1.
	 */
	public void getSchool(int circleId) {
		post("school/info", params("circleid", circleId), reply(3, MiniSchool.class));
	}

	public void getNotices(int cateId) {
		post("notice/list", params("cateid", cateId), new Reply() {
			@Override
			public void onData(JsonElement data) {
				List<SchoolNotice> notices = noticeGson.fromJson(data, new TypeToken<List<SchoolNotice>>() {
				}.getType());
				send(1, notices);
			}
		});
	}

	public void getNotice(int id) {
		post("notice/detail", params("id", id), new Reply() {
			@Override
			public void onData(JsonElement data) {
				// A single notice goes as what 4, so the caller can tell it apart from the list
				// (what 1) on the same Handler.
				send(4, noticeGson.fromJson(data, SchoolNotice.class));
			}
		});
	}

	/**
	 * Returns the login params plus one integer field, e.g. params("cateid", 7) gives accountid
	 * and cateid=7.
	 */
	private Map<String, String> params(String name, int value) {
		Map<String, String> params = loginParams();
		params.put(name, String.valueOf(value));
		return params;
	}
}
