/*
 * Carries three mutable string fields, menuAuthor, menuID and menuKind, each null until its setter
 * runs and returned exactly as stored.
 */
package com.melnoro.app.guoxueresource.mode;

public class TangMenuJson {
	  private String menuAuthor;
	  private String menuID;
	  private String menuKind;

	public String getMenuAuthor() {
		return menuAuthor;
	}

	public void setMenuAuthor(String menuAuthor) {
		this.menuAuthor = menuAuthor;
	}

	public String getMenuKind() {
		return menuKind;
	}

	public void setMenuKind(String menuKind) {
		this.menuKind = menuKind;
	}

	public String getMenuID() {
		return menuID;
	}

	public void setMenuID(String menuID) {
		this.menuID = menuID;
	}
}
