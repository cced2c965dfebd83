/*
 * Photo record of an upload task. fileName, width, height and status can be changed after
 * construction as the picture is processed, and the first three are what TaskHandlerController
 * writes into each publish call's photos array. Every other field is fixed by the constructor.
 */
package com.dorvonex.bean;

import java.io.Serializable;

/**
 * A photo of a task waiting to be uploaded. url is the local file it was picked from; fileName is
 * the name it is compressed to and uploaded under. status 0 is new, 2 compressed, 3 uploaded.
 */
public class Photo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	/**
	 * Sent as filename in the publish call, so it must hold the uploaded name once status reaches
	 * 3.
	 */
	private String fileName;
	private int width;
	private int height;
	private String lon;
	private String lat;
	private int size;
	private String device;
	private String oriDate;
	/**
	 * Moved forward through its values by the picture step; only 3 marks the photo as on the
	 * server.
	 */
	private int status;
	private int taskId;
	private String url;
	private int type;

	/**
	 * Takes every field at once; there is no empty constructor.
	 */
	public Photo(int id, String fileName, int width, int height, String lon, String lat, int size, String device,
			String oriDate, int status, int taskId, String url, int type) {
		this.id = id;
		this.fileName = fileName;
		this.width = width;
		this.height = height;
		this.lon = lon;
		this.lat = lat;
		this.size = size;
		this.device = device;
		this.oriDate = oriDate;
		this.status = status;
		this.taskId = taskId;
		this.url = url;
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUrl() {
		return url;
	}
}
