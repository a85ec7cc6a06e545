/*
 * Builds the contacts screen by inflating a layout with a title bar, a search box, a prompt text
 * and a list, and wiring them together. The list adapter starts on the application's shared
 * contact list. Typing in the search box queries the contacts database on a new thread and posts
 * the result back through mHandler. Non-empty text puts the adapter into search mode, and empty
 * text puts it back on the shared list. Tapping a row opens a chat, but only while the XMPP
 * connection is up. Callers use refreshAddressBookView to push changes of the shared list.
 */
package com.melnoro.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melnoro.app.ContactChatActivity;
import com.melnoro.app.R;
import com.melnoro.app.SearchActivity;
import com.melnoro.app.adapter.AddressListAdapter;
import com.melnoro.app.db.JytSQListeOpenHelper;
import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.util.ContactBean;
import com.melnoro.app.util.JytApplication;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.ToastUtil;
import com.melnoro.app.xmppmanager.XmppTool;

import java.util.ArrayList;

public class AddressBookView extends LinearLayout {

	private ListView mAddressList = null;

	private EditText mSearchContext = null;

	public AddressListAdapter mAdapter = null;

	private TextView mPromptMessage = null;

	/**
	 * Holds the list last handed to the adapter by the search watcher: the shared application list
	 * when the box is empty, otherwise the query result.
	 */
	private ArrayList<ContactBean> mBeans = new ArrayList<ContactBean>();

	private JytApplication mApplication = null;

	/**
	 * Created at the end of init on the constructing thread, so the runnables posted from search
	 * threads run on that thread.
	 */
	private Handler mHandler = null;

	public AddressBookView(Context context) {
		super(context);
		init(context);
	}

	public AddressBookView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Shared by both constructors.
	 */
	private void init(Context context) {
		mApplication = (JytApplication) context.getApplicationContext();
		View view = View.inflate(context, R.layout.address_book, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		// The layout is attached before the findViewById calls below, because those lookups search
		// this view's children.
		addView(view, params);

		BaseTitleView titleView = (BaseTitleView) findViewById(R.id.titleview);

		titleView.setTitle(getResources().getString(R.string.address_book));
		titleView.setRightButtonVisibility(View.VISIBLE);
		titleView.setTitle(getResources().getString(R.string.address_book));
		titleView.setRightButton(getResources().getString(R.string.add));
		// The "add" button opens SearchActivity. The title goes as a string resource id (an int),
		// the hint as an already resolved string, and search_type marks an address search.
		titleView.getRightButton().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), SearchActivity.class);
				intent.putExtra("title_name", R.string.add_friends);
				intent.putExtra("edittext_hint", getContext().getResources().getString(R.string.phone_number));
				intent.putExtra("search_type", "search_address");
				getContext().startActivity(intent);
			}
		});
		
		mPromptMessage = (TextView) findViewById(R.id.prompt_message_tv);

		mAddressList = (ListView) findViewById(R.id.addresslist);
		// The adapter is handed the application's shared contact list itself, in WEI_DIAN_PING
		// mode.
		mAdapter = new AddressListAdapter(getContext(),
				JytUtil.getInstance().WEI_DIAN_PING,
				mApplication.mContactBeanList);
		mAddressList.setAdapter(mAdapter);
		mAddressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A chat opens only while connected; otherwise a short toast is shown and nothing
				// else happens.
				if (XmppTool.getInstance().isConnection()) {
					Intent intent = new Intent(getContext(),
							ContactChatActivity.class);

					// The name and jid are read from the tapped row view's tag, not looked up by
					// position, so they match what the row displays.
					AddressListAdapter.ViewHolder holder = (AddressListAdapter.ViewHolder) view.getTag();
					String name = holder.name.getText().toString();
					intent.putExtra(
							"title_name", 
							name);
					intent.putExtra("friend_id", holder.jid);
					getContext().startActivity(intent);
				} else {
					ToastUtil.getInstance().showShort(getContext(),
							"服务器未连接，请稍后");
				}
			}
		});

		mSearchContext = (EditText) findViewById(R.id.search_et);
		mSearchContext.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The text is read once here, and the thread and the posted runnable use this
				// snapshot, so each text change starts its own query.
				final String content = mSearchContext.getText().toString();
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// The database query runs off the UI thread. It runs even for empty text,
						// whose result is ignored below.
						final ArrayList<ContactBean> found = JytSQListeOpenHelper.getInstance().queryContacts(content);
						// Posting through mHandler moves the adapter update onto the thread that
						// created the handler.
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								// Empty text restores the full shared list in WEI_DIAN_PING mode.
								// Any other text shows the query result in SEARCH_ADDRESS mode.
								if (content.equals("")) {
									mBeans = mApplication.mContactBeanList;
									mAdapter.setUserBeans(mBeans, JytUtil.getInstance().WEI_DIAN_PING);
								} else {
									mBeans = found;
									mAdapter.setUserBeans(mBeans, JytUtil.getInstance().SEARCH_ADDRESS);
								}
							}
						});
					}
				}).start();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		
		mHandler = new Handler();
	}

	/**
	 * Hides the prompt when contacts exist. It shows the no-contacts text only when preferences
	 * record a successful fetch and the list is empty. If no fetch has succeeded yet, visibility
	 * is left unchanged. The adapter is then rebound to the shared list through the one-argument
	 * setUserBeans.
	 */
	public void refreshAddressBookView() {

		if (mPromptMessage != null) {

			if (!mApplication.mContactBeanList.isEmpty()) {
				mPromptMessage.setVisibility(View.GONE);
			} else if (JytPreferences.getInstance()
					.getIsObtainContactSuccess()
					&& mApplication.mContactBeanList.isEmpty()) {
				mPromptMessage.setVisibility(View.VISIBLE);
				mPromptMessage.setText("您还没有联系人");
			}

		}

		if (mAdapter != null) {
			mAdapter.setUserBeans(mApplication.mContactBeanList);
		}
	}
}
