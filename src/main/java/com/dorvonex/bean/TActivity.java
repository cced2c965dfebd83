/*
 * Read-only activity record with no constructor or setters, so its fields are set by reflection,
 * as Gson does, with JSON keys equal to the field names.
 */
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
	/**
	 * Kept as strings; nothing here parses or compares begin and end.
	 */
	private String begin;
	private String end;
	/**
	 * Count as it arrived; nothing here changes it.
	 */
	private int joinamount;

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
