/*
 * Common base for the app's screens. onCreate locks portrait, turns on StrictMode only in debug
 * builds, caches resources and registers the activity with JytApplication, and onDestroy
 * unregisters it. onStart re-shows the status-bar icon when the setting is on and the service is
 * running.
 */
package com.melnoro.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;

import com.melnoro.app.preferences.JytSettingsPreferences;
import com.melnoro.app.util.JytApplication;
import com.melnoro.app.util.JytUtil;

public class BaseActivity extends Activity{

	public Resources mResources = null;
	
	private JytApplication mApplication = null;
	
	/**
	 * Created during construction on the main thread, so runnables posted from worker threads run
	 * on the UI thread. Subclasses may hide it with their own field.
	 */
	Handler handler = new Handler();
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {			
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		mApplication = (JytApplication) getApplication();
		
		// StrictMode (its VM policy kills the process on a leak) is for debug builds only
		if (BuildConfig.DEBUG && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
			.detectDiskReads().detectDiskWrites().detectAll()
			.penaltyLog().build());
			
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
			.detectLeakedSqlLiteObjects()
			.detectLeakedClosableObjects()
			.penaltyLog()
			.penaltyDeath()
			.build());
		}
		
		mResources = this.getResources();
		
		// Pairs with removeActivity in onDestroy, so the application holds each live screen
		// exactly once.
		mApplication.addActivity(getActivity());
	}
	
	public BaseActivity getActivity() {
		return this;
	}
	
	@Override
	protected void onDestroy() {
		mApplication.removeActivity(getActivity());
		super.onDestroy();
	}
	
	public JytApplication getJytApplication() {
		return mApplication;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Both conditions must hold: the icon setting is on and the service is running.
		if (JytSettingsPreferences.getInstance().getIsShowIcon() && JytUtil.getInstance().jytServiceIsStart(getApplicationContext())) {	//显示图标 服务是在运行的
			JytUtil.getInstance().jytIsShowStatusBarIcon(true);
		}
	}
}
