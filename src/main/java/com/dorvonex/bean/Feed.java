/*
 * A notification entry that is read-only after construction: the constructor sets every field and
 * the class offers getters but no setters, so marking it read means building a new Feed. Each
 * entry links a sender, a topic and its author, a circle, a time string and a list of photos.
 * Unlike most of the profile classes it is not Serializable.
 */
package com.dorvonex.bean;

import java.util.List;

/**
 * 提醒对象
 * 
 */
public class Feed {
	private int id; // 提醒id
	private int accountid; // 发送者id
	private String tips; // 提示语
	private int topicid; // 话题id
	private String topictitle; // 话题标题
	private int authid; // 话题作者id
	private String authnick; // 话题作者昵称
	private String content; // 内容

	private int circleid; // 班圈id
	private String circlename; // 班圈名称
	private boolean isread; // 是否已读
	private String dt; // 发生时间

	/**
	 * Stored by reference; getPhotos returns the same list, so callers can change its contents
	 * even though the field has no setter; it may be null.
	 */
	private List<PhotoItem> photos;

	
	public Feed(int id, int accountid, String tips, int topicid,
			String topictitle, int authid, String authnick, String content,
			int circleid, String circlename, boolean isread, String dt,
			List<PhotoItem> photos) {
		super();
		this.id = id;
		this.accountid = accountid;
		this.tips = tips;
		this.topicid = topicid;
		this.topictitle = topictitle;
		this.authid = authid;
		this.authnick = authnick;
		this.content = content;
		this.circleid = circleid;
		this.circlename = circlename;
		this.isread = isread;
		this.dt = dt;
		this.photos = photos;
	}


	public int getId() {
		return id;
	}

	public int getAccountid() {
		return accountid;
	}


	public String getTips() {
		return tips;
	}

	public int getTopicid() {
		return topicid;
	}

	public String getTopictitle() {
		return topictitle;
	}

	public int getAuthid() {
		return authid;
	}


	public String getAuthnick() {
		return authnick;
	}


	public String getContent() {
		return content;
	}

	public int getCircleid() {
		return circleid;
	}

	public String getCirclename() {
		return circlename;
	}

	/**
	 * Fixed at construction; with no setter, a change in read state needs a new Feed.
	 */
	public boolean isIsread() {
		return isread;
	}

	public String getDt() {
		return dt;
	}

	public List<PhotoItem> getPhotos() {
		return photos;
	}
}
