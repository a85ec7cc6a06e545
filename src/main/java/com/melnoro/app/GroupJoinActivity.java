/*
 * Shows a group's details and lets the user either apply to join it or answer an invitation to it.
 * onCreate reads the group id, name, invitation flag and invitation message from the Intent. It
 * then loads the group and its creator's name on a worker thread and sends GROUP_INFO so the
 * handler fills the views on the UI thread. The OK and cancel buttons each start a worker thread
 * that calls the web service, XMPP and the local database, then send ON_BACK or
 * OPENFIRE_LINK_ERROR. mGroupBean, mCreator and mBean are written or changed on worker threads and
 * read by the handler and the button threads.
 */
package com.melnoro.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnoro.app.db.JytSQListeOpenHelper;
import com.melnoro.app.preferences.UserInfoPerferences;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.ui.WaitDialog;
import com.melnoro.app.util.GroupBean;
import com.melnoro.app.util.JytMessageBean;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.NetworkStateUtil;
import com.melnoro.app.util.TimeRender;
import com.melnoro.app.util.ToastUtil;
import com.melnoro.app.xmppmanager.XmppTool;

// 加入组两种情况：1.用户主动申请加入群组
// 2.收到加群邀请，可以同意或者拒绝，同意后 加入群组
@SuppressLint("HandlerLeak")
public class GroupJoinActivity extends BaseActivity 
{
	// 组名
	private TextView mGroupName = null;
	// 最大成员数
	private TextView mGroupMemberMax = null;
	// 当前成员数
	private TextView mGroupCurrentMember = null;
	// 创建时间
	private TextView mGroupCreateTime = null;
	// 组描述
	private TextView mGroupDesc = null;
	// 创建者
	private TextView mGroupCreator = null;
	// 组对象
	private GroupBean mGroupBean = null;
	// 是否为邀请
	private boolean mIsYaoqing = false;
	// 标题栏
	private BaseTitleView mTitleView = null;
	// 对话框
	private WaitDialog mDialog = null;
	// 创建者 姓名
	private String mCreator = null;
	// 消息对象
	private JytMessageBean mBean = null;
	
