/*
 * Holds eight string fields as one plain mutable record, each read and written through its own
 * getter and setter with no checks, copying or derived values. Every field starts as null until
 * something sets it, so callers must handle null for any of them.
 */
package com.melnoro.app.guoxueresource.mode;

public class ChengYuJson {
	  private String cID;
	  private String cname;
	  private String letter;
	  private String cpinyin;
	  private String clizi;
	  private String cchuchu;
	  private String cspinyin;
	  private String cdiangu;
	public String getCchuchu() {
		return cchuchu;
	}
	public void setCchuchu(String cchuchu) {
		this.cchuchu = cchuchu;
	}
	/**
	 * The accessor keeps the field's lowercase first letter after get, so accessor-based naming
	 * yields cID, the same as the field name.
	 */
	public String getcID() {
		return cID;
	}
	public void setcID(String cID) {
		this.cID = cID;
	}
	public String getLetter() {
		return letter;
	}
	public void setLetter(String letter) {
		this.letter = letter;
	}
	public String getCname() {
		return cname;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}
	public String getCpinyin() {
		return cpinyin;
	}
	public void setCpinyin(String cpinyin) {
		this.cpinyin = cpinyin;
	}
	public String getCdiangu() {
		return cdiangu;
	}
	public void setCdiangu(String cdiangu) {
		this.cdiangu = cdiangu;
	}
	public String getClizi() {
		return clizi;
	}
	public void setClizi(String clizi) {
		this.clizi = clizi;
	}
	public String getCspinyin() {
		return cspinyin;
	}
	public void setCspinyin(String cspinyin) {
		this.cspinyin = cspinyin;
	}
}
