/*
 * Stand-in for trinea android-common's cn.trinea.android.common.service.impl.FileNameRuleImageUrl:
 * the file name is the URL (its last 127 characters) with every non-word character made "_",
 * then "." and the URL's extension.
 */
package cn.trinea.android.common.service.impl;

import cn.trinea.android.common.service.FileNameRule;

public class FileNameRuleImageUrl implements FileNameRule {
	private static final long serialVersionUID = 1L;
	private static final int MAX_FILE_NAME_LENGTH = 127;

	@Override
	public String getFileName(String imageUrl) {
		if (imageUrl == null || imageUrl.length() == 0) {
			return imageUrl;
		}
		int dot = imageUrl.lastIndexOf('.');
		String ext = dot > imageUrl.lastIndexOf('/') ? imageUrl.substring(dot + 1) : "";
		String name = imageUrl.substring(Math.max(0, imageUrl.length() - MAX_FILE_NAME_LENGTH))
				.replaceAll("[\\W]", "_");
		return ext.length() == 0 ? name : name + "." + ext.replaceAll("[\\W]", "_");
	}
}
