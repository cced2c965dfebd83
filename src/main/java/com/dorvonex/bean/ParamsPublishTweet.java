/*
 * Groups the values for one publish call in a single object: account and circle ids, content text,
 * lon/lat and lbs strings, a device string, an isask flag, a topic id, a token and a photo list.
 * The values are only stored; nothing here checks them or converts them for a request.
 */
package com.dorvonex.bean;

import java.util.List;

public class ParamsPublishTweet {

	private int accountid;
	private int circleid;
	private String content;
	/**
	 * Longitude and latitude stay strings, so any number format, an empty value or null passes
	 * through untouched.
	 */
	private String lon;
	private String lat;
	private String dev;
	private String lbs;
	private boolean isask;
	private int topicid;
	private String token;
	/**
	 * Photos here use the Photo type, not the PhotoItem type that GrowDoc, SchoolNotice and Topic
	 * hold.
	 */
	private List<Photo> photos;

	public ParamsPublishTweet(int accountid, int circleid, String content,
			String lon, String lat, String dev, String lbs, boolean isask,
			int topicid, String token, List<Photo> photos) {
		this.accountid = accountid;
		this.circleid = circleid;
		this.content = content;
		this.lon = lon;
		this.lat = lat;
		this.dev = dev;
		this.lbs = lbs;
		this.isask = isask;
		this.topicid = topicid;
		this.token = token;
		this.photos = photos;
	}

	public int getAccountid() {
		return accountid;
	}

	public void setAccountid(int accountid) {
		this.accountid = accountid;
	}

	public int getCircleid() {
		return circleid;
	}

	public void setCircleid(int circleid) {
		this.circleid = circleid;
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
	 * The getter for isask is named isIsask, the bean-style name built from the field name.
	 */
	public boolean isIsask() {
		return isask;
	}

	public void setIsask(boolean isask) {
		this.isask = isask;
	}

	public int getTopicid() {
		return topicid;
	}

	public void setTopicid(int topicid) {
		this.topicid = topicid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public List<Photo> getPhotos() {
		return photos;
	}

	public void setPhotos(List<Photo> photos) {
		this.photos = photos;
	}

}
