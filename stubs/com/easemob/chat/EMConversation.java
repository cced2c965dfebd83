package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the chat service's conversation (the real SDK cannot be had here): the messages with one user. */
public class EMConversation {
	private final String userName;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unread;

	EMConversation(String userName) {
		this.userName = userName;
	}

	void add(EMMessage message, boolean unread) {
		messages.add(message);
		if (unread) {
			this.unread++;
		}
	}

	public String getUserName() {
		return userName;
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public int getUnreadMsgCount() {
		return unread;
	}

	public void resetUnreadMsgCount() {
		unread = 0;
	}
}
