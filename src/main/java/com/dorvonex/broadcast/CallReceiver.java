/*
 * Only when MyHXSDKHelper reports a logged-in user does it read the "from" and "type" extras of
 * the incoming call broadcast into locals. Nothing else is done with them.
 */
package com.dorvonex.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvonex.utils.MyHXSDKHelper;

public class CallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 拨打方username
		if (MyHXSDKHelper.getInstance().isLogined()) {
			String from = intent.getStringExtra("from");
			// call type
			String type = intent.getStringExtra("type");
		}
	}

}
