/*
 * Read-only notice page with no setters: both fields stay null unless a JSON mapper fills them. It
 * is Serializable with a fixed version id.
 */
package com.melnoro.app.mode.json;

import java.io.Serializable;

/**
 * 通知的一页：文字和图片地址（没有图片时为空）
 */
public class NoticeJson implements Serializable {
	private static final long serialVersionUID = 1L;

	private String description = null;
	private String url = null;

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}
}
