/*
 * Upload task for a school notice. TaskHandlerController posts accountid, cateid, title, content
 * and expiredt to notice/publish; its photos go through the picture step first, and setPhotos lets
 * that list be replaced after construction.
 */
package com.dorvonex.bean;

import java.util.List;

/**
 * A school notice (type 6) carried as a task: its category, title, content and expiry date.
 */
public class SchoolNoticeForm extends BaseTaskObject {
	private static final long serialVersionUID = 1L;
	private int accountid;
	private int cateid;
	private String title;
	private String content;
	/**
	 * Passed on as given; the controller turns null into "".
	 */
	private String expireDt;
	private List<Photo> photos;
	private String publishDt;

	public SchoolNoticeForm(int id, int status, int type, String tips, int accountid, int cateid, String title,
			String content, String expireDt, List<Photo> photos, String publishDt) {
		super(id, status, type, tips);
		this.accountid = accountid;
		this.cateid = cateid;
		this.title = title;
		this.content = content;
		this.expireDt = expireDt;
		this.photos = photos;
		this.publishDt = publishDt;
	}

	public int getAccountid() {
		return accountid;
	}

	public int getCateid() {
		return cateid;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getExpireDt() {
		return expireDt;
	}

	public List<Photo> getPhotos() {
		return photos;
	}

	public void setPhotos(List<Photo> photos) {
		this.photos = photos;
	}
}
