/*
 * Lets a teacher fill in appraisal items for the students picked on the list screen, then submit
 * them in one request. Student ids and names arrive as intent extras. A worker thread fetches the
 * item list and the common-appraisal map, and the Handler, on the main thread, loads them into the
 * adapter. The title button stays disabled until at least one item has loaded. On a tap it checks
 * that some item has a score or text, then builds a StudentAppraiseJson, serializes it with Gson
 * and sends it on a second worker thread. Both threads report back only through Handler messages,
 * which move the shared WaitDialog and the list fields between states.
 */
package com.melnoro.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.melnoro.app.adapter.TeacherAppraiseItemsAdapter;
import com.melnoro.app.mode.json.IdAndNameJson;
import com.melnoro.app.mode.json.StudentAppraiseItemJson;
import com.melnoro.app.mode.json.StudentAppraiseJson;
import com.melnoro.app.preferences.UserInfoPerferences;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.WaitDialog;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class TeacherAppraiseItemsActivity extends InformActivity {

	/**
	 * Message codes for the Handler. Each worker thread sends exactly one of them when it finishes
	 * its step.
	 */
	private final int OBTAIN_LIST = 1;
	private final int APPRAISEING = 2;
	private final int APPRAISE_SUCCESS = 3;
	private final int APPRAISE_FAIL = 4;

	/**
	 * Parallel lists filled from the intent. Index i of mUids and index i of mUname describe the
	 * same student, so both must have the same length.
	 */
	private ArrayList<String> mUids = new ArrayList<String>();
	private ArrayList<String> mUname = new ArrayList<String>();
	private TeacherAppraiseItemsAdapter mAdapter = null;
	/**
	 * initList replaces both of these fields with new objects instead of filling them, so the
	 * adapter only sees them once resetAdapter hands over the new references.
	 */
	private ArrayList<StudentAppraiseItemJson> mAppraiseUtils = new ArrayList<StudentAppraiseItemJson>();
	private HashMap<Integer, List<String>> mHashMap = new HashMap<Integer, List<String>>();
	/**
	 * One dialog serves both loading and submitting. Its message and cancelability are changed
	 * before a submit.
	 */
	private WaitDialog mDialog = null;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OBTAIN_LIST:
				mDialog.dismiss();
				mAdapter.resetAdapter(mAppraiseUtils, mHashMap);
				if (mAppraiseUtils.size() > 0) {
					// The button is enabled only when items exist. With an empty result it stays
					// disabled as set in onCreate.
					mTitleView.getRightButton().setEnabled(true);
				}
				
				break;

			case APPRAISEING:
				mDialog.show();
				break;

			case APPRAISE_SUCCESS:
				mDialog.dismiss();
				// Closes the screen first. The toast still shows because it uses this activity as
				// its context.
				onBackPressed();
				ToastUtil.getInstance().showShort(TeacherAppraiseItemsActivity.this, "点评成功");
				break;

			case APPRAISE_FAIL:
				mDialog.dismiss();
				// Failure is shown as a one-item dialog, and tapping that item just cancels the
				// dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(mInform.getContext());
				builder.setItems(new String[] { "评价失败，请重新操作" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
			}
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// These extra keys are the same ones the list screen uses when it puts the uid and name
		// lists into the intent.
		mUids = intent.getStringArrayListExtra(JytUtil.getInstance().APPRAISE_UIDS);
		mUname = intent.getStringArrayListExtra(JytUtil.getInstance().APPRAISE_NAMES);
		mTitleView.setTitle(R.string.studen_appraise);
		mTitleView.setRightButtonVisibility(View.VISIBLE);
		mTitleView.getRightButton().setText("评价");

		// Shown before loading starts and cancelable, so the user can dismiss it while the items
		// load.
		mDialog = new WaitDialog(this, "正在获取评价选项");
		mDialog.setCancelable(true);
		mDialog.show();

		mAdapter = new TeacherAppraiseItemsAdapter(getActivity(), mAppraiseUtils, mHashMap);
		mInform.setAdapter(mAdapter);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// The margins are in pixels, since LayoutParams margins take raw pixel values.
		params.setMargins(10, 0, 10, 0);
		mInform.setLayoutParams(params);
		mInform.setDividerHeight(4);

		mTitleView.getRightButton().setEnabled(false);
		mTitleView.getRightButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean hasAppraise = false;
				for (StudentAppraiseItemJson item : mAdapter.getlstAppraiseItemJsons()) {
					// An item counts if its score is above zero or its trimmed content is
					// non-empty. For example, scores all 0 with content "  " trims to empty, so
					// hasAppraise stays false and a toast appears instead.
					if (item.getScore() > 0 || !TextUtils.isEmpty(item.getContent().trim())) {
						hasAppraise = true;
						break;
					}
				}

				if (!hasAppraise) {
					ToastUtil.getInstance().showShort(getApplicationContext(), "请输入点评内容");
				}
				else {
					mDialog.setMessage("正在评价");
					// Made non-cancelable before sending, so the dialog stays up until
					// APPRAISE_SUCCESS or APPRAISE_FAIL dismisses it.
					mDialog.setCancelable(false);
					handler.sendEmptyMessage(APPRAISEING);
					new Thread(new Runnable() {

						@Override
						public void run() {
							Gson gson = new Gson();
							StudentAppraiseJson studentAppraiseJson = new StudentAppraiseJson();
							int size = mUids.size();
							// Pairs the lists by index. For example, uids [a,b] with names [x,y]
							// add two IdAndNameJson entries, (a,x) and (b,y).
							for (int i = 0; i < size; i++) {
								IdAndNameJson judgeJson = new IdAndNameJson();
								judgeJson.setsId(mUids.get(i));
								judgeJson.setsName(mUname.get(i));
								studentAppraiseJson.getList().add(judgeJson);
							}
							studentAppraiseJson.setSchoolId(UserInfoPerferences.getInstance().getSchoolId());
							studentAppraiseJson.setcId(UserInfoPerferences.getInstance().getClassId());
							studentAppraiseJson.settId(UserInfoPerferences.getInstance().getUid());
							studentAppraiseJson.settName(UserInfoPerferences.getInstance().getUname());
							// Sends every item the adapter holds, including items left unscored
							// and empty.
							studentAppraiseJson.setAppraise(mAdapter.getlstAppraiseItemJsons());
							String jsonString = gson.toJson(studentAppraiseJson);
							Boolean result = JytWebService.getInstance().setStudentAppraise(jsonString);
							if (result) {
								handler.sendEmptyMessage(APPRAISE_SUCCESS);
							}
							else {
								handler.sendEmptyMessage(APPRAISE_FAIL);
							}
						}
					}).start();
				}
			}
		});

		initList();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloading on restart replaces both lists and resets the adapter through OBTAIN_LIST.
		initList();
	}

	private void initList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Both fetches run one after the other on this thread, and only one OBTAIN_LIST
				// follows, after both have returned.
				mAppraiseUtils = JytWebService.getInstance().getStudentAppraiseItems();
				mHashMap = JytWebService.getInstance().getCommonAppraise();
				handler.sendEmptyMessage(OBTAIN_LIST);
			}
		}).start();
	}
}
