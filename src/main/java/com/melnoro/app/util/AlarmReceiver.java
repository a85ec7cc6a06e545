/*
 * Handles the alarm broadcasts scheduled through AlarmManagerUtil, choosing by intent action
 * whether to restart the service, fetch offline messages or ping the XMPP server; when the
 * preference says the app should not run, any alarm shuts the application down instead.
 */
package com.melnoro.app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.xmppmanager.XmppTool;

/** 
* @ClassName:  AlarmReceiver 
* @Description:  闹铃的接收者
*  
*/
public class AlarmReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if(JytPreferences.getInstance().getIsRunJyt()){
			if(intent.getAction().equals(AlarmManagerUtil.START_JYT_SERVICE)){
				if(NetworkStateUtil.getInstance().isOpenNetwork(context)){
					JytUtil.getInstance().startJytService(context);
				}
			}else if(intent.getAction().equals(AlarmManagerUtil.LOGIN_OPENFIRE)){
				if(NetworkStateUtil.getInstance().isOpenNetwork(context)){
					JytUtil.getInstance().setLoginReceiveOffLineMsgs();
				}
			}else if(intent.getAction().equals(AlarmManagerUtil.PING_OPENFIRE)){
				// Notices are fetched only while the main-screen flag is set, but the ping goes
				// out on every PING_OPENFIRE alarm, with no network check.
				if(JytPreferences.getInstance().getIsShowJytMain()){
					JytUtil.getInstance().getObtainNotice();
				}
				XmppTool.getInstance().pingOpenfire();
			}
		}else{
			JytApplication application = (JytApplication)context.getApplicationContext();
			application.exit(context);
		}
	}

}
