/*
 * Holds the app's process-wide state: a static handle to itself, the list of open activities,
 * cached role, class, contact and photo-path lists, and the Baidu map manager. Exiting, logging
 * out and returning to login all pass through closeConnection, which empties the caches, stops
 * alarms, notifications and services, and closes the databases. After that, the open activities
 * are finished. exit and the two-argument overloads first check preferences for a Weibo or Weixin
 * send in progress. exit then asks the user in a dialog, while the other overloads show a toast
 * and stop there.
 */
package com.melnoro.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.melnoro.app.LoginActivity;
import com.melnoro.app.db.JytSQListeOpenHelper;
import com.melnoro.app.db.UserSQLiteOpenHelper;
import com.melnoro.app.mode.json.ClassesJson;
import com.melnoro.app.mode.json.RoleJson;
import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.preferences.UserInfoPerferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * 捷运通 Application 全局环境
 */
public class JytApplication extends Application {
	/**
	 * Set in onCreate and read through getContext; it stays null until the Application object is
	 * created, and MyGeneralListener depends on it.
	 */
	public static JytApplication mInstance = null;

	/**
	 * Filled through addActivity; entries leave only through removeActivity, since exitApp and
	 * backLoginActivity finish each entry without removing it.
	 */
	private List<Activity> mActivities = new LinkedList<Activity>();

	/**
	 * These public caches are shared across the app; closeConnection empties every one of them on
	 * each exit, logout and return to login.
	 */
	public ArrayList<RoleJson> mRoleJsons = new ArrayList<RoleJson>();
	public ArrayList<ClassesJson> mClassJsons = new ArrayList<ClassesJson>();

	public ArrayList<ContactBean> mUpdateBeans = new ArrayList<ContactBean>();
	public ArrayList<ContactBean> mTeacherBeanList = new ArrayList<ContactBean>();
	public ArrayList<ContactBean> mContactBeanList = new ArrayList<ContactBean>();
	public ArrayList<ContactBean> mSchoolmateList = new ArrayList<ContactBean>();
	public ArrayList<ContactBean> mFriendList = new ArrayList<ContactBean>();

	public ArrayList<String> mPhotoPaths = new ArrayList<String>();

	/**
	 * 检测key的结果
	 */
	public boolean m_bKeyRight = true;

	/**
	 * 百度地图API的管理类
	 */
	public BMapManager mBMapManager = null;

