/*
 * Routes push-service broadcasts by action. A received notification has its JSON extra parsed, and
 * its pushtype is rebroadcast as a page-refresh intent. An opened notification restarts the app at
 * Launch in a fresh task. A connection change saves the registration ID once connected, and any
 * other action is only logged.
 */
package com.dorvonex.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.dorvonex.activity.Launch;
import com.dorvonex.utils.AppLog;
import com.dorvonex.utils.Functions;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	public static final int HAS_NEW_MESSAGE_INFO = 1;
	public static final int HAS_NEW_TOPIC_INFO = 2;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			String message = bundle.getString(JPushInterface.EXTRA_EXTRA);
			// 更新微薄或者圈子信息
			AppLog.i(message);
			try {
				// A missing extra becomes "{}", and getInt("pushtype") then throws JSONException.
				// That is caught and logged, so no refresh broadcast goes out, and the same
				// happens for JSON that lacks the key or holds a non-number.
				JSONObject json = new JSONObject(message == null ? "{}" : message);
				int pushtype = json.getInt("pushtype");
				// pushtype is forwarded unchanged under the key "type" to receivers of
				// "com.dorvonex.page.refresh".
				Intent intent2 = new Intent("com.dorvonex.page.refresh");
				intent2.putExtra("type", pushtype);
				context.sendBroadcast(intent2);
			} catch (JSONException e) {
				AppLog.e(e.getMessage());
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent i = new Intent(context, Launch.class);
			// NEW_TASK is needed to start an activity from a receiver's non-activity context.
			// CLEAR_TASK empties any existing task so Launch becomes its only activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(i);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			// The ID is saved only on connect; a disconnect is just logged.
			if (connected) {
				String regId = JPushInterface.getRegistrationID(context);
				Functions.saveRegisterId(context, regId);
			}
			AppLog.i("[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			AppLog.i("[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}
}
