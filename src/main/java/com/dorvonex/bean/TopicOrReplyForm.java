/*
 * Upload task for a topic or a reply. TaskHandlerController sends it to topic/reply when its type
 * is the reply type or toId is non-zero, and to topic/publish otherwise, so a type 22 task with a
 * toId goes out as a reply. Account, content, location and device go with both calls; circle,
 * activity, title and isAsk only with a new topic.
 */
package com.dorvonex.bean;

import java.util.List;

/**
 * A topic (type 8), an activity topic (22) or a reply (9) carried as a task. toId is the topic a
 * reply answers; activeId the activity an activity topic belongs to.
 */
public class TopicOrReplyForm extends BaseTaskObject {
	private static final long serialVersionUID = 1L;
	private int accountId;
	/**
	 * Non-zero turns any of the three types into a reply call and is sent as topicid; 0 means a
	 * new topic.
	 */
	private int toId;
	private int circleId;
	private int activeId;
	private String title;
	private String content;
	/**
	 * Sent as isask "1" or "0", for new topics only.
	 */
	private boolean isAsk;
	private String lon;
	private String lat;
	private String dev;
	/**
	 * Replaced through setPhotos; the publish call builds its photos array from the picture step's
	 * list rather than from this field.
	 */
	private List<Photo> photos;

	public TopicOrReplyForm(int id, int status, int type, String tips, int accountId, int toId, int circleId,
			int activeId, String title, String content, boolean isAsk, String lon, String lat, String dev,
			List<Photo> photos) {
		super(id, status, type, tips);
		this.accountId = accountId;
		this.toId = toId;
		this.circleId = circleId;
		this.activeId = activeId;
		this.title = title;
		this.content = content;
		this.isAsk = isAsk;
		this.lon = lon;
		this.lat = lat;
		this.dev = dev;
		this.photos = photos;
	}

	public int getAccountId() {
		return accountId;
	}

	public int getToId() {
		return toId;
	}

	public int getCircleId() {
		return circleId;
	}

	public int getActiveId() {
		return activeId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public boolean isAsk() {
		return isAsk;
	}

	public String getLon() {
		return lon;
	}

	public String getLat() {
		return lat;
	}

	public String getDev() {
		return dev;
	}

	public List<Photo> getPhotos() {
		return photos;
	}

	public void setPhotos(List<Photo> photos) {
		this.photos = photos;
	}
}
