/*
 * Background service that listens for connectivity broadcasts and, once wifi or mobile data
 * reports CONNECTED, shows a system-level dialog asking the user to log in again, then unregisters
 * its receiver and stops. Other code can also stop it through a listener it hands to JytUtil on
 * creation. mIsRegister is shared by both stop paths so the receiver is unregistered at most once.
 */
package com.melnoro.app.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.WindowManager;

import com.melnoro.app.util.JytApplication;
import com.melnoro.app.util.JytUtil;

/**
 * 初始化网络后台服务，监听网络变化，当网络重新连接时，将提示用户重新登录
 */
public class NetworkErrorService extends Service {

	private NetworkBroadcastReceiver mReceiver = null; 			//网络广播接收器
	private AlertDialog mNetworkDialog = null;					//网络提示对话框
	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
	 * both stop paths check and clear this flag first.
	 */
	private boolean mIsRegister = false;
	
	/**
	 * Created when the service object is constructed, so it is bound to the main looper; the
	 * dialog work is posted here.
	 */
	Handler handler = new Handler();
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		//网络状态改变时用户提示对话框
		mNetworkDialog = new AlertDialog.Builder(getApplicationContext())
			.setMessage("网络连接成功，请重新登录")
			.setNegativeButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					//退到登录界面，重新登录
					JytApplication app = (JytApplication)getApplication();
					// Only the negative button, labelled as the confirm action, leads back to
					// login; the positive one has no listener and only closes the dialog.
					app.backLoginActivity(true,true);
				}
					
		}).setPositiveButton("取消", null).create();
		
		// The dialog is built on the application context, not an activity, so it needs an overlay
		// window type to be shown; TYPE_APPLICATION_OVERLAY is used from Android O on,
		// TYPE_SYSTEM_ALERT before.
		mNetworkDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		
		//注册网络监听服务，监听网络变化
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mReceiver = new NetworkBroadcastReceiver();
		registerReceiver(mReceiver, filter);
		mIsRegister = true;
		
		JytUtil.getInstance().setOnCloseNetworkErrorServiceLinstener(new JytUtil.onCloseNetworkErrorServiceLinstener() {
			
			@Override
			public void onCloseNetworkErrorService() {
				
				if(mIsRegister && mReceiver != null)
				{
					mIsRegister = false;
					unregisterReceiver(mReceiver);
				}
				
				stopSelf();
			}
		});
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return Service.START_NOT_STICKY;
	}

	class NetworkBroadcastReceiver extends BroadcastReceiver{
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				// 无对应网络类型的设备上 getNetworkInfo 返回 null
				NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				// A device without one of these network types gives a null NetworkInfo; a null
				// state then counts as not connected.
				State wifistate = wifiInfo != null ? wifiInfo.getState() : null;
				State mobilestate = mobileInfo != null ? mobileInfo.getState() : null;
				
				// Any other states, such as DISCONNECTED on both, leave the service running and
				// waiting for the next broadcast.
				if(wifistate == State.CONNECTED || mobilestate == State.CONNECTED)
				{
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							// The isShowing check keeps a second connected broadcast, posted
							// before the service stops, from showing the dialog again.
							if(!mNetworkDialog.isShowing())
								mNetworkDialog.show();
							
							if(mIsRegister && mReceiver != null)
							{
								mIsRegister = false;
								unregisterReceiver(mReceiver);
							}
							
							stopSelf();
						}
					});
				}
			}
			
		}
	}
	
}
