/*
 * Home screen list of pending items: unread chats and requests fill the adapter, with a header
 * holding a photo-post entry and a notification entry, and a system-message footer. init loads no
 * data; refreshHomeCommView must run to fill the list, refresh the footer and load the
 * notification text. That text both sets the notification entry's visibility and feeds its click
 * handler. Tapping a row goes through setOnClick, which picks a screen by the item's message type
 * or source.
 */
package com.melnoro.app.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melnoro.app.ContactChatActivity;
import com.melnoro.app.FriendRequestActivity;
import com.melnoro.app.GroupJoinActivity;
import com.melnoro.app.GroupRequestAddActivity;
import com.melnoro.app.PersonalCenterActivity;
import com.melnoro.app.R;
import com.melnoro.app.ShowNotificationInfoAcitivity;
import com.melnoro.app.WeiboCreateActivity;
import com.melnoro.app.adapter.JytMessageAdapter;
import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.preferences.NotificationPreferences;
import com.melnoro.app.preferences.UserInfoPerferences;
import com.melnoro.app.util.JytMessageBean;
import com.melnoro.app.util.JytUtil;

import java.util.ArrayList;

public class HomeCommView extends LinearLayout {

	private ListView mMessage = null;
	public JytMessageAdapter mAdapter = null;
	/**
	 * Starts empty; refreshHomeCommView later hands the adapter the current unread items.
	 */
	private ArrayList<JytMessageBean> mFixedBeans = new ArrayList<JytMessageBean>();
	private JytSystemMessageView mFooterView = null;
	private BaseTitleView mTitleView = null;
	private LinearLayout mNotificationInfo = null;
	private LinearLayout mReceiveNewsLayout = null;
	/**
	 * Joined notification text; null until refreshHomeCommView first runs, and the notification
	 * click reads it.
	 */
	String mNotificationMessage = null;
	
	public HomeCommView(Context context) {
		super(context);
		init(context);
	}
	
	public HomeCommView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		View view = View.inflate(context, R.layout.home_comm, null);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		addView(view,params);
		mTitleView = (BaseTitleView) findViewById(R.id.titleview);
		// The title is the class name and the user name, separated by two spaces.
		mTitleView.setTitle(UserInfoPerferences.getInstance().getClassName() + "  " + UserInfoPerferences.getInstance().getUname());
		mReceiveNewsLayout = (LinearLayout) findViewById(R.id.receive_news_layout);
		mTitleView.getTitleTextView().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),PersonalCenterActivity.class);
				getContext().startActivity(intent);
			}
		});
		mMessage = (ListView) findViewById(R.id.message_lv);
		mAdapter = new JytMessageAdapter(context, mFixedBeans);
		mFooterView = (JytSystemMessageView) View.inflate(getContext(), R.layout.jyt_system_message_layout, null);
		View headerView = View.inflate(context, R.layout.photograph_view, null);
		LinearLayout photographLayout = (LinearLayout) headerView.findViewById(R.id.photograph_layout);
		// Hidden when weibo is off; the listener below is still attached but cannot be reached
		// while the entry is hidden.
		if(!JytPreferences.getInstance().getIsShowWeibo()) {
			photographLayout.setVisibility(View.GONE);
		}
		photographLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), WeiboCreateActivity.class);
				intent.putExtra("photograph", true);
				getContext().startActivity(intent);
			}
		});
		mNotificationInfo = (LinearLayout) headerView.findViewById(R.id.notifincation_info_layout);
		mNotificationInfo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// stored notification texts are joined with this separator
				String[] items = mNotificationMessage.split("igz\n");
				// A text holding two entries joined by the separator splits into a two-element
				// array, passed whole as notification_items.
				Intent intent = new Intent(getContext(),ShowNotificationInfoAcitivity.class);
				intent.putExtra("notification_items", items);
				getContext().startActivity(intent);
			}
		});
		// Disabled transcript mode keeps the list from jumping to the bottom when its data
		// changes.
		mMessage.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
		// Header and footer are added before setAdapter, as older ListViews require.
		mMessage.addHeaderView(headerView);
		mMessage.addFooterView(mFooterView);
		mMessage.setAdapter(mAdapter);
		mMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Header and footer rows carry no JytMessageBean tag here, so tapping them does
				// nothing.
				JytMessageBean jytMessageBean = (JytMessageBean)view.getTag();
				if(jytMessageBean != null){
					setOnClick(jytMessageBean);
				}
				
			}
		});
	}
	
	/**
	 * Type checks come first, in order 1, 3, 5; the from value is consulted only when none of them
	 * matches, and only "unread_message" opens the chat screen.
	 */
	public void setOnClick(JytMessageBean jytMessageBean) {
		Intent intent = null;
		if (jytMessageBean.getMsgType() == 1) {
			intent = new Intent(getContext(), FriendRequestActivity.class);
			intent.putExtra("jyt_message_bean", jytMessageBean);
		} else if(jytMessageBean.getMsgType() == 3) {
			// Type 3 opens the join screen with the group id, the sender's jid and the yaoqing
			// flag set to true.
			intent = new Intent(getContext(), GroupJoinActivity.class);
			intent.putExtra("group_id", jytMessageBean.getGid());
			intent.putExtra("user_id", jytMessageBean.getJid());
			intent.putExtra("yaoqing", true);
			intent.putExtra("jyt_message_bean", jytMessageBean);
		} else if(jytMessageBean.getMsgType() == 5) {
			intent = new Intent(getContext(), GroupRequestAddActivity.class);
			intent.putExtra("jyt_message_bean", jytMessageBean);
		} else if(jytMessageBean.getFrom() != null){
			if(jytMessageBean.getFrom().equals("unread_message")) {
				intent = new Intent(getContext(), ContactChatActivity.class);
				intent.putExtra("friend_id", jytMessageBean.getJid());
				intent.putExtra("title_name", jytMessageBean.getName());
			} 
		}
		// An item that no branch matched opens nothing.
		if (intent != null) {
			getContext().startActivity(intent);
		}
	}
	
	/**
	 * Each call reloads the unread chats and requests from JytUtil, refreshes the footer, then
	 * rereads the notification text.
	 */
	public void refreshHomeCommView() {
		if(mAdapter != null) {
			mAdapter.setJytMessageBean(JytUtil.getInstance().getUnreadChatAndRequest());
		}
		if(mFooterView != null) {
			mFooterView.refreshJytSystemMessageView();
		}
		mNotificationMessage = NotificationPreferences.getInstance().getText();
		// Empty text hides the notification entry, so its click handler only runs once non-empty
		// text has been loaded.
		if (!mNotificationMessage.equals("")) {
			mNotificationInfo.setVisibility(View.VISIBLE);
		} else {
			mNotificationInfo.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reports whether refreshHomeCommView last found notification text to show.
	 */
	public boolean notificationInfoIsShow() {
		return mNotificationInfo.getVisibility() == View.VISIBLE;
	}
	
	public BaseTitleView getTitleView() {
		return mTitleView;
	}
	
	public LinearLayout getReceiveNewsLayout() {
		return mReceiveNewsLayout;
	}
}
