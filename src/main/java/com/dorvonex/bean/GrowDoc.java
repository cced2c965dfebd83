/*
 * Carries one entry made of text, an account id, age and date strings, an lbs string, a hasphoto
 * flag and a photo list. It extends BaseData with a data type chosen by the caller. Every field
 * starts from the constructor and can be replaced through its setter.
 */
package com.dorvonex.bean;

import java.util.List;

public class GrowDoc extends BaseData {

	private static final long serialVersionUID = 2927156561640933928L;
	private int id;
	private String content;
	private int accountid;
	private String age;
	private String dt;
	private boolean hasphoto;
	private String lbs;
	private List<PhotoItem> photolist;
	
	
	/**
	 * Unlike SchoolNotice and Topic, which each hand a fixed tag to BaseData, this constructor
	 * forwards the caller's dataType unchanged.
	 */
	public GrowDoc(int dataType,int id, String content, int accountid, String age, String dt,
			boolean hasphoto, String lbs, List<PhotoItem> photolist) {
		super(dataType);
		this.id = id;
		this.content = content;
		this.accountid = accountid;
		this.age = age;
		this.dt = dt;
		this.hasphoto = hasphoto;
		this.lbs = lbs;
		this.photolist = photolist;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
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
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	/**
	 * The date accessors are named getDate and setDate but read and write the dt field.
	 */
	public String getDate() {
		return dt;
	}
	public void setDate(String date) {
		this.dt = date;
	}
	/**
	 * hasphoto is stored on its own and is not derived from photolist, so the flag and the list
	 * can disagree unless callers keep them in step.
	 */
	public boolean isHasphoto() {
		return hasphoto;
	}
	public void setHasphoto(boolean hasphoto) {
		this.hasphoto = hasphoto;
	}
	public String getLbs() {
		return lbs;
	}
	public void setLbs(String lbs) {
		this.lbs = lbs;
	}
	public List<PhotoItem> getPhotolist() {
		return photolist;
	}
	public void setPhotolist(List<PhotoItem> photolist) {
		this.photolist = photolist;
	}
	
	
	
	
}
