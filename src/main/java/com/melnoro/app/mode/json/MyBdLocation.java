/*
 * Mutable holder for one position and its address: every field has a getter and a setter, both
 * coordinates start at 0, and the address starts as an empty string rather than null.
 */
package com.melnoro.app.mode.json;

/**
 * 我的位置：纬度、经度（度）和地址
 */
public class MyBdLocation {
	private double locationX = 0; // 纬度
	private double locationY = 0; // 经度
	private String adress = ""; // 地址

	public double getLocationX() {
		return locationX;
	}

	public void setLocationX(double locationX) {
		this.locationX = locationX;
	}

	public double getLocationY() {
		return locationY;
	}

	public void setLocationY(double locationY) {
		this.locationY = locationY;
	}

	public String getAdress() {
		return adress;
	}

	public void setAdress(String adress) {
		this.adress = adress;
	}
}
