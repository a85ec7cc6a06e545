/*
 * Lists appraisal records, with each row showing the score as a rating, the formatted appraisal
 * time and the creator's name. The views sit in a HolderView that also keeps the bound record. The
 * holder is stored as the row's tag at the end of every bind, so recycled rows can read it back.
 * setStudentAppraiseUtils swaps the list reference and redraws.
 */
package com.melnoro.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melnoro.app.R;
import com.melnoro.app.db.JytSQListeOpenHelper;
import com.melnoro.app.preferences.UserInfoPerferences;
import com.melnoro.app.util.StudentAppraiseUtil;
import com.melnoro.app.util.TimeRender;

import java.util.List;

public class StudentAppraiseListAdapter extends BaseAdapter {
	public class HolderView {
		public TextView time = null;
		public TextView creater = null;
		public RatingBar ratingBar = null;
		public StudentAppraiseUtil util = null;
	}

	private Context mContext = null;
	private List<StudentAppraiseUtil> mUtils = null;

	public StudentAppraiseListAdapter( Context context,List<StudentAppraiseUtil> list) {
		this.mContext = context;
		this.mUtils = list;
	}

	@Override
	public int getCount() {
		return mUtils.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mUtils.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.student_appraise_list_item, null);
			// The holder is not tagged here; the setTag at the end of getView covers both new and
			// recycled rows.
			holder = new HolderView();
			holder.time = (TextView) convertView
					.findViewById(R.id.appraiseDateFromTo);
			holder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.score_rb);
			holder.creater = (TextView) convertView
					.findViewById(R.id.creater_tv);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		StudentAppraiseUtil util = mUtils.get(position);
		holder.ratingBar.setRating(util.get_appraiseValue());		
		holder.time.setText(TimeRender.getInstance().transformDateFormat(util.get_appraiseTime()));
		// The creator name comes from the database first. If that fails and the creator is the
		// logged-in user, the stored user name is used; otherwise the row shows none.
		holder.creater.setText("");
		// The blank text set just above keeps a recycled row from showing an earlier creator when
		// the uid is null or no name is found.
		if (util.getCreaterUid() != null) {
			String name = JytSQListeOpenHelper.getInstance().getCreaterName(util.getCreaterUid());
			if (name != null) {
				holder.creater.setText(name);
			} else {
				if (util.getCreaterUid().equals(
						UserInfoPerferences.getInstance().getUid())) {
					holder.creater.setText(UserInfoPerferences.getInstance()
							.getUname());
				}
			}
		}
		// The bound record travels with the holder, so a row's tag gives both its views and its
		// data.
		holder.util = util;
		convertView.setTag(holder);
		return convertView;
	}

	public void setStudentAppraiseUtils(List<StudentAppraiseUtil> list) {
		this.mUtils = list;
		this.notifyDataSetChanged();
	}

}
