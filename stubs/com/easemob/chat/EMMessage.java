package com.easemob.chat;

/** Stand-in for the chat service's message (the real SDK cannot be had here): a text between two users. */
public class EMMessage {
	public enum ChatType {
		Chat, GroupChat
	}

	public enum Type {
		TXT
	}

	private final String msgId;
	private final String from;
	private final String to;
	private final String text;
	private final long msgTime;

	EMMessage(String msgId, String from, String to, String text) {
		this.msgId = msgId;
		this.from = from;
		this.to = to;
		this.text = text;
		this.msgTime = System.currentTimeMillis();
	}

	/** A text from the signed-in user to that user, to hand to EMChatManager.sendMessage. */
	public static EMMessage createTxtSendMessage(String content, String userName) {
		EMChatManager manager = EMChatManager.getInstance();
		return new EMMessage(manager.nextMsgId(), manager.getCurrentUser(), userName, content);
	}

	public String getMsgId() {
		return msgId;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}

	public long getMsgTime() {
		return msgTime;
	}

	/**
	 * Always Chat and TXT here; Easemob messages may be group chats and images, voice or files.
	 */
	public ChatType getChatType() {
		return ChatType.Chat;
	}

	public Type getType() {
		return Type.TXT;
	}
}
