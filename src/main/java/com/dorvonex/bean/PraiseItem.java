/*
 * Serializable praise record set by reflection, as Gson does, under the keys accountid, nick and
 * avatar; callers read nick.
 */
package com.dorvonex.bean;

import java.io.Serializable;

/** 赞过动态的用户 */
public class PraiseItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private int accountid;
	private String nick;
	private String avatar;

	public String getNick() {
		return nick;
	}
}
