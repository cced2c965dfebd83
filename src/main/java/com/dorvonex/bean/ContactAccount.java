/*
 * Profile of a user as shown in a personal space: the Account-like identity fields plus an
 * integral score, activity counts (topics, circles, following, follower, praise), contact details,
 * address, banner, tag and whether the viewer follows this user. It is serializable, built by one
 * 23-argument constructor, and every field can be changed through plain accessors that do no
 * checking. Its accessors use lower-case property names like AccountMini's, not Account's camel
 * case.
 */
package com.dorvonex.bean;

import java.io.Serializable;

/**
 * 空间用户实体
 * 
 */
public class ContactAccount implements Serializable {
	/**
	 * Fixed serialVersionUID, so serialized forms stay loadable while field changes remain
	 * compatible.
	 */
	private static final long serialVersionUID = 7114320425887171668L;
	private int accountid; // 账号
	private int sex; // 性别
	private String alias; // 别名
	private String nick; // 昵称
	private int accounttype; // 账号类型
	private String avatar; // 头像
	private String avatar_s; // 小头像
	private String avatar_m;// 中头像
	private String avatar_l; // 大头像

	/**
	 * The only float here; a float keeps about seven significant digits, so large scores are
	 * rounded (16777217 is stored as 16777216).
	 */
	private float integral; // 积分
	private int topics; // 话题数
	private int circles; // 加入的班圈
	/**
	 * Plain counters that nothing here keeps in step with isfollow; calling setIsfollow(true)
	 * leaves follower unchanged, so whoever updates one updates the other.
	 */
	private int following; // 我关注的人
	private int follower; // 关注我的人
	private int praise; // 获赞数

	/**
	 * email, tel and address are stored exactly as given, with no format check and no null check.
	 */
	private String email; // 邮箱
	private String tel; // 电话
	private int birthstatus; // 出生状态
	private String address;// 地址
	private String levelname; // 级别名称

	private String banner; // 封面
	private String vtitle; // 个性标签
	private boolean isfollow; // 是否关注对方

	/**
	 * Twenty-three positional arguments with long runs of one type, such as the five ints from
	 * topics to praise and the Strings from email to vtitle, so a misplaced argument compiles and
	 * lands in the wrong field.
	 */
	public ContactAccount(int accountid, int sex, String alias, String nick,
			int accounttype, String avatar, String avatar_s, String avatar_m,
			String avatar_l, float integral, int topics, int circles,
			int following, int follower, int praise, String email, String tel,
			int birthstatus, String address, String levelname, String banner,
			String vtitle, boolean isfollow) {
		super();
		this.accountid = accountid;
		this.sex = sex;
		this.alias = alias;
		this.nick = nick;
		this.accounttype = accounttype;
		this.avatar = avatar;
		this.avatar_s = avatar_s;
		this.avatar_m = avatar_m;
		this.avatar_l = avatar_l;
		this.integral = integral;
		this.topics = topics;
		this.circles = circles;
		this.following = following;
		this.follower = follower;
		this.praise = praise;
		this.email = email;
		this.tel = tel;
		this.birthstatus = birthstatus;
		this.address = address;
		this.levelname = levelname;
		this.banner = banner;
		this.vtitle = vtitle;
		this.isfollow = isfollow;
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

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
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

	public float getIntegral() {
		return integral;
	}

	public void setIntegral(float integral) {
		this.integral = integral;
	}

	public int getTopics() {
		return topics;
	}

	public void setTopics(int topics) {
		this.topics = topics;
	}

	public int getCircles() {
		return circles;
	}

	public void setCircles(int circles) {
		this.circles = circles;
	}

	public int getFollowing() {
		return following;
	}

	public void setFollowing(int following) {
		this.following = following;
	}

	public int getFollower() {
		return follower;
	}

	public void setFollower(int follower) {
		this.follower = follower;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public int getBirthstatus() {
		return birthstatus;
	}

	public void setBirthstatus(int birthstatus) {
		this.birthstatus = birthstatus;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLevelname() {
		return levelname;
	}

	public void setLevelname(String levelname) {
		this.levelname = levelname;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public String getVtitle() {
		return vtitle;
	}

	public void setVtitle(String vtitle) {
		this.vtitle = vtitle;
	}

	/**
	 * Named isIsfollow because the field already starts with is; the bean property it exposes is
	 * isfollow.
	 */
	public boolean isIsfollow() {
		return isfollow;
	}

	public void setIsfollow(boolean isfollow) {
		this.isfollow = isfollow;
	}
}
