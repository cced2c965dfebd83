/*
 * Describes one image: an id, a file string plus file_s, file_m and file_l variants, a width, a
 * height and a link URL. It is Serializable with a fixed serialVersionUID, and instances appear in
 * the photo lists of GrowDoc, SchoolNotice and Topic.
 */
package com.dorvonex.bean;

import java.io.Serializable;

public class PhotoItem implements Serializable {
	/**
	 * Keeping this value unchanged lets previously serialized instances still deserialize after
	 * compatible edits to the class.
	 */
	private static final long serialVersionUID = 8351406377610694074L;
	private int photoid;
	private String file; // 图片地址
	private String file_s;
	private String file_m;
	private String file_l;
	private int width;
	private int height;
	private String linkurl;

	public PhotoItem(int photoId, String file, String file_s, String file_m,
			String file_l, int width, int height, String linkurl) {
		this.photoid = photoId;
		this.file = file;
		this.file_s = file_s;
		this.file_m = file_m;
		this.file_l = file_l;
		this.width = width;
		this.height = height;
		this.linkurl = linkurl;
	}

	public int getPhotoid() {
		return photoid;
	}

	public void setPhotoid(int photoid) {
		this.photoid = photoid;
	}

	public String getLinkurl() {
		return linkurl;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}

	/**
	 * getPhotoId and setPhotoId duplicate getPhotoid and setPhotoid over the same field, so either
	 * pair gives the same result.
	 */
	public int getPhotoId() {
		return photoid;
	}

	public void setPhotoId(int photoId) {
		this.photoid = photoId;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getFile_s() {
		return file_s;
	}

	public void setFile_s(String file_s) {
		this.file_s = file_s;
	}

	public String getFile_m() {
		return file_m;
	}

	public void setFile_m(String file_m) {
		this.file_m = file_m;
	}

	public String getFile_l() {
		return file_l;
	}

	public void setFile_l(String file_l) {
		this.file_l = file_l;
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

}
