/*
 * Carries the input for a new post, with its author, circle, text, location, device, ask flag,
 * photos and topic id. The first four constructor arguments go to BaseTaskObject, and the rest are
 * stored as given. Accessors only read and write the fields.
 */
package com.dorvonex.bean;

import java.util.List;

public class TweetForm extends BaseTaskObject{
	private int accountId;
	private int circleId;
	private String content;
	/**
	 * Longitude and latitude are kept as strings; nothing here parses or range-checks them.
	 */
	private String lon;
	private String lat;
	private String dev;
	private String lbs;
	private boolean isAsk;
	private List<Photo> photos;
	private int topicId;
	
	/**
	 * Arguments map one-to-one onto the fields in declaration order. Null lists or strings are
	 * accepted unchanged.
	 */
	public TweetForm(int id, int status, int type, String tips, int accountId, int circleId, String content, String lon, String lat, String dev, String lbs, boolean isAsk, List<Photo> photos, int topicId){
		super(id, status, type, tips);
		this.accountId = accountId;
		this.circleId = circleId;
		this.content = content;
		this.lon = lon;
		this.lat = lat;
		this.dev = dev;
		this.lbs = lbs;
		this.isAsk = isAsk;
		this.photos = photos;
		this.topicId = topicId;
	}

	public int getAccountId() {
		return accountId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public int getCircleId() {
		return circleId;
	}

	public void setCircleId(int circleId) {
		this.circleId = circleId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getDev() {
		return dev;
	}

	public void setDev(String dev) {
		this.dev = dev;
	}

	public String getLbs() {
		return lbs;
	}

	public void setLbs(String lbs) {
		this.lbs = lbs;
	}

	/**
	 * The accessor pair drops the "is" from the field name, so bean-style tools see this property
	 * as "ask".
	 */
	public boolean isAsk() {
		return isAsk;
	}

	public void setAsk(boolean isAsk) {
		this.isAsk = isAsk;
	}

	public List<Photo> getPhotos() {
		return photos;
	}

	public void setPhotos(List<Photo> photos) {
		this.photos = photos;
	}

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	
}
