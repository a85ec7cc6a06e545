/*
 * Lists a class's students for appraisal and shows a letter header, name, face, rating, appraisal
 * time and check box for each one. Selections live in a map keyed by the student objects
 * themselves, so a selection follows its student whatever row it sits on. Each check box click
 * records the new state and tells two listeners whether any and whether all students are checked.
 * checkAllItems and cleanSelectedItems set or clear every entry, and getSelectedItemUids reads
 * back the students marked true.
 */
package com.melnoro.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melnoro.app.R;
import com.melnoro.app.util.AsyncImageLoader;
import com.melnoro.app.util.StorageUtil;
import com.melnoro.app.util.StudentAppraiseUtil;
import com.melnoro.app.util.TimeRender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 用于班级学生信息的显示及选择学生进行评价
 * 
 * 注：这个adapter的getItem()方法不适合使用
 * ,若要返回list中某个对象或者属性 则需要另重新定义方法或者getItem()方法;
 * 
 */
public class StudentAppraiseStudentListAdapter extends BaseAdapter {

	/**
	 * 改变全选按钮selected事件
	 */
	public interface onChangeButtonCheckedLinstener {
		/**
		 * Told by each click, by checkAllItems and by cleanSelectedItems whether at least one
		 * student is checked.
		 */
		public void onChangeButtonChecked(boolean selected);
	}

	public interface onChangeCheckLinstener {
		/**
		 * Told after each click whether every listed student is checked; cleanSelectedItems sends
		 * false.
		 */
		public void onChangeCheck(boolean selected);
	}

	private onChangeCheckLinstener mOnChangeCheck = new onChangeCheckLinstener() {
		// default implements
		@Override
		public void onChangeCheck(boolean selected) {
		}
	};

	public void setOnChangeCheckLinstener(
			onChangeCheckLinstener onChangeCheckLinstener) {
		this.mOnChangeCheck = onChangeCheckLinstener;
	}

	private onChangeButtonCheckedLinstener mOnChangeButtonChecked = new onChangeButtonCheckedLinstener() {
		// default implements
		@Override
		public void onChangeButtonChecked(boolean selected) {
		}
	};

	public void setOnChangeButtonCheckedLinstener(
			onChangeButtonCheckedLinstener onChangeButtonCheckedLinstener) {
		this.mOnChangeButtonChecked = onChangeButtonCheckedLinstener;
	}

	private Context mContext = null;
	/**
	 * Keys are matched through StudentAppraiseUtil's equals and hashCode, and a missing key counts
	 * as unchecked.
	 */
	private HashMap<StudentAppraiseUtil, Boolean> mSelectedItems = new HashMap<StudentAppraiseUtil, Boolean>();
	private List<StudentAppraiseUtil> mStudents;
	public AsyncImageLoader mImageLoader = null;

	/**
	 * 
	 * @param context
	 *            上下文环境
	 * @param list
	 *            班级的各个学生的显示数据源
	 */
	public StudentAppraiseStudentListAdapter(Context context,
			List<StudentAppraiseUtil> list) {
		mContext = context;
		mStudents = list;
		mImageLoader = new AsyncImageLoader(mContext, StorageUtil
				.getInstance().getJytUserFaceDirectory(), AsyncImageLoader.USER_FACE);
	}

	@Override
	public int getCount() {
		return mStudents.size();
	}

	@Override
	public Object getItem(int position) {
		// Both return the position, not the student; the student is available as the row view's
		// tag.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.student_appraise_studentlist, null);
		}

		final StudentAppraiseUtil studentAppraiseUtil = mStudents.get(position);

