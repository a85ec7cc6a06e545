/*
 * Stand-in for trinea android-common's cn.trinea.android.common.entity.FailedReason (why an image
 * could not be got). The app's loaders only take it as a parameter type, so it carries nothing.
 */
package cn.trinea.android.common.entity;

public class FailedReason {
}
