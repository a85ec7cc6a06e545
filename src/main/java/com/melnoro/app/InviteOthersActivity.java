/*
 * Lets the user pick contacts to invite into the group named by the Intent extras. A background
 * thread loads the group's members and the app's contact list, drops contacts already in the
 * group, and sends SHOW_LISTVIEW so the handler builds the adapter. The invite button stays
 * disabled until the adapter reports a selection. Tapping invite checks the XMPP connection, shows
 * the dialog via SENDING, and sends one invite per selected jid on another thread; SENDED then
 * closes the dialog and leaves.
 */
package com.melnoro.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnoro.app.adapter.AddressListAdapter;
import com.melnoro.app.mode.json.GroupMemberJson;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.ui.WaitDialog;
import com.melnoro.app.util.ContactBean;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.ToastUtil;
import com.melnoro.app.xmppmanager.XmppTool;

import java.util.ArrayList;

public class InviteOthersActivity extends BaseActivity{
	
	/**
	 * Message codes handled by the handler field below.
	 */
	private final int SENDING = 0x01;
	private final int SENDED = 0x02;
	private final int SHOW_LISTVIEW = 0x03;
	
	private AddressListAdapter mAdapter = null;
	private ListView mListView = null;
	private TextView mTextView = null;
	private BaseTitleView mTitleView = null;
	private WaitDialog mDialog = null;
	/**
	 * Contacts not yet in the group; filled off the main thread and read only after SHOW_LISTVIEW.
	 */
	private ArrayList<ContactBean> mContactBeans = new ArrayList<ContactBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_others_activity);
		mTextView = (TextView) findViewById(R.id.prompt_message_tv);
		
		mDialog = new WaitDialog(this, "正在发送");	
		
		Intent intent = getIntent();

		//Retrieve the value
		final String gid = intent.getStringExtra(JytUtil.getInstance().GROUP_ID);
		final String gname = intent.getStringExtra(JytUtil.getInstance().GROUP_NAME);
		
		mTitleView = (BaseTitleView) findViewById(R.id.titleview);
		mTitleView.setTitle(gname);
		mTitleView.setLeftButtonVisibility(View.VISIBLE);
		mTitleView.setRightButtonVisibility(View.VISIBLE);
		mTitleView.setRightButton(R.string.invite);
		
		mTitleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		mTitleView.getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!XmppTool.getInstance().isConnection()) {
					ToastUtil.getInstance().showOpenfireLinkError(getApplicationContext());
					return;
				}
				handler.sendEmptyMessage(SENDING);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// mAdapter is set by the time this runs, because the button is enabled
						// only through the adapter's callback.
						for (String jid : mAdapter.getSelectedJids()) {
							XmppTool.getInstance().groupInvite(jid, gid, gname);
						}
						handler.sendEmptyMessage(SENDED);
					} 			
				}).start();				
			}
		});
		
		mListView = (ListView) findViewById(R.id.addresslist);
		
		new Thread(new Runnable() {			
			@Override
			public void run() {				
				ArrayList<GroupMemberJson> groupMembers = JytWebService.getInstance().getGroupMemberList(gid, null);					
				// When the shared contact list is empty, getSortContact is called before the list
				// is copied.
				if (getJytApplication().mContactBeanList.size() == 0) {
					JytUtil.getInstance().getSortContact(getApplicationContext());
				}
				mContactBeans.addAll(getJytApplication().mContactBeanList);
				// Uids are compared as strings, for example contact uid 42 matches member uid
				// "42"; break removes at most one contact per member.
				for (GroupMemberJson groupMember : groupMembers) {
					for (ContactBean contactBean : getJytApplication().mContactBeanList) {
						if (String.valueOf(contactBean.getUid()).equals(groupMember.getUid())) {
							mContactBeans.remove(contactBean);
							break;
						}
					}
				}
				handler.sendEmptyMessage(SHOW_LISTVIEW);				
			}
		}).start();
		  
		 // Disabled before any adapter exists, so invite cannot run on an empty selection.
		 mTitleView.getRightButton().setEnabled(false);
		 mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Toggles the row's checkbox and records its new state under the row position in
				// the adapter's selection map.
				AddressListAdapter.ViewHolder vHolder = (AddressListAdapter.ViewHolder) view.getTag();
				vHolder.checkBox.toggle();
				mAdapter.getSelecteds().put(position, vHolder.checkBox.isChecked());
				mAdapter.getIsSelected();
			}
		 });
	}
	
	/**
	 * Created during construction, so its messages run on the thread that built the activity.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {				
			case SENDING:
				mDialog.show();
				break;
			case SENDED:
				mDialog.dismiss();
				onBackPressed();
				break;
			case SHOW_LISTVIEW:
				// The adapter is built only here, after mContactBeans has been filtered.
				mAdapter = new AddressListAdapter(getActivity(), JytUtil.getInstance().ADDRESS_INFORM, mContactBeans);
				mAdapter.setOnChangeButtonCheckedLinstener(new AddressListAdapter.onChangeButtonCheckedLinstener() {
					@Override
					public void onChangeButtonChecked(boolean isSelected) {
						mTitleView.getRightButton().setEnabled(isSelected);
					}
				});
				mListView.setAdapter(mAdapter);
				mTextView.setVisibility(View.GONE);
				break;
			}
		}  
    };
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter is only created once the contact list has loaded
		if (mAdapter != null) {
			mAdapter.mImageLoader.saveDataToDb();
		}
	}
}
