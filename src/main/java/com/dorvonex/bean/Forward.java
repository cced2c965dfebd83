/*
 * Holds only a fixed serialVersionUID, so its serialized form stays stable.
 */
package com.dorvonex.bean;

import java.io.Serializable;

/** 转发的原动态 */
public class Forward implements Serializable {
	private static final long serialVersionUID = 1L;
}
