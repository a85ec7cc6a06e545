/*
 * Runs a one-to-one chat screen with a single contact over an XMPP connection through Smack.
 * onCreate resolves the contact's jid, opens a Chat, and loads unread messages, stored records and
 * both avatars on a worker thread before the handler rebuilds the list adapter. Text is sent and
 * stored on worker threads, and incoming messages arrive through a JytUtil listener. Both paths
 * reach the list only through the handler, which runs on the UI thread. Images, locations and
 * voice clips are handed off as broadcasts carrying the friend id and name, and their results come
 * back through JytUtil listeners. The contact's jid is stored in JytPreferences while the screen
 * is open and reset to an empty string in onDestroy.
 */
package com.melnoro.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melnoro.app.adapter.ContactChatAdapter;
import com.melnoro.app.db.JytSQListeOpenHelper;
import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.preferences.UserInfoPerferences;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.ui.FaceView;
import com.melnoro.app.ui.PullRefreshListView;
import com.melnoro.app.ui.PullRefreshListView.OnRefreshListener;
import com.melnoro.app.util.ChatMessageBean;
import com.melnoro.app.util.Expressions;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.JytUtil.onChatMessageListener;
import com.melnoro.app.util.RecorderAndPlayUtil;
import com.melnoro.app.util.StorageUtil;
import com.melnoro.app.util.TimeRender;
import com.melnoro.app.util.ToastUtil;
import com.melnoro.app.xmppmanager.XmppTool;
import com.melnoro.app.xmppmanager.XmppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.XMPPConnection;

@SuppressLint("HandlerLeak")
public class ContactChatActivity extends BaseActivity {

	/**
	 * Pull-to-refresh list: a pull reloads stored records for this contact, and GAIN_HISTORY adds
	 * them to the top.
	 */
	private PullRefreshListView mChatLv = null;
	private Button mSendBt = null;
	private EditText mChatEt = null;
	private ImageButton mAddPhoto = null;
	private FaceView mFaceView = null;
	private LinearLayout mRecorderLayout = null;
	
	private ContactChatAdapter mAdapter = null;
	
	
	/**
	 * Both lists are replaced by new objects on the loading thread in onCreate, so an adapter
	 * built before INIT_ADAPTER keeps the earlier lists.
	 */
	private ArrayList<ChatMessageBean> mChatMsg = new ArrayList<ChatMessageBean>();//离线信息
	private ArrayList<ChatMessageBean> mChattingRecords = new ArrayList<ChatMessageBean>();//聊天记录
	
	private Bitmap mFriendFace = null;
	private Bitmap mMyFace = null;
	
	private LinearLayout mWordLayout = null;
	private LinearLayout mVoiceLayout = null;
	private ImageButton mChangeWordVoice = null;
	private TextView mShowTime = null;
	
	/**
	 * Each value is a message code for handleMessage below, so the values must stay distinct.
	 */
	private final int RECEIVE_MSG = 1;
	private final int REFRESH_ADAPTER = 2;
	private final int EMPTY_CHAT_MESSAGE = 3;
	private final int SEND_MESSAGE_FAIL = 4;
	private final int INIT_ADAPTER = 5;
	private final int GAIN_HISTORY = 6;
	private final int NOT_HAVE_HISTORY = 7;
	
	private String mFriendName = null;
	private String mFriendId = null;
	private String mMsg = null;
	/**
	 * The click handler clears this flag, and the worker thread sets it back after every attempt,
	 * including an empty one, so taps during a send are dropped.
	 */
	private boolean mSendingChat = true;//防止用户多次发送消息
	private XMPPConnection mConnection = null;
	private Chat mChat = null;
	
	private String mPhotoPath = null;
	private String[] mPhotoPaths = null;
	
