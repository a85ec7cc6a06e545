/*
 * Handles one incoming friend request passed in as a JytMessageBean, showing the requester's
 * profile through UserInfoView with accept and refuse buttons. Each button shows the view's wait
 * dialog and does its XMPP and web-service work on a new thread. It then marks the message
 * processed with a result code and posts back through handler to dismiss the dialog and leave the
 * screen. Refuse sends an unsubscribe. Accept first adds the contact through the web service, and
 * only if that succeeds does it grant the subscription and refresh the contact lists.
 */
package com.melnoro.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melnoro.app.db.JytSQListeOpenHelper;
import com.melnoro.app.preferences.UserInfoPerferences;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.ui.UserInfoView;
import com.melnoro.app.util.JytMessageBean;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.NetworkStateUtil;
import com.melnoro.app.util.ToastUtil;
import com.melnoro.app.xmppmanager.XmppTool;
import com.melnoro.app.xmppmanager.XmppUtil;

/**
 * 
 * 添加好友请求对话 接收到添加好友请求之后进行添加或拒绝
 */
public class FriendRequestActivity extends BaseActivity {
    // 请求信息封装
    private JytMessageBean mBean = null;
    // 用户自定义信息视图
    private UserInfoView mUserInfoView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_request_activity);
        // 获取请求者的消息用于添加好友和用于查询服务器用户信息
        Intent intent = getIntent();
        // The intent must carry a JytMessageBean under JYT_MESSAGE_BEAN, and its jid and name are
        // captured as finals for the worker threads started by the click handlers.
        mBean = (JytMessageBean) intent.getSerializableExtra(JytUtil.getInstance().JYT_MESSAGE_BEAN);
        final String jid = mBean.getJid();
        final String name = mBean.getName();

        Button add = (Button) findViewById(R.id.add_address_bt);
        Button refuse = (Button) findViewById(R.id.refues_bt);
        BaseTitleView titleView = (BaseTitleView) findViewById(R.id.titleview);
        titleView.setTitle(R.string.friend_request);
        titleView.setLeftButtonVisibility(View.VISIBLE);
        titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The jid is reduced to the friend name, which serves as the uid that UserInfoView is
        // given for the requester.
        String uid = XmppUtil.getInstance().getFriendName(jid);
        mUserInfoView = (UserInfoView) findViewById(R.id.user_info_view);
        mUserInfoView.setUid(uid);
        
        // 拒绝按钮
        refuse.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Refuse checks the network and the XMPP connection on the main thread before
                // starting work, so either failure only shows a toast and never opens the wait
                // dialog.
                if (NetworkStateUtil.getInstance().isOpenNetwork(FriendRequestActivity.this)) {
                    // 若openfire服务器未连接
                    if (!XmppTool.getInstance().isConnection()) {
                        ToastUtil.getInstance().showOpenfireLinkError(getApplicationContext());
                    } else {
                        // 正在与服务器进行交互，显示等待会话
                        mUserInfoView.getWaitDialog().setMessage("正在发送");
                        mUserInfoView.getWaitDialog().show();
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                XmppTool.getInstance().setUnsubscribed(jid);
                                // Result 0 marks a refusal and accept stores 1; updateMsgPending
                                // receives the bean with both fields changed.
                                mBean.setProcessed(JytSQListeOpenHelper.getInstance().PROCESSED);
                                mBean.setResult(0);
                                JytSQListeOpenHelper.getInstance().updateMsgPending(mBean);
                                // UI work goes back through handler because the dialog and the
                                // activity must not be touched from this worker thread.
                                handler.post(new Runnable() {
                                    public void run() {
                                        mUserInfoView.getWaitDialog().dismiss();
                                        onBackPressed();
                                    }
                                });
                            }
                        }).start();
                    }
                } else {
                    ToastUtil.getInstance().showShort(FriendRequestActivity.this, "网络未连接");
                }
            }
        });
        
        // 同意添加好友
        add.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // 正在与服务器进行交互，显示等待会话
                mUserInfoView.getWaitDialog().setMessage("正在发送");
                mUserInfoView.getWaitDialog().show();
                new Thread(new Runnable() {
                    public void run() {
                        // Unlike refuse, accept skips the network check and tests the XMPP
                        // connection on the worker thread, so the dialog is already showing and
                        // the posted failure branch must dismiss it.
                        if (!XmppTool.getInstance().isConnection()) {
                            handler.post(new Runnable() {
                                public void run() {
                                    mUserInfoView.getWaitDialog().dismiss();
                                    ToastUtil.getInstance().showOpenfireLinkError(getApplicationContext());
                                }
                            });
                        } else {
                            // 添加对方至自己的通讯录
                            String fid = XmppUtil.getInstance().getFriendName(jid);
                            // The server call pairs the current user's uid and name with the
                            // requester's fid and name, and the subscription is granted only when
                            // it returns true.
                            boolean addContact = JytWebService.getInstance().addContact(UserInfoPerferences.getInstance().getUid(), UserInfoPerferences.getInstance().getUname(), fid, name);
                            if (addContact) {
                                // 改变订阅状态，使对方的好友列表也包含自己
                                XmppTool.getInstance().setSubscribed(jid);
                                mBean.setProcessed(JytSQListeOpenHelper.getInstance().PROCESSED);
                                mBean.setResult(1);
                                JytSQListeOpenHelper.getInstance().updateMsgPending(mBean);
                                
                                // After success, the contact list is fetched again from the web
                                // service and the local list refreshed, both still on the worker
                                // thread.
                                JytWebService.getInstance().getContactList(FriendRequestActivity.this);
                                JytUtil.getInstance().refreshContactList();
                            } else {
                                // On failure the message is left unmarked and the toast is posted,
                                // and the close below still runs, so the screen exits either way.
                                handler.post(new Runnable() {
                                    public void run() {
                                        ToastUtil.getInstance().showShort(FriendRequestActivity.this, "添加好友失败！");
                                    }
                                });
                            }
                            handler.post(new Runnable() {
                                
                                @Override
                                public void run() {
                                    mUserInfoView.getWaitDialog().dismiss();
                                    onBackPressed();
                                }
                            });
                        }
                    }
                }).start();
            }
        });
    }
    @Override
    protected void onDestroy() {
        // A request thread may still be running when the activity is destroyed, so a dialog left
        // showing is dismissed here.
        if(mUserInfoView.getWaitDialog().isShowing()){
            mUserInfoView.getWaitDialog().dismiss();
        }
        super.onDestroy();
    }
}
