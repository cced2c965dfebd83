/*
 * Pages through the system notices, keeping page at the last page that returned items.
 */
package com.dorvonex.api;

import android.app.Application;
import android.os.Handler;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dorvonex.R;
import com.dorvonex.bean.Info;

import java.util.List;
import java.util.Map;

/**
 * The logged-in user's system notices, a page at a time: what 1 with a List of Info; an empty
 * next page is what 2 "no more data".
 */
public class SysInfosApi extends BaseApi {
	private int page = 1;

	public SysInfosApi(Handler handler, Application application) {
		super(handler, application);
	}

	public void refresh() {
		getPage(1);
	}

	public void loadNextPage() {
		getPage(page + 1);
	}

	private void getPage(final int target) {
		Map<String, String> params = loginParams();
		params.put("page", String.valueOf(target));
		post("message/sysinfos", params, new Reply() {
			@Override
			public void onData(JsonElement data) {
				List<Info> infos = gson.fromJson(data, new TypeToken<List<Info>>() {
				}.getType());
				// An empty later page becomes what 2 with the no-more-data text and leaves page
				// unchanged, so the next loadNextPage asks for the same page again. An empty first
				// page still goes out as what 1.
				if (target > 1 && infos.size() == 0) {
					send(2, application.getString(R.string.no_more_data));
					return;
				}
				page = target;
				send(1, infos);
			}
		});
	}
}