		// Views are looked up on every bind because the row's tag holds the student, not a holder.
		final CheckBox checkBox = (CheckBox) convertView
				.findViewById(R.id.multiple_cb);
		// 设置选择按钮的状态
		if (mSelectedItems.get(studentAppraiseUtil) != null) {
			checkBox.setChecked(mSelectedItems.get(studentAppraiseUtil));
		} else {
			checkBox.setChecked(false);
		}
		// The new listener replaces the earlier one on a recycled box, so the captured student
		// matches this row. CheckBox toggles before the listener runs, so isChecked is the new
		// state. For example, with 3 students and 2 checked, checking the third sends true to both
		// listeners, and unchecking one then sends true and false.
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectedItems.put(studentAppraiseUtil, checkBox.isChecked());
				if (getSelectedItemUids().size() > 0) {
					mOnChangeButtonChecked.onChangeButtonChecked(true);
				} else {
					mOnChangeButtonChecked.onChangeButtonChecked(false);
				}
				if(getSelectedItemUids().size()==mStudents.size()){
					mOnChangeCheck.onChangeCheck(true);
				}else{
					mOnChangeCheck.onChangeCheck(false);
				}
			}
		});
		TextView studentlistdiv = (TextView) convertView
				.findViewById(R.id.stuentlistdiv);
		TextView username = (TextView) convertView.findViewById(R.id.username);
		TextView time = (TextView) convertView.findViewById(R.id.time_tv);
		ImageView faceImg = (ImageView) convertView.findViewById(R.id.faceImg);

		mImageLoader.setUserFace(studentAppraiseUtil.get_uid(), faceImg,
				R.drawable.default_head);// 加载学生头像

		studentlistdiv.getPaint().setFakeBoldText(true);
		// The header letter shows only when it differs from the previous student's, so the list
		// must be grouped by first character; for example, first characters A, A, B show headers
		// on rows 0 and 2.
		studentlistdiv.setText(studentAppraiseUtil.get_firstChar());

		// 首字母标签的显示判断
		if (position > 0
				&& mStudents.get(position - 1).get_firstChar()
						.equals(mStudents.get(position).get_firstChar()))
			studentlistdiv.setVisibility(View.GONE);
		else
			studentlistdiv.setVisibility(View.VISIBLE);

		username.setText(studentAppraiseUtil.get_username());

		RatingBar appraiseValue = (RatingBar) convertView
				.findViewById(R.id.appraiseValue);

		if (studentAppraiseUtil.getUrl() != null) { // 判断是否被评价过,
													// 有url地址即为评价过.
			appraiseValue.setRating(studentAppraiseUtil.get_appraiseValue());
			// An appraised student with no time gets a blank time instead of the not-appraised
			// label.
			if (studentAppraiseUtil.get_appraiseTime() != null) {
				time.setText(TimeRender.getInstance().transformDateFormat(studentAppraiseUtil.get_appraiseTime()));
			} else {
				time.setText("");
			}
		} else {
			// Unappraised students get a zero rating, so a recycled row drops an earlier student's
			// stars.
			appraiseValue.setRating(0);
			time.setText("未评价");
		}

		convertView.setTag(studentAppraiseUtil);
		return convertView;
	}

	/**
	 * 返回被选中(value为true)的学生
	 * 
	 * @return
	 */
	public ArrayList<StudentAppraiseUtil> getSelectedItemUids() {
		// Every key with a true value is collected in HashMap iteration order, which is unrelated
		// to list order. Entries set to false by unchecking stay in the map but are skipped here.
		Iterator<Map.Entry<StudentAppraiseUtil, Boolean>> iterator = mSelectedItems
				.entrySet().iterator();
		ArrayList<StudentAppraiseUtil> appraiseUtils = new ArrayList<StudentAppraiseUtil>();

		while (iterator.hasNext()) {
			Map.Entry<StudentAppraiseUtil, Boolean> entry = iterator
					.next();
			if (entry.getValue()) {
				appraiseUtils.add(entry.getKey());
			}
		}
		return appraiseUtils;
	}

	/**
	 * 清空界面选中的item
	 */
	public void cleanSelectedItems() {
		mSelectedItems.clear();
		this.notifyDataSetChanged();
		mOnChangeButtonChecked.onChangeButtonChecked(false);
		mOnChangeCheck.onChangeCheck(false);
	}

	/**
	 * 选择全部
	 */
	public void checkAllItems() {
		// The map is cleared before each listed student is marked true, which drops students from
		// an earlier list; only the button listener is told, with true.
		mSelectedItems.clear();
		for (StudentAppraiseUtil studentAppraiseUtil : mStudents) {
			mSelectedItems.put(studentAppraiseUtil, true);
		}
		this.notifyDataSetChanged();
		mOnChangeButtonChecked.onChangeButtonChecked(true);
	}

	/**
	 * 设置学生评价显示数据源
	 * 
	 * @param entities
	 */
	public void setStudentAppraiseList(ArrayList<StudentAppraiseUtil> entities) {
		// Selections are kept across the swap, so students from the old list stay in
		// mSelectedItems and can still be returned by getSelectedItemUids.
		this.mStudents = entities;
		this.notifyDataSetChanged();
	}

}
