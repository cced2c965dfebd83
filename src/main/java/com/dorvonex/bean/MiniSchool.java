/*
 * Holds a category id, a school id, a cansend flag, total and sendtotal counts and a web URL. All
 * are set through the constructor and can be replaced through setters.
 */
package com.dorvonex.bean;

public class MiniSchool {
	
	private int cateid;
	private int schoolid;
	/**
	 * Nothing in this class ties cansend to the counts or keeps sendtotal within total; callers
	 * decide whether the values agree.
	 */
	private boolean cansend;
	private int total;
	private int sendtotal;
	private String weburl;
	
	public MiniSchool(int cateid, int schoolid, boolean cansend, int total,
			int sendtotal, String weburl) {
		// super() here only calls Object's constructor.
		super();
		this.cateid = cateid;
		this.schoolid = schoolid;
		this.cansend = cansend;
		this.total = total;
		this.sendtotal = sendtotal;
		this.weburl = weburl;
	}
	public int getCateid() {
		return cateid;
	}
	public void setCateid(int cateid) {
		this.cateid = cateid;
	}
	public int getSchoolid() {
		return schoolid;
	}
	public void setSchoolid(int schoolid) {
		this.schoolid = schoolid;
	}
	public boolean isCansend() {
		return cansend;
	}
	public void setCansend(boolean cansend) {
		this.cansend = cansend;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public int getSendtotal() {
		return sendtotal;
	}
	public void setSendtotal(int sendtotal) {
		this.sendtotal = sendtotal;
	}
	public String getWeburl() {
		return weburl;
	}
	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}
	
	

}
