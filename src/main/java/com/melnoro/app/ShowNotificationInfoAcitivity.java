/*
 * Shows the notification names passed in the notification_items extra through
 * ShowNotificationInfoAdapter in the inherited mInform, under the system-notice title. It clears
 * the stored notifications when the user goes back.
 */
package com.melnoro.app;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.melnoro.app.adapter.ShowNotificationInfoAdapter;
import com.melnoro.app.preferences.NotificationPreferences;

/**
 * 显示消息页面
 * */
public class ShowNotificationInfoAcitivity extends InformActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getApplicationContext();
		String[] names = getIntent().getStringArrayExtra("notification_items");
		ShowNotificationInfoAdapter adapter = new ShowNotificationInfoAdapter(
				context, names);
		mInform.setAdapter(adapter);
		mTitleView.setTitle(R.string.system_notice);
	}
	 @Override  
	    public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    	 // Back is caught both here and in onBackPressed, so stored notifications are cleared
	    	 // on either path before the default handling leaves the screen.
	    	 if(KeyEvent.KEYCODE_BACK == keyCode){
	    		 NotificationPreferences.getInstance().clearNotification();
	    	 }
	    	return super.onKeyDown(keyCode,event); 
	    }

	@Override
	public void onBackPressed() {
		NotificationPreferences.getInstance().clearNotification();
		super.onBackPressed();
	}
}
