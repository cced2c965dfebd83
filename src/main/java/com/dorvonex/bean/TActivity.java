package com.dorvonex.bean;

import java.io.Serializable;

/**
 * An activity (event). type 1 is an online activity, any other takes place at address. begin and
 * end are server times "yyyy-MM-dd HH:mm:ss".
 */
public class TActivity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String logo;
	private String desc;
	private int type;
	private String address;
	private String begin;
	private String end;
	private int joinamount;

	public TActivity(int id, String name, String logo, String desc, int type, String address, String begin,
			String end, int joinamount) {
		this.id = id;
		this.name = name;
		this.logo = logo;
		this.desc = desc;
		this.type = type;
		this.address = address;
		this.begin = begin;
		this.end = end;
		this.joinamount = joinamount;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getDesc() {
		return desc;
	}

	public int getType() {
		return type;
	}

	public String getAddress() {
		return address;
	}

	public String getBegin() {
		return begin;
	}

	public String getEnd() {
		return end;
	}

	public int getJoinamount() {
		return joinamount;
	}
}
