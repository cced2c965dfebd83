/*
 * Posts the kid's new name and birth date together with the login id, and hands back the server's
 * saved copy as a KidInfo.
 */
package com.dorvonex.api;

import android.app.Application;
import android.os.Handler;

import com.dorvonex.bean.KidInfo;

import java.util.Map;

/**
 * Saves the logged-in user's kid's name and birth date: what 1 with the saved KidInfo, 2 with a
 * message.
 */
public class EditKidInfoApi extends BaseApi {
	private final String kidName;
	private final String kidBirthdate;

	public EditKidInfoApi(Handler handler, Application application, String kidName, String kidBirthdate) {
		super(handler, application);
		this.kidName = kidName;
		this.kidBirthdate = kidBirthdate;
	}

	public void getData() {
		Map<String, String> params = loginParams();
		params.put("kidname", kidName);
		// The date string is passed on as given, with no parsing or format check here.
		params.put("kidbirthdate", kidBirthdate);
		post("kid/edit", params, reply(1, KidInfo.class));
	}
}
