/*
 * Read-only Serializable advertisement record: private fields with getters only and no
 * constructor, so values are set by reflection, as Gson does, with JSON keys equal to the field
 * names.
 */
package com.dorvonex.bean;

import java.io.Serializable;

/**
 * An advertisement: pos 1 is the launch screen, 2 the circle home, 3 the topic list. file is the
 * image's address, linkurl the page a tap opens.
 */
public class Advertisement implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int pos;
	private String title;
	private String file;
	private String linkurl;

	public int getId() {
		return id;
	}

	public int getPos() {
		return pos;
	}

	public String getTitle() {
		return title;
	}

	public String getFile() {
		return file;
	}

	public String getLinkurl() {
		return linkurl;
	}
}
