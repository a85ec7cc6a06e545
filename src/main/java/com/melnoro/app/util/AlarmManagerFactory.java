package com.melnoro.app.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * @ClassName: AlarmManagerFactory
 * @Description: 按 action 启动、停止重复闹铃，闹铃到时向 {@link AlarmReceiver} 发送带该 action 的广播
 */
public class AlarmManagerFactory {

	/**
	 * 启动重复闹铃，第一次在 intervalMillis 之后触发；同一 action 再次启动时替换原来的闹铃
	 */
	public void startPendingIntent(Context context, String action, long intervalMillis) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = getPendingIntent(context, action, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + intervalMillis, intervalMillis, pendingIntent);
	}

	/**
	 * 停止该 action 的闹铃，没有启动过时什么也不做
	 */
	public void stopAlarm(Context context, String action) {
		PendingIntent pendingIntent = getPendingIntent(context, action, PendingIntent.FLAG_NO_CREATE);
		if (pendingIntent != null) {
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
			pendingIntent.cancel();
		}
	}

	/**
	 * 广播指定组件 AlarmReceiver（Android 8.0 起隐式广播到不了清单里注册的接收者），action 区分三种闹铃
	 */
	private PendingIntent getPendingIntent(Context context, String action, int flags) {
		Intent intent = new Intent(action);
		intent.setClass(context, AlarmReceiver.class);
		return PendingIntent.getBroadcast(context, 0, intent, flags | PendingIntent.FLAG_IMMUTABLE);
	}
}
