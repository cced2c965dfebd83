/*
 * Carries the same profile fields as Account plus a classamount count, as a serializable value
 * object filled in one step by its only constructor. Its accessors use the lower-case field
 * spellings (getAccountid, getLoginaccount) rather than Account's camel case, so the two classes
 * expose different property names for the same data. Circle keeps a list of these as its managers.
 * Nothing is validated; every value, including null strings, is stored as given.
 */
package com.dorvonex.bean;

import java.io.Serializable;

public class AccountMini implements Serializable {

	/**
	 * Fixed serialVersionUID; keep it when fields are added compatibly so that existing serialized
	 * forms still load.
	 */
	private static final long serialVersionUID = 4360303748708290589L;

	private int accountid;

	private int sex;

	private String loginaccount;

	private String nick;

	private int accounttype;

	private String avatar;

	private String avatar_s;

	private String avatar_m;

	private String avatar_l;

	private String remark;

	private int birthstatus;

	private String levelname;

	private String vtitle;

	/**
	 * The only field this class has beyond Account's set; no range is enforced, so a negative
	 * count is stored as given.
	 */
	private int classamount;

	/**
	 * There is no no-argument constructor, so code creating one must supply all fourteen values;
	 * several adjacent parameters share a type, so an argument swap compiles without error.
	 */
	public AccountMini(int accountid, int sex, String loginaccount, String nick, int accounttype,
			String avatar, String avatar_s, String avatar_m, String avatar_l, String remark,
			int birthstatus, String levelname, String vtitle, int classamount) {
		super();
		this.accountid = accountid;
		this.sex = sex;
		this.loginaccount = loginaccount;
		this.nick = nick;
		this.accounttype = accounttype;
		this.avatar = avatar;
		this.avatar_s = avatar_s;
		this.avatar_m = avatar_m;
		this.avatar_l = avatar_l;
		this.remark = remark;
		this.birthstatus = birthstatus;
		this.levelname = levelname;
		this.vtitle = vtitle;
		this.classamount = classamount;
	}

	public int getAccountid() {
		return accountid;
	}

	public void setAccountid(int accountid) {
		this.accountid = accountid;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getLoginaccount() {
		return loginaccount;
	}

	public void setLoginaccount(String loginaccount) {
		this.loginaccount = loginaccount;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public int getAccounttype() {
		return accounttype;
	}

	public void setAccounttype(int accounttype) {
		this.accounttype = accounttype;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatar_s() {
		return avatar_s;
	}

	public void setAvatar_s(String avatar_s) {
		this.avatar_s = avatar_s;
	}

	public String getAvatar_m() {
		return avatar_m;
	}

	public void setAvatar_m(String avatar_m) {
		this.avatar_m = avatar_m;
	}

	public String getAvatar_l() {
		return avatar_l;
	}

	public void setAvatar_l(String avatar_l) {
		this.avatar_l = avatar_l;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getBirthstatus() {
		return birthstatus;
	}

	public void setBirthstatus(int birthstatus) {
		this.birthstatus = birthstatus;
	}

	public String getLevelname() {
		return levelname;
	}

	public void setLevelname(String levelname) {
		this.levelname = levelname;
	}

	public String getVtitle() {
		return vtitle;
	}

	public void setVtitle(String vtitle) {
		this.vtitle = vtitle;
	}

    /**
     * Only these two accessors reach classamount; nothing else in the class reads it or updates
     * it.
     */
    public int getClassamount() {
        return classamount;
    }

    public void setClassamount(int classamount) {
        this.classamount = classamount;
    }
}
