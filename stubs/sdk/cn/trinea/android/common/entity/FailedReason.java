/*
 * Stand-in for trinea android-common's cn.trinea.android.common.entity.FailedReason (why an
 * image could not be had). The app only receives it in onGetFailed and reads nothing from it.
 */
package cn.trinea.android.common.entity;

public class FailedReason {
}