	// 获取组信息
	private final int GROUP_INFO = 1;
	// 执行返回
	private final int ON_BACK = 2;
	// 服务器连接失败
	private final int OPENFIRE_LINK_ERROR = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.group_join_activity);
        
        // One dialog serves the whole screen: it shows while the group loads, and the handler then
        // switches its text to "sending" for the button actions that reuse it.
        mDialog = new WaitDialog(this,"正在获取信息");
        
        mTitleView = (BaseTitleView)findViewById(R.id.titleview);    

        mTitleView.setLeftButtonVisibility(Button.VISIBLE);
        mTitleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

        mGroupName = (TextView)findViewById(R.id.group_name_tv);
        mGroupCreator = (TextView)findViewById(R.id.group_creator_tv);
        mGroupMemberMax = (TextView)findViewById(R.id.member_max_tv);
        mGroupCurrentMember = (TextView)findViewById(R.id.current_member_tv);
        mGroupCreateTime = (TextView)findViewById(R.id.create_time_tv);
        mGroupDesc = (TextView)findViewById(R.id.describe_tv);
    	
        Intent intent = getIntent();
        // mBean is the invitation message. Only the invitation branches use it, to mark it
        // processed and save it to the local store.
        mBean =  (JytMessageBean)intent.getSerializableExtra(JytUtil.getInstance().JYT_MESSAGE_BEAN);
        // The "yaoqing" flag picks the mode. When it is true the screen answers an invitation by
        // agreeing or refusing. When it is false, or when the extra is missing, the user is
        // applying to join.
        mIsYaoqing = intent.getBooleanExtra("yaoqing", false);
        final String gid = intent.getStringExtra(JytUtil.getInstance().INTENT_GROUP_ID);
        String name = intent.getStringExtra(JytUtil.getInstance().INTENT_GROUP_NAME);
        if(name != null)
        {
        	mTitleView.setTitle(name);
        }
        // Without a group id nothing is loaded, no dialog appears and no GROUP_INFO is sent, so
        // the detail views keep their layout text.
        if(gid != null)
        {
        	mDialog.show();
        	new Thread(new Runnable() {
				@Override
				public void run() {
					mGroupBean = JytWebService.getInstance().findGroupToGid(gid);
					// The creator's name is fetched only when the group has an owner uid.
					// Otherwise mCreator stays null when the handler reads it.
					if(mGroupBean != null && mGroupBean.getUid() != null)
					{
						mCreator = JytWebService.getInstance().findUserToUid(mGroupBean.getUid()).getUName();
					}
					// GROUP_INFO is sent whether or not the lookup succeeded. Without a group the
					// handler says so and closes the screen.
					handler.sendEmptyMessage(GROUP_INFO);
				}
			}).start();
        }
        
        Button ok_bt = (Button)findViewById(R.id.ok_bt);
        Button cancel_bt = (Button)findViewById(R.id.cancel_bt);
        
        
        ok_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.show();
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						if(XmppTool.getInstance().isConnection())
						{
							// The XMPP address joins the group owner's uid, the connection's
							// service name and the fixed resource "/JYT". For example, uid 42 on
							// service chat gives "42@chat/JYT".
							String fid = mGroupBean.getUid() + "@" + XmppTool.getInstance().getConnection().getServiceName() + "/JYT";
							if(mIsYaoqing)
							{
								// 同意后 加入组
								// 成功后 更改 本条邀请消息状态
								if(JytWebService.getInstance().groupJoin(UserInfoPerferences.getInstance().getUid(), UserInfoPerferences.getInstance().getUname(), gid))
								{
									XmppTool.getInstance().groupTongYiAdd(fid, gid,mGroupBean.getGname());
									mBean.setProcessed(1);
									JytSQListeOpenHelper.getInstance().updateMsgPending(mBean);
									JytUtil.getInstance().refreshGroupList();
								}
							}else
							{
								// 申请加入群组
								XmppTool.getInstance().groupApply(fid, gid,mGroupBean.getGname());	
							}
							// ON_BACK follows any connected attempt, including a join that
							// returned false, so the screen closes either way.
							handler.sendEmptyMessage(ON_BACK);
						}else
						{
							// With XMPP down nothing is sent. The handler only dismisses the
							// dialog and shows the error, and the screen stays open.
							handler.sendEmptyMessage(OPENFIRE_LINK_ERROR);
						}

					}
				}).start();
				
			}
		});
        cancel_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 联网判断
				if(NetworkStateUtil.getInstance().isOpenNetwork(GroupJoinActivity.this))
				{
					// 服务器连接判断
					if(XmppTool.getInstance().isConnection())
					{
						mDialog.show();
						new Thread(new Runnable() {
							@Override
							public void run() {
								// 拒绝邀请 标记消息已处理
								if(mIsYaoqing)
								{
									mBean.setProcessed(1);
									JytSQListeOpenHelper.getInstance().updateMsgPending(mBean);
									XmppTool.getInstance().groupJuJue(mBean.getJid(), gid,mGroupBean.getGname());
								}
								handler.sendEmptyMessage(ON_BACK);
							}
						}).start();
	
					}else
					{
						ToastUtil.getInstance().showOpenfireLinkError(getApplicationContext());
					}
				}else
				{
					ToastUtil.getInstance().showShort(GroupJoinActivity.this, "网络未连接");
				}

			}
		});
        
        // Only the button labels change here, because both click handlers already branch on
        // mIsYaoqing.
        if(mIsYaoqing)
        {
        	ok_bt.setText("同意");
        	cancel_bt.setText("拒绝");
        }
	}
	
	/**
	 * Worker threads send what-codes to this handler so that dialog and view updates run on the
	 * thread that created the activity.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
	        case GROUP_INFO :
	        	mDialog.dismiss();
	        	mDialog.setMessage("正在发送");
	        	// A failed lookup shows "group does not exist" and leaves at once, so the views
	        	// below are never filled with a null group.
	        	if (mGroupBean == null) {
	        		ToastUtil.getInstance().showShort(GroupJoinActivity.this, "圈子不存在");
	        		onBackPressed();
	        		break;
	        	}
	        	mTitleView.setTitle(mGroupBean.getGname());
	        	mGroupName.setText("名        称： " + mGroupBean.getGname());
	        	mGroupCreator.setText("创  建  者："+ mCreator);
	        	mGroupMemberMax.setText("最大人数： " + mGroupBean.getMaxcount());
	        	mGroupCurrentMember.setText("当前人数： "+mGroupBean.getMembercount());
	        	mGroupCreateTime.setText("创建时间： " + TimeRender.getInstance().getDate(mGroupBean.getCtime()));
	        	mGroupDesc.setText("简        介：" + mGroupBean.getIntro());
	        	break;
			case ON_BACK :
				// ON_BACK can follow paths where the dialog was never shown, so dismiss is called
				// only while it is showing.
				if(mDialog.isShowing())
				{
					mDialog.dismiss();
				}
				onBackPressed();
				break;
				case OPENFIRE_LINK_ERROR :
					if(mDialog.isShowing())
					{
						mDialog.dismiss();
					}
					ToastUtil.getInstance().showOpenfireLinkError(getApplicationContext());
					break;
			}

		};
	};
	
	@Override
	protected void onDestroy() {
		// A dialog still showing is dismissed before the activity goes away, so its window does
		// not outlive the activity.
		if(mDialog != null && mDialog.isShowing())
		{
			mDialog.dismiss();
		}
		super.onDestroy();
	}

}