	/**
	 * One shared DisplayMetrics that starts empty; nothing in this class fills it, and
	 * getDisplayMetrics returns this same object.
	 */
	private static DisplayMetrics dm = new DisplayMetrics();

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned here so getContext works for any code that runs after the application is
		// created.
		mInstance = this;
	}

	/**
	 * 添加 activity</br> 将每一个 activity state 在 oncreate() 中调用 </br>
	 * 将结束 activity 的入口放置于 onDestroy() 中
	 */
	public void addActivity(Activity activity) {
		// No duplicate check: adding one activity twice stores two entries, and a single
		// removeActivity call drops only the first of them.
		mActivities.add(activity);
	}

	/**
	 * 关闭并移除在 会话 中的 activity </br> 将结束 activity 的入口放置于 onDestroy() 中
	 */
	public void removeActivity(Activity activity) {
		mActivities.remove(activity);
	}

	/**
	 * 一次性退出应用程序 <br>
	 * 若有微博或微信正在发送，先弹框让用户确认<br>
	 * 流程：<br>
	 * 1、调用关闭数据库:{@link #closeConnection()}<br>
	 * 2、完成会话中所有的 activity<br>
	 * 3、强制退出应用与进程<br>
	 * 
	 */
	public void exit(Context context) {
		// Weibo is checked before Weixin, so at most one prompt appears; with no send in progress
		// the app exits at once.
		if (JytPreferences.getInstance().getSendingWeibo()) {
			String msg = "有微博正在发送，确定退出？";
			showExitPromptDialog(context, msg, "退出", ExitType.exit, false);
		} else if (JytPreferences.getInstance().getSendingWeixin()) {
			String msg = "微信正在发图片，确定退出？";
			showExitPromptDialog(context, msg, "退出", ExitType.exit, false);
		} else {
			exitApp();
		}
	}

	/**
	 * 真正的退出app
	 */
	public void exitApp() {
		// Caches and databases are shut down before the activities finish; System.exit then ends
		// the process, so nothing runs after it.
		closeConnection();
		final Iterator<Activity> it = mActivities.iterator();
		while (it.hasNext()) {
			it.next().finish();
		}
		System.exit(android.os.Process.myPid());
	}

	/**
	 * 返回登录界面<br>
	 * 流程：<br>
	 * 1、调用关闭数据库:{@link #closeConnection()}<br>
	 * 2、完成会话中所有的 activity<br>
	 * 2、跳转至登录:{@link LoginActivity}<br>
	 * 
	 */
	public void backLoginActivity(boolean isAutoLogin) {
		closeConnection();
		final Iterator<Activity> it = mActivities.iterator();
		while (it.hasNext()) {
			it.next().finish();
		}
		Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
		// An activity started from the application context needs FLAG_ACTIVITY_NEW_TASK, because
		// there is no calling task to join.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(JytUtil.getInstance().IS_AUTO_LOGIN, isAutoLogin);
		getApplicationContext().startActivity(intent);
	}

	public void backLoginActivity(boolean isCheckSendMsg, boolean isAutoLogin) {
		// While a send is in progress, the request only shows a toast and is dropped; nothing
		// retries it later.
		if (isCheckSendMsg) {
			if (JytPreferences.getInstance().getSendingWeibo()) {
				String msg = "正在发送微博，请稍后。";
				ToastUtil.getInstance().showShort(getApplicationContext(), msg);
			}else if (JytPreferences.getInstance().getSendingWeixin()) {
				String msg = "微信正在发图片，请稍后。";
				ToastUtil.getInstance().showShort(getApplicationContext(), msg);
			} else {
				backLoginActivity(isAutoLogin);
			}
		} else {
			backLoginActivity(isAutoLogin);
		}
	}

	/**
	 * 当前用户注销，重新登录<br>
	 * 流程：<br>
	 * 1、调用关闭数据库(下线):{@link #closeConnection()}<br>
	 * 2、跳转至登录:{@link LoginActivity}<br>
	 * 
	 */
	public void logout() {
		// closeConnection runs here and runs once more inside backLoginActivity(false).
		closeConnection();
		// The stored password is cleared, and auto-login is passed as false so the login screen
		// does not sign in again by itself.
		UserInfoPerferences.getInstance().setLoginPwd("");
		backLoginActivity(false, false);
	}

	public void logout(boolean isCheckSendMsg) {
		if (isCheckSendMsg) {
			if (JytPreferences.getInstance().getSendingWeibo()) {
				String msg = "正在发送微博，请稍后。";
				ToastUtil.getInstance().showShort(getApplicationContext(), msg);
			}else if (JytPreferences.getInstance().getSendingWeixin()) {
				String msg = "微信正在发图片，请稍后。";
				ToastUtil.getInstance().showShort(getApplicationContext(), msg);
			}  else {
				logout();
			}
		} else {
			logout();
		}
	}

	/**
	 * 退出程序提供用户选择弹出框
	 * 
	 * @param context
	 * @param message
	 * @param exittype
	 */
	private void showExitPromptDialog(final Context context, final String message,
			String exittype, final ExitType type, final boolean isAutoLogin) {
		// The context must be able to show a window, such as an Activity; an AlertDialog cannot be
		// attached to the application context. "取消" only dismisses the dialog.
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// exit passes only ExitType.exit; the other cases run the logout and
						// back-to-login paths after confirmation.
						switch (type) {
						case exit:
							exitApp();
							break;
						case logout:
							logout();
							break;
						case backlogin:
							backLoginActivity(isAutoLogin);
							break;
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 退出捷运通服务，清空缓存数据并关闭数据库
	 */
	private void closeConnection() {
		// Caches are cleared first, then alarms, the running flag, notifications and services are
		// stopped or reset, and the databases are closed last.
		mRoleJsons.clear();
		mClassJsons.clear();

		mUpdateBeans.clear();
		mTeacherBeanList.clear();
		mContactBeanList.clear();
		mSchoolmateList.clear();
		mFriendList.clear();
		mPhotoPaths.clear();

		AlarmManagerUtil.stopAllAlarmManager(getBaseContext());
		
		JytPreferences.getInstance().setIsRunJyt(false);
		
		JytNotificationUtil.cancelAllNotification(getApplicationContext());
		
		JytUtil.getInstance().closeJytService();
		JytUtil.getInstance().closeNetworkErrorService();

		JytUtil.getInstance().resetWWNProperty(getBaseContext());

		JytSQListeOpenHelper.getInstance().close();
		new UserSQLiteOpenHelper().close();
	}

	/**
	 * 获取全局 aplication
	 * 
	 * @return
	 */
	public static JytApplication getContext() {
		// Returns null if called before onCreate has run.
		return mInstance;
	}

	/**
	 * Picks the action that the confirm button of the exit dialog performs.
	 */
	private enum ExitType {
		exit, backlogin, logout;
	}

	public static DisplayMetrics getDisplayMetrics() {
		return dm;
	}

	// 百度地图定位
	public void initEngineManager(Context context) {
		Log.d("==location", "initEngineManager");
		// The manager is created once and then reused, but init runs on every call; a false result
		// is only logged and not retried.
		if (mBMapManager == null) {
			Log.d("==location", "initEngineManager null");

			mBMapManager = new BMapManager(context);
		}

		if (!mBMapManager.init(new MyGeneralListener())) {
			Log.d("==location", "initEngineManager erroe");
		}
	}

	/**
	 * 百度地图常用事件监听
	 */
	public static class MyGeneralListener implements MKGeneralListener {
		/**
		 * Codes other than 2 and 3 only produce the log line.
		 */
		public void onGetNetworkState(int iError) {
			Log.d("==location", "MyGeneralListener");
			// 2：网络连接错误，3：网络数据错误
			if (iError == 2) {
				Toast.makeText(JytApplication.getContext().getApplicationContext(), "您的网络出错啦！",
						Toast.LENGTH_LONG).show();
			} else if (iError == 3) {
				Toast.makeText(JytApplication.getContext().getApplicationContext(), "输入正确的检索条件！",
						Toast.LENGTH_LONG).show();
			}
		}

		public void onGetPermissionState(int iError) {
			Log.d("==location", "onGetPermissionState");
			// Any non-zero code marks the key as wrong, for example 1 sets m_bKeyRight to false; 0
			// sets it to true and shows a success toast.
			if (iError != 0) {
				Toast.makeText(
						JytApplication.getContext().getApplicationContext(),
						"请输入正确的授权Key,并检查您的网络连接是否正常！error: " + iError,
						Toast.LENGTH_LONG).show();
				JytApplication.getContext().m_bKeyRight = false;
			} else {
				JytApplication.getContext().m_bKeyRight = true;
				Toast.makeText(JytApplication.getContext().getApplicationContext(), "key认证成功",
						Toast.LENGTH_LONG).show();
			}
		}
	}

}
