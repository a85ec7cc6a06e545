/*
 * Lets the user pick contacts from a checkable list for signing. Contacts are read on a worker
 * thread from the application's shared mSchoolmateList and handed to the adapter through handler's
 * OBTAIN_LIST message, and a JytUtil refresh callback repeats that load. Selection state lives in
 * SigningAdapter. Item clicks and the check-all box write into it directly, and two adapter
 * callbacks report back to enable the right title button and keep the check-all box in step.
 */
package com.melnoro.app;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnoro.app.adapter.SigningAdapter;
import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.util.ContactBean;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.ToastUtil;

import java.util.ArrayList;

public class SigningActivity extends BaseActivity {

	/**
	 * Message code that handleMessage answers by giving the loaded contacts to the adapter.
	 */
	private final int OBTAIN_LIST=1;
	private SigningAdapter mAdapter = null;
	private ListView mContactList = null;
	private TextView mPromptMessage = null;
	private CheckedTextView mCheckAll = null;
	private ArrayList<ContactBean> mContactBeans = new ArrayList<ContactBean>();

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OBTAIN_LIST:
				// 异步获取学生列表
				mAdapter.setContactList(mContactBeans);
				mCheckAll.setVisibility(View.VISIBLE);
				mPromptMessage.setVisibility(View.GONE);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signing_activity);
		final BaseTitleView titleView = (BaseTitleView) findViewById(R.id.titleview);
		titleView.setTitle(R.string.signing);
		titleView.getRightButton().setVisibility(View.VISIBLE);
		titleView.getRightButton().setText(R.string.signing);
		titleView.setLeftButtonVisibility(View.VISIBLE);
		titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SigningActivity.this.onBackPressed();
			}
		});
		mCheckAll = (CheckedTextView) findViewById(R.id.check_all_cv);
		mCheckAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// toggle runs first, so isChecked reads the new state: an unchecked box becomes
				// checked and selects every item.
				mCheckAll.toggle();
				if (mCheckAll.isChecked())
					mAdapter.checkAllItems();
				else
					mAdapter.cleanSelectedItems();
			}
		});
		mContactList = (ListView) findViewById(R.id.appraise_list);
		mPromptMessage = (TextView) findViewById(R.id.prompt_message_tv);

		JytUtil.getInstance()
				.setOnRefreshContactListLinstener(
						new JytUtil.onRefreshContactListLinstener() {
							@Override
							public void onRefreshContactList() {
								initList();
							}
						});

		// When contacts have not been obtained yet, only the prompt shows, and the list loads
		// later through the refresh callback above.
		if (JytPreferences.getInstance().getIsObtainContactSuccess())
			initList();
		else
			mPromptMessage.setVisibility(View.VISIBLE);

		mAdapter = new SigningAdapter(getActivity(), mContactBeans);
		mContactList.setAdapter(mAdapter);
		mContactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's ViewHolder comes from the view tag set by SigningAdapter, and the
				// checkbox state after toggling is stored under the row position.
				SigningAdapter.ViewHolder holder = (SigningAdapter.ViewHolder) view.getTag();
				holder.checkBox.toggle();
				mAdapter.getSelecteds().put(position, holder.checkBox.isChecked());
				mAdapter.getIsSelected();
			}
		});

		titleView.getRightButton().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mAdapter.getSelectedJids().size()>0) {
						new Thread(new Runnable() {
							@Override
							public void run() {
							}
						}).start();
							mAdapter.cleanSelectedItems();
						}else{
							ToastUtil.getInstance().showShort(SigningActivity.this, "请选择学生");
						}
					}
				});
		
		// Starts disabled; the adapter's button callback below enables it when its flag is true.
		titleView.getRightButton().setEnabled(false);
		mAdapter.setOnChangeButtonCheckedLinstener(new SigningAdapter.onChangeButtonCheckedLinstener() {
			
			@Override
			public void onChangeButtonChecked(boolean flag) {
				titleView.getRightButton().setEnabled(flag);
			}
		});
		
		mAdapter.setOnChangeCheckLinstener(new SigningAdapter.onChangeCheckLinstener() {
			@Override
			public void onChangeCheck(boolean flag) {
				mCheckAll.setChecked(flag);
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen drops any earlier selection.
		mAdapter.cleanSelectedItems();
	}
	
	private void initList(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Contacts are loaded only when the shared application list is empty.
				// mContactBeans then refers to that same list, not a copy.
				if (getJytApplication().mSchoolmateList.size() == 0)
					JytUtil.getInstance().getSortContact(getApplicationContext());
				mContactBeans = getJytApplication().mSchoolmateList;
				handler.sendEmptyMessage(OBTAIN_LIST);
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAdapter.mImageLoader.saveDataToDb();
	}
}
