/*
 * Stand-in for trinea android-common's cn.trinea.android.common.service.FileNameRule: the name
 * under which a cache keeps the file of an image URL.
 */
package cn.trinea.android.common.service;

import java.io.Serializable;

public interface FileNameRule extends Serializable {

	String getFileName(String imageUrl);
}
