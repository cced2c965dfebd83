/*
 * Turns an incoming chat message into a status-bar notification, unless the open chat screen
 * already shows that conversation. onReceive saves the context and loads the message by id.
 * notifyNewMessage then saves the message in a field, derives a numeric account id from the sender
 * string, and starts an AccountMiniApi lookup that reports to the handler. When the handler gets a
 * what of 1 with an AccountMini, it calls sendNotification with the saved message. The context and
 * message fields carry state across that asynchronous step, so both must be set before the lookup
 * starts.
 */
package com.dorvonex.broadcast;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.dorvonex.R;
import com.dorvonex.activity.ChatActivity;
import com.dorvonex.api.AccountMiniApi;
import com.dorvonex.bean.AccountMini;
import com.dorvonex.utils.AppLog;
import com.dorvonex.utils.CommonUtils;

/**
 * 新消息广播接收者
 */
public class NewMessageBroadcastReceiver extends BroadcastReceiver {
	private Context context;
	private EMMessage message;
	protected NotificationManager notificationManager;

	/**
	 * Only what == 1 is handled; msg.obj is cast to AccountMini. A null account, or no saved
	 * message yet, produces no notification.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				AccountMini account = (AccountMini) msg.obj;
				if (account != null && message != null) {
					sendNotification(message, account);
				}
			}
		}

	};

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		String from = intent.getStringExtra("from");
		String msgId = intent.getStringExtra("msgid");
		// This local shadows the field; the field is set only later, in notifyNewMessage.
		EMMessage message = EMChatManager.getInstance().getMessage(msgId);
		// For a group message, the target group is compared with the open chat; otherwise the
		// sender is compared. For example, a group message to "g1" is suppressed while the chat
		// screen shows "g1", but notified if it shows "u2" or no chat screen exists.
		if (ChatActivity.activityInstance == null || (message.getChatType() == EMMessage.ChatType.GroupChat ? !message.getTo().equals(ChatActivity.activityInstance.getToChatUsername()) : !from
				.equals(ChatActivity.activityInstance.getToChatUsername()))) {
			// 在聊天页面，且是同一个人发过来的消息，消息不作处理，否则显示通知
			notifyNewMessage(message);
		}
	}

	/**
	 * 消息通知栏
	 * 
	 * @param message
	 */
	protected void notifyNewMessage(EMMessage message) {
		this.message = message;
		String accountStr = message.getFrom();
		int accountId;
		try {
			// Drops the first three characters and parses the rest, so "xyz42" gives 42. A shorter
			// string or a non-numeric remainder throws, is caught and logged, and the method
			// returns without notifying.
			accountId = Integer.valueOf(accountStr.substring(3));
		} catch (Exception e) {
			AppLog.e(e.getMessage());
			return;
		}
		// The handler passed here is where the result is expected, as an AccountMini in msg.obj
		// with what 1.
		AccountMiniApi accountMiniApi = new AccountMiniApi(handler, (Application) context.getApplicationContext(), accountId);
		accountMiniApi.getData();
	}

	public void sendNotification(EMMessage message, AccountMini account) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = "";

		long when = System.currentTimeMillis();

		String ticker = CommonUtils.getMessageDigest(message, context);
		String st = context.getResources().getString(R.string.expression);
		if (message.getType() == EMMessage.Type.TXT)
			ticker = ticker.replaceAll("\\[.{2,3}\\]", st);
		tickerText = account.getNick() + ": " + ticker;
		// The ticker and the expanded content text are the same "nick: digest" string.
		String contentText = (String) tickerText;

		Notification notification = new Notification(icon, tickerText, when);

		Context appcontext = this.context.getApplicationContext();
		CharSequence contentTitle = "糖罐网";

		Intent notificationIntent = new Intent(appcontext, ChatActivity.class);
		notificationIntent.putExtra("account", account);
		// Request code 0 with FLAG_UPDATE_CURRENT means a pending ChatActivity intent that already
		// exists has its "account" extra replaced with this one.
		PendingIntent contentIntent = PendingIntent.getActivity(appcontext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(appcontext, contentTitle, contentText, contentIntent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// A fixed id of 1 makes each new message replace the previous notification.
		// SheduleReceiver also posts with id 1, so the two replace each other.
		mNotificationManager.notify(1, notification);
	}
}
