package com.melnoro.app.mode.json;

/**
 * 上傳圖片結果
 */
public class UploadPicResultJson {
	/**
	 * flag is 1 on success; pic is the file name the server gave the image.
	 */
	private int flag = 0;
	/**
	 * pic only counts when flag is 1; both keep their defaults when absent.
	 */
	private String pic = null;
	
	public int getFlag() {
		return flag;
	}
	public String getPic() {
		return pic;
	}
}
