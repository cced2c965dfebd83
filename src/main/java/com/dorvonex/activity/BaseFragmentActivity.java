/*
 * Base activity that keeps a header task strip in step with the application's task list and passes
 * task-change broadcasts on to an optional subscriber. While the activity is started it listens
 * for "com.dorvonex.task.change". Each broadcast may hand its task to the registered
 * TaskDispatchEvent, and then all tasks are read again to show or hide the strip. Subclasses
 * assign baseHeader and call setTaskDispatchEvent themselves. Resume and pause are reported to the
 * chat manager and to the analytics agent, and notifyNewMessage posts a notification for an
 * incoming chat message.
 */
package com.dorvonex.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.EasyUtils;
import com.dorvonex.R;
import com.dorvonex.bean.BaseTaskObject;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.CommonUtils;
import com.dorvonex.utils.MyApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BaseFragmentActivity extends FragmentActivity {
	/**
	 * Left null here and assigned by subclasses; until then setVisiblityWithTasks changes nothing.
	 */
	BaseHeader baseHeader;
	/** 新消息提醒 */
	private static final int notifiId = 11;
	protected NotificationManager notificationManager;
	TaskDispatchEvent taskDispatchEvent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(null);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start so the strip reflects task changes made while the activity was
		// stopped, because the receiver only exists from this point on.
		setVisiblityWithTasks();
		IntentFilter intentFilter = new IntentFilter(
				"com.dorvonex.task.change");
		registerReceiver(broadcastReceiver, intentFilter);
	}
	
	/** 根据task是否有效决定头部状态条是否显示 */
	private void setVisiblityWithTasks(){
		// Builds the list from every task held by the application's task controller; a null or
		// empty result hides the strip, anything else is handed to the header to show.
		List<BaseTaskObject> tasks=TaskManage.dataWrap(((MyApplication) getApplication())
					.getTaskHandlerController().getAllTasks());
		if(baseHeader!=null){
			if(tasks==null||tasks.size()==0){
				baseHeader.hideTaskContainer();
			}else{
				baseHeader.showTaskContainer(tasks);
			}
		}
	}
	@Override
	protected void onStop() {
		// Pairs with the registration in onStart; unregistering a receiver that is not registered
		// makes Android throw IllegalArgumentException.
		unregisterReceiver(broadcastReceiver);
		super.onStop();
	}
	private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.dorvonex.task.change")){
				BaseTaskObject task=((BaseTaskObject) intent.getSerializableExtra("task"));
				// Only tasks that TaskManage classes as main reach the subscriber, but the strip
				// is refreshed for every broadcast with this action.
				if(TaskManage.isMainTask(task)){
					if(task!=null){
						if(taskDispatchEvent!=null){
							taskDispatchEvent.dispatch(task);
						}
					}
				}
				setVisiblityWithTasks();
			}
		}
	};
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EMChatManager.getInstance().activityResumed();
		MobclickAgent.onResume(this);
	}
	
	public static interface TaskDispatchEvent{
		public void dispatch(BaseTaskObject task);
	}
	
	public void setTaskDispatchEvent(TaskDispatchEvent taskDispatchEvent){
		this.taskDispatchEvent=taskDispatchEvent;
	}
	/**
	 * 新消息提示
	 * 
	 * @param message
	 */
	protected void notifyNewMessage(EMMessage message) {
		// 判断app是否在前台运行
		if (EasyUtils.isAppRunningForeground(this)) {
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					this).setSmallIcon(this.getApplicationInfo().icon)
					.setWhen(System.currentTimeMillis()).setAutoCancel(true);
			String ticker = CommonUtils.getMessageDigest(message, this);
			String st = getResources().getString(
					R.string.expression);
			// For text messages, every bracketed token of 2 or 3 characters is replaced by the
			// expression string, so "hi [ab]" becomes "hi " followed by that string.
			if (message.getType() == EMMessage.Type.TXT)
				ticker = ticker.replaceAll("\\[.{2,3}\\]", st);
			mBuilder.setTicker(message.getFrom() + ": " + ticker);
			Intent intent = new Intent(this, Main.class);
			// 点击的意图ACTION是跳转到Intent
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// FLAG_ONE_SHOT lets this PendingIntent fire once, and tapping it opens Main in a new
			// task; the request code reuses notifiId.
			PendingIntent pendingIntent = PendingIntent.getActivity(this,
					notifiId, intent, PendingIntent.FLAG_ONE_SHOT);
			mBuilder.setContentIntent(pendingIntent);
			Notification notification = mBuilder.build();
			// notify and cancel use the same notifiId, so the cancel removes the notification that
			// was just posted.
			notificationManager.notify(notifiId, notification);
			notificationManager.cancel(notifiId);

		}
	}
	
}
