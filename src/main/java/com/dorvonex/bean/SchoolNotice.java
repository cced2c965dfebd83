/*
 * Represents one notice entry: ids, title and content, a date string, read state, category id and
 * name, a logo, photo and comment lists, praise figures and a self flag. It extends BaseData with
 * a fixed type tag. Some fields are reachable through two accessor pairs that share one field, so
 * an update made through either name is seen through both.
 */
package com.dorvonex.bean;

import java.util.List;

public class SchoolNotice extends BaseData {

	private int id;
	private int textid;
	private int accountid;
	/**
	 * The field is spelled reandamount, and getReandamount/setReandamount and
	 * getReadamount/setReadamount all read and write it.
	 */
	private int reandamount;
	private String title;
	private String content;
	private String dt;
	/**
	 * Boxed Boolean: getIsread may return null, and unboxing that into a boolean throws
	 * NullPointerException.
	 */
	private Boolean isread;
	private int cateid;
	private String catename;
	private String logo;
	private List<PhotoItem> photolist;
	private List<CommentItem> commentlist;
	/**
	 * The praise count and the ispraise flag are separate fields; nothing here adjusts one when
	 * the other changes.
	 */
	private int praise;
	private int msg;
	private boolean ispraise;
	private boolean isself;

	/**
	 * Argument order differs from field order near the end: ispraise comes before msg, and
	 * readamount is stored into reandamount.
	 */
	public SchoolNotice(int id, int textid, int accountid, int readamount,
			String title, String content, String dt, Boolean isread,
			int cateid, String catename, String logo, List<PhotoItem> photos,
			List<CommentItem> commentlist, int praise, boolean ispraise,
			int msg, boolean isself) {
		// TYPE_SCHOOL_NOTICE is fixed here, so callers cannot choose another data type for this
		// class.
		super(TYPE_SCHOOL_NOTICE);
		this.id = id;
		this.textid = textid;
		this.accountid = accountid;
		this.reandamount = readamount;
		this.title = title;
		this.content = content;
		this.dt = dt;
		this.isread = isread;
		this.cateid = cateid;
		this.catename = catename;
		this.logo = logo;
		// Both lists are stored as given without copying, so later changes to the caller's lists
		// show up here.
		this.photolist = photos;
		this.commentlist = commentlist;
		this.praise = praise;
		this.msg = msg;
		this.ispraise = ispraise;
		this.isself = isself;
	}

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

	public int getMsg() {
		return msg;
	}

	public void setMsg(int msg) {
		this.msg = msg;
	}

	public int getReandamount() {
		return reandamount;
	}

	public void setReandamount(int reandamount) {
		this.reandamount = reandamount;
	}

	public List<PhotoItem> getPhotolist() {
		return photolist;
	}

	public void setPhotolist(List<PhotoItem> photolist) {
		this.photolist = photolist;
	}

	public List<CommentItem> getCommentlist() {
		return commentlist;
	}

	public void setCommentlist(List<CommentItem> commentlist) {
		this.commentlist = commentlist;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTextid() {
		return textid;
	}

	public void setTextid(int textid) {
		this.textid = textid;
	}

	public int getAccountid() {
		return accountid;
	}

	public void setAccountid(int accountid) {
		this.accountid = accountid;
	}

	public int getReadamount() {
		return reandamount;
	}

	public void setReadamount(int readamount) {
		this.reandamount = readamount;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	public Boolean getIsread() {
		return isread;
	}

	public void setIsread(Boolean isread) {
		this.isread = isread;
	}

	public int getCateid() {
		return cateid;
	}

	public void setCateid(int cateid) {
		this.cateid = cateid;
	}

	public String getCatename() {
		return catename;
	}

	public void setCatename(String catename) {
		this.catename = catename;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	/**
	 * getPhotos and setPhotos are a second pair over photolist, matching getPhotolist and
	 * setPhotolist.
	 */
	public List<PhotoItem> getPhotos() {
		return photolist;
	}

	public void setPhotos(List<PhotoItem> photos) {
		this.photolist = photos;
	}
	
	

}
