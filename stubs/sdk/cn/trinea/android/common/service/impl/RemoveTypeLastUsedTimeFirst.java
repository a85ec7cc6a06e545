/*
 * Stand-in for trinea android-common's RemoveTypeLastUsedTimeFirst (which entry a full cache
 * drops first). ImageSDCardCache here sets no size limit, so it never has to drop one.
 */
package cn.trinea.android.common.service.impl;

public class RemoveTypeLastUsedTimeFirst<T> {
}
