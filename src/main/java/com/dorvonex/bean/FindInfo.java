/*
 * Holds one entry with an id, text fields, a file string, an amount, a link and a date string. The
 * values are set once through the constructor and read through getters. There are no setters, so
 * changing a value means building a new instance.
 */
package com.dorvonex.bean;

public class FindInfo {

	private int id;
	private String title;
	private String subtitle;
	private String groupname;
	private String file;
	private int amount;
	private String linkurl;
	private String dt;

	public FindInfo(int id, String title, String subtitle, String groupname,
			String file, int amount, String linkurl, String dt) {
		this.id = id;
		this.title = title;
		this.subtitle = subtitle;
		this.groupname = groupname;
		this.file = file;
		this.amount = amount;
		this.linkurl = linkurl;
		this.dt = dt;
	}
	
	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getGroupname() {
		return groupname;
	}

	public String getFile() {
		return file;
	}

	public int getAmount() {
		return amount;
	}

	public String getLinkurl() {
		return linkurl;
	}

	public String getDt() {
		return dt;
	}

}
