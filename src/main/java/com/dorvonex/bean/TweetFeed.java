package com.dorvonex.bean;

/**
 * 班级动态提醒：别人对我的动态的赞（type 3）或评论（type 2）。tweetphoto / tweetcontent describe
 * the dynamic it is about.
 */
public class TweetFeed {
	private int id;
	private int tweetid;
	private int accountid;
	private String nick;
	private String avatar;
	private int type;
	private String content;
	private String dt;
	private String tweetphoto;
	private String tweetcontent;

	public int getId() {
		return id;
	}

	public int getTweetid() {
		return tweetid;
	}

	public String getNick() {
		return nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public String getDt() {
		return dt;
	}

	public String getTweetphoto() {
		return tweetphoto;
	}

	public String getTweetcontent() {
		return tweetcontent;
	}
}
