/*
 * Holds one Tang poem's title, author, text and notes behind read-only getters; title starts as an
 * empty string and the others start as null.
 */
package com.melnoro.app.guoxueresource.mode;

/**
 * 一首唐诗：标题、作者、正文、注释。标题默认为 ""（没有取到）
 */
public class TangshiJson {
	private String title = "";
	private String author;
	private String content;
	private String intro;

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getContent() {
		return content;
	}

	public String getIntro() {
		return intro;
	}
}
