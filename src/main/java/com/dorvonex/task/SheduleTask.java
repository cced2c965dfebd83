package com.dorvonex.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Arms daily alarms: each fires its broadcast every day at the given hour and minute.
 */
public class SheduleTask {
	private Context context;

	public SheduleTask(Context context) {
		this.context = context;
	}

	/**
	 * The first alarm is at the next hour:minute to come (today if it is still ahead, else
	 * tomorrow), then once a day. The request code keeps alarms that share one intent apart.
	 */
	public void startSheduleEveryday(Intent intent, int requestCode, int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, pendingIntent);
	}
}
