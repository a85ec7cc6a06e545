/*
 * Keeps the app's XMPP session alive in a started, sticky Android service and turns what arrives
 * on it into local chat records, pending requests and notices. onCreate hooks callbacks into
 * JytUtil.getInstance(), posts receiver registration to the main-thread handler and logs in on a
 * worker thread. loginJytOpenfire then adds the packet and connection listeners and reads the
 * server's offline store. Live and offline messages are sorted the same way: chat parts first,
 * then group notices, then friend subscription notices. Broadcasts from the UI start picture,
 * voice, location and post uploads on worker threads, which report progress by posting codes to
 * handler; connectivity broadcasts drive testNetwork, which logs in again when the network type
 * changes. The shared field mNotificationMessage carries text from whichever step sets it to the
 * notification call that follows.
 */
package com.melnoro.app.service;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.melnoro.app.db.JytSQListeOpenHelper;
import com.melnoro.app.mode.json.UploadPicResultJson;
import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.preferences.JytSettingsPreferences;
import com.melnoro.app.preferences.NotificationPreferences;
import com.melnoro.app.preferences.UserInfoPerferences;
import com.melnoro.app.util.AlarmManagerUtil;
import com.melnoro.app.util.BitmapUtil;
import com.melnoro.app.util.ChatMessageBean;
import com.melnoro.app.util.HardwareControl;
import com.melnoro.app.util.JytApplication;
import com.melnoro.app.util.JytMessageBean;
import com.melnoro.app.util.JytNotificationUtil;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.PullMessageXml;
import com.melnoro.app.util.TimeRender;
import com.melnoro.app.util.ToastUtil;
import com.melnoro.app.xmppmanager.XmppTool;
import com.melnoro.app.xmppmanager.XmppUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.OfflineMessageManager;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个常驻服务，主要用于处理连接xmpp，后台网络断掉，断掉也不会去重连，
 * 当网络再次连接好的时候其连上xmpp。
 */
@SuppressLint("HandlerLeak")
public class JytService extends Service{
	public static final String SERVICE_NAME = "com.melnoro.service";
	
	/**
	 * Message codes for handler: worker threads post one of these and the matching switch branch
	 * does the toast, dialog or notification work on the main thread, so every code must stay
	 * distinct.
	 */
	private final int SHOW_EXIT_DIALOG = 1;
	private final int NETWORK_ERROR = 2;
	private final int SHOW_GROUP_NOTIFICATION = 3;
	
	private final int SENDING_WEIBO = 4;
	private final int SEND_WEIBO_FAIL = 5;
	private final int SEND_WEIBO_SUCCESS = 6;
	
	private final int SENDING_WEIXIN = 7;
	private final int SEND_WEIXIN_FAIL = 8;
	private final int SEND_WEIXIN_SUCCESS = 9;
	
    private final int SHOW_SUBSCRIBE_NOTIFICATION = 10;
    private final int REGISTER_RECEIVER = 11;
    private final int SHOW_NOTIFICATION_ICON = 13;
    
    private final int SEND_LOCATION_SUCCESS = 14;
    private final int SEND_LOCATION_FAIL = 15;
    private final int SEND_LOCATION = 16;
    
	private final String TAG = "Jytservice";
	/**
	 * Text shared between worker threads and handler branches; each writer sets it just before the
	 * call that reads it, such as sendWeiboNotification or receiveSystemNotice.
	 */
	private String mNotificationMessage = null;
	/**
	 * Passed as the notification id for both group and subscription notices; nothing in this class
	 * changes it.
	 */
	private int mNotificationId = 20000;
	private ServiceBroadcastReceiver mReceiver = null;
	/**
	 * Set once the receiver is registered and cleared before or after unregistering, so
	 * unregisterReceiver runs at most once between the close listener and onDestroy.
	 */
	private boolean mIsRegisterBroadcast = false;
	private ConnectionListener mConnectionListener = null;
	private PacketListener mPacketListener = null;
	private JytApplication mApplication = null;
	/**
	 * Holds -2 until testNetwork first runs, -1 after the network is lost or unusable, and
	 * otherwise the ConnectivityManager type of the last usable network; testNetwork compares a
	 * new type against it to decide whether to log in again.
	 */
	private int mNetworkType = -2;
	private final int NETWORK_STATE_ERROR = -1;
	private final int NETWORK_INIT_STATE = -2;
	
