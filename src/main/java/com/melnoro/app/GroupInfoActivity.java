/*
 * Shows the details of one group identified by the GROUP_ID extra. A worker thread loads the group
 * and its creator's name from the web service into mGroupBean and mCreator, then sends GROUP_INFO
 * to the handler, which fills the text fields on the main thread. The invite button is shown only
 * when the caller marks the group as the user's own. Both buttons open other screens and pass them
 * the group id.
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

import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.util.GroupBean;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.TimeRender;

/**
 * 
 * 计体通项目 圈子详细信息 activity
 */
public class GroupInfoActivity extends BaseActivity {
    private TextView mGroupName = null;
    private TextView mGroupMemberMax = null;
    private TextView mGroupCurrentMember = null;
    private TextView mGroupCreateTime = null;
    private TextView mGroupDesc = null;
    private TextView mGroupCreator = null;
    private Button mInviteOthers = null;
    private Button mAllMambers = null;
    private GroupBean mGroupBean = null;
    private TextView mPromptMessage = null;
    private String mCreator = null;
    private boolean mMyCreateGroup = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_info_activity);
        Intent intent = getIntent();
        final String gname = intent.getStringExtra(JytUtil.getInstance().GROUP_NAME);
        BaseTitleView titleView = (BaseTitleView) findViewById(R.id.titleview);
        // The title comes straight from the GROUP_NAME extra, so it shows before any server data
        // arrives.
        titleView.setTitle(gname);
        titleView.setLeftButtonVisibility(View.VISIBLE);
        titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onBackPressed();
            }
        });
        final String gid = intent.getStringExtra(JytUtil.getInstance().GROUP_ID);
        // Without a gid nothing is loaded, and the fields keep their layout text.
        if (gid != null) {
            new Thread(new Runnable() {

                public void run() {
                    mGroupBean = JytWebService.getInstance().findGroupToGid(gid);
                    // The creator name is looked up only when the group was found and has a uid;
                    // otherwise mCreator stays null and the creator field keeps its layout text.
                    if (mGroupBean != null && mGroupBean.getUid() != null) {
                        mCreator = JytWebService.getInstance().findUserToUid(mGroupBean.getUid()).getUName();
                    }
                    // The thread starts before the views below are looked up, but handleMessage
                    // runs on the main thread only after onCreate returns, so the fields are
                    // assigned by then. mGroupBean and mCreator are written before this message is
                    // sent.
                    handler.sendEmptyMessage(GROUP_INFO);
                }
            }).start();
        }

        mGroupName = (TextView) findViewById(R.id.group_name_tv);
        mGroupMemberMax = (TextView) findViewById(R.id.member_max_tv);
        mGroupCurrentMember = (TextView) findViewById(R.id.current_member_tv);
        mGroupCreateTime = (TextView) findViewById(R.id.create_time_tv);
        mGroupCreator = (TextView) findViewById(R.id.creator_tv);
        mGroupDesc = (TextView) findViewById(R.id.describe_tv);
        mInviteOthers = (Button) findViewById(R.id.invite_others_bt);
        mAllMambers = (Button) findViewById(R.id.all_mambers_bt);
        mPromptMessage = (TextView) findViewById(R.id.prompt_message_tv);
        // The flag defaults to false when the extra is missing, which hides the invite button.
        mMyCreateGroup = intent.getBooleanExtra(JytUtil.getInstance().IS_MY_CREATE_GROUP, false);
        if (mMyCreateGroup) {
            mInviteOthers.setVisibility(View.VISIBLE);
        } else {
            mInviteOthers.setVisibility(View.GONE);
        }
        // 邀请好友
        mInviteOthers.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // InviteOthersActivity gets the title text plus the group id and name, and gid is
                // null here if the extra was absent.
                Intent intent = new Intent(GroupInfoActivity.this, InviteOthersActivity.class);
                // 界面标题显示联系人
                intent.putExtra(JytUtil.getInstance().TITLE_NAME, "联系人");
                intent.putExtra(JytUtil.getInstance().GROUP_ID, gid);
                intent.putExtra(JytUtil.getInstance().GROUP_NAME, gname);
                startActivity(intent);
            }
        });
        // 圈子所有成员
        mAllMambers.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(GroupInfoActivity.this, GroupMembersActivity.class);
                intent.putExtra(JytUtil.getInstance().GROUP_ID, gid);
                // The ownership flag read above is forwarded along with the group id.
                intent.putExtra(JytUtil.getInstance().IS_MY_CREATE_GROUP, mMyCreateGroup);
                startActivity(intent);
            }
        });

    }

    // 异步消息处理
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case GROUP_INFO:
                // A group that could not be had leaves the fields as laid out.
                if (mGroupBean == null) {
                    break;
                }
                mGroupName.setText("名        称： " + mGroupBean.getGname());
                if (mCreator != null) {
                    mGroupCreator.setText("创  建  者：" + mCreator);
                }
                mGroupMemberMax.setText("最大人数： " + mGroupBean.getMaxcount());
                mGroupCurrentMember.setText("当前人数： " + mGroupBean.getMembercount());
                // ctime is formatted by TimeRender.getDate, while the counts and intro are shown
                // as returned.
                mGroupCreateTime.setText("创建时间： " + TimeRender.getInstance().getDate(mGroupBean.getCtime()));
                mGroupDesc.setText("简        介：" + mGroupBean.getIntro());
                // The prompt is hidden only once group data has been shown.
                mPromptMessage.setVisibility(View.GONE);

                break;

            default:
                break;
            }
        }
    };
    /**
     * This is the message code the loader thread sends once mGroupBean and mCreator are set.
     */
    private static final int GROUP_INFO = 1;

}
