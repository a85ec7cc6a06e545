/*
 * Posts and removes status-bar notifications that carry the app icon and the current time. Each
 * posted notification opens MainActivity when tapped, or a PendingIntent given by the caller.
 * Every post builds its Notification through newNotification, which picks a plain Notification or
 * a channel-backed one depending on the Android version. It then sets the flags that decide
 * whether the user can clear it.
 */
package com.melnoro.app.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.melnoro.app.MainActivity;
import com.melnoro.app.R;

/**
 * 捷云通知 的弹出与消除工具
 */
public class JytNotificationUtil {
	/**
	 * These four ids are the ones cancelMessageNotication removes; posting again with the same id
	 * replaces the earlier notification instead of adding one.
	 */
	public static final int SEND_WEIBO_ID = 20001;
	public static final int SEND_WEIXIN_ID = 20002;
	public static final int UNREAD_MESSAGES_ID = 20003;
	public static final int SEND_LOCATION_ID = 20004;
	/** 通知渠道：Android 8.0 起没有渠道的通知不显示；声音、震动由 HardwareControl 按设置给出 */
	private static final String CHANNEL_ID = "jyt";

	/**
	 * Below API 26, a plain Notification is returned. From API 26, the channel is created on every
	 * call, which leaves an existing channel with that id in place. IMPORTANCE_LOW shows the
	 * notification without sound.
	 */
	private static Notification newNotification(Context context, NotificationManager manager) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return new Notification();
		}
		manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "家园通", NotificationManager.IMPORTANCE_LOW));
		return new Notification.Builder(context, CHANNEL_ID).build();
	}

	/*
	 * 显示状态栏通知，noClear 为 true 时不可清除，否则点击后自动消除
	 */
	public static void showNotification(Context context, String tickerText,
			String contentTitle, String contentText, int notificationId,
			boolean noClear) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = newNotification(context, manager);
		notification.icon = R.drawable.jyt_logo;
		notification.tickerText = tickerText;
		notification.when = System.currentTimeMillis();
		// The flags are OR-ed so that any flags set when the Notification was built are kept.
		// NO_CLEAR keeps the notification through a clear-all, while AUTO_CANCEL removes it when
		// tapped.
		if (noClear) {
			notification.flags |= Notification.FLAG_NO_CLEAR;
		} else {
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
		}
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 means every call gets the same matching PendingIntent back; from Android
		// 12 it must say whether it is mutable.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_IMMUTABLE);
		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);
		// A second call with UNREAD_MESSAGES_ID updates the existing notification rather than
		// showing another one.
		manager.notify(notificationId, notification);
	}

	/**
	 * Works like the overload above, except that a tap fires the caller's contentIntent instead of
	 * opening MainActivity.
	 */
	public static void showNotification(Context context, String tickerText,
			String contentTitle, String contentText, int notificationId,
			PendingIntent contentIntent, boolean noClear) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = newNotification(context, manager);
		notification.icon = R.drawable.jyt_logo;
		notification.tickerText = tickerText;
		notification.when = System.currentTimeMillis();
		if (noClear) {
			notification.flags |= Notification.FLAG_NO_CLEAR;
		} else {
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
		}
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);
		manager.notify(notificationId, notification);
	}

	/*
	 * 消除该状态栏通知
	 */
	public static void cancelNotification(Context context, int notificationId) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes only the notification with this id; cancelAll removes every notification this
		// app has posted.
		manager.cancel(notificationId);
	}

	/*
	 * 消除所有的状态栏通知
	 */
	public static void cancelAllNotification(Context context) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}

	/*
	 * 消除信息通知
	 */
	public static void cancelMessageNotication(Context context) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(SEND_WEIBO_ID);
		manager.cancel(SEND_WEIXIN_ID);
		manager.cancel(UNREAD_MESSAGES_ID);
		manager.cancel(SEND_LOCATION_ID);
	}
}