	/**
	 * Binding is not supported; the service only runs when started, and callers reach it through
	 * broadcasts and JytUtil listeners.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	/**
	 * Sets up all wiring. The receiver is registered through the handler, so it happens on the
	 * main thread after onCreate returns. The login and notice fetches run on separate threads
	 * because they do network I/O.
	 */
	@Override
	public void onCreate() {
		mIsRegisterBroadcast = false;
		mApplication = (JytApplication) getApplicationContext();
		
		// Clears the flag before unregistering so onDestroy, which follows stopSelf, does not
		// unregister the same receiver a second time; Android throws IllegalArgumentException for
		// a receiver that is not registered.
		JytUtil.getInstance().setOnCloseJytServiceLinstener(new JytUtil.onCloseJytServiceLinstener() {
			
			@Override
			public void onCloseJytService() {
				if(mReceiver != null && mIsRegisterBroadcast){
					mIsRegisterBroadcast = false;
					unregisterReceiver(mReceiver);
				}
				stopSelf();
			}
		});
		
		// Runs a full login on a new thread. loginJytOpenfire is synchronized, so a request that
		// overlaps the startup login waits for it instead of running alongside it.
		JytUtil.getInstance().setOnLoginReceiveOffLineMsgsListener(new JytUtil.onLoginReceiveOffLineMsgsListener() {
			@Override
			public void loginReceiveOffLineMsgs() {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						loginJytOpenfire();
					}
				}).start();
			}
		});
		
		// 注册广播接受者
		handler.sendEmptyMessage(REGISTER_RECEIVER);
		
		JytUtil.getInstance().setOnObtainNoticeListener(new JytUtil.onObtainNoticeListener() {

			@Override
			public void obtainNotice() {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						Log.d("==compress", "setOnObtainNoticeListener getOfflineNotice");
						JytUtil.getInstance().getOfflineNotice(true);
					}
				}).start();
			}
		});
		
		//登陆
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Startup login; it is the same path the listener and testNetwork use, so the
				// listener setup and offline message handling also run on this first connection.
				loginJytOpenfire();
			}
		}).start();
		
		//获得离线通告
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// Puts the unread summary up at start only when the icon setting is on.
				if(JytSettingsPreferences.getInstance().getIsShowIcon()){
					JytUtil.getInstance().showUnreadMessages("家园通");
				}
				
				// Offline notices are fetched only when the main module is enabled; the notice
				// listener and the fallback branch of the packet listener use the same call.
				if (JytPreferences.getInstance().getIsShowJytMain()) {
					Log.d("==compress", "new Thread getOfflineNotice");
					JytUtil.getInstance().getOfflineNotice(true);
				}
				
			}
		}).start();
		
		// True posts SHOW_NOTIFICATION_ICON so the running notification is built on the main
		// thread; false cancels every notification of the app, not only that icon.
		JytUtil.getInstance().setOnJytIsShowStatusBarIconListener(new JytUtil.onJytIsShowStatusBarIconListener() {
			
			@Override
			public void jytIsShowStatusBarIcon(boolean isFreground) {
				
				if (isFreground) {
					handler.sendEmptyMessage(SHOW_NOTIFICATION_ICON);
				} else {
					JytNotificationUtil.cancelAllNotification(getApplicationContext());
				}
			}
		});
		
		// Smack calls this on its own listener thread; each message is then handled on a new
		// thread so database and web calls do not hold up packet delivery.
		mPacketListener = new PacketListener() {
			
			@Override
			public void processPacket(Packet packet) {
                // Only message packets reach here: the listener is added with a message type
                // filter.
                final org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message) packet;
                new Thread(new Runnable() {
					
					@Override
					public void run() {
						Log.d("==compress message1", "" + message.toXML());
						Log.d("==compress message1", "" + message.getBody("location"));
						Log.d("==compress message1", "" + message.getBody());
						// Order of tests decides the kind. Any body, image, voice or location part
						// without GroupType is a chat, even if a Subscribe part is also present.
						// GroupType wins next. A Subscribe part is checked only after that, and
						// anything else only triggers a notice fetch. Example: a message with only
						// Subscribe=0 goes to requestSubscribe.
						if (message != null &&(message.getBody() != null || message.getBody("Breviary") != null || message.getBody("VoiceUrl") != null || message.getBody("location") != null) && message.getBody("GroupType") == null) {
							if (JytPreferences.getInstance().getIsShowWeiliao()) {
								// Reduces the sender's full address to the plain jid used as the
								// chat key and for the name lookup.
								String fromUser = XmppUtil.getInstance().getJid(message.getFrom());
								Log.d("==compress message1", "" + message.toXML());
								Log.d("==compress message1", "" + message.getBody("location"));
								Log.d("==compress message1", "" + message.getBody());
								ChatMessageBean chatMessageBean = new ChatMessageBean();
								chatMessageBean.setChatWithJid(fromUser);
								chatMessageBean.setChatWithName(JytSQListeOpenHelper.getInstance().getName(fromUser));
								chatMessageBean.setMessage(message.getBody());
								// A received message is stored as received and as already sent, so
								// the view shows no sending state for it.
								chatMessageBean.setIsRecived(1);
								chatMessageBean.setIsSended(1);
								String showText = null;
								
								// Type 9 (image) needs both Breviary and Original; with only
								// Breviary the later tests fail and it is stored as type 8 text
								// with whatever body it has. Types are 10 voice, 11 location and 8
								// text, and the shown text uses a label for each media kind.
								if (message.getBody("Breviary") != null && message.getBody("Original") != null) {
									chatMessageBean.setMessageType(9);
									chatMessageBean.setBreviaryImageAddress(message.getBody("Breviary"));
									chatMessageBean.setOriginalImageAddress(message.getBody("Original"));
									showText = chatMessageBean.getChatWithName() + ": 图片";
								} else if (message.getBody("VoiceUrl") != null) {
									chatMessageBean.setMessageType(10);
									chatMessageBean.setBreviaryImageAddress(message.getBody("VoiceUrl"));
									showText = chatMessageBean.getChatWithName() + ": 语音";
								} else if (message.getBody("location") != null) {
									chatMessageBean.setMessageType(11);
									chatMessageBean.setMessage(message.getBody("location"));
									showText = chatMessageBean.getChatWithName() + ": 位置";
								} else {
									chatMessageBean.setMessageType(8);
									showText = chatMessageBean.getChatWithName() + ": " + chatMessageBean.getMessage();
								}
								
								// When the open chat is with this sender, the bean gets the local
								// receive time, is marked read and goes to the open view through
								// setChatMessage without an insert here. Otherwise it is stored
								// and the home list is refreshed.
								if (JytPreferences.getInstance().getCurrentJid().equals(chatMessageBean.getChatWithJid())) {
									chatMessageBean.setChatTime(TimeRender.getInstance().get24DateTime());
									chatMessageBean.setIsReaded(1);
									
									JytUtil.getInstance().setChatMessage(chatMessageBean);
									
									JytUtil.getInstance().showUnreadMessages(showText);
								} else {
									JytSQListeOpenHelper.getInstance().insertChatMsg(chatMessageBean);
									JytUtil.getInstance().showUnreadMessages(showText);
									JytUtil.getInstance().refreshHomeComm();
								}
								// Plays the chat reminder once per chat message, whichever branch
								// stored it.
								HardwareControl.getInstance().chatRemind();
							}
						} else if( message.getBody("GroupType") != null){
							// A group notice is handled only when GroupState, GroupId and
							// GroupName are all present, because getGroupInform reads all of them.
							if (JytPreferences.getInstance().getIsShowGroup() && message.getBody("GroupState") != null && message.getBody("GroupId") != null && message.getBody("GroupName") != null) {
								getGroupInform(message);
							}
						} else if (message.getBody("Subscribe") != null) {
							if (JytPreferences.getInstance().getIsShowWeiliao()) {
								requestSubscribe(message);
							}
						} else {
							if (JytPreferences.getInstance().getIsShowJytMain()) {
								Log.d("==compress", "JytService XMPP message:");
								// Any message that matched none of the parts above is taken as a
								// sign that new notices exist; its content is not read, only a
								// fresh offline notice fetch is started.
								JytUtil.getInstance().getOfflineNotice(true);
							}
						}
					}
				}).start();
            }
		};
		
		// Only a closed-on-error event acts; the reconnection callbacks just log.
		mConnectionListener = new ConnectionListener(){

			@Override
			public void reconnectionSuccessful() {
				Log.i(TAG, "===reconnectionSuccessful===");
			}

			@Override
			public void reconnectionFailed(Exception e) {
				Log.i(TAG, "===reconnectionFailed===" + e.getMessage());
			}

			@Override
			public void reconnectingIn(int seconds) {
				Log.i(TAG, "===reconnectingIn===" + seconds);
			}

			@Override
			public void connectionClosedOnError(Exception e) {
				Log.i(TAG, "===connectionClosedOnError===" + e.getMessage());
				// Only an error whose text is exactly this form opens the dialog. Smack reports a
				// stream conflict this way, which in XMPP means the same account logged in
				// elsewhere. The dialog is posted because this callback is not on the main thread.
				if (e.toString().equals("stream:error (conflict)")) {
					handler.sendEmptyMessage(SHOW_EXIT_DIALOG);
				}
			}

			@Override
			public void connectionClosed() {
				
			}
		};
	}
	
	/**
	 * Removes this service's listeners before closing, so a connection that outlives the service
	 * no longer calls into it. The connection is closed only if one is open, and the receiver is
	 * unregistered only if the flag says it was registered.
	 */
	@Override
	public void onDestroy() {
		if (XmppTool.getInstance().getConnection() != null) {
			XmppTool.getInstance().getConnection().removeConnectionListener(mConnectionListener);
			XmppTool.getInstance().getConnection().removePacketListener(mPacketListener);
		}
		
		if (XmppTool.getInstance().isConnection()) {
			XmppTool.getInstance().closeConnection();
		}
		
		if (mIsRegisterBroadcast) {
			unregisterReceiver(mReceiver);
			mIsRegisterBroadcast = false;
		}
		super.onDestroy();
	}
	
	/**
	 * START_STICKY asks Android to recreate the service after it is killed; onCreate then runs
	 * again and logs in anew.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}
	
	/**
	 * 接收消息
	 */
	private void receiveChatMessage(){
		// Does nothing when not connected. Removing before adding keeps a single registration of
		// the same listener across repeated logins, so one message is not handled twice.
		if(XmppTool.getInstance().isConnection()){
			try {
				XmppTool.getInstance().getConnection().removePacketListener(mPacketListener);
				// Only messages reach mPacketListener, which casts each packet to Message.
				XmppTool.getInstance().getConnection().addPacketListener(mPacketListener,
						new PacketTypeFilter(org.jivesoftware.smack.packet.Message.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 添加断开重连事情监听
	 */
	private void initReceiveMessages(){
		// Any exception is only logged, for example when no connection object exists, so a failed
		// setup leaves the session without a conflict dialog rather than stopping the login.
		try {
			//需要先移出重连事件监听，防止重复监听
			XmppTool.getInstance().getConnection().removeConnectionListener(mConnectionListener);
			XmppTool.getInstance().getConnection().addConnectionListener(mConnectionListener);
		} catch (Exception e) {
			Log.e(TAG, "addConnectionListener openfire连接出错");
		}
	}
	
	/**
	 * 获取离线消息
	 */
	private void receiveOffLineMsgs(){
				// receiverCount counts stored chats so a single reminder fires after the loop.
				// isPresence stays true unless presence was already sent inside the try, which
				// tells the finally block to send it.
				int receiverCount = 0;
				boolean isPresence = true;
		        try {
					OfflineMessageManager offlineMessageManager = new OfflineMessageManager(XmppTool.getInstance().getConnection());
		            // The messages are read before the server's offline store is emptied. The
		            // flexible offline retrieval standard has the server push stored messages once
		            // presence is available, so presence is sent only after the delete; this keeps
		            // them from also reaching the live listener.
		            Iterator<org.jivesoftware.smack.packet.Message> it = offlineMessageManager.getMessages();
		            if(XmppTool.getInstance().getConnection().isConnected()){
		            	offlineMessageManager.deleteMessages();
		            	XmppTool.getInstance().changePresenceType(Presence.Type.available);
		            	isPresence = false;
		            }
		            while (it.hasNext()) {
		                org.jivesoftware.smack.packet.Message message = it.next();
		    			// The same test as the live listener's: a body, image, voice or location part
		    			// and no GroupType make a chat.
		    			if (message != null &&(message.getBody() != null || message.getBody("Breviary") != null || message.getBody("VoiceUrl") != null || message.getBody("location") != null) && message.getBody("GroupType") == null) {
		    				if (!JytPreferences.getInstance().getIsShowWeiliao()) {
		    					// Skips this chat only; the group and friend messages after it are
		    					// still handled.
		    					continue;
		    				}
		    				Log.d("==compress message2", "" + message.toXML());
		    				Log.d("==compress message2", "" + message.toString());
		    				Log.d("==compress message2", "" + message.getBody());
		    				// Unlike the live path, the bean comes from parsing the message XML;
		    				// only the sent flag, type and media addresses are set here.
		    				ChatMessageBean chatMessageBean = PullMessageXml.getOfflineMessageBean(message.toXML(),getApplicationContext());
		    				
		    				chatMessageBean.setIsSended(1);
		    				
		    				if (message.getBody("Breviary") != null && message.getBody("Original") != null) {
		    					chatMessageBean.setMessageType(9);
		    					chatMessageBean.setBreviaryImageAddress(message.getBody("Breviary"));
		    					chatMessageBean.setOriginalImageAddress(message.getBody("Original"));
		    				} else if (message.getBody("VoiceUrl") != null) {
		    					chatMessageBean.setMessageType(10);
		    					chatMessageBean.setBreviaryImageAddress(message.getBody("VoiceUrl"));
		                    }  else if (message.getBody("location") != null) {
		                    	chatMessageBean.setMessageType(11);
		                    	chatMessageBean.setMessage(message.getBody("location"));
		                    } else {
		    					chatMessageBean.setMessageType(8);
		    				}
		    				
		    				// Same rule as live messages: a chat with the open conversation goes
		    				// to the view marked read, others are stored as offline records. The
		    				// null check covers no chat being open.
		    				if (JytPreferences.getInstance().getCurrentJid() != null && JytPreferences.getInstance().getCurrentJid().equals(chatMessageBean.getChatWithJid())) {
		    					chatMessageBean.setIsReaded(1);
		    					JytUtil.getInstance().setChatMessage(chatMessageBean);
							} else {
								JytSQListeOpenHelper.getInstance().insertOffLineChatMsg(chatMessageBean);
							}
		    				receiverCount++;
		    				
		    				// The summary uses the message text for every type, so image or voice
		    				// chats show the body text rather than the labels the live path uses.
		    				JytUtil.getInstance().showUnreadMessages(chatMessageBean.getChatWithName() + ": " + chatMessageBean.getMessage());
		    			} else {
		    				if( message.getBody("GroupType") != null){
		    					if ((message.getBody("GroupState") != null && message.getBody("GroupId") != null && message.getBody("GroupName") != null) ) {
		    						if (JytPreferences.getInstance().getIsShowGroup()) {
		    							getGroupInform(message);
		    						}
		    					}
		    				} else if (message.getBody("Subscribe") != null) {
		    					if (JytPreferences.getInstance().getIsShowWeiliao()) {
		    						requestSubscribe(message);
								}
		    				}
		    			}
		    		}
		            // Refreshes unread counts once after the loop rather than per message.
		            JytUtil.getInstance().refreshUnreadMessage();
		            if(receiverCount > 0){
		    			HardwareControl.getInstance().chatRemind();
		    		}
		    	} catch (Exception e) {
		    		Log.e(TAG, "获取离线消息失败！");
				} finally{
					// Runs on every exit path, including a failed fetch, so the receiving
					// indicator is always switched off after the offline pass.
					setReceiveNews(false);
					// Sends presence here only if it was not sent in the try, for example when the
					// fetch threw before the connected check.
					if(isPresence&&XmppTool.getInstance().getConnection().isConnected()){
						XmppTool.getInstance().changePresenceType(Presence.Type.available);
					}
				}
	}
	
	/**
	 * Synchronized because each connectivity broadcast starts its own thread, and overlapping runs
	 * would read and write mNetworkType together.
	 */
	private synchronized void testNetwork(){
		ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reads the mobile network state even when the active network is Wi-Fi; it is only used
        // together with the subtype check below. A device without a mobile radio has no such
        // network, and getNetworkInfo returns null.
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State state = mobileInfo != null ? mobileInfo.getState() : null;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // The 2G flag changes only while the active network is mobile; on Wi-Fi or with no network
        // the last value is kept.
        if (null != networkInfo && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            int subType = networkInfo.getSubtype();

            // Example: active mobile with subtype EDGE while the mobile network state is CONNECTED
            // sets the flag to true; subtype LTE sets it to false.
            if ( (subType == TelephonyManager.NETWORK_TYPE_GPRS || subType == TelephonyManager.NETWORK_TYPE_EDGE ||
                    subType == TelephonyManager.NETWORK_TYPE_CDMA) && state == NetworkInfo.State.CONNECTED) {
                JytPreferences.getInstance().setIs2G(true);
            } else {
            	JytPreferences.getInstance().setIs2G(false);
            }
        }
		// First run only records the type, or -1 with no network, and reports the state; no new
		// login happens, since onCreate already started one.
		if(mNetworkType == NETWORK_INIT_STATE){
			mNetworkType = (networkInfo == null?NETWORK_STATE_ERROR:networkInfo.getType());
			if(networkInfo == null){
				setNetworkState(false);
			}else{
				// A network counts as usable only when getHomePage() is not null and the network
				// reports connected; either failing reports it as lost.
				if(JytWebService.getInstance().getHomePage() != null && networkInfo.isConnected()){
					setNetworkState(true);
				}else{
					setNetworkState(false);
				}
			}
		}else{
			if(networkInfo == null){
				// Already marked lost, so a repeated loss broadcast returns without a second
				// toast.
				if(mNetworkType == NETWORK_STATE_ERROR){
					return;
				}
				setNetworkState(false);
			}else{
				if(JytWebService.getInstance().getHomePage() != null && networkInfo.isConnected()){
					// Example: stored type 1 (Wi-Fi) and now type 0 (mobile) stores 0, closes the
					// session and logs in again over the new network. The call re-enters
					// loginJytOpenfire's lock from this synchronized method, which Java allows.
					// After a loss the stored -1 never matches, so a returning network always
					// causes a fresh login.
					if(mNetworkType != networkInfo.getType()){
						mNetworkType = networkInfo.getType();
						XmppTool.getInstance().closeConnection();
						loginJytOpenfire();
					}
					setNetworkState(true);
				}else{
					setNetworkState(false);
				}
			}
		}
	}
	
	/**
	 * True always publishes the connected state. False acts only once per loss: it sets
	 * mNetworkType to -1, publishes the unconnected state and posts the toast, and later false
	 * calls find -1 and do nothing.
	 */
	private void setNetworkState(boolean isState){
		if(isState){
			JytPreferences.getInstance().setNetworkConnected(true);
			JytUtil.getInstance().setNetworkState(JytUtil.NetWorkStateType.CONNECTED);
		}else if(mNetworkType != NETWORK_STATE_ERROR){
			mNetworkType = NETWORK_STATE_ERROR;
			JytPreferences.getInstance().setNetworkConnected(false);
			JytUtil.getInstance().setNetworkState(JytUtil.NetWorkStateType.UNCONNECTED);
			handler.sendEmptyMessage(NETWORK_ERROR);
		}
	}
	
	/**
	 * 接收群组通知
	 * @param message
	 */
	private void getGroupInform(org.jivesoftware.smack.packet.Message message){
		String jid = XmppUtil.getInstance().getJid(message.getFrom()); //发信人jid
		String gid = message.getBody("GroupId");
		String gname = message.getBody("GroupName");
		String name = JytSQListeOpenHelper.getInstance().getName(jid); //发信人name
		if(message.getBody("GroupType").equals("0")){
			if(message.getBody("GroupState").equals("0")){
				JytMessageBean groupRequest = new JytMessageBean();
				groupRequest.setJid(jid);
				groupRequest.setGid(gid);
				groupRequest.setFrom("group_requests");
				groupRequest.setMsgType(3);
				groupRequest.setProcessed(0);
				groupRequest.setName(gname);
				groupRequest.setMessage(name + "邀请您加入"+ gname);
				// The user is alerted only when insertMsgPending reports that the row was stored.
				if(JytSQListeOpenHelper.getInstance().insertMsgPending(groupRequest,"3")){
					JytUtil.getInstance().showUnreadMessages(name + "邀请您加入"+ gname);
					JytUtil.getInstance().refreshHomeComm();
	    			HardwareControl.getInstance().notificationRemind();
				}
			}else if(message.getBody("GroupState").equals("1")){
				// Refreshes the group list before the notice, because an accepted invitation adds
				// a member.
				JytUtil.getInstance().refreshGroupList();
				mNotificationMessage = getMsg(name,"同意加入",gname);
				receiveSystemNotice("圈子通知");
			}else if(message.getBody("GroupState").equals("2")){
				mNotificationMessage = getMsg(name,"拒绝加入",gname);
				receiveSystemNotice("圈子通知");
			}
		}else if(message.getBody("GroupType").equals("1")){
			if(message.getBody("GroupState").equals("0")){
				JytMessageBean groupRequest = new JytMessageBean();
				groupRequest.setJid(jid);
				groupRequest.setGid(gid);
				groupRequest.setFrom("group_requests");
				groupRequest.setMsgType(5);
				groupRequest.setProcessed(0);
				groupRequest.setName(gname);
				groupRequest.setMessage(getMsg(JytSQListeOpenHelper.getInstance().getName(jid),"申请加入",gname));
				if(JytSQListeOpenHelper.getInstance().insertMsgPending(groupRequest,"5")){
					JytUtil.getInstance().showUnreadMessages(getMsg(JytSQListeOpenHelper.getInstance().getName(jid),"申请加入",gname));
					JytUtil.getInstance().refreshHomeComm();
	    			HardwareControl.getInstance().notificationRemind();
				}
			}else if(message.getBody("GroupState").equals("1")){
				JytUtil.getInstance().refreshGroupList();
				mNotificationMessage = "您已加入"+ gname;
				receiveSystemNotice("圈子通知");
			}else if(message.getBody("GroupState").equals("2")){
				mNotificationMessage = getMsg(name,"拒绝您加入",gname);
				receiveSystemNotice("圈子通知");
			}
		}else if(message.getBody("GroupType").equals("2") ){
			if(message.getBody("GroupState").equals("0"))
			{
				mNotificationMessage = getMsg(name,"解散了",gname);
				receiveSystemNotice("圈子通知");
				JytUtil.getInstance().refreshGroupList();
			}
		}else if(message.getBody("GroupType").equals("3") ){
			if(message.getBody("GroupState").equals("0"))
			{
				mNotificationMessage = getMsg(name,"退出了",gname);
				receiveSystemNotice("圈子通知");
				JytUtil.getInstance().refreshGroupList();
			}
		}
	}
	
	/**
	 * 发送微博
	 * @param weiboType 
	 */
	private void sendWeibo(final String weiboType){
		handler.sendEmptyMessage(SENDING_WEIBO);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				StringBuffer strImgList = new StringBuffer();
				strImgList.append("[");
				// mPhotoPaths lives on the application object and is read by index while
				// uploading.
				int photoPathsSize = mApplication.mPhotoPaths.size();
				Log.d("==compress", "mApplication.mPhotoPaths.size()  size:" + photoPathsSize);
				for(int i = 0; i < photoPathsSize; i++){
					String resultStr = JytWebService.getInstance().uploadPictures(mApplication.mPhotoPaths.get(i),JytPreferences.getInstance().getImageMaxLength());
					if (resultStr == null) {
						handler.sendEmptyMessage(SEND_WEIBO_FAIL);
						return;
					} else {
						try {
							JSONObject obj = new JSONObject(resultStr);
							int flag = obj.getInt("flag");
							if (flag == 1) {
								// Each upload's whole JSON reply becomes one array element.
								// Example: replies r0 and r1 give "[" + "r0, " + "r1]" = "[r0,
								// r1]". With no photos the buffer stays "[" and null is sent
								// instead.
								if(i == photoPathsSize -1){
									strImgList.append(resultStr + "]");
								}else{
									strImgList.append(resultStr + ", ");
								}
							} else {
								handler.sendEmptyMessage(SEND_WEIBO_FAIL);
								return;
							}
						} catch (JSONException e) {
							handler.sendEmptyMessage(SEND_WEIBO_FAIL);
							return;
						}
					}
				}
				
				boolean flag = false;
				if(mApplication.mPhotoPaths.isEmpty()){
					// "send_group" sends with type "0" and "send_weibo" with "1"; any other type
					// leaves flag false and ends in SEND_WEIBO_FAIL.
					if(weiboType.equals("send_group")){
						flag = JytWebService.getInstance().sendWeibo(JytPreferences.getInstance().getWeiboContent(), JytPreferences.getInstance().getGid(),null,"0");
					}else if(weiboType.equals("send_weibo")){
						flag = JytWebService.getInstance().sendWeibo(JytPreferences.getInstance().getWeiboContent(), JytPreferences.getInstance().getGid(),null,"1");
					}
				}else{
					if(weiboType.equals("send_group")){
						flag = JytWebService.getInstance().sendWeibo(JytPreferences.getInstance().getWeiboContent(), JytPreferences.getInstance().getGid(),strImgList.toString(),"0");
					}else if(weiboType.equals("send_weibo")){
						flag = JytWebService.getInstance().sendWeibo(JytPreferences.getInstance().getWeiboContent(), JytPreferences.getInstance().getGid(),strImgList.toString(),"1");
					}
				}
				if (flag) {
					JytUtil.getInstance().refreshWeibo(weiboType);
					handler.sendEmptyMessage(SEND_WEIBO_SUCCESS);
				} else {
					handler.sendEmptyMessage(SEND_WEIBO_FAIL);
				}
			}
		}).start();
	}

	/**
	 * 发送微信图片
	 */
	private void sendWeixinPic(final String photoPath,final String friendId,final String friendName){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String bigPath = null;
				UploadPicResultJson resultJson = null;
				Bitmap bigImg = null;
				FileInputStream fs = null;
				if(photoPath != null){
					handler.sendEmptyMessage(SENDING_WEIXIN);
					try {
						// With compression on, the upload uses the compressed file's path;
						// otherwise the original file is sent unchanged.
						if (JytSettingsPreferences.getInstance().getIsCompress()) {
							bigPath = BitmapUtil.getInstance().compressPictures(photoPath, JytPreferences.getInstance()
											.getImageMaxLength());
							Log.d("===compress", "==1bigPhotoPath:"+bigPath);
						} else {
							bigPath = photoPath;
							Log.d("===compress", "==2bigPhotoPath:"+bigPath);
						}
						
						// The file is decoded only to check that it is a readable image; a null
						// bitmap, from a missing or undecodable file, leads to SEND_WEIXIN_FAIL
						// with no upload.
						fs = new FileInputStream(bigPath);
						bigImg = BitmapFactory.decodeFileDescriptor(fs.getFD());
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Log.d("==compress", "error:FileNotFoundException");
					} catch (IOException e) {
						e.printStackTrace();
						Log.d("==compress", "error:IOException");
					} finally {
						if (fs != null)
							try {
								fs.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
					}
					
					if (bigImg != null) {
						resultJson = JytWebService.getInstance().uploadWeiXinImage(UserInfoPerferences.getInstance().getUid(), new File(bigPath),JytPreferences.getInstance().getImageMaxLength());
						if (resultJson != null && resultJson.getFlag() == 1) {
							File bigFile = new File(bigPath);
							// Renames the local file to the name the server returned, so the local
							// copy carries the same name the message refers to.
							File dest = new File(bigFile.getParent()+"/"+resultJson.getPic());
							bigFile.renameTo(dest);
							String bigAdress=resultJson.getPic();
							// The thumbnail name adds X128 before the last extension. Example:
							// "dir/abc.jpg" gives "dir/abcX128.jpg".
							String smallAdress = bigAdress.substring(0,bigAdress.lastIndexOf(".")) +"X128"+bigAdress.substring(bigAdress.lastIndexOf(".") ,bigAdress.length() );
							Log.d("===compress", "==smallAdress:"+smallAdress);
							ChatMessageBean chatMessageBean = new ChatMessageBean(friendName,friendId,"",TimeRender.getInstance().get24DateTime(),0);
							chatMessageBean.setIsReaded(1);
							chatMessageBean.setMessageType(9);
							chatMessageBean.setIsSended(1);
							chatMessageBean.setBreviaryImageAddress(smallAdress);
							chatMessageBean.setOriginalImageAddress(resultJson.getPic());
							JytSQListeOpenHelper.getInstance().insertChatMsg(chatMessageBean);
							// Stores the record, sends both addresses over XMPP, posts success and
							// only then hands the bean to the open chat view.
							XmppTool.getInstance().sendWeiXinPic(friendId,smallAdress,resultJson.getPic());
							handler.sendEmptyMessage(SEND_WEIXIN_SUCCESS);
							
							JytUtil.getInstance().setSendWeiXinPic(chatMessageBean);
							// Frees the bitmap decoded for the readability check.
							if(!bigImg.isRecycled()){
								bigImg.recycle();
							}
							
						} else {
							handler.sendEmptyMessage(SEND_WEIXIN_FAIL);
						}

					} else {
						handler.sendEmptyMessage(SEND_WEIXIN_FAIL);
					}
				}else{
					handler.sendEmptyMessage(SEND_WEIXIN_FAIL);
				}
			}
		}).start();
	}
	
	/**
	 * 发送微信语音
	 */
	private void sendWeixinVoice(final String voicePath, final String friendId,final String friendName) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				String resultString = null;
				if (voicePath != null) {

					handler.sendEmptyMessage(SENDING_WEIXIN);

					// The server's reply is the stored voice file name; null means the upload
					// failed.
					resultString = JytWebService.getInstance().uploadWeiXinVoice(
							UserInfoPerferences.getInstance().getUid(),
							new File(voicePath));
					if (resultString != null) {

						File voiceFile = new File(voicePath);

						// Gives the local recording the server's name, as with pictures.
						voiceFile.renameTo(new File(voiceFile.getParent() + "/" + resultString));

						ChatMessageBean chatMessageBean = new ChatMessageBean(
								friendName,friendId,"",
								TimeRender.getInstance().get24DateTime(),0);
						chatMessageBean.setIsReaded(1);
						chatMessageBean.setMessageType(10);
						chatMessageBean.setIsSended(1);
						chatMessageBean.setBreviaryImageAddress(resultString);
						JytSQListeOpenHelper.getInstance().insertChatMsg(chatMessageBean);
						XmppTool.getInstance().sendWeiXinVoice(friendId, resultString);
						
						JytUtil.getInstance().setSendWeiXinPic(chatMessageBean);
						handler.sendEmptyMessage(SEND_WEIXIN_SUCCESS);
					} else {
						handler.sendEmptyMessage(SEND_WEIXIN_FAIL);
					}

				} else {
					handler.sendEmptyMessage(SEND_WEIXIN_FAIL);
				}
			}
		}).start();
	}
	
	/**
	 * Posts SEND_LOCATION from the worker thread, then stores, sends and reports success with no
	 * failure branch.
	 */
	private void sendWeixinLocation(final String fid,final String fname,final String adress,final double x,final double y){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				handler.sendEmptyMessage(SEND_LOCATION);
				// The markers run straight into the values. Example: address "Park", x 1.5, y 2.0
				// give "1:Park2:1.53:2.0".
				String locationinfo = "1:"+adress+"2:"+x+"3:"+y;
				ChatMessageBean chatMessageBean = new ChatMessageBean(
						  fname,fid,
						  locationinfo,
						  TimeRender.getInstance().get24DateTime(),0);
						  chatMessageBean.setIsReaded(1);
						  chatMessageBean.setMessageType(11);
						  chatMessageBean.setIsSended(1);
						  JytSQListeOpenHelper.getInstance().insertChatMsg(chatMessageBean);
				XmppTool.getInstance().sendLocation(fid,locationinfo);
				handler.sendEmptyMessage(SEND_LOCATION_SUCCESS);
				Log.d("==compress", "SEND_LOCATION_SUCCESS14");
				JytUtil.getInstance().setSendLocaton(chatMessageBean);
			}
		}).start();
	}
	/**
	 * 发送微博的通知
	 */
	private void sendWeiboNotification(boolean isDisappear){
		JytNotificationUtil.showNotification(getApplicationContext(), mNotificationMessage, mNotificationMessage,"微博", JytNotificationUtil.SEND_WEIBO_ID, false);
		if(isDisappear){
			JytNotificationUtil.cancelNotification(getApplicationContext(), JytNotificationUtil.SEND_WEIBO_ID);
		}
	}
	
	/**
	 * 发送微信的通知
	 */
	private void sendWeiXinNotification(boolean isDisappear){
		JytNotificationUtil.showNotification(getApplicationContext(), mNotificationMessage, mNotificationMessage,"微聊", JytNotificationUtil.SEND_WEIXIN_ID, false);
		if(isDisappear){
			JytNotificationUtil.cancelNotification(getApplicationContext(), JytNotificationUtil.SEND_WEIXIN_ID);
		}
	}
	
	/**
	 * 发送位置信息的通知
	 */
	private void sendLocationNotification(boolean isDisappear){
		JytNotificationUtil.showNotification(getApplicationContext(), mNotificationMessage, mNotificationMessage,"位置", JytNotificationUtil.SEND_LOCATION_ID, false);
		if(isDisappear){
			JytNotificationUtil.cancelNotification(getApplicationContext(), JytNotificationUtil.SEND_LOCATION_ID);
		}
	}
	
	/**
	 * Acts only while connected. Type 0 stores a pending friend request and alerts on a successful
	 * insert; 1 posts an accepted notice and reloads contacts; 2 posts a refused notice; 3 reloads
	 * contacts silently; other values are ignored.
	 */
	private void requestSubscribe(org.jivesoftware.smack.packet.Message message) {
		String fromJid = XmppUtil.getInstance().getJid(message.getFrom());                  //发信人jid
		String fromName = JytSQListeOpenHelper.getInstance().getName(fromJid);   //发信人name
		String requestType = message.getBody("Subscribe");
		if (XmppTool.getInstance().getConnection() != null && XmppTool.getInstance().getConnection().isConnected() ) {
			if (requestType.equals("0")) { // 受邀者收到邀请
				JytMessageBean friendRequest = new JytMessageBean();
				friendRequest.setJid(fromJid);
				friendRequest.setFrom("friend_requests");
				friendRequest.setMsgType(1);
				friendRequest.setProcessed(0);
				friendRequest.setName(fromName);
				friendRequest.setMessage(fromName + "请求加您为好友");
				if (JytSQListeOpenHelper.getInstance().insertMsgPending(friendRequest)) {
					JytUtil.getInstance().refreshHomeComm();
					JytUtil.getInstance().showUnreadMessages(fromName + "请求加您为好友");
					HardwareControl.getInstance().notificationRemind();
				}
			} else if (requestType.equals("1")) { // 发邀者同意
				mNotificationMessage = fromName + "同意添加您为好友";
				receiveSystemNotice("好友通知");
				// Reloads the contact list from the web service before the view is told to
				// refresh, so the new friend is in the list it reads.
				JytWebService.getInstance().getContactList(getApplicationContext());
				JytUtil.getInstance().refreshContactList();
			} else if (requestType.equals("2")) { // 发邀者拒绝
				mNotificationMessage = fromName + "拒绝添加您为好友";
				receiveSystemNotice("好友通知");
			} else if (requestType.equals("3")) {
				JytWebService.getInstance().getContactList(getApplicationContext());
				JytUtil.getInstance().refreshContactList();
			}
		}
	}

	/**
	 * Created when the service object is built, on the main thread, so every branch runs there
	 * whichever thread posted the code.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_EXIT_DIALOG :
				// Sends the app back to login before telling the user why, because the server has
				// closed this session.
				mApplication.backLoginActivity(true,false);
				
				// From Android 6.0 a system alert window needs the user's right to display over
				// other apps; without it the message is a toast.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(JytService.this)) {
					ToastUtil.getInstance().showShort(JytService.this, "账号异地登陆");
					break;
				}
				// Built on the application context, since a service has no activity to own a
				// dialog.
				AlertDialog dialog = new AlertDialog.Builder(JytService.this.getApplicationContext())
				.setMessage("账号异地登陆")
				.setNegativeButton("确定", null).create();
				// A dialog built on the application context has no activity window, so it is shown
				// as a system alert window (an overlay from Android 8.0).
				dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				dialog.show();
					break;
			case NETWORK_ERROR:
				ToastUtil.getInstance().showShort(JytService.this,"网络连接异常，请检查网络");
				break;
			case SHOW_GROUP_NOTIFICATION:
				JytNotificationUtil.showNotification(getApplicationContext(), "圈子通知", mNotificationMessage,"圈子通知", mNotificationId, false);
				HardwareControl.getInstance().notificationRemind();
				break;
			case SENDING_WEIBO:
				// The sending flags in JytPreferences record that an upload is in progress; each
				// success or failure branch clears the matching flag.
				JytPreferences.getInstance().setSendingWeibo(true);
				mNotificationMessage = "正在发送微博";
				sendWeiboNotification(false);
				break;
			case SENDING_WEIXIN:
				mNotificationMessage = "正在发送微聊信息";
				JytPreferences.getInstance().setSendingWeixin(true);
				sendWeiXinNotification(false);
			    break;
			case SEND_WEIBO_FAIL:
				JytUtil.getInstance().resetWWNProperty(getApplicationContext());
				JytPreferences.getInstance().setSendingWeibo(false);
				mNotificationMessage = "微博发送失败";
				sendWeiboNotification(false);
				break;
			case SEND_WEIBO_SUCCESS:
				JytUtil.getInstance().resetWWNProperty(getApplicationContext());
				JytPreferences.getInstance().setSendingWeibo(false);
				mNotificationMessage = "微博发送成功";
				sendWeiboNotification(true);
				break;
			case SEND_WEIXIN_FAIL:
				JytPreferences.getInstance().setSendingWeixin(false);
				mNotificationMessage = "微聊信息发送失败";
				sendWeiXinNotification(false);
				break;
			case SEND_WEIXIN_SUCCESS:
				JytPreferences.getInstance().setSendingWeixin(false);
				mNotificationMessage = "微聊信息发送成功";
				sendWeiXinNotification(true);
				break;
			case SEND_LOCATION_FAIL:
				JytPreferences.getInstance().setSendingLocation(false);
				mNotificationMessage = "位置信息发送失败";
				sendLocationNotification(false);
				break;
			case SEND_LOCATION:
				mNotificationMessage = "正在发送位置信息";
				JytPreferences.getInstance().setSendingLocation(true);
				sendLocationNotification(false);
			    break;
			case SEND_LOCATION_SUCCESS:
				Log.d("==compress", "SEND_LOCATION_SUCCESS!");
				JytPreferences.getInstance().setSendingLocation(false);
				mNotificationMessage = "位置信息发送成功";
				sendLocationNotification(true);
				break;
			case SHOW_SUBSCRIBE_NOTIFICATION:
				JytNotificationUtil.showNotification(getApplicationContext(), "通知", mNotificationMessage,"通知", mNotificationId, false);
				HardwareControl.getInstance().notificationRemind();
				break;
			// Done through the handler so registration happens on the main thread.
			// RECEIVER_NOT_EXPORTED, available from Android 13, limits the receiver to this app's
			// broadcasts and system broadcasts, so connectivity changes still arrive. The flag is
			// set even if registration threw.
			case REGISTER_RECEIVER:
				IntentFilter filter = new IntentFilter();
				filter.addAction("broadcast_send_weixin_pic");
				filter.addAction("broadcast_send_weibo");
				filter.addAction("broadcast_send_weixin_voice");
				filter.addAction("broadcast_send_weixin_location");
				filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				try {
					mReceiver = new ServiceBroadcastReceiver();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
						JytService.this.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
					} else {
						JytService.this.registerReceiver(mReceiver, filter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mIsRegisterBroadcast = true;
				break;
			case SHOW_NOTIFICATION_ICON:
				JytNotificationUtil.showNotification(getApplicationContext(), "", "家园通","家园通正在运行", JytNotificationUtil.UNREAD_MESSAGES_ID, true);
				break;
			default :
					break;
			}
		}

	};
	
	/**
	 * Callers must set mNotificationMessage first. The text and title are kept in
	 * NotificationPreferences for the notice screen, that screen is refreshed, a reminder plays
	 * and only the title appears in the unread summary.
	 */
	private void receiveSystemNotice(String title) {
    	NotificationPreferences.getInstance().setInheritText(mNotificationMessage);
    	NotificationPreferences.getInstance().setInheritTitle(title);
    	JytUtil.getInstance().refreshSystemNotice();
    	HardwareControl.getInstance().notificationRemind();
    	JytUtil.getInstance().showUnreadMessages(title);
	}
	
	/**
	 * onReceive runs on the main thread. Each send branch hands off to a method that starts its
	 * own thread, and connectivity changes run testNetwork on a new thread as well.
	 */
	class ServiceBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			Log.d("===compress", "==ServiceBroadcastReceiver");
			Log.d("===compress", "==ServiceBroadcastReceiver"+intent.getAction());
			if(intent.getAction().equals("broadcast_send_weixin_pic")){

				String imagePath = intent.getStringExtra("image_path");
				Log.d("===compress", "==imagePaht:"+imagePath);
				String friendId = intent.getStringExtra("friend_id");
				String friendName = intent.getStringExtra("friend_name");
				sendWeixinPic(imagePath, friendId,friendName);
			}else if(intent.getAction().equals("broadcast_send_weixin_voice")){
				
				String voicePath = intent.getStringExtra("voice_path");
				String friendId = intent.getStringExtra("friend_id");
				String friendName = intent.getStringExtra("friend_name");
				sendWeixinVoice(voicePath, friendId,friendName);
			}else if(intent.getAction().equals("broadcast_send_weibo")){

				sendWeibo(intent.getStringExtra("weibo_type"));
			}else if(intent.getAction().equals("broadcast_send_weixin_location")){
				String friendId = intent.getStringExtra("friend_id");
				String friendName = intent.getStringExtra("friend_name");
				String location_adress = intent.getStringExtra("location_adress");
				// A missing coordinate extra gives 0.
				double location_x = intent.getDoubleExtra("location_X", 0);
				double location_y = intent.getDoubleExtra("location_Y", 0);
				sendWeixinLocation(friendId, friendName, location_adress, location_x, location_y);
			}else if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						testNetwork();
					}
				}).start();
			}
		}
	}
	
	/**
	 * Joins the parts with no separator. Example: name "Li", operate "quit", group "A" give
	 * "LiquitA".
	 */
	private String getMsg(String name,String operate,String gname){
		return name+operate+gname;
	}
	
	/**
	 * 1.连接openfire
	 * 2.接收实时消息
	 * 3.接收离线消息
	 * 4.获取最新的好友列表
	 */
	private synchronized void loginJytOpenfire(){
		
		// Synchronized so only one login runs at a time, whether it comes from startup, the
		// listener or testNetwork. The contact list is fetched and marked obtained even when the
		// login fails.
		String openfirePassword = UserInfoPerferences.getInstance().getOpenfirePwd();
		boolean isConnect = JytUtil.getInstance().loginOpenfire(openfirePassword);
		// The login retry alarm is stopped on every attempt and started again only on failure, so
		// retries continue until one login succeeds.
		AlarmManagerUtil.stopLoginOpenfire(getApplicationContext());
		// Passes the stored contact table version with the user id to the contact list request.
		JytWebService.getInstance().getContactList(
				UserInfoPerferences.getInstance().getUid(),
				JytSQListeOpenHelper.getInstance().queryTableVer(
						"contact"), getApplicationContext());
		
		JytPreferences.getInstance().setIsObtainContactSuccess(true);
		JytUtil.getInstance().refreshContactList();
		if(isConnect){
			/* 接收消息 */
			receiveChatMessage();
			initReceiveMessages();
			// Marks receiving as started before the offline pass; the finally block in
			// receiveOffLineMsgs clears it.
			setReceiveNews(true);
			/* 接收离线消息 */
			receiveOffLineMsgs();
			
			/* 发送ping包 */
			AlarmManagerUtil.stopPingOpenfire(getApplicationContext());
			AlarmManagerUtil.startPingOpenfire(getApplicationContext());
			
			JytWebService.getInstance().sendApnsPush();
			
		}else{
			/* 登录失败 */
			setReceiveNews(false);
			// On failure the receiving indicator is cleared and a retry is scheduled through
			// AlarmManagerUtil.
			AlarmManagerUtil.startLoginOpenfire(getApplicationContext());
		}
	}
	
	/**
	 * Stores the receiving state in preferences and also passes it to JytUtil.receiveNews.
	 */
	private void setReceiveNews(boolean isReceiving){
		JytPreferences.getInstance().setIsReceivingNews(isReceiving);
		JytUtil.getInstance().receiveNews(isReceiving);
	}
}
