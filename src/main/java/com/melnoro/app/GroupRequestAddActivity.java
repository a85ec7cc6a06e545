/*
 * Lets the user accept or refuse a request to join a group, using the JytMessageBean passed as
 * jyt_message_bean. The title starts as the bean's group name, and a background lookup by gid may
 * replace it with the name from the web service, kept in mGname. Each button shows the wait dialog
 * and does its work on a new thread: refuse sends groupRefuse over XMPP, while agree first calls
 * groupJoin on the web service and then groupAgree. On success the bean is marked processed with
 * result 0 or 1 and saved through updateMsgPending. The thread then sends SEND_SUCCESS or
 * SEND_FAIL to handler, which dismisses the dialog, shows a toast and on success leaves the
 * screen.
 */
package com.melnoro.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.melnoro.app.db.JytSQListeOpenHelper;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.ui.UserInfoView;
import com.melnoro.app.util.GroupBean;
import com.melnoro.app.util.JytMessageBean;
import com.melnoro.app.util.NetworkStateUtil;
import com.melnoro.app.util.ToastUtil;
import com.melnoro.app.xmppmanager.XmppTool;
import com.melnoro.app.xmppmanager.XmppUtil;

/**
 * 群验证信息
 */
@SuppressLint("HandlerLeak")
public class GroupRequestAddActivity extends BaseActivity {
	private BaseTitleView mTitleView = null;
	private JytMessageBean mBean = null;
	private String mGname = null;
	private UserInfoView mUserInfoView = null;

	/**
	 * Message codes sent from the worker threads to handler; only their being distinct matters.
	 */
	private final int SEND_SUCCESS = 1;
	private final int SEND_FAIL = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_request_add_activity);
		mTitleView = (BaseTitleView) findViewById(R.id.titleview);

		Intent intent = getIntent();
		mBean = (JytMessageBean) intent
				.getSerializableExtra("jyt_message_bean");
		// The bean extra must be present, since it is dereferenced here without a check.
		final String jid = mBean.getJid();
		final String gid = mBean.getGid();
		// Looks up the group name in the background. If gid is null or the group is not found,
		// mGname stays null and the title set from the bean below is kept.
		new Thread(new Runnable() {

			@Override
			public void run() {
				GroupBean group = gid != null ? JytWebService.getInstance().findGroupToGid(gid) : null;
				if (group != null) {
					mGname = group.getGname();
				}

				if (mGname != null) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							mTitleView.setTitle(mGname);
						}
					});
				}
			}
		}).start();
		mTitleView.setLeftButtonVisibility(View.VISIBLE);
		mTitleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mTitleView.setTitle(mBean.getGname());

		// The applicant's uid is derived from their jid and shown in the user info view above the
		// buttons.
		final String uid = XmppUtil.getInstance().getFriendName(jid);
		Button agree = (Button) findViewById(R.id.agree_bt);
		Button refuse = (Button) findViewById(R.id.refues_bt);
		mUserInfoView = (UserInfoView) findViewById(R.id.user_info_view);
		mUserInfoView.setUid(uid);
		
		refuse.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 判断网络是否链接
				if (NetworkStateUtil.getInstance().isOpenNetwork(GroupRequestAddActivity.this)) {
					// 判断网络是否链接
					if (!XmppTool.getInstance().isConnection()) {
						ToastUtil.getInstance().showOpenfireLinkError(getApplicationContext());
					} else {
						// The dialog stays up until handler receives SEND_SUCCESS or SEND_FAIL
						// from the worker thread.
						mUserInfoView.getWaitDialog().setMessage("正在发送");
						mUserInfoView.getWaitDialog().show();
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								if (XmppTool.getInstance().groupRefuse(jid,
										gid, mGname)) {
									// processed 1 marks the request as handled; result 0 records a
									// refusal, against 1 in the agree path, and the change is
									// written back to the database.
									mBean.setProcessed(1);
									mBean.setResult(0);
									JytSQListeOpenHelper.getInstance()
											.updateMsgPending(mBean);
									handler.sendEmptyMessage(SEND_SUCCESS);
								} else {
									handler.sendEmptyMessage(SEND_FAIL);
								}
							}
						}).start();
					}
				}else{
					ToastUtil.getInstance().showShort(GroupRequestAddActivity.this, "网络未连接");
				}
				
			}
		});
		agree.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 判断网络是否链接
				if (!XmppTool.getInstance().isConnection()) {
					ToastUtil.getInstance().showOpenfireLinkError(getApplicationContext());
				} else {
					mUserInfoView.getWaitDialog().setMessage("正在发送");
					mUserInfoView.getWaitDialog().show();
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// 判断网络是否链接
							if (!XmppTool.getInstance().isConnection()) {
								ToastUtil.getInstance().showOpenfireLinkError(getApplicationContext());
							}else {
								// 同意加群
								String applicantUid = XmppUtil.getInstance().getFriendName(jid);
								
								// Membership is added on the web service first; the XMPP agree
								// notice and the database update happen only if this returns true.
								boolean isAdd = JytWebService.getInstance().groupJoin(applicantUid, mBean.getName(), gid);
								
								if(isAdd){
									// The group name is fetched again here rather than reusing
									// mGname, which may not be set yet; mGname stands in when the
									// group cannot be found.
									GroupBean group = JytWebService.getInstance().findGroupToGid(gid);
									String gname = group != null ? group.getGname() : mGname;
									
									// The reported outcome comes from groupJoin alone; the return
									// value of groupAgree is not used.
									XmppTool.getInstance().groupAgree(jid,
											gid, gname);
									mBean.setProcessed(1);
									mBean.setResult(1);
									JytSQListeOpenHelper.getInstance()
											.updateMsgPending(mBean);
									handler.sendEmptyMessage(SEND_SUCCESS);
									
								}else{
									handler.sendEmptyMessage(SEND_FAIL);
								}
							}
						}
					}).start();
				}
				
				
			}
		});

	}
	
	@Override
	protected void onDestroy() {
		// Dismisses the dialog if it is still showing, so it is not left attached to a finished
		// activity.
		if(mUserInfoView.getWaitDialog().isShowing()){
			mUserInfoView.getWaitDialog().dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Created on the activity's main thread, so the dialog and toast calls below run on the UI
	 * thread even though the messages come from worker threads.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case SEND_SUCCESS:
				mUserInfoView.getWaitDialog().dismiss();
				ToastUtil.getInstance().showShort(GroupRequestAddActivity.this, "发送成功！");
				// Success closes the screen; failure leaves it open so the user can press a button
				// again.
				onBackPressed();
				break;
			case SEND_FAIL:
				mUserInfoView.getWaitDialog().dismiss();
				ToastUtil.getInstance().showShort(GroupRequestAddActivity.this, "发送失败！");
				break;
			}
		}
	};

}
