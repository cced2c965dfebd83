/*
 * Runs a one-to-one text chat over the Easemob chat SDK. The peer account resolves to a username
 * of the form "tg_" plus its id, and that conversation backs the list. MessageAdapter reads the
 * conversation's messages on every call, so showMessages only needs to notify and scroll to the
 * last row after a send or an incoming broadcast. While open, the screen publishes itself in
 * activityInstance and listens for the SDK's new-message broadcast; onDestroy undoes both.
 */
package com.dorvonex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvonex.R;
import com.dorvonex.bean.AccountMini;
import com.dorvonex.bean.CircleMember;
import com.dorvonex.tools.TimeTools;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.ImageDisplayOptionsUtils;
import com.dorvonex.utils.MyApplication;

/**
 * 聊天页面：与一个用户（"tg_"+账号id）的文字聊天。对方来自Intent的"account"（通知栏），或跳转参数
 * "account"（CircleMember或AccountMini）。
 */
public class ChatActivity extends BaseFragmentActivity {
	/** 打开中的聊天页面，没有时为null */
	public static ChatActivity activityInstance;
	/**
	 * Set in onCreate before the receiver is registered, so onReceive can compare against it.
	 */
	private String toChatUsername;
	private String avatar;
	private EMConversation conversation;
	private ListView listView;
	private EditText editText;
	private MessageAdapter adapter;

	/** 对方发来的消息到达时刷新 */
	private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Messages from other users stay unread; only this peer's messages reset the count and
			// redraw the list.
			if (toChatUsername.equals(intent.getStringExtra("from"))) {
				conversation.resetUnreadMsgCount();
				showMessages();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_chat);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header_close_visiable_none);

		// The Intent extra wins over the redirect param when both are present.
		Object account = getIntent().getSerializableExtra("account");
		if (account == null) {
			account = MyApplication.instance.getRedirectParam("account");
		}
		int accountId;
		String nick;
		// Anything that is not a CircleMember is handled as an AccountMini; the two types use
		// different getters for the avatar.
		if (account instanceof CircleMember) {
			CircleMember member = (CircleMember) account;
			accountId = member.getAccountid();
			nick = member.getNick();
			avatar = member.getAvatar_s();
		} else {
			AccountMini accountMini = (AccountMini) account;
			accountId = accountMini.getAccountid();
			nick = accountMini.getNick();
			avatar = accountMini.getAvatar();
		}
		// For account id 42 the username is "tg_42".
		toChatUsername = "tg_" + accountId;

		baseHeader = (BaseHeader) findViewById(R.id.headerContainer);
		baseHeader.setMiddleLabel(nick);
		baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {

			@Override
			public void onLeftBtnClick() {
				finish();
			}

			@Override
			public void onRightBtnClick() {
			}
		});

		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		// Opening the chat marks its messages as read.
		conversation.resetUnreadMsgCount();
		listView = (ListView) findViewById(R.id.list);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		showMessages();
		editText = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = editText.getText().toString();
				// Blank or whitespace-only input is ignored, but non-blank text is sent untrimmed.
				if (!TextUtils.isEmpty(content.trim())) {
					EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
					editText.setText("");
					showMessages();
				}
			}
		});

		// Set at the end of onCreate and cleared in onDestroy.
		activityInstance = this;
		registerReceiver(newMessageReceiver, new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(newMessageReceiver);
		activityInstance = null;
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	private void showMessages() {
		adapter.notifyDataSetChanged();
		// Scrolls to the newest message; with no messages the index is -1.
		listView.setSelection(adapter.getCount() - 1);
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversation.getAllMessages().size();
		}

		@Override
		public EMMessage getItem(int position) {
			return conversation.getAllMessages().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// With two row layouts, the ListView only recycles a row into a position of the same
			// type, so a convertView already has the layout that getItemViewType chose.
			return 2;
		}

		/** 0 收到的消息，1 发出的消息 */
		@Override
		public int getItemViewType(int position) {
			// A message counts as received when its sender is the peer; everything else, including
			// one's own sends, is type 1.
			return toChatUsername.equals(getItem(position).getFrom()) ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = getItem(position);
			if (convertView == null) {
				convertView = View.inflate(ChatActivity.this,
						getItemViewType(position) == 0 ? R.layout.row_received_message : R.layout.row_sent_message,
						null);
			}
			// Only received rows show an avatar, the peer's one read in onCreate.
			if (getItemViewType(position) == 0) {
				ImageLoader.getInstance().displayImage(avatar, (ImageView) convertView.findViewById(R.id.iv_userhead),
						ImageDisplayOptionsUtils.getRoundOptions(ChatActivity.this, 20));
			}
			((TextView) convertView.findViewById(R.id.timestamp)).setText(TimeTools.parseJavaTime(message
					.getMsgTime()));
			((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(message.getText());
			return convertView;
		}
	}
}
