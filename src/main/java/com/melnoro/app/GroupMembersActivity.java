/*
 * Shows the members of one group, whose id arrives in the intent extra group_id. onCreate sets up
 * the title bar and fetches the member list on a background thread through the web service. It
 * then posts back through handler to build the adapter, attach it and hide the prompt text.
 * Tapping a row reads the uid and name from the row's view tag, maps the uid to a jid and opens
 * the member info screen. That screen receives the jid, the name, the group id and the
 * is_my_create_group flag passed through unchanged.
 */
package com.melnoro.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnoro.app.adapter.GroupMembersAdapter;
import com.melnoro.app.mode.json.GroupMemberJson;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.xmppmanager.XmppTool;

import java.util.ArrayList;

/**
 * 群成员
 *
 */
public class GroupMembersActivity extends BaseActivity {
	private ArrayList<GroupMemberJson> mGroupMembers = new ArrayList<GroupMemberJson>();
	private ListView mMembers = null;
	private GroupMembersAdapter mAdapter = null;
	private TextView mTextView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_members_activity);
		BaseTitleView title = (BaseTitleView) findViewById(R.id.titleview);
		title.setTitle("成员列表");
		title.setLeftButtonVisibility(View.VISIBLE);
		title.getLeftButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		Intent intent = getIntent();
		final String gid = intent
				.getStringExtra("group_id");
		mMembers = (ListView) findViewById(R.id.group_members_lv);
		mTextView = (TextView) findViewById(R.id.prompt_message_tv);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The second argument is passed as null, and the returned list replaces the empty
				// list the field starts with.
				mGroupMembers = JytWebService.getInstance().getGroupMemberList(
						gid, null);
				// The list view and prompt may only be touched on the UI thread, so the adapter is
				// built in a runnable posted to handler.
				handler.post(new Runnable() {

					@Override
					public void run() {
						mAdapter = new GroupMembersAdapter(getActivity(),
								mGroupMembers);
						mMembers.setAdapter(mAdapter);
						mTextView.setVisibility(View.GONE);
					}
				});
			}
		}).start();
		mMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(GroupMembersActivity.this,
						GroupMemberInfoActivity.class);
				// Relies on the adapter having stored a HolderView as each row's tag, holding that
				// row's uid and uname.
				GroupMembersAdapter.HolderView holder = (GroupMembersAdapter.HolderView) view.getTag();
				String jid = XmppTool.getInstance().uidToJid(holder.uid);
				// When uidToJid returns null nothing is started and the tap is ignored.
				if (jid != null) {
					intent.putExtra("user_id", jid);
					intent.putExtra("user_name",
							holder.uname);
					intent.putExtra("group_id", gid);
					// Defaults to false when the intent that opened this screen did not set the
					// flag.
					intent.putExtra("is_my_create_group",
							getIntent().getBooleanExtra(
									"is_my_create_group",
									false));
					startActivity(intent);
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the adapter is only set once the member list has loaded
		if (mAdapter != null) {
			mAdapter.mImageLoader.saveDataToDb();
		}
	}
}
