/*
 * Pairs childID with childTitle as two mutable strings, both null until set; the setters store
 * what they receive unchanged.
 */
package com.melnoro.app.guoxueresource.mode;

public class TangChildJson {
	  private String childID;
	  private String childTitle;


	public String getChildID() {
		return childID;
	}

	public void setChildID(String childID) {
		this.childID = childID;
	}

	public String getChildTitle() {
		return childTitle;
	}

	public void setChildTitle(String childTitle) {
		this.childTitle = childTitle;
	}
}
