package com.melnoro.app.util;

import android.content.Context;

/** 
* @ClassName: AlarmManagerUtil 
* @Description: AlarmManager工具类
*  
*/
public class AlarmManagerUtil {
	/**定时每隔1分钟启动我家通服务**/
	public static final String START_JYT_SERVICE = "start_jyt_service";
	/**定时在登录openfire后每隔4秒获取离线消息**/
	public static final String LOGIN_OPENFIRE = "login_openfire";
	/**定时发送ping持续保持连接状态**/
	public static final String PING_OPENFIRE = "ping_openfire";
	/**
	 * One shared factory serves every alarm, so start and stop calls for the same action string
	 * always pair up on the same instance.
	 */
	private static AlarmManagerFactory mAlarmFactory = new AlarmManagerFactory();

	/** 
	 * @Title: startJytService 
	 * @Description: 启动我家通服务信息
	 * @param context
	 * @return void
	 */
	public static void startJytService(Context context){
		// Repeats every 60000 ms, which is one minute.
		mAlarmFactory.startPendingIntent(context, START_JYT_SERVICE, 60000L);
	}
	/** 
	 * @Title: stopJytService 
	 * @Description: 停止我家通服务信息
	 * @param context
	 * @return void
	 */
	public static void stopJytService(Context context){
		mAlarmFactory.stopAlarm(context, START_JYT_SERVICE);
	}
	
	/** 
	 * @Title: startLoginOpenfire 
	 * @Description: 登录openfire后获取离线消息
	 * @param context
	 * @return void
	 */
	public static void startLoginOpenfire(Context context){
		// Repeats every 4000 ms, four seconds, to fetch offline messages after logging in.
		mAlarmFactory.startPendingIntent(context, LOGIN_OPENFIRE, 4000L);
	}
	/** 
	 * @Title: stopLoginOpenfire 
	 * @Description: 停止登录openfire后获取离线消息
	 * @param context
	 * @return void
	 */
	public static void stopLoginOpenfire(Context context){
		mAlarmFactory.stopAlarm(context, LOGIN_OPENFIRE);
	}
	
	/** 
	 * @Title: startPingOpenfire 
	 * @Description: ping持续保持连接状态
	 * @param context
	 * @return void
	 */
	public static void startPingOpenfire(Context context){
		// Repeats every 1200000 ms, which is 20 minutes (1200 s), to keep the connection alive.
		mAlarmFactory.startPendingIntent(context, PING_OPENFIRE, 1200000L);
	}
	/** 
	 * @Title: stopPingOpenfire 
	 * @Description: 停止ping持续保持连接状态
	 * @param context
	 * @return void
	 */
	public static void stopPingOpenfire(Context context){
		mAlarmFactory.stopAlarm(context, PING_OPENFIRE);
	}
	/**
	 * Cancels all three alarms by their action strings; cancelling one that was never started goes
	 * to the factory unchanged.
	 */
	public static void stopAllAlarmManager(Context context){
		AlarmManagerUtil.stopJytService(context);
		AlarmManagerUtil.stopLoginOpenfire(context);
		AlarmManagerUtil.stopPingOpenfire(context);
	}
	
}
