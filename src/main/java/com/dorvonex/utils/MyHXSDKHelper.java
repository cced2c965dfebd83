/*
 * Keeps the chat account's id and password in the private "hxInfo" preferences and passes the
 * login check and logout straight to EMChatManager. onInit must run before any getter or setter,
 * because every preference access goes through the stored application context.
 */
package com.dorvonex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * Holds the chat account of the logged-in user (its id and password are kept in the "hxInfo"
 * preferences) and signs it in and out of the chat service.
 */
public class MyHXSDKHelper {
	private static MyHXSDKHelper instance;
	private Context context;

	/**
	 * Each construction replaces the shared instance, so getInstance returns the helper built most
	 * recently, or null before any is built.
	 */
	public MyHXSDKHelper() {
		instance = this;
	}

	public static MyHXSDKHelper getInstance() {
		return instance;
	}

	public void onInit(Context context) {
		this.context = context.getApplicationContext();
	}

	private SharedPreferences preferences() {
		return context.getSharedPreferences("hxInfo", Context.MODE_PRIVATE);
	}

	public String getHXId() {
		return preferences().getString("hxId", null);
	}

	public void setHXId(String hxId) {
		preferences().edit().putString("hxId", hxId).commit();
	}

	public String getPassword() {
		return preferences().getString("hxPassword", null);
	}

	public boolean isLogined() {
		return EMChatManager.getInstance().isConnected();
	}

	public void logout(EMCallBack callBack) {
		EMChatManager.getInstance().logout(callBack);
	}
}
