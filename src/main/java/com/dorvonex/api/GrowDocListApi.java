/*
 * Pages through the user's growth docs and ignores stale replies. Each load takes a sequence
 * number, and a reply whose number is no longer the latest is dropped before it can move the page
 * or reach the caller.
 */
package com.dorvonex.api;

import android.app.Application;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dorvonex.bean.BaseData;
import com.dorvonex.bean.GrowDoc;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * The logged-in user's growth docs, newest first, a page at a time: what 1 with a List<GrowDoc>
 * (each of data type 9), 2 with a message.
 */
public class GrowDocListApi extends BaseApi {
	/**
	 * Gson starts each GrowDoc from this constructed instance instead of an uninitialised object.
	 * Values the constructor sets, such as the grow-up data type, stay unless the JSON overwrites
	 * them.
	 */
	private static final Gson docGson = new GsonBuilder().registerTypeAdapter(GrowDoc.class,
			new InstanceCreator<GrowDoc>() {
				@Override
				public GrowDoc createInstance(Type type) {
					return new GrowDoc(BaseData.TYPE_GROW_UP_DOC, 0, null, 0, null, null, false, null, null);
				}
			}).create();
	private int page = 1;
	/** Loads asked for so far: only the last one's reply counts, replies may come out of order. */
	private int loads;

	public GrowDocListApi(Handler handler, Application application) {
		super(handler, application);
	}

	public void refresh() {
		load(1);
	}

	public void loadNextPage() {
		load(page + 1);
	}

	private void load(final int target) {
		final int load = ++loads;
		Map<String, String> params = loginParams();
		params.put("page", String.valueOf(target));
		post("growdoc/list", params, new Reply() {
			@Override
			public void onData(JsonElement data) {
				// For example, refresh (load 1) is followed by loadNextPage (load 2). If load 1
				// answers last, loads is 2, so the reply is dropped.
				if (load != loads) {
					return;
				}
				page = target;
				List<GrowDoc> docs = docGson.fromJson(data, new TypeToken<List<GrowDoc>>() {
				}.getType());
				send(1, docs);
			}
		});
	}
}
