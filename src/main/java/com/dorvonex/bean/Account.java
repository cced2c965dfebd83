/*
 * Holds one user's profile as a serializable value object: identity, display name, account type, a
 * base avatar plus small, medium and large variants, remark, birth status, level name and a tag.
 * State lives only in the private fields, and the accessors read and write them directly with no
 * checks, so null strings and any int values pass through unchanged. There are two constructors: a
 * full one that sets every field, and a short one for id, nick and small avatar.
 */
package com.dorvonex.bean;

import java.io.Serializable;

public class Account implements Serializable {

	/**
	 * Fixed serialVersionUID, so serialized forms keep matching this class as long as any field
	 * changes stay compatible.
	 */
	private static final long serialVersionUID = 2913033594762352674L;
	private int accountid; // 账号id
	private int sex; // 性别
	private String loginaccount; // 登录账号
	private String nick; // 昵称
	private int accounttype; // 账号类型
	private String avatar; // 头像
	private String avatar_s; // 小头像
	private String avatar_m; // 中头像
	private String avatar_l; // 大头像
	private String remark; // 备注
	private int birthstatus; // 出生状态
	private String levelname; // 权限等级名
	private String vtitle; // 认证标签

	/**
	 * Accessor names are camel-cased (accountId, loginAccount) while the fields are all lower
	 * case, so code that binds by field name and code that binds by bean property see different
	 * keys.
	 */
	public int getAccountId() {
		return accountid;
	}

	public void setAccountId(int accountId) {
		this.accountid = accountId;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getLoginAccount() {
		return loginaccount;
	}

	public void setLoginAccount(String loginAccount) {
		this.loginaccount = loginAccount;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public int getAccountType() {
		return accounttype;
	}

	public void setAccountType(int accountType) {
		this.accounttype = accountType;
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

	public int getBirthStatus() {
		return birthstatus;
	}

	public void setBirthStatus(int birthStatus) {
		this.birthstatus = birthStatus;
	}

	public String getLevelName() {
		return levelname;
	}

	public void setLevelName(String levelName) {
		this.levelname = levelName;
	}

	/**
	 * The lower-case v after get gives the bean property vTitle, while the field itself stays
	 * vtitle.
	 */
	public String getvTitle() {
		return vtitle;
	}

	public void setvTitle(String vTitle) {
		this.vtitle = vTitle;
	}

	/**
	 * Arguments are copied one to one into the matching fields; several neighbours share a type
	 * (seven Strings), so swapping two of them still compiles and silently stores values in the
	 * wrong fields.
	 */
	public Account(int accountId, int sex, String loginAccount, String nick,
			int accountType, String avatar, String avatar_s, String avatar_m,
			String avatar_l, String remark, int birthStatus, String levelName,
			String vTitle) {
		super();
		this.accountid = accountId;
		this.sex = sex;
		this.loginaccount = loginAccount;
		this.nick = nick;
		this.accounttype = accountType;
		this.avatar = avatar;
		this.avatar_s = avatar_s;
		this.avatar_m = avatar_m;
		this.avatar_l = avatar_l;
		this.remark = remark;
		this.birthstatus = birthStatus;
		this.levelname = levelName;
		this.vtitle = vTitle;
	}
	
	/**
	 * Leaves every other field at its default: 0 for sex, accounttype and birthstatus, and null
	 * for loginaccount, the other avatars, remark, levelname and vtitle.
	 */
	public Account(int accountid, String nick, String avatar_s) {
		super();
		this.accountid = accountid;
		this.nick = nick;
		this.avatar_s = avatar_s;
	}
}
