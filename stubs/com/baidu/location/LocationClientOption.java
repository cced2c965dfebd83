package com.baidu.location;

/**
 * Stand-in for the location service's options (the real SDK cannot be had here): a fix is reported
 * once per start, so only whether it carries an address matters.
 */
public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	boolean needAddress;

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	/**
	 * Ignored here; Baidu's client repeats fixes at this interval.
	 */
	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
