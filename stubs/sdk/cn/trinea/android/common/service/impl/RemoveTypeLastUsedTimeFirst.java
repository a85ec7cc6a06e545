/*
 * Stand-in for trinea android-common's
 * cn.trinea.android.common.service.impl.RemoveTypeLastUsedTimeFirst: when a cache is full, the
 * entry used longest ago goes first. It is the only removal type of the caches here.
 */
package cn.trinea.android.common.service.impl;

/**
 * Empty in this stub; in the library this type carries the removal order itself.
 */
public class RemoveTypeLastUsedTimeFirst<T> {
}
