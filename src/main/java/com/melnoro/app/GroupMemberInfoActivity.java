/*
 * Shows one group member's profile and offers to add them as a friend or remove them from the
 * group. onCreate turns the member's XMPP id into a uid with XmppUtil and passes it to
 * UserInfoView. It hides the add button in materials mode, for the current user, or for anyone
 * already in the application's contact list. Both buttons check the XMPP connection on the UI
 * thread, show UserInfoView's wait dialog and work on a worker thread. That thread reports
 * SEND_SUCCESS or SEND_FAIL to the handler, which dismisses the dialog and leaves on success.
 */
package com.melnoro.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.melnoro.app.preferences.UserInfoPerferences;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.ui.UserInfoView;
import com.melnoro.app.util.ContactBean;
import com.melnoro.app.util.GroupBean;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.ToastUtil;
import com.melnoro.app.xmppmanager.XmppTool;
import com.melnoro.app.xmppmanager.XmppUtil;

@SuppressLint("HandlerLeak")
public class GroupMemberInfoActivity extends BaseActivity 
{
	// 加好友按钮
	private Button mAddAddress = null;
	// 移除成员按钮
	private Button mRemoveMember = null;
	// 用户信息界面
	private UserInfoView mUserInfoView = null;
	
	
	// 发送消息 成功
	private final int SEND_SUCCESS = 1;
	// 发送消息 失败
	private final int SEND_FAIL = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.group_member_info_activity);
        Intent intent = getIntent();
        
        final String name = intent.getStringExtra(JytUtil.getInstance().INTENT_USER_NAME);
        final String id = intent.getStringExtra(JytUtil.getInstance().INTENT_USER_ID);
        final String gid = intent.getStringExtra(JytUtil.getInstance().INTENT_GROUP_ID);
        
        // type is read under the key Checking_out_materials and compared with that same constant.
        // The add button is hidden only when the caller stores the constant as its own value.
        String type = intent.getStringExtra(JytUtil.getInstance().Checking_out_materials);
        
        mRemoveMember = (Button)findViewById(R.id.remove_member_bt);
        
        BaseTitleView titleView = (BaseTitleView)findViewById(R.id.titleview);
        titleView.setTitle(R.string.details);
        titleView.setLeftButtonVisibility(Button.VISIBLE);
        titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
        // uid is derived from id. Profile, web-service and contact checks use uid, while the XMPP
        // calls get id itself.
        final String uid = XmppUtil.getInstance().getFriendName(id);
        
        mAddAddress = (Button)findViewById(R.id.add_address_bt);
        mUserInfoView = (UserInfoView)findViewById(R.id.user_info_view);
        mUserInfoView.setUid(uid);
        
        // 查看资料时 隐藏加好友按钮
        if(type != null)
        {
        	if(type.equals(JytUtil.getInstance().Checking_out_materials))
        	{
        		mAddAddress.setVisibility(View.GONE);
        	}
        }
        
        mAddAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 先检查服务器连接
				if(!XmppTool.getInstance().isConnection())
				{
					ToastUtil.getInstance().showOpenfireLinkError(getApplicationContext());
				}else
				{
					mUserInfoView.getWaitDialog().setMessage("正在发送");
					mUserInfoView.getWaitDialog().show();
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The boolean from setSendFriendRequest picks the outcome.
							// SEND_SUCCESS closes the screen, while SEND_FAIL only dismisses the
							// dialog and stays here.
							if(XmppTool.getInstance().setSendFriendRequest(id,name))
							{
								handler.sendEmptyMessage(SEND_SUCCESS);
							}else
							{
								handler.sendEmptyMessage(SEND_FAIL);
							}
						}
					}).start();
				}
			}
		});
        
        mRemoveMember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// 先检查服务器连接
				if(!XmppTool.getInstance().isConnection())
				{
					ToastUtil.getInstance().showOpenfireLinkError(getApplicationContext());
				}else
				{
					mUserInfoView.getWaitDialog().setMessage("正在发送");
					mUserInfoView.getWaitDialog().show();
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The group-quit notice is sent over XMPP only after the web service
							// removal succeeds. The group name comes from a second lookup here; a
							// group that cannot be found sends an empty name.
							if(JytWebService.getInstance().groupQuit(uid, gid))
							{
								handler.sendEmptyMessage(SEND_SUCCESS);
								// 发送 通知 群成员退出
								GroupBean group = JytWebService.getInstance().findGroupToGid(gid);
								XmppTool.getInstance().groupQuit(id, gid, group != null ? group.getGname() : null);
							}else
							{
								handler.sendEmptyMessage(SEND_FAIL);
							}
						}
					}).start();
					// onBackPressed runs on the UI thread right after the thread starts, without
					// waiting for the removal result that the handler receives later.
					onBackPressed();
				}
			}
		});
        
        // equals is called on uid, so getFriendName must return a non-null value for this id.
        if(!uid.equals(UserInfoPerferences.getInstance().getUid()))
        {
        	// 已是联系人 按钮 隐藏
            for(ContactBean contactBean : getJytApplication().mContactBeanList)
            {
            	// Each contact's uid goes through String.valueOf before the comparison, so a
            	// numeric uid matches its decimal string. The loop stops at the first match.
            	if(String.valueOf(contactBean.getUid()).equals(uid))
            	{
            		mAddAddress.setVisibility(View.GONE);
            		break;
            	}
            }
        }else
        {
        	// 为自己 按钮 隐藏
    		mAddAddress.setVisibility(View.GONE);
        }
	}
	
	/**
	 * The worker threads post their results here so that dialog dismissal and navigation run on
	 * the thread that created the activity.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
	        case SEND_SUCCESS :
	        	mUserInfoView.getWaitDialog().dismiss();
	    		onBackPressed();
	        	break;
	        case SEND_FAIL :
	        	mUserInfoView.getWaitDialog().dismiss();
	        	break;
			}
		};
	};
	
	@Override
	protected void onDestroy()
	{
		// A wait dialog still showing is dismissed before the base class tears the activity down.
		if(mUserInfoView.getWaitDialog().isShowing())
		{
			mUserInfoView.getWaitDialog().dismiss();
		}
		super.onDestroy();
	}
}
