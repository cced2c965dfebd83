/*
 * Stores one account's kid name, avatar, banner and birth date, all as strings, together with the
 * account id. It implements Serializable, and since every field is an int or a String, instances
 * can be written and read with Java object streams.
 */
package com.dorvonex.bean;

import java.io.Serializable;

public class KidInfo implements Serializable {

	private int accountid;
	private String kidname;
	private String kidavatar;
	private String kidbanner;
	/**
	 * The birth date is not parsed or checked here; any string, including null, is accepted and
	 * returned as is.
	 */
	private String kidbirthdate;

	public KidInfo(int accountid, String kidname, String kidavatar,
			String kidbanner, String kidbirthdate) {
		this.accountid = accountid;
		this.kidname = kidname;
		this.kidavatar = kidavatar;
		this.kidbanner = kidbanner;
		this.kidbirthdate = kidbirthdate;
	}

	public int getAccountid() {
		return accountid;
	}

	public void setAccountid(int accountid) {
		this.accountid = accountid;
	}

	public String getKidname() {
		return kidname;
	}

	public void setKidname(String kidname) {
		this.kidname = kidname;
	}

	public String getKidavatar() {
		return kidavatar;
	}

	public void setKidavatar(String kidavatar) {
		this.kidavatar = kidavatar;
	}

	public String getKidbanner() {
		return kidbanner;
	}

	public void setKidbanner(String kidbanner) {
		this.kidbanner = kidbanner;
	}

	public String getKidbirthdate() {
		return kidbirthdate;
	}

	public void setKidbirthdate(String kidbirthdate) {
		this.kidbirthdate = kidbirthdate;
	}

}
