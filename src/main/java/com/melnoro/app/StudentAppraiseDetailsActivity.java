/*
 * Shows one student appraise: a header naming the appraised student, the appraiser and the date,
 * above a list of appraise items parsed from JSON. The StudentAppraiseUtil passed in the intent
 * supplies the JSON from its stored description, or else the JSON is fetched from its URL and
 * written back to the database. A worker thread resolves the appraiser name and the items, then
 * posts to handler to close the wait dialog and build the header and adapter. The title button
 * leading to the appraise history appears only when is_appraise is true.
 */
package com.melnoro.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melnoro.app.adapter.StudentAppraiseDetailsAdapter;
import com.melnoro.app.db.JytSQListeOpenHelper;
import com.melnoro.app.mode.json.StudentAppraiseItemJson;
import com.melnoro.app.preferences.UserInfoPerferences;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.ui.WaitDialog;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.StudentAppraiseUtil;
import com.melnoro.app.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class StudentAppraiseDetailsActivity extends BaseActivity {
	private StudentAppraiseDetailsAdapter mAdapter = null;
	private ListView mAppraiseList = null;
	private WaitDialog mDialog = null;
	/** 点评内容Json实例 */
	private ArrayList<StudentAppraiseItemJson> mAppraiseContentJsons = new ArrayList<StudentAppraiseItemJson>();
	private StudentAppraiseUtil mStudentAppraise = null;
	/**
	 * Appraiser name for the header. It stays empty when the appraise has no creator uid, and it
	 * can become null when the database has no match.
	 */
	private String name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_appraise_details_activity);
		mDialog = new WaitDialog(StudentAppraiseDetailsActivity.this, "正在获取数据");
		final Intent intent = getIntent();
		final String title = intent.getStringExtra("title_name");
		final BaseTitleView titleView = (BaseTitleView) findViewById(R.id.titleview);
		titleView.setTitle(title);
		titleView.setLeftButtonVisibility(View.VISIBLE);
		titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StudentAppraiseDetailsActivity.this.onBackPressed();
			}
		});
		// 获取点评对象
		mStudentAppraise = (StudentAppraiseUtil) intent
				.getSerializableExtra("send_student_appraise");

		// 是否显示评价历史按钮
		if (intent.getBooleanExtra("is_appraise", false)) {
			titleView.setRightButtonVisibility(View.VISIBLE);
			titleView.setRightButton("评价履历");
			titleView.getRightButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent newIntent = new Intent(StudentAppraiseDetailsActivity.this,
							StudentAppraiseListActivity.class);
					// Passes the appraised student's uid and name so the history list can load
					// that student's appraises.
					newIntent.putExtra("user_id", mStudentAppraise.get_uid());
					newIntent.putExtra("user_name",
							intent.getStringExtra("user_name"));
					StudentAppraiseDetailsActivity.this.startActivity(newIntent);
				}
			});
		}

		mAppraiseList = (ListView) findViewById(R.id.appraise_lv);
		mDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mStudentAppraise.getCreaterUid() != null) {
					name = JytSQListeOpenHelper.getInstance().getCreaterName(
							mStudentAppraise.getCreaterUid());
					// 未查到评价人名称且评价人是自己时,使用自己的名称
					if (name == null
							&& mStudentAppraise.getCreaterUid().equals(
									UserInfoPerferences.getInstance().getUid()))
						name = UserInfoPerferences.getInstance().getUname();
				}
				// A non-empty stored description serves as a cache and skips the network request.
				String dataContent = mStudentAppraise.getDescription();
				if (TextUtils.isEmpty(dataContent))
					dataContent = JytWebService.getInstance().getRequestValue(
							mStudentAppraise.getUrl() + "&newApp=");
				if (!TextUtils.isEmpty(dataContent)) {
					// 设置Json到点评实例
					mStudentAppraise.setDescription(dataContent);
					// 更新点评实例
					JytSQListeOpenHelper.getInstance().updateStudentAppraise(mStudentAppraise);
					try {
						JSONArray array = new JSONArray(dataContent);
						final int size = array.length();
						Gson gson = new Gson();
						// Each array element is read as a string and mapped by Gson. A
						// JSONException, for example from text that is not a JSON array, leaves
						// the list empty or partly filled.
						for (int i = 0; i < size; i++) {
							StudentAppraiseItemJson json = gson.fromJson(array.getString(i),
									StudentAppraiseItemJson.class);
							mAppraiseContentJsons.add(json);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else
					handler.post(new Runnable() {
						@Override
						public void run() {
							ToastUtil.getInstance().showShort(StudentAppraiseDetailsActivity.this,
									"数据获取失败！");
						}
					});
				// Runs in both branches, so on failure the header and an adapter over an empty
				// list are still shown.
				handler.post(new Runnable() {
					@Override
					public void run() {
						mDialog.dismiss();
						mAppraiseList.addHeaderView(new ListViewHead(getApplicationContext(), name,
								intent.getStringExtra("user_name")));
						mAdapter = new StudentAppraiseDetailsAdapter(getApplicationContext(),
								mAppraiseContentJsons);
						mAppraiseList.setAdapter(mAdapter);
					}
				});
			}
		}).start();
	}

	/**
	 * 点评列表头
	 */
	class ListViewHead extends RelativeLayout {

		/** 点评标题. */
		public TextView title = null;
		/** 点评人. */
		public TextView mPromulgator = null;
		/** 点评时间. */
		public TextView mReleaseTime = null;

		/**
		 * Reads mStudentAppraise from the enclosing activity, so it must be built after that field
		 * is set.
		 */
		public ListViewHead(Context context, String creater, String username) {
			super(context);
			View headView = View.inflate(context, R.layout.appraise_list_head, null);
			this.addView(headView);
			title = (TextView) findViewById(R.id.title_tv);
			mPromulgator = (TextView) findViewById(R.id.promulgator_tv);
			mReleaseTime = (TextView) findViewById(R.id.release_time_tv);
			title.setText(username + "同学的评价内容");
			mPromulgator.setText("评价人：" + creater);
			// Keeps the first ten characters of the appraise time; a shorter string throws
			// StringIndexOutOfBoundsException.
			mReleaseTime.setText("评价时间："
					+ mStudentAppraise.get_appraiseTime().substring(0, 10));
		}
	}

}
