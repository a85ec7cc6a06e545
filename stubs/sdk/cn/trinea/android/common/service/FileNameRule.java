/*
 * Stand-in for trinea android-common's cn.trinea.android.common.service.FileNameRule: how the
 * image cache names the file that it keeps for an image URL.
 */
package cn.trinea.android.common.service;

import java.io.Serializable;

public interface FileNameRule extends Serializable {

	String getFileName(String imageUrl);
}
