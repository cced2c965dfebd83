/*
 * Bundles a string with a list of FindInfo entries; getParm2 returns the same list reference the
 * constructor received, not a copy, so later changes to that list show up here.
 */
package com.dorvonex.bean;

import java.util.List;

public class FindListItem {

	private String parm1;
	private List<FindInfo> parm2;

	public FindListItem(String parm1, List<FindInfo> parm2) {
		this.parm1 = parm1;
		this.parm2 = parm2;
	}

	public List<FindInfo> getParm2() {
		return parm2;
	}

}
