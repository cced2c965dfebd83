/*
 * Posts a weather-care reminder that opens Launch when tapped, but only on weekdays and only when
 * the broadcast arrives at exactly 07:30 or 16:00 local time. Otherwise it logs the reason and
 * returns. Day and hour come from a Calendar set to the current Date, and the minute comes from
 * formatting that same Date. The checks run in the order day, hour, minute, and any failure
 * returns before the notification is built.
 */
package com.dorvonex.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvonex.R;
import com.dorvonex.activity.Launch;
import com.dorvonex.utils.AppLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SheduleReceiver extends BroadcastReceiver {
	private final String content = "糖罐天气助手";
	/**
	 * "mm" formats the minute within the hour as two digits, so 07:05 gives "05" and then 5 after
	 * parsing.
	 */
	private final String format = "mm";

	@Override
	public void onReceive(Context context, Intent intent) {
		// 都一个广播，然后进行判断,周六和周日不推送并且只在7:30和16:00推送
		Calendar cal = Calendar.getInstance();
		Date date = new Date();
		cal.setTime(date);
		SimpleDateFormat sf = new SimpleDateFormat(format);
		// 周六是7周日是1

		if (cal.get(Calendar.DAY_OF_WEEK) == 7 || cal.get(Calendar.DAY_OF_WEEK) == 1) {
			AppLog.e("不是周六或周日，不发送通知" + cal.get(Calendar.DAY_OF_WEEK));
			return;
		}

		// 当前时间不是配置的小时
		if (cal.get(Calendar.HOUR_OF_DAY) != 7 && cal.get(Calendar.HOUR_OF_DAY) != 16) {
			AppLog.e("不是指定的小时" + cal.get(Calendar.HOUR_OF_DAY));
			return;
		}

		try {
			// The match must be exact: a broadcast at 07:31 returns, and one at 16:00 continues.
			// The hour and minute come from the same Date, so they cannot straddle a minute
			// boundary.
			int miniute = Integer.valueOf(sf.format(date));
			// 当前时间不是配置的分钟
			if (cal.get(Calendar.HOUR_OF_DAY) == 7 && miniute != 30) {
				AppLog.e("不是指定的分" + miniute);
				return;
			} else if (cal.get(Calendar.HOUR_OF_DAY) == 16 && miniute != 0) {
				AppLog.e("不是指定的分" + miniute);
				return;
			}
		} catch (Exception e) {
			return;
		}

		String tickerText = "糖罐温馨提示：";

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);

		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);

		Context appcontext = context.getApplicationContext();
		CharSequence contentTitle = "糖罐提醒您，关注实时天气变化，关爱宝贝身体健康";
		CharSequence contentText = "糖罐提醒您，关注实时天气变化，关爱宝贝身体健康";

		Intent notificationIntent = new Intent(appcontext, Launch.class);

		// Flags 0 with request code 0: an existing matching pending intent is reused as it is.
		PendingIntent contentIntent = PendingIntent.getActivity(appcontext, 0, notificationIntent, 0);

		notification.setLatestEventInfo(appcontext, contentTitle, contentText, contentIntent);

		// 点击后自动清除通知
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(1, notification);
	}
}
