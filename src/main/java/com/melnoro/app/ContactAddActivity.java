/*
 * Shows a user's profile and lets the current user send that user a friend request over XMPP, or
 * delete them as a friend. The "user_id" extra gives the XMPP id, which is mapped to a uid; the
 * uid drives the profile view and the friend checks, while the id is passed to the XMPP calls.
 * Both actions check the XMPP connection, show the profile view's wait dialog and do their work on
 * a new thread. They report back by sending message codes to mHandler, which dismisses the dialog
 * and then shows a toast or closes the screen. With the "Checking_out_materials" extra set, the
 * add button is hidden and the remove button is shown only for a stored friend.
 */
package com.melnoro.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.melnoro.app.db.JytSQListeOpenHelper;
import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.preferences.UserInfoPerferences;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.ui.UserInfoView;
import com.melnoro.app.util.ContactBean;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.ToastUtil;
import com.melnoro.app.xmppmanager.XmppTool;
import com.melnoro.app.xmppmanager.XmppUtil;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class ContactAddActivity extends BaseActivity {
	private UserInfoView mUserInfoView = null;
	private String mUserName = null;
	/**
	 * Message codes sent from the worker threads to mHandler; every case dismisses the wait dialog
	 * first.
	 */
	private final int IS_MYSELF = 1;
	private final int IS_ALREADY_FRIEND = 2;
	private final int ADD_SUCCESS = 3;
	private final int ADD_FAIL = 4;
	private final int DELETE_SUCCESS = 5;
	private final int DELETE_FAIL = 6;
	/**
	 * Created with no Looper argument while the activity is being built, so it binds to the main
	 * thread's looper and can touch views.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case IS_MYSELF:
				mUserInfoView.getWaitDialog().dismiss();
				ToastUtil.getInstance().showShort(ContactAddActivity.this, "不能将自己添加为好友");
				break;
			case IS_ALREADY_FRIEND:
				mUserInfoView.getWaitDialog().dismiss();
				ToastUtil.getInstance().showShort(ContactAddActivity.this, mUserName + "已是您好友");
				break;
			case ADD_SUCCESS:
				mUserInfoView.getWaitDialog().dismiss();
				ToastUtil.getInstance().showShort(getApplicationContext(), "发送请求成功，等待确认");
				// On success the screen closes right after the toast; the application context is
				// used so the toast can outlast the activity.
				onBackPressed();
				break;
			case ADD_FAIL:
				mUserInfoView.getWaitDialog().dismiss();
				ToastUtil.getInstance().showShort(getApplicationContext(), "添加失败");
				break;
			case DELETE_SUCCESS:
				mUserInfoView.getWaitDialog().dismiss();
				// A successful delete closes the screen without a toast.
				onBackPressed();
				break;
			case DELETE_FAIL:
				mUserInfoView.getWaitDialog().dismiss();
				ToastUtil.getInstance().showShort(ContactAddActivity.this, "删除好友失败");
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_add_activity);
		Intent intent = getIntent();
		mUserName = intent.getStringExtra("user_name");
		// drop the resource part after "/"
		final String id = intent.getStringExtra("user_id").split("/")[0];
		// The value is compared with its own key name below; if the extra is missing or holds any
		// other value, both buttons keep their layout visibility.
		final String type = intent.getStringExtra("Checking_out_materials");
		BaseTitleView titleView = (BaseTitleView)findViewById(R.id.titleview);
		titleView.setTitle(R.string.details);
		titleView.setLeftButtonVisibility(View.VISIBLE);
		titleView.getLeftButton().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		final String uid = XmppUtil.getInstance().getFriendName(id);
		mUserInfoView = (UserInfoView)findViewById(R.id.user_info_view);
		mUserInfoView.setUid(uid);
		Button add = (Button)findViewById(R.id.add_address_bt);
		Button removeFriend = (Button)findViewById(R.id.remove_friend_bt);
		add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!XmppTool.getInstance().isConnection()){
					ToastUtil.getInstance().showOpenfireLinkError(getApplicationContext());
				}else{
					mUserInfoView.getWaitDialog().setMessage("正在发送添加为好友请求");
					mUserInfoView.getWaitDialog().show();
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							boolean isSuccess = false;
							// The self check comes first, so a request is never sent to the user's
							// own account.
							if(UserInfoPerferences.getInstance().getUid().equals(uid))
								mHandler.sendEmptyMessage(IS_MYSELF);
							else{
								// If a local contact has this uid, the thread sends
								// IS_ALREADY_FRIEND and returns, so no request goes out.
								ArrayList<ContactBean> beans = JytSQListeOpenHelper.getInstance().queryContactInfo();
								for (ContactBean contactBean : beans) {
									if(contactBean.getUid() == Integer.valueOf(uid)){
										mHandler.sendEmptyMessage(IS_ALREADY_FRIEND);
										return;
									}
								}
								isSuccess = XmppTool.getInstance().setSendFriendRequest(id, mUserName);
								if(isSuccess)
									mHandler.sendEmptyMessage(ADD_SUCCESS);
								else
									mHandler.sendEmptyMessage(ADD_FAIL);
							}
						}
					}).start();
				}
			}
		});
		removeFriend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Asks for confirmation first; the cancel button has no listener, so it only
				// closes the dialog.
				AlertDialog dialog = new AlertDialog.Builder(ContactAddActivity.this).setMessage(R.string.affirm_remove).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(!XmppTool.getInstance().isConnection())
							ToastUtil.getInstance().showOpenfireLinkError(getApplicationContext());
						else{
							mUserInfoView.getWaitDialog().setMessage("正在删除");
							mUserInfoView.getWaitDialog().show();
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									// The server delete must succeed first. Only then is the XMPP
									// roster entry removed, the contact list reloaded from the
									// server and refreshed locally, and the preference flag set,
									// all before DELETE_SUCCESS is sent.
									boolean isDelete = JytWebService.getInstance().deleteFried(UserInfoPerferences.getInstance().getUid(), uid);
									if(isDelete){
										XmppTool.getInstance().removeUser(id);
										JytWebService.getInstance().getContactList(ContactAddActivity.this);
										JytUtil.getInstance().refreshContactList();
										JytPreferences.getInstance().setIsBackContactChatActivity(true);
										mHandler.sendEmptyMessage(DELETE_SUCCESS);
									}else{
										mHandler.sendEmptyMessage(DELETE_FAIL);
									}
								}
							}).start();
						}
					}
				}).setNegativeButton("取消", null).create();
				dialog.show();
			}
		});
		// The null check is needed because calling equals on a missing extra would throw.
		if(type != null){
			if(type.equals("Checking_out_materials")){
				// This compares the friend list (queryFriend), not the contact list the add action
				// checks, and matches uids as strings. The loop stops at the first match, and the
				// add button is hidden whether or not a match is found.
				ArrayList<ContactBean> beans = JytSQListeOpenHelper.getInstance().queryFriend();
				for (ContactBean contactBean : beans) {
					if(String.valueOf(contactBean.getUid()).equals(uid)){
						removeFriend.setVisibility(View.VISIBLE);
						break;
					}
						
				}
				add.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses the shared wait dialog if a worker has not yet reported back, so it does not
		// outlive the window.
		if(mUserInfoView.getWaitDialog().isShowing()){
			mUserInfoView.getWaitDialog().dismiss();
		}
		super.onDestroy();
	}
}
