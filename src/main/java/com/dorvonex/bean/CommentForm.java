/*
 * Upload task for one comment. TaskHandlerController casts both comment task types to it and posts
 * exactly its four fields as accountid, subjectid, toid and content, with no photos; everything
 * else lives in BaseTaskObject.
 */
package com.dorvonex.bean;

/**
 * A comment (type 2 on a class dynamic, 3 on a topic) carried as a task: subjectId is what it
 * comments on, toId the account it answers.
 */
public class CommentForm extends BaseTaskObject {
	private static final long serialVersionUID = 1L;
	private int accountId;
	private int subjectId;
	/**
	 * Sent as toid as it stands, so 0 goes out as "0".
	 */
	private int toId;
	private String content;

	public CommentForm(int id, int status, int type, String tips, int accountId, int subjectId, int toId,
			String content) {
		super(id, status, type, tips);
		this.accountId = accountId;
		this.subjectId = subjectId;
		this.toId = toId;
		this.content = content;
	}

	public int getAccountId() {
		return accountId;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public int getToId() {
		return toId;
	}

	public String getContent() {
		return content;
	}
}
