/*
 * Lists the appraises of one student, given by the user_id and user_name extras, and lets the user
 * open or delete them. The first load comes from JytWebService on a worker thread. Deletes remove
 * rows through JytSQListeOpenHelper and then reload from the web service, while the unread refresh
 * callback reloads from the database. Each reload replaces mList and is applied to the adapter
 * through handler, switching the prompt between the list and the empty message.
 */
package com.melnoro.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnoro.app.adapter.StudentAppraiseListAdapter;
import com.melnoro.app.db.JytSQListeOpenHelper;
import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.preferences.UserInfoPerferences;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.ui.WaitDialog;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.StudentAppraiseUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 点评履历列表
 */
public class StudentAppraiseListActivity extends BaseActivity {

	private List<StudentAppraiseUtil> mList = new ArrayList<StudentAppraiseUtil>();

	private ListView mAppraiseList = null;
	private TextView mPromptMessage = null;
	/**
	 * Long-press choices; their indexes 0 and 1 pick the case in the delete switch.
	 */
	private String[] mDialogItems = new String[] { "删除本条", "删除全部" };
	private WaitDialog mDialog = null;
	private StudentAppraiseListAdapter mAdapter = null;
	/**
	 * Shown in the prompt whenever a reload returns no appraises.
	 */
	private final String NO_APPRAISE_CONENT = "暂无点评内容";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_appraise_list_activity);

		/** 正在删除 */
		mDialog = new WaitDialog(StudentAppraiseListActivity.this, "正在删除");
		// Placeholder adapter, attached to the list below, so that an unread refresh after an
		// empty first load shows its entries; a first load with entries replaces it.
		mAdapter = new StudentAppraiseListAdapter(getActivity(), mList);
		Intent intent = getIntent();
		final String name = intent.getStringExtra("user_name");
		final String uid = intent.getStringExtra("user_id");

		// Only non-teachers have the unread flag cleared on opening; the refresh callback clears
		// it again when its reload is non-empty.
		if (!UserInfoPerferences.getInstance().getIsTeacher())
			JytPreferences.getInstance().setIsUnreadStudentAppraise(false);

		mAppraiseList = (ListView) findViewById(R.id.appraise_list);
		mPromptMessage = (TextView) findViewById(R.id.prompt_message_tv);
		mAppraiseList.setAdapter(mAdapter);

		final BaseTitleView titleView = (BaseTitleView) findViewById(R.id.titleview);
		titleView.setTitle(name);
		titleView.setLeftButtonVisibility(View.VISIBLE);
		titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StudentAppraiseListActivity.this.onBackPressed();
			}
		});

		new Thread(new Runnable() {
			@Override
			public void run() {
				mList = JytWebService.getInstance().getStudentAppraiseList(uid);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// On an empty result only the text changes, and the prompt's visibility
						// stays as the layout sets it.
						if (!mList.isEmpty()) {
							mPromptMessage.setVisibility(View.GONE);
							mAdapter = new StudentAppraiseListAdapter(getActivity(), mList);
							mAppraiseList.setAdapter(mAdapter);
						} else
							mPromptMessage.setText(NO_APPRAISE_CONENT);
					}
				});
			}
		}).start();

		mAppraiseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				final StudentAppraiseListAdapter.HolderView holderView = (StudentAppraiseListAdapter.HolderView) view
						.getTag();
				// is_appraise is false, so the details screen opened from this history shows no
				// button leading to another history list.
				Intent newIntent = new Intent(getActivity(), StudentAppraiseDetailsActivity.class);
				newIntent.putExtra("title_name", getResources()
						.getString(R.string.appraise_sub_title));
				newIntent.putExtra("creater_name", holderView.creater.getText()
						.toString());
				newIntent.putExtra("user_name", name);
				// The tapped row's StudentAppraiseUtil comes from the HolderView tag and is passed
				// as a Serializable extra.
				newIntent.putExtra("send_student_appraise", holderView.util);
				newIntent.putExtra("is_appraise", false);
				getActivity().startActivity(newIntent);
			}
		});
		mAppraiseList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final StudentAppraiseListAdapter.HolderView holderView = (StudentAppraiseListAdapter.HolderView) view
						.getTag();
				new AlertDialog.Builder(StudentAppraiseListActivity.this)
						.setItems(mDialogItems, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, final int which) {
								mDialog.show();
								new Thread(new Runnable() {
									public void run() {
										// which 0 deletes only the long-pressed appraise by its
										// id; which 1 deletes every appraise stored for that
										// appraise's uid.
										switch (which) {
										case 0:
											JytSQListeOpenHelper.getInstance().deleteStudentAppraise(
													holderView.util.get_studentAppraiseID());
											break;
										case 1:
											JytSQListeOpenHelper.getInstance()
													.deleteAllStudentAppraise(holderView.util.get_uid());
											break;
										}
										// After the local delete, the list is read again from the
										// web service rather than from the database.
										mList = JytWebService.getInstance().getStudentAppraiseList(uid);
										handler.post(new Runnable() {
											@Override
											public void run() {
												// The isShowing check avoids dismissing a dialog
												// that is no longer shown.
												if (mDialog.isShowing())
													mDialog.dismiss();
												// Updates whichever adapter is current: the
												// placeholder, or the one built after the first
												// load.
												mAdapter.setStudentAppraiseUtils(mList);
												if (!mList.isEmpty()) {
													mPromptMessage.setVisibility(View.GONE);
												} else {
													mPromptMessage.setVisibility(View.VISIBLE);
													mPromptMessage.setText(NO_APPRAISE_CONENT);
												}
											}
										});
									};
								}).start();
							};
						}).setPositiveButton("取消", null).create().show();
				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}
		});

		JytUtil.getInstance().setOnRefreshUnreadNoticeLinstener(
				new JytUtil.onRefreshUnreadNoticeLinstener() {
					@Override
					public void onRefreshUnreadNotice() {
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Reads the refreshed list from the local database. A non-empty
								// result also clears the unread flag, since the entries are now
								// shown.
								mList = JytSQListeOpenHelper.getInstance().getStudentAppraiseList(uid);
								handler.post(new Runnable() {
									@Override
									public void run() {
										mAdapter.setStudentAppraiseUtils(mList);
										if (!mList.isEmpty()) {
											mPromptMessage.setVisibility(View.GONE);
											JytPreferences.getInstance().setIsUnreadStudentAppraise(false);
										} else {
											mPromptMessage.setVisibility(View.VISIBLE);
											mPromptMessage.setText(NO_APPRAISE_CONENT);
										}
									}
								});
							}
						}).start();
					}
				});
	}
}
