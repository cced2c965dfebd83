package com.easemob.chat;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the chat service's client (the service itself is not rebuilt). It keeps the
 * logged-in user's conversations in memory for the life of the process.
 */
public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
	private final Map<String, EMMessage> messages = new LinkedHashMap<String, EMMessage>();
	private String currentUser;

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
}
