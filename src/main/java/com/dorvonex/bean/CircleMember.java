/*
 * One member entry in a circle's roster: account identity, level, several names (nick, levelname,
 * kidname, alias, username), small and large avatars, account type, sex and two flags, candelete
 * and sound. It is a plain holder built by a single fourteen-argument constructor; the accessors
 * store and return values without any checks or derived logic.
 */
package com.dorvonex.bean;

import java.io.Serializable;

public class CircleMember implements Serializable {
	private int accountid; // 账号id
	private int level; // 等级
	private String loginaccount; // 登录账号
	private String nick; // 昵称
	private String levelname; // 职位名称
	private String kidname; // 孩子昵称
	private String alias; // 备注

	private String avatar_s; // 小头像
	private String avatar_l; // 大头像
	/**
	 * Comes in with the data; nothing in this class computes it from level or accounttype.
	 */
	private boolean candelete;// 是否可以踢
	private int accounttype; // 账号类型
	private int sex; // 性别
	/**
	 * username and sound carry no notes; they are stored like the other fields and read through
	 * getUsername and isSound.
	 */
	private String username;
	private boolean sound;

	/**
	 * Positions three to nine are seven consecutive Strings, so swapping, for example, nick and
	 * alias still compiles and shows the wrong name.
	 */
	public CircleMember(int accountid, int level, String loginaccount,
			String nick, String levelname, String kidname, String alias,
			String avatar_s, String avatar_l, boolean candelete,
			int accounttype, int sex, String username, boolean sound) {
		super();
		this.accountid = accountid;
		this.level = level;
		this.loginaccount = loginaccount;
		this.nick = nick;
		this.levelname = levelname;
		this.kidname = kidname;
		this.alias = alias;
		this.avatar_s = avatar_s;
		this.avatar_l = avatar_l;
		this.candelete = candelete;
		this.accounttype = accounttype;
		this.sex = sex;
		this.username = username;
		this.sound = sound;
	}

	public int getAccountid() {
		return accountid;
	}

	public void setAccountid(int accountid) {
		this.accountid = accountid;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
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

	public String getLevelname() {
		return levelname;
	}

	public void setLevelname(String levelname) {
		this.levelname = levelname;
	}

	public String getKidname() {
		return kidname;
	}

	public void setKidname(String kidname) {
		this.kidname = kidname;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getAvatar_s() {
		return avatar_s;
	}

	public void setAvatar_s(String avatar_s) {
		this.avatar_s = avatar_s;
	}

	public String getAvatar_l() {
		return avatar_l;
	}

	public void setAvatar_l(String avatar_l) {
		this.avatar_l = avatar_l;
	}

	public boolean isCandelete() {
		return candelete;
	}

	public void setCandelete(boolean candelete) {
		this.candelete = candelete;
	}

	public int getAccounttype() {
		return accounttype;
	}

	public void setAccounttype(int accounttype) {
		this.accounttype = accounttype;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public boolean isSound() {
		return sound;
	}

	public void setSound(boolean sound) {
		this.sound = sound;
	}

}
