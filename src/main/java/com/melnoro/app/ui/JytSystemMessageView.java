/*
 * Home-screen panel of message categories and shortcuts, where each row opens an activity on click
 * and badge text views show unread counts. init hides the category rows turned off in
 * JytPreferences and hides the two signing rows for non-teachers. It then styles only the category
 * rows left visible. refreshJytSystemMessageView reads unread counts per category from the local
 * database and shows or hides each badge, while the setXxxSize methods write a raw number into a
 * badge. onClick turns the tapped row into an Intent, most often the notice list with a boolean
 * extra naming the category.
 */
package com.melnoro.app.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnoro.app.JytAudioActivity;
import com.melnoro.app.NoticeListActivity;
import com.melnoro.app.R;
import com.melnoro.app.SigningActivity;
import com.melnoro.app.SigningListActivity;
import com.melnoro.app.StudentAppraiseListActivity;
import com.melnoro.app.TeacherAppraiseListActivity;
import com.melnoro.app.db.JytSQListeOpenHelper;
import com.melnoro.app.guoxueresource.ResourceMainActivity;
import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.preferences.UserInfoPerferences;
import com.melnoro.app.util.JytUtil;

import java.util.ArrayList;

public class JytSystemMessageView extends LinearLayout implements
		View.OnClickListener {
	private TextView mJytMessageSize = null;
	private TextView mSchoolMsgSize = null;
	private TextView mClassMessageSize = null;
	private TextView mFoodMessageSize = null;
	private TextView mStudentMessageSize = null;
	private TextView mTeachMessageSize = null;

	public JytSystemMessageView(Context context) {
		super(context);
		init(context);
	}

	public JytSystemMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View view = View.inflate(context, R.layout.jyt_system_message_view,
				null);
		this.addView(view);
		RelativeLayout jyt_layout = (RelativeLayout) findViewById(R.id.jyt_message_layout);
		RelativeLayout group_layout = (RelativeLayout) findViewById(R.id.group_message_layout);
		RelativeLayout class_layout = (RelativeLayout) findViewById(R.id.class_message_layout);
		RelativeLayout food_layout = (RelativeLayout) findViewById(R.id.food_message_layout);
		RelativeLayout student_layout = (RelativeLayout) findViewById(R.id.student_message_layout);
		RelativeLayout teach_layout = (RelativeLayout) findViewById(R.id.teach_message_layout);

		RelativeLayout signing = (RelativeLayout) findViewById(R.id.signing_layout);
		RelativeLayout signing_list = (RelativeLayout) findViewById(R.id.signing_list_layout);
		RelativeLayout jyt_audio = (RelativeLayout) findViewById(R.id.jyt_audio_layout);
		RelativeLayout jyt_guo = (RelativeLayout) findViewById(R.id.jyt_guoxue_layout);

		mJytMessageSize = (TextView) findViewById(R.id.jyt_message_size_tv);
		mSchoolMsgSize = (TextView) findViewById(R.id.group_message_size_tv);
		mClassMessageSize = (TextView) findViewById(R.id.class_message_size_tv);
		mFoodMessageSize = (TextView) findViewById(R.id.food_message_size_tv);
		mStudentMessageSize = (TextView) findViewById(R.id.student_message_size_tv);
		mTeachMessageSize = (TextView) findViewById(R.id.teach_message_size_tv);

		// Only visible rows are collected, so setItemBackground gets positions among visible rows.
		// With the class and food rows turned off, the remaining four rows get indices 0 to 3 and
		// size 4.
		ArrayList<RelativeLayout> layouts = new ArrayList<RelativeLayout>();
		if (JytPreferences.getInstance().getIsShowJytMsg()) {
			layouts.add(jyt_layout);
		} else {
			jyt_layout.setVisibility(View.GONE);
		}
		if (JytPreferences.getInstance().getIsShowSchoolMsg()) {
			layouts.add(group_layout);
		} else {
			group_layout.setVisibility(View.GONE);
		}
		if (JytPreferences.getInstance().getIsShowClassMsg()) {
			layouts.add(class_layout);
		} else {
			class_layout.setVisibility(View.GONE);
		}
		if (JytPreferences.getInstance().getIsShowFoodList()) {
			layouts.add(food_layout);
		} else {
			food_layout.setVisibility(View.GONE);
		}
		if (JytPreferences.getInstance().getIsShowStudentAppraise()) {
			layouts.add(student_layout);
		} else {
			student_layout.setVisibility(View.GONE);
		}
		if (JytPreferences.getInstance().getIsShowTeachContent()) {
			layouts.add(teach_layout);
		} else {
			teach_layout.setVisibility(View.GONE);
		}

		int size = layouts.size();
		for (int i = 0; i < size; i++) {
			RelativeLayout layout = layouts.get(i);
			JytUtil.getInstance().setItemBackground(i, layout, size);
		}

		jyt_layout.setOnClickListener(this);
		group_layout.setOnClickListener(this);
		class_layout.setOnClickListener(this);
		food_layout.setOnClickListener(this);
		student_layout.setOnClickListener(this);
		teach_layout.setOnClickListener(this);
		signing.setOnClickListener(this);
		signing_list.setOnClickListener(this);
		jyt_audio.setOnClickListener(this);
		jyt_guo.setOnClickListener(this);

		// Signing and signing-list rows are for teachers only. They are never in layouts, so the
		// background loop above does not touch them.
		if (!UserInfoPerferences.getInstance().getIsTeacher()) {
			signing.setVisibility(View.GONE);
			signing_list.setVisibility(View.GONE);
		}

	}

	/**
	 * These setters show the number exactly as given, with no 99+ cap and no change of visibility,
	 * unlike refreshJytSystemMessageView.
	 */
	public void setJytMessageSize(int size) {
		mJytMessageSize.setText(String.valueOf(size));
	}

	public void setGroupMessageSize(int size) {
		mSchoolMsgSize.setText(String.valueOf(size));
	}

	public void setClassMessageSize(int size) {
		mClassMessageSize.setText(String.valueOf(size));
	}

	public void setFoodMessageSize(int size) {
		mFoodMessageSize.setText(String.valueOf(size));
	}

	public void setStudentMessageSize(int size) {
		mStudentMessageSize.setText(String.valueOf(size));
	}

	public void setTeachMessageSize(int size) {
		mTeachMessageSize.setText(String.valueOf(size));
	}

	@Override
	public void onClick(View v) {
		// The jyt, group, class, food and teaching rows all open NoticeListActivity and differ
		// only in which boolean extra key they set to true.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.jyt_message_layout:
			intent = new Intent(getContext(), NoticeListActivity.class);
			intent.putExtra("jyt_inform", true);
			break;
		case R.id.group_message_layout:
			intent = new Intent(getContext(), NoticeListActivity.class);
			intent.putExtra("group_inform", true);
			break;
		case R.id.class_message_layout:
			intent = new Intent(getContext(), NoticeListActivity.class);
			intent.putExtra("class_inform", true);
			break;
		case R.id.food_message_layout:
			intent = new Intent(getContext(), NoticeListActivity.class);
			intent.putExtra("food_list", true);
			break;
		case R.id.student_message_layout:
			// Teachers get the appraisal list with a title. Other users get their own appraisal
			// list, keyed by their stored uid and name.
			if (UserInfoPerferences.getInstance().getIsTeacher()) {
				intent = new Intent(getContext(),
						TeacherAppraiseListActivity.class);
				intent.putExtra("title_name", getResources()
						.getString(R.string.studen_appraise));
			} else {
				intent = new Intent(getContext(),
						StudentAppraiseListActivity.class);
				intent.putExtra("user_id",
						UserInfoPerferences.getInstance().getUid());
				intent.putExtra("user_name",
						UserInfoPerferences.getInstance().getUname());
			}
			break;
		case R.id.teach_message_layout:
			intent = new Intent(getContext(), NoticeListActivity.class);
			intent.putExtra("teach_content_list", true);
			break;
		case R.id.signing_layout:
			intent = new Intent(getContext(), SigningActivity.class);
			break;
		case R.id.signing_list_layout:
			intent = new Intent(getContext(), SigningListActivity.class);
			break;
		case R.id.jyt_audio_layout:
			intent = new Intent(getContext(), JytAudioActivity.class);
			break;
		case R.id.jyt_guoxue_layout:
			intent = new Intent(getContext(), ResourceMainActivity.class);
			break;
		default:
			break;
		}
		getContext().startActivity(intent);

	}

	/**
	 * Each enabled category queries its unread count by category code and shows the badge only
	 * when the count is above zero. The null checks skip any badge view that was not found in the
	 * layout.
	 */
	public void refreshJytSystemMessageView() {
		if (mClassMessageSize != null
				&& JytPreferences.getInstance().getIsShowClassMsg()) {

			// Code 3 feeds the class badge. The blocks below use 2 for the school badge, 4 for
			// food, 6 for teaching content and 1 for the jyt badge.
			int class_size = JytSQListeOpenHelper.getInstance()
					.getAllUnreadNotices(3);
			// 班务
			if (class_size > 0) {
				mClassMessageSize.setVisibility(View.VISIBLE);
				mClassMessageSize.setText(getMsgSize(class_size));
			} else {
				// Text is cleared and the badge made INVISIBLE rather than GONE. It keeps its
				// space, so the row layout does not shift as counts come and go.
				mClassMessageSize.setText("");
				mClassMessageSize.setVisibility(View.INVISIBLE);
			}
		}

		if (mSchoolMsgSize != null
				&& JytPreferences.getInstance().getIsShowSchoolMsg()) {
			int group_size = JytSQListeOpenHelper.getInstance()
					.getAllUnreadNotices(2);
			// 园务
			if (group_size > 0) {
				mSchoolMsgSize.setVisibility(View.VISIBLE);
				mSchoolMsgSize.setText(getMsgSize(group_size));
			} else {
				mSchoolMsgSize.setText("");
				mSchoolMsgSize.setVisibility(View.INVISIBLE);
			}
		}
		if (mFoodMessageSize != null
				&& JytPreferences.getInstance().getIsShowFoodList()) {
			int food_size = JytSQListeOpenHelper.getInstance()
					.getAllUnreadNotices(4);
			// 健康食谱
			if (food_size > 0) {
				mFoodMessageSize.setVisibility(View.VISIBLE);
				mFoodMessageSize.setText(getMsgSize(food_size));
			} else {
				mFoodMessageSize.setText("");
				mFoodMessageSize.setVisibility(View.INVISIBLE);
			}

		}
		if (mTeachMessageSize != null
				&& JytPreferences.getInstance().getIsShowTeachContent()) {
			int teach_size = JytSQListeOpenHelper.getInstance()
					.getAllUnreadNotices(6);
			// 教学内容
			if (teach_size > 0) {
				mTeachMessageSize.setVisibility(View.VISIBLE);
				mTeachMessageSize.setText(getMsgSize(teach_size));
			} else {
				mTeachMessageSize.setText("");
				mTeachMessageSize.setVisibility(View.INVISIBLE);
			}
		}

		if (mJytMessageSize != null
				&& JytPreferences.getInstance().getIsShowJytMsg()) {
			int jyt_size = JytSQListeOpenHelper.getInstance()
					.getAllUnreadNotices(1);
			// 教育通
			if (jyt_size > 0) {
				mJytMessageSize.setVisibility(View.VISIBLE);
				mJytMessageSize.setText(getMsgSize(jyt_size));
			} else {
				mJytMessageSize.setText("");
				mJytMessageSize.setVisibility(View.INVISIBLE);
			}
		}
		// This badge is driven by a stored unread flag, not a count, and is handled only for
		// non-teachers. When shown, its text is empty, so it acts as a bare marker; for teachers
		// it is left untouched.
		if (!UserInfoPerferences.getInstance().getIsTeacher()
				&& JytPreferences.getInstance().getIsShowStudentAppraise()
				&& mStudentMessageSize != null) {
			if (JytPreferences.getInstance().getIsUnreadStudentAppraise()) {
				mStudentMessageSize.setVisibility(View.VISIBLE);
				mStudentMessageSize.setText("");
			} else {
				mStudentMessageSize.setText("");
				mStudentMessageSize.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Caps badge text at two digits: 99 gives "99", while 100 or more gives "99+". Callers pass
	 * only counts above zero.
	 */
	private String getMsgSize(int msgSize) {
		String size;
		if (msgSize >= 100) {
			size = "99+";
		} else {
			size = String.valueOf(msgSize);
		}
		return size;
	}
}
