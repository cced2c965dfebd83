/*
 * Serializable description of one circle: its identity and texts, its images, permission flags,
 * topic and member counts, a managers list, and the viewer's level and msg value for it. toplevel
 * is meant to hold a TOPLEVEL_ value and loginlevel a LOGINLEVEL_ value; both sets start at 1, so
 * a 0 matches none of them. Every field is filled by the single constructor, and the accessors
 * read and write fields without checks.
 */
package com.dorvonex.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 班圈实体类
 * 
 */
public class Circle implements Serializable {
	/**
	 * Fixed serialVersionUID, so serialized forms stay readable while field changes remain
	 * compatible.
	 */
	private static final long serialVersionUID = -9111343192024198619L;

	/**
	 * TOPLEVEL_ and LOGINLEVEL_ reuse the values 1 to 3, so compare each field only against its
	 * own group; for example, TOPLEVEL_HOT and LOGINLEVEL_QZ are both 2.
	 */
	public static final int TOPLEVEL_NORMAL = 1; // 普通等级
	public static final int TOPLEVEL_HOT = 2; // 热门等级
	public static final int TOPLEVEL_REC = 3; // 推荐等级

	public static final int LOGINLEVEL_NORMAL = 1; // 普通成员
	public static final int LOGINLEVEL_QZ = 2; // 圈主
	public static final int LOGINLEVEL_ADMIN = 3; // 管理员

	private int circleid; // 圈子id
	private String name; // 名称
	private String desc;// 描述
	private int toplevel; // 同上
	private String avatar; // 头像
	private String avatar_m; // 中头像
	private String banner; // 封面

	private boolean showmember; // 是否显示成员
	private boolean isclass; // 是否班级
	private boolean isgraduate;// 是否毕业
	private boolean isjoin; // 是否加入

	private int topics;// 话题
	private int members; // 成员数
	private boolean ispublish; // 是否允许成员发言
	private boolean iscomment; // 是否允许成员评论

	/**
	 * The constructor and setter store the caller's list directly and getManagers returns that
	 * same reference, so edits through any holder change this Circle's managers; it may also be
	 * null.
	 */
	private List<AccountMini> managers;

	/**
	 * The value is taken as supplied and not derived from managers or isjoin; keeping them
	 * consistent is left to whoever builds the object.
	 */
	private int loginlevel; // 登陆者班圈中等级
	private int msg; // 消息

	/**
	 * Takes eighteen positional arguments, including four adjacent booleans (showmember, isclass,
	 * isgraduate, isjoin) and two more later; swapping any of them compiles and silently flips the
	 * wrong flag.
	 */
	public Circle(int circleid, String name, String desc, int toplevel,
			String avatar, String avatar_m, String banner, boolean showmember,
			boolean isclass, boolean isgraduate, boolean isjoin, int topics,
			int members, boolean ispublish, boolean iscomment,
			List<AccountMini> managers, int loginlevel, int msg) {
		super();
		this.circleid = circleid;
		this.name = name;
		this.desc = desc;
		this.toplevel = toplevel;
		this.avatar = avatar;
		this.avatar_m = avatar_m;
		this.banner = banner;
		this.showmember = showmember;
		this.isclass = isclass;
		this.isgraduate = isgraduate;
		this.isjoin = isjoin;
		this.topics = topics;
		this.members = members;
		this.ispublish = ispublish;
		this.iscomment = iscomment;
		this.managers = managers;
		this.loginlevel = loginlevel;
		this.msg = msg;
	}

	public int getCircleid() {
		return circleid;
	}

	public void setCircleid(int circleid) {
		this.circleid = circleid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getToplevel() {
		return toplevel;
	}

	public void setToplevel(int toplevel) {
		this.toplevel = toplevel;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatar_m() {
		return avatar_m;
	}

	public void setAvatar_m(String avatar_m) {
		this.avatar_m = avatar_m;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public boolean isShowmember() {
		return showmember;
	}

	public void setShowmember(boolean showmember) {
		this.showmember = showmember;
	}

	/**
	 * Because the field names already start with is, the generated accessors read isIsclass,
	 * isIsgraduate, isIsjoin and so on, which gives bean property names such as isclass.
	 */
	public boolean isIsclass() {
		return isclass;
	}

	public void setIsclass(boolean isclass) {
		this.isclass = isclass;
	}

	public boolean isIsgraduate() {
		return isgraduate;
	}

	public void setIsgraduate(boolean isgraduate) {
		this.isgraduate = isgraduate;
	}

	public boolean isIsjoin() {
		return isjoin;
	}

	public void setIsjoin(boolean isjoin) {
		this.isjoin = isjoin;
	}

	public int getTopics() {
		return topics;
	}

	public void setTopics(int topics) {
		this.topics = topics;
	}

	public int getMembers() {
		return members;
	}

	public void setMembers(int members) {
		this.members = members;
	}

	public boolean isIspublish() {
		return ispublish;
	}

	public void setIspublish(boolean ispublish) {
		this.ispublish = ispublish;
	}

	public boolean isIscomment() {
		return iscomment;
	}

	public void setIscomment(boolean iscomment) {
		this.iscomment = iscomment;
	}

	public List<AccountMini> getManagers() {
		return managers;
	}

	public void setManagers(List<AccountMini> managers) {
		this.managers = managers;
	}

	public int getLoginlevel() {
		return loginlevel;
	}

	public void setLoginlevel(int loginlevel) {
		this.loginlevel = loginlevel;
	}

	public int getMsg() {
		return msg;
	}

	public void setMsg(int msg) {
		this.msg = msg;
	}
}
