/*
 * One comment: its id, subjectid, the sending and target Account, toid for the comment being
 * answered, content, a time string and the isself flag. Unlike the Account objects it holds, this
 * class is not Serializable. The fields are mutable through plain accessors, and nothing checks
 * that toaccount and toid refer to the same comment chain.
 */
package com.dorvonex.bean;

/**
 * 评论对象
 * 
 */
public class CommentItem {
	private int id; // 评论id

	private int subjectid; // 独立id

	private Account account; // 发送者用户

	private Account toaccount; // 指向用户

	/**
	 * Refers to another comment only by number; nothing here checks that such a comment exists.
	 */
	private int toid; // 被回复评论索引

	private String content;// 内容

	/**
	 * Kept as a String; no parsing or format check happens here.
	 */
	private String dt; // 发生时间

	/**
	 * A boxed Boolean, so it may be null; using getIsself() directly as an if condition throws
	 * NullPointerException when it is null.
	 */
	private Boolean isself; // 是否自己的评论

	public CommentItem(int id, int subjectid, Account account,
			Account toaccount, int toid, String content, String dt,
			Boolean isself) {
		super();
		this.id = id;
		this.subjectid = subjectid;
		this.account = account;
		this.toaccount = toaccount;
		this.toid = toid;
		this.content = content;
		this.dt = dt;
		this.isself = isself;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	public final int getSubjectid() {
		return subjectid;
	}

	public final void setSubjectid(int subjectid) {
		this.subjectid = subjectid;
	}

	public final Account getToaccount() {
		return toaccount;
	}

	public final void setToaccount(Account toaccount) {
		this.toaccount = toaccount;
	}

	public final int getToid() {
		return toid;
	}

	public final void setToid(int toid) {
		this.toid = toid;
	}

	/**
	 * The accessors from getSubjectid on are final and cannot be overridden, unlike getId, getAccount,
	 * getContent and getDt.
	 */
	public final Boolean getIsself() {
		return isself;
	}

	public final void setIsself(Boolean isself) {
		this.isself = isself;
	}

}
