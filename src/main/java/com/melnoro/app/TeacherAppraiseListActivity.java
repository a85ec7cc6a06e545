/*
 * Shows the class's students with their newest appraisal, and lets the teacher select students to
 * appraise or open an earlier appraisal. initList fetches the list on a worker thread. If the
 * local table version is missing or "0" it asks for everything; otherwise it sends a timestamp
 * built from that version. The Handler then hands the new list to the adapter. The adapter holds
 * the selection state and reports changes through two listeners, which enable the title button and
 * sync the select-all box. The selected students go to TeacherAppraiseItemsActivity as parallel
 * uid and name lists.
 */
package com.melnoro.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnoro.app.adapter.StudentAppraiseStudentListAdapter;
import com.melnoro.app.db.JytSQListeOpenHelper;
import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.StudentAppraiseUtil;
import com.melnoro.app.util.TimeRender;
import com.melnoro.app.util.ToastUtil;

import java.util.ArrayList;

public class TeacherAppraiseListActivity extends BaseActivity {

	private final int OBTAIN_LIST = 1;

	private StudentAppraiseStudentListAdapter mAdapter = null;
	private BaseTitleView mTitleView = null;
	private ListView mAppraiesList = null;
	private TextView mPromptMessage = null;
	/**
	 * initList replaces this field, and the Handler passes the new reference to the adapter.
	 */
	private ArrayList<StudentAppraiseUtil> mAppraiseUtils = new ArrayList<StudentAppraiseUtil>();
	private CheckedTextView mCheckAll = null;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OBTAIN_LIST:
				mAdapter.setStudentAppraiseList(mAppraiseUtils);
				// The select-all box appears, and the prompt is hidden, only after a load has
				// finished.
				mCheckAll.setVisibility(View.VISIBLE);
				mPromptMessage.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_appraise_list_activity);

		mTitleView = (BaseTitleView) findViewById(R.id.titleview);
		mTitleView.setTitle(R.string.studen_appraise);
		mTitleView.getRightButton().setVisibility(View.VISIBLE);
		mTitleView.getRightButton().setText("点评");
		mTitleView.setLeftButtonVisibility(View.VISIBLE);
		mTitleView.getLeftButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mCheckAll = (CheckedTextView) findViewById(R.id.check_all_cv);
		mCheckAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles first, so isChecked reports the new state. Checked selects every row,
				// and unchecked clears the selection.
				mCheckAll.toggle();
				if (mCheckAll.isChecked()) {
					mAdapter.checkAllItems();
				}
				else {
					mAdapter.cleanSelectedItems();
				}
			}
		});
		mAppraiesList = (ListView) findViewById(R.id.appraise_list);
		mPromptMessage = (TextView) findViewById(R.id.prompt_message_tv);

		// Registered on the shared JytUtil instance, so a contact refresh triggered elsewhere
		// reloads this list.
		JytUtil.getInstance().setOnRefreshContactListLinstener(new JytUtil.onRefreshContactListLinstener() {

			@Override
			public void onRefreshContactList() {
				initList();
			}
		});

		// Loads right away only if contacts were fetched before. Otherwise the prompt stays
		// visible until the refresh listener fires. initList runs before mAdapter is created, but
		// its message is handled on the main thread only after onCreate returns, and by then
		// mAdapter is set.
		if (JytPreferences.getInstance().getIsObtainContactSuccess()) {
			initList();
		}
		else {
			mPromptMessage.setVisibility(View.VISIBLE);
		}

		mAdapter = new StudentAppraiseStudentListAdapter(getActivity(), mAppraiseUtils);
		mAppraiesList.setAdapter(mAdapter);
		mAppraiesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each row's tag holds its StudentAppraiseUtil. A null URL means the student has
				// no earlier appraisal, so a toast is shown instead of the details screen.
				StudentAppraiseUtil appraise = (StudentAppraiseUtil) view.getTag();
				if (appraise.getUrl() == null) {
					ToastUtil.getInstance().showShort(TeacherAppraiseListActivity.this, appraise.get_username() + "还没有点评过");
				}
				else {
					Intent intent = new Intent(getActivity(), StudentAppraiseDetailsActivity.class);
					intent.putExtra(JytUtil.getInstance().TITLE_NAME, getResources().getString(R.string.appraise_sub_title));
					intent.putExtra(JytUtil.getInstance().USER_NAME, appraise.get_username());
					intent.putExtra(JytUtil.getInstance().SEND_STUDENT_APPRAISE, appraise);
					intent.putExtra(JytUtil.getInstance().IS_APPRAISE, true);
					getActivity().startActivity(intent);
				}
			}
		});

		mTitleView.getRightButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getSelectedItemUids returns StudentAppraiseUtil objects. Their uids and names
				// are copied into two lists in the same order, which the items screen reads by
				// index.
				if (mAdapter.getSelectedItemUids().size() > 0) {
					Intent intent = new Intent(getActivity(), TeacherAppraiseItemsActivity.class);
					ArrayList<String> uids = new ArrayList<String>();
					ArrayList<String> names = new ArrayList<String>();
					for (StudentAppraiseUtil student : mAdapter.getSelectedItemUids()) {
						uids.add(student.get_uid());
						names.add(student.get_username());
					}
					intent.putExtra(JytUtil.getInstance().APPRAISE_UIDS, uids);
					intent.putExtra(JytUtil.getInstance().APPRAISE_NAMES, names);
					intent.putExtra(JytUtil.getInstance().IS_APPRAISE, true);
					startActivity(intent);
					// The selection is cleared right after launching, so no rows are still
					// selected when the user comes back.
					mAdapter.cleanSelectedItems();
				}
				else {
					ToastUtil.getInstance().showShort(TeacherAppraiseListActivity.this, "请选择要评价的学生");
				}
			}
		});
		// Disabled until the adapter reports a selection through the listener below.
		mTitleView.getRightButton().setEnabled(false);

		mAdapter.setOnChangeButtonCheckedLinstener(new StudentAppraiseStudentListAdapter.onChangeButtonCheckedLinstener() {

			@Override
			public void onChangeButtonChecked(boolean flag) {
				mTitleView.getRightButton().setEnabled(flag);
			}
		});

		mAdapter.setOnChangeCheckLinstener(new StudentAppraiseStudentListAdapter.onChangeCheckLinstener() {

			@Override
			public void onChangeCheck(boolean flag) {
				mCheckAll.setChecked(flag);
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Clears the selection before reloading, so it never refers to rows from the previous
		// list.
		mAdapter.cleanSelectedItems();
		initList();
	}

	private void initList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String tableVer = JytSQListeOpenHelper.getInstance().queryTableVer(JytSQListeOpenHelper.getInstance().sStudentAppraise);
				// A null or "0" version is treated as having no local data and passes a null
				// timestamp. Any other version is converted by TimeRender and sent as a decimal
				// string.
				if (tableVer == null || tableVer.equals("0")) {
					mAppraiseUtils = JytWebService.getInstance().getStudentNewestAppraiseList(null, TeacherAppraiseListActivity.this);
				}
				else {
					mAppraiseUtils = JytWebService.getInstance().getStudentNewestAppraiseList(
							String.valueOf(TimeRender.getInstance().getTimestamp(tableVer)), TeacherAppraiseListActivity.this);
				}
				
				handler.sendEmptyMessage(OBTAIN_LIST);
			}
		}).start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks the adapter's image loader to write its data to the database when the screen is
		// destroyed.
		mAdapter.mImageLoader.saveDataToDb();
	}
}
