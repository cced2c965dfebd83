/*
 * Holds one reply to a topic: author identity, text, two time strings, counters, viewer flags, and
 * attached photo and comment lists. The constructor hands datatype to BaseData and copies every
 * other argument into the matching field without checks. Getters and setters then read and write
 * those fields directly. The two lists are kept by reference, so later changes to the caller's
 * list objects show through getPhotos and getComments.
 */
package com.dorvonex.bean;

import java.util.List;

public class TopicReply extends BaseData{
	private int topicid;
	private String content;
	private int accountid;
	private String nick;
	private String avatar;
	private String fromnow;
	private String dt;
	/**
	 * A plain count set by the caller; nothing here keeps it equal to comments.size().
	 */
	private int comment;
	private boolean isself;
	/**
	 * Stored separately from ispraise; changing one never updates the other.
	 */
	private int praise;
	private boolean ispraise;
	private List<PhotoItem> photos;
	private List<CommentItem> comments;
	private String levelname;
	private String vtitle;
	
	
	/**
	 * The arguments follow field order after datatype, so swapping two same-typed neighbours (for
	 * example fromnow and dt, or comment and praise) compiles but silently stores wrong data.
	 */
	public TopicReply(int datatype, int topicid, String content, int accountid, String nick, String avatar,  
			String fromnow, String dt, int comment, boolean isself, int praise, boolean ispraise, List<PhotoItem> photos, List<CommentItem> comments, String levelname, String vtitle) {
		super(datatype);
		this.topicid = topicid;
		this.content = content;
		this.accountid = accountid;
		this.nick = nick;
		this.avatar = avatar;
		this.fromnow = fromnow;
		this.dt = dt;
		this.comment = comment;
		this.isself = isself;
		this.praise = praise;
		this.ispraise = ispraise;
		this.photos = photos;
		this.comments = comments;
		this.levelname = levelname;
		this.vtitle = vtitle;
	}


	public String getLevelname() {
		return levelname;
	}


	public void setLevelname(String levelname) {
		this.levelname = levelname;
	}


	public String getVtitle() {
		return vtitle;
	}


	public void setVtitle(String vtitle) {
		this.vtitle = vtitle;
	}


	public int getTopicid() {
		return topicid;
	}


	public void setTopicid(int topicid) {
		this.topicid = topicid;
	}


	public String getContent() {
		return content;
	}


	public void setContent(String content) {
		this.content = content;
	}


	public int getAccountid() {
		return accountid;
	}


	public void setAccountid(int accountid) {
		this.accountid = accountid;
	}


	public String getNick() {
		return nick;
	}


	public void setNick(String nick) {
		this.nick = nick;
	}


	public String getAvatar() {
		return avatar;
	}


	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}


	public String getFromnow() {
		return fromnow;
	}


	public void setFromnow(String fromnow) {
		this.fromnow = fromnow;
	}


	public String getDt() {
		return dt;
	}


	public void setDt(String dt) {
		this.dt = dt;
	}


	public int getComment() {
		return comment;
	}


	public void setComment(int comment) {
		this.comment = comment;
	}


	/**
	 * Named from the field, so bean-style tools see the property as "isself"; the same holds for
	 * isIspraise and "ispraise".
	 */
	public boolean isIsself() {
		return isself;
	}


	public void setIsself(boolean isself) {
		this.isself = isself;
	}


	public int getPraise() {
		return praise;
	}


	public void setPraise(int praise) {
		this.praise = praise;
	}


	public boolean isIspraise() {
		return ispraise;
	}


	public void setIspraise(boolean ispraise) {
		this.ispraise = ispraise;
	}


	public List<PhotoItem> getPhotos() {
		return photos;
	}


	public void setPhotos(List<PhotoItem> photos) {
		this.photos = photos;
	}


	public List<CommentItem> getComments() {
		return comments;
	}


	public void setComments(List<CommentItem> comments) {
		this.comments = comments;
	}

	
	
}
