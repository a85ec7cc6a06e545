/*
 * Stand-in for trinea android-common's cn.trinea.android.common.service.impl.FileNameRuleImageUrl:
 * the file is named after the URL (its last 127 characters, every non-word character as "_"),
 * followed by the URL's extension when it has one.
 */
package cn.trinea.android.common.service.impl;

import cn.trinea.android.common.service.FileNameRule;

public class FileNameRuleImageUrl implements FileNameRule {

	private static final long serialVersionUID = 1L;
	private static final int MAX_LENGTH = 127;

	@Override
	public String getFileName(String imageUrl) {
		String name = imageUrl.length() > MAX_LENGTH ? imageUrl.substring(imageUrl.length() - MAX_LENGTH) : imageUrl;
		name = name.replaceAll("[\\W]", "_");
		String path = imageUrl.replaceAll("[?#].*$", "");
		int dot = path.lastIndexOf('.');
		String ext = dot > path.lastIndexOf('/') ? path.substring(dot + 1) : "";
		return ext.matches("\\w{1,5}") ? name + "." + ext : name;
	}
}
