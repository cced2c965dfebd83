/*
 * One entry of the tweet/feeds reply as TweetFeedPagerApi parses it with Gson; fields match the
 * JSON keys and have getters only.
 */
package com.dorvonex.bean;

/**
 * A class tip: someone else's praise (type 3) or comment (type 2) on one of my dynamics.
 * tweetphoto and tweetcontent describe the dynamic it is about.
 */
public class TweetFeed {
	private int id;
	/**
	 * Id of the dynamic the entry refers to, apart from the entry's own id.
	 */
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