	/**
	 * True from the start of a press on the record button until the recording is stopped by
	 * release, an error or the 30-second limit.
	 */
	private boolean mIsRecording = false;
	/**
	 * Stays true until the first timer tick one second after the press, so a release before then
	 * counts as too short.
	 */
	private boolean mIsLittleTime = false;
	/**
	 * Set by the record button's click or by the timer reaching zero, and consumed by case 2 of
	 * the recorder handler.
	 */
	private boolean mIsSendVoice = false;
	private RecorderAndPlayUtil mRecorder = null;
	private TimerTask mTimerTask = null;
	private Timer mTimer = null;
	/**
	 * Non-null for about one second after a recording press begins, so a new press in that window
	 * is ignored.
	 */
	private Thread mDelayedThread = null;

	/**
	 * Built while the activity is being created on the main thread, so every case below runs on
	 * the UI thread, and worker threads send their results here.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECEIVE_MSG:
				// An incoming message scrolls the list to the bottom, is shown, and is then stored
				// in the database here.
				mChatLv.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				ChatMessageBean bean = (ChatMessageBean) msg.obj;
				Log.d("===bean","bean.toString:"+bean.toString());
				Log.d("===bean","bean.toString:"+bean.getBreviaryImageAddress());
				Log.d("===bean","bean.toString:"+bean.getChatTime());
				Log.d("===bean","bean.toString:"+bean.getChatWithJid());
				Log.d("===bean","bean.toString:"+bean.getId());
				Log.d("===bean","bean.toString:"+bean.getIsReaded());
				Log.d("===bean","bean.toString:"+bean.getIsRecived());
				Log.d("===bean","bean.toString:"+bean.getIsSended());
				Log.d("===bean","bean.toString:"+bean.getMessage());
				Log.d("===bean","bean.toString:"+bean.getChatWithName());
				Log.d("===bean","bean.toString:"+bean.getMessageType());
				Log.d("===bean","bean.toString:"+bean.getOriginalImageAddress());
				Log.d("===bean","bean.toString:"+bean.getRowver());
				mAdapter.setChatItem(bean);
				JytSQListeOpenHelper.getInstance().insertChatMsg(bean);
				break;

			case REFRESH_ADAPTER:
				// The sent bean was already stored by the send thread, so this case only clears
				// the input and shows the bean.
				mChatEt.setText("");
				mAdapter.setChatItem((ChatMessageBean) msg.obj);
				break;
			case EMPTY_CHAT_MESSAGE:
				mChatEt.setText("");
				break;
			case SEND_MESSAGE_FAIL:
				ToastUtil.getInstance().showShort(ContactChatActivity.this,"发送失败，请检查网络");
				break;
			case INIT_ADAPTER:
				// Replaces the placeholder adapter from onCreate with one built from the loaded
				// lists and both avatars.
				mAdapter = new ContactChatAdapter(ContactChatActivity.this,
						mChatMsg,mChattingRecords, mFriendFace, mMyFace, mChatLv);
				mChatLv.setAdapter(mAdapter);
				mChatLv.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				
				break;
			case GAIN_HISTORY:
				mChattingRecords.addAll(0, (ArrayList<ChatMessageBean>) msg.obj);
				mAdapter.setChattingRecords(mChattingRecords);
				// Ends the pull-to-refresh indicator once the records are in place.
				mChatLv.onRefreshComplete();
				break;
			case NOT_HAVE_HISTORY:
				ToastUtil.getInstance().showShort(ContactChatActivity.this,"没有更多历史记录");
				mChatLv.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_chat_activity);
		JytPreferences.getInstance().setCount(0);
		Intent intent = getIntent();
		String titleName = intent.getStringExtra("title_name");

		mChatLv = (PullRefreshListView)findViewById(R.id.chat_lv);
		mSendBt = (Button) findViewById(R.id.chat_send_bt);
		mChatEt = (EditText) findViewById(R.id.chat_content_et);
		mAddPhoto = (ImageButton)findViewById(R.id.add_photo_ib);
		mFaceView = (FaceView)findViewById(R.id.face_view);
		mFaceView.setExpressionListener(exlistener);
		mRecorderLayout = (LinearLayout)findViewById(R.id.recorder_layout);
		mWordLayout = (LinearLayout)findViewById(R.id.word_layout);
		mVoiceLayout = (LinearLayout)findViewById(R.id.voice_layout);
		mChangeWordVoice = (ImageButton)findViewById(R.id.change_word_voice);
		mShowTime = (TextView)findViewById(R.id.show_time_tv);
		mShowTime.setText("0\"");
		
		// The friend_id extra is turned into a full jid, and both the title and mFriendName come
		// from the title_name extra.
		mFriendId = XmppUtil.getInstance().getJid(intent.getStringExtra("friend_id"));
		mFriendName = intent.getStringExtra("title_name");
		
		JytPreferences.getInstance().setCurrentJid(mFriendId);

		mConnection = XmppTool.getInstance().getConnection();
		ChatManager chatManager = mConnection.getChatManager();
		// No message listener is attached to this Chat; incoming messages reach this screen
		// through the JytUtil listener set further down.
		mChat = chatManager.createChat(mFriendId, null);

		//初始化时的聊天记录
		new Thread(new Runnable() {
			@Override
			public void run() {
				mChatMsg = JytSQListeOpenHelper.getInstance().queryUnreadMessages(mFriendId);//查询未读消息
				mChattingRecords = JytSQListeOpenHelper.getInstance().queryChattingRecords(mFriendId);
				// Unread messages are marked as read only after they have been loaded into
				// mChatMsg.
				JytSQListeOpenHelper.getInstance().updateUnread(mFriendId);
				// The friend's avatar is fetched by the name taken from the jid and the user's own
				// by uid, both on this thread, away from the UI thread.
				mFriendFace = JytWebService.getInstance().getHeadPortrait(XmppUtil.getInstance().getFriendName(mFriendId));
				mMyFace = JytWebService.getInstance().getHeadPortrait(UserInfoPerferences.getInstance().getUid());
				
				handler.sendEmptyMessage(INIT_ADAPTER);
			}
		}).start();
		
		// A placeholder adapter gives the list an adapter at once; it gets the lists that the
		// fields hold at this moment.
		mAdapter = new ContactChatAdapter(this, mChatMsg,mChattingRecords,mChatLv);
		mChatLv.setAdapter(mAdapter);
		
		//初始化标题栏
		BaseTitleView titleView = (BaseTitleView) findViewById(R.id.titleview);
		titleView.setTitle(titleName);
		titleView.setLeftButtonVisibility(View.VISIBLE);
		titleView.setRightButtonVisibility(View.VISIBLE);
		titleView.setRightButton("• • •");
		
		titleView.getLeftButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves the screen first and then hides the soft keyboard from the window's decor
				// view.
				onBackPressed();
				JytUtil.getInstance().hideInputMethod(getWindow().getDecorView());
			}
		});
		
		//进入单独的好友详情界面
		titleView.getRightButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the contact detail screen with the name, the jid and a marker extra.
				Intent intent  = new Intent(ContactChatActivity.this,ContactAddActivity.class);
				intent.putExtra("user_name", mFriendName);
				intent.putExtra("user_id", mFriendId);
				intent.putExtra("Checking_out_materials", "Checking_out_materials");
				startActivity(intent);
			}
		});
		
		//发送聊天消息
		mSendBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The trimmed text only decides whether anything is sent. The thread sends the
				// untrimmed field, so "  hi " passes the check as "hi" and goes out as "  hi ".
				mMsg = mChatEt.getText().toString().trim();
				if (mSendingChat) {
					mSendingChat = false;
					// Starts the app service before every send.
					JytUtil.getInstance().startJytService(getApplicationContext());
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (!TextUtils.isEmpty(mMsg)) {
								ChatMessageBean bean = new ChatMessageBean(mFriendName,
										mFriendId,mChatEt.getText().toString(), TimeRender.getInstance().get24DateTime(),
										0);
								bean.setMessageType(JytSQListeOpenHelper.getInstance().SEND_WORD);
								bean.setIsReaded(1);
								try {
									// If sending throws, the bean is neither stored nor shown and
									// a failure toast appears, yet the input is still cleared by
									// EMPTY_CHAT_MESSAGE.
									mChat.sendMessage(mChatEt.getText().toString());
									bean.setIsSended(1);
									JytSQListeOpenHelper.getInstance().insertChatMsg(bean);
									
									//好友发送的消息持久化了  自己的消息也持久化
									sendHandlerMessage(REFRESH_ADAPTER, bean);
									
								} catch (Exception e) {
									handler.sendEmptyMessage(SEND_MESSAGE_FAIL);
								}
							}
								mSendingChat = true;
								handler.sendEmptyMessage(EMPTY_CHAT_MESSAGE);
							}
					}).start();
					}
			}
		});
		
		// Registered on the JytUtil singleton, so this listener replaces any listener set earlier.
		JytUtil.getInstance().setOnChatMessageListener(new onChatMessageListener() {
			@Override
			public void onChatMessage(ChatMessageBean bean) {
				sendHandlerMessage(RECEIVE_MSG, bean);
			}
		});
		
		mChatLv.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Stored records are prepended to the front of the list on the UI thread,
						// through GAIN_HISTORY, where the adapter is notified.
						ArrayList<ChatMessageBean> beans = JytSQListeOpenHelper.getInstance().queryChattingRecords(mFriendId);
						// An empty query ends the refresh with a "no more history" toast instead
						// of adding records.
						if(beans.size() == 0)
						{
							handler.sendEmptyMessage(NOT_HAVE_HISTORY);
						}
						else
						{
							handler.obtainMessage(GAIN_HISTORY, beans).sendToTarget();
						}
						mChatLv.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
					}
				}).start();
				
			}
		});
		
		mAddPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks the picker while the preference flags mark an image or a location send as
				// still in progress.
				if(JytPreferences.getInstance().getSendingWeixin()){
					ToastUtil.getInstance().showShort(ContactChatActivity.this,"有微信图片正在发送，请稍等");
					return;
				}
				else if(JytPreferences.getInstance().getSendingLocation()){
					ToastUtil.getInstance().showShort(ContactChatActivity.this,"有微信位置正在发送，请稍等");
					return;
				}
				else
				{
					JytUtil.getInstance().hideInputMethod(mChatEt);
					if(mFaceView.getVisibility() == View.VISIBLE)
					{
						mFaceView.setVisibility(View.GONE);
					}
					
					Intent intent = new Intent(ContactChatActivity.this, SelectPicPopupWindow.class);
					intent.putExtra("image_size", JytPreferences.getInstance().getImageMaxLength());
					intent.putExtra("image_parent_path", StorageUtil.getInstance().getJytImageDirectory());
					intent.putExtra("selected_face", true);
					intent.putExtra("selected_location", true);
					intent.putExtra("select_type", 1);
					// Request code 1 opens the picker with face and location choices enabled, and
					// onActivityResult handles the result.
					startActivityForResult(intent, 1);
				}
			}
		});
		
		//设置touch触点事件 
		mChatEt.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					if(mFaceView.getVisibility() == View.VISIBLE )
					{
						mFaceView.setVisibility(View.GONE);
					}
				}
				// Returning false lets the EditText still take focus and place the cursor after
				// the face panel is hidden.
				return false;
			}
		});
		
		//微信图片  反馈结果
		JytUtil.getInstance().setOnSendWeiXinPicLinstener(new JytUtil.onSendWeiXinPicLinstener() {
			@Override
			public void onSendWeiXinPic(final ChatMessageBean bean) {
				// Posted to the handler so that the adapter is changed on the UI thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						mAdapter.setChatItem(bean);
					}
				});
			}
		});
		
		//微信位置  反馈结果
		JytUtil.getInstance().setOnSendLocationLinstener(new JytUtil.onSendLocationPicLinstener() {
			@Override
			public void onSendLocation(final ChatMessageBean bean) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						mAdapter.setChatItem(bean);
					}
				});
			}
		});
		
		mRecorder = new RecorderAndPlayUtil();
		// With what 2, a clip marked for sending is deleted if the press lasted under a second;
		// otherwise its path is broadcast. Each negative code resets the recording and shows its
		// error toast.
		mRecorder.getRecorder().setHandle(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				
				case 2:
					if(mIsSendVoice)
					{
						mIsSendVoice = false;
						
						//时间太短
						if(mIsLittleTime)
						{
							if(mRecorder.getRecorderPath() != null)
							{
								new File(mRecorder.getRecorderPath()).delete();
							}
							ToastUtil.getInstance().showShort(getApplicationContext(), "录音时间太短",500);
						}
						else
						{
							if(mRecorder.getRecorderPath() != null)
							{
								// This activity only broadcasts the path with the friend id and
								// name; the result comes back as a bean through JytUtil.
								Intent intent = new Intent("broadcast_send_weixin_voice");
								intent.putExtra("voice_path", mRecorder.getRecorderPath());
								intent.putExtra("friend_id", mFriendId);
								intent.putExtra("friend_name", mFriendName);
								sendBroadcast(intent);
							}
						}
					}
					break;
					
					//录音出错
				case -1:
					initRecording();
					ToastUtil.getInstance().showShort(ContactChatActivity.this,"采样率手机不支持");
					break;
				case -2:
					initRecording();
					ToastUtil.getInstance().showShort(ContactChatActivity.this,"创建音频文件出错");
					break;
				case -3:
					initRecording();
					ToastUtil.getInstance().showShort(ContactChatActivity.this,"初始化录音器出错");
					break;
				case -4:
					initRecording();
					ToastUtil.getInstance().showShort(ContactChatActivity.this,"录音的时候出错");
					break;
				case -5:
					initRecording();
					ToastUtil.getInstance().showShort(ContactChatActivity.this,"编码出错");
					break;
				case -6:
					initRecording();
					ToastUtil.getInstance().showShort(ContactChatActivity.this,"文件写入出错");
					break;
				case -7:
					initRecording();
					ToastUtil.getInstance().showShort(ContactChatActivity.this,"文件流关闭出错");
					break;
				default:
					break;
				}
			}
		});
		
		//发送语音
		Button recorder = (Button)findViewById(R.id.recorder_bt);
		recorder.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					//xmpp未通信
					if(!XmppTool.getInstance().isConnection())
					{
						ToastUtil.getInstance().showOpenfireLinkError(getApplicationContext());
						// Returning true consumes the press, so no click follows and mIsSendVoice
						// stays false.
						return true;
					}
					
					// A press within a second of the previous press's start is consumed here and
					// starts nothing.
					if(mDelayedThread != null)
					{
						return true;
					}
					
					mDelayedThread = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(1000);
							}  catch (InterruptedException e) {
								e.printStackTrace();
							}
							finally{
								mDelayedThread = null;
							}
						}
					});
					
					mDelayedThread.start();
					
					//停止播放语音
					mAdapter.stopPlaying();
					
					mIsRecording = true;
					
					mIsLittleTime = true;
					// Each tick lowers secondsLeft from 30. After 20 ticks the label shows 20" and secondsLeft
					// is 10, so warning toasts appear only at secondsLeft = 10, 8, 6, 4 and 2 seconds left. At
					// secondsLeft == 0 recording stops and the clip is marked for sending.
					mTimerTask = new TimerTask() {
						// Counts down from 30. After 3 ticks the label shows 3", and the thirtieth
						// tick reaches 0.
						int secondsLeft = 30;
						@Override
						public void run() {
							mIsLittleTime = false;
							secondsLeft--;
							
							handler.post(new Runnable() {
								@Override
								public void run() {
									// The label shows elapsed seconds as 30 minus the seconds
									// left.
									mShowTime.setText((30-secondsLeft)+"\"");
									if( secondsLeft < 11 && secondsLeft != 0 )
									{
										if(secondsLeft % 2 == 0)
										{
											String message = "还剩"+secondsLeft+"秒录音结束";
											ToastUtil.getInstance().showShort(getApplicationContext(), message,1000);
										}
									}
								}
							});
							
							// At zero, about 30 seconds after the press, the clip is marked for
							// sending and the recorder is stopped on the UI thread.
							if(secondsLeft == 0)
							{
								mIsSendVoice = true;
								handler.post(new Runnable() {
									@Override
									public void run() {
										ToastUtil.getInstance().showShort(getApplicationContext(), "录音结束", 1000);
										mTimer.cancel();
										mTimerTask.cancel();
										mRecorderLayout.setVisibility(View.GONE);
										mShowTime.setText("0\"");
										mIsRecording = false;
										mRecorder.stopRecording();
									}
								});
							}
							
							// Guards against a tick that runs before the cancel posted at zero has
							// executed.
							if(secondsLeft < 0 )
							{
								mTimer.cancel();
								mTimerTask.cancel();
							}
						}
					};
					
					mRecorder.startRecording();
					// A daemon Timer whose first tick comes 1000 ms after the press, then one tick
					// every 1000 ms.
					mTimer = new Timer(true);
					mTimer.schedule(mTimerTask, 1000, 1000);
					mRecorderLayout.setVisibility(View.VISIBLE);
					
				}
				else if(event.getAction() == MotionEvent.ACTION_UP)
				{
					// On release the recording stops here. Because this listener returns false,
					// the button's click then sets mIsSendVoice, which the recorder handler reads.
					if(mIsRecording)
					{
						initRecording();
					}
				}
				return false;
			}
		});
		
		// Runs after the ACTION_UP handling above, so it marks the clip that has just been stopped
		// for sending.
		recorder.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mIsSendVoice = true;
			}
		});
		
		mChangeWordVoice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switching to voice mode also hides the keyboard and the face panel. Switching
				// back only restores the text row.
				if(mWordLayout.getVisibility() == View.VISIBLE){
					mWordLayout.setVisibility(View.GONE);
					mVoiceLayout.setVisibility(View.VISIBLE);
					mChangeWordVoice.setBackgroundResource(R.drawable.chatting_setmode_keyboard);
					JytUtil.getInstance().hideInputMethod(mChatEt);
					mFaceView.setVisibility(View.GONE);
				}else {
					mWordLayout.setVisibility(View.VISIBLE);
					mVoiceLayout.setVisibility(View.GONE);
					mChangeWordVoice.setBackgroundResource(R.drawable.chatting_setmode_voice);
				}
			}
		});
		
		// After 400 ms the list scrolls to the last item of whichever adapter is current at that
		// moment.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mChatLv.setSelection(mAdapter.getCount() - 1);
			}
		}, 400);
		
		//发送消息监听EditText 
		mSendBt.setEnabled(false);
		mChatEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s)) {
					mSendBt.setEnabled(false);
				}else {
					mSendBt.setEnabled(true);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	
	}
	
	/**
	 * Appends the chosen face as styled text to the input field.
	 */
	private Expressions.ExpressionListener exlistener = new Expressions.ExpressionListener() {
		@Override
		public void ExpressionText(SpannableString text) {
			mChatEt.append(text);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only result code 1 is handled, and only while storage is available.
		if (resultCode == 1 && StorageUtil.getInstance().getStorageNormal()) 
		{
			// A face choice opens the face panel and switches the bar back to text mode, with no
			// send.
			if (data != null && data.getBooleanExtra("selected_face", false)) {
				JytUtil.getInstance().hideInputMethod(mChatEt);
				mFaceView.setVisibility(View.VISIBLE);
				mWordLayout.setVisibility(View.VISIBLE);
				mVoiceLayout.setVisibility(View.GONE);
				mChangeWordVoice.setBackgroundResource(R.drawable.chatting_setmode_voice);
			} 
			else if (data != null)
			{
				// A result without data carries nothing to send.
				mPhotoPath = data.getStringExtra("image_path");
				Log.d("path url:","mPhotoPath:"+mPhotoPath);
				// A single path and a path array may both be present, and each is broadcast on its
				// own.
				mPhotoPaths = data.getStringArrayExtra("image_paths");
				
				//通知reciver  单张传过来的位图
				if(mPhotoPath != null)
				{
					Intent intent = new Intent("broadcast_send_weixin_pic");
					intent.putExtra("image_path", mPhotoPath);
					intent.putExtra("friend_id", mFriendId);
					intent.putExtra("friend_name", mFriendName);
					sendBroadcast(intent);
				}
				
				//选择了多张图片
				if(mPhotoPaths != null)
				{
					// One broadcast per selected image, so three images give three separate sends.
					for(String image_path : mPhotoPaths)
					{
						Log.d("path url:","image_path:"+image_path);
						Intent intent = new Intent("broadcast_send_weixin_pic");
						intent.putExtra("image_path", image_path);
						intent.putExtra("friend_id", mFriendId);
						intent.putExtra("friend_name", mFriendName);
						sendBroadcast(intent);
					}
				}
				
				//location
				String location_adress = data.getStringExtra("location_adress");
				// A missing coordinate reads as 0.0. A location is broadcast only when both
				// coordinates are non-zero and an address is present, so X = 0.0 sends nothing.
				double location_X = data.getDoubleExtra("location_X", 0.0);
				double location_Y = data.getDoubleExtra("location_Y", 0.0);
				
				Log.d("====compress", "3  forresult  location_X:"+location_X);
				Log.d("====compress", "3  forresult  location_Y:"+location_Y);
				Log.d("====compress", "3  forresult  location_adress:"+location_adress);
				
				if(location_X != 0.0 && location_Y != 0.0 && location_adress != null)
				{
					Intent intent = new Intent("broadcast_send_weixin_location");
					intent.putExtra("location_adress", location_adress);
					intent.putExtra("location_X", location_X);
					intent.putExtra("location_Y", location_Y);
					intent.putExtra("friend_id", mFriendId);
					intent.putExtra("friend_name", mFriendName);
					sendBroadcast(intent);
				}
				
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops any countdown that is still running so that no tick posts to a destroyed screen.
		if(mTimer != null)
		{
			mTimer.cancel();
			mTimer = null;
		}
		if(mTimerTask != null)
		{
			mTimerTask.cancel();
			mTimerTask = null;
		}
		mRecorder.release();
		mAdapter.stopPlaying();
		super.onDestroy();
		// Clearing the current jid marks that no chat is in the foreground any more.
		JytPreferences.getInstance().setCurrentJid("");
	}

	/**
	 * Wraps the bean in a message for the given case, so any thread can route UI work through the
	 * handler.
	 */
	private void sendHandlerMessage(int what, ChatMessageBean bean) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = bean;
		msg.sendToTarget();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open face panel and consumes the key; otherwise the default
		// handling applies.
		if(keyCode == KeyEvent.KEYCODE_BACK && mFaceView.getVisibility() == View.VISIBLE)
	    {
			mFaceView.setVisibility(View.GONE);
	        return true;
	    }
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// A flag set outside this class asks the chat to close when the user returns to it, and
		// the flag is cleared right after.
		if(JytPreferences.getInstance().getIsBackContactChatActivity())
		{
			onBackPressed();
			JytPreferences.getInstance().setIsBackContactChatActivity(false);
		}
	}
	
	/**
	 * Expects mTimer and mTimerTask to have been created by a press on the record button. It stops
	 * the countdown and the recorder and resets the recording UI.
	 */
	private void initRecording()
	{
		mTimer.cancel();
		mTimerTask.cancel();
		mRecorder.stopRecording();
		mRecorderLayout.setVisibility(View.GONE);
		mShowTime.setText("0\"");
		mIsRecording = false;
	}

	
}
