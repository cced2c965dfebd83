package com.easemob.chat;

import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the chat service's client (the service itself is not rebuilt). It keeps the
 * logged-in user's conversations in memory for the life of the process. Nothing leaves the device:
 * a sent text only joins its conversation, and receiveTextMessage stands in for the service
 * delivering a text from another user.
 */
public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
	private final Map<String, EMMessage> messages = new LinkedHashMap<String, EMMessage>();
	private String currentUser;
	private int lastMsgId;

	public static EMChatManager getInstance() {
		return instance;
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg";
	}

	public boolean isConnected() {
		return currentUser != null;
	}

	/** Signs in as that user; the service keeps no passwords, so any user signs in. */
	public void login(String userName, String password, com.easemob.EMCallBack callBack) {
		// Succeeds at once on the caller's thread; Easemob's login goes over the network and calls
		// back later.
		currentUser = userName;
		if (callBack != null) {
			callBack.onSuccess();
		}
	}

	public void logout(com.easemob.EMCallBack callBack) {
		currentUser = null;
		conversations.clear();
		messages.clear();
		if (callBack != null) {
			callBack.onSuccess();
		}
	}

	public void activityResumed() {
	}

	public Map<String, EMConversation> getAllConversations() {
		return conversations;
	}

	public EMMessage getMessage(String msgId) {
		return messages.get(msgId);
	}

	String getCurrentUser() {
		return currentUser;
	}

	/** The conversation with that user, begun empty if there is none yet. */
	public EMConversation getConversation(String userName) {
		EMConversation conversation = conversations.get(userName);
		if (conversation == null) {
			conversation = new EMConversation(userName);
			conversations.put(userName, conversation);
		}
		return conversation;
	}

	public void sendMessage(EMMessage message) {
		// Only stored locally; Easemob's sendMessage delivers it through the server.
		messages.put(message.getMsgId(), message);
		getConversation(message.getTo()).add(message, false);
	}

	/**
	 * A text from that user arrives: it joins their conversation, unread, and the ordered broadcast
	 * getNewMessageBroadcastAction() announces it with the extras "from" and "msgid".
	 */
	public EMMessage receiveTextMessage(Context context, String from, String text) {
		EMMessage message = new EMMessage(nextMsgId(), from, currentUser, text);
		messages.put(message.getMsgId(), message);
		getConversation(from).add(message, true);
		Intent intent = new Intent(getNewMessageBroadcastAction());
		intent.putExtra("from", from);
		intent.putExtra("msgid", message.getMsgId());
		context.sendOrderedBroadcast(intent, null);
		return message;
	}

	synchronized String nextMsgId() {
		return String.valueOf(++lastMsgId);
	}
}
