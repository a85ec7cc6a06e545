/*
 * Edits appraisal items in place. Each row shows an item's category name, a star rating and a
 * comment box, and the rating and text listeners write straight into the item that the row
 * currently shows. Common comments are looked up by category ID, and the button that picks one is
 * shown only when the map has a list for that ID. A picked comment is set into the box, and the
 * text listener then copies it into the item. getlstAppraiseItemJsons returns the same list, now
 * holding the edits.
 */
package com.melnoro.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melnoro.app.R;
import com.melnoro.app.mode.json.StudentAppraiseItemJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 老师点评：每个评价项目一行，打星、写评语或选常用评语；所填内容直接写回项目对象
 */
public class TeacherAppraiseItemsAdapter extends BaseAdapter {

	/**
	 * Holds a row's views and the item the row is bound to; the listeners read item when an event
	 * fires, so rebinding a recycled row sends their writes to the new item.
	 */
	private class HolderView {
		TextView name = null;
		RatingBar score = null;
		EditText content = null;
		View common = null;
		StudentAppraiseItemJson item = null;
	}

	private Context mContext = null;
	private ArrayList<StudentAppraiseItemJson> mItems = null;
	/** 评价项目ID -> 常用评语 */
	private HashMap<Integer, List<String>> mCommonAppraise = null;

	public TeacherAppraiseItemsAdapter(Context context, ArrayList<StudentAppraiseItemJson> items,
			HashMap<Integer, List<String>> commonAppraise) {
		mContext = context;
		mItems = items;
		mCommonAppraise = commonAppraise;
	}

	/**
	 * Replaces the items and the common-comment map together, then redraws, so visible rows rebind
	 * to the new items.
	 */
	public void resetAdapter(ArrayList<StudentAppraiseItemJson> items, HashMap<Integer, List<String>> commonAppraise) {
		mItems = items;
		mCommonAppraise = commonAppraise;
		notifyDataSetChanged();
	}

	public ArrayList<StudentAppraiseItemJson> getlstAppraiseItemJsons() {
		return mItems;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HolderView holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.teacher_appraise_items, null);
			holder = new HolderView();
			holder.name = (TextView) convertView.findViewById(R.id.appraise_name_tv);
			holder.score = (RatingBar) convertView.findViewById(R.id.level_rb);
			holder.content = (EditText) convertView.findViewById(R.id.appraise_content_et);
			holder.common = convertView.findViewById(R.id.common_appraise_content_ib);
			// 监听只设一次，写到这一行当前显示的项目
			holder.score.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
					// The float rating is cut down to an int, so 3.5 stars is stored as 3.
					holder.item.setScore((int) rating);
				}
			});
			holder.content.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					holder.item.setContent(s.toString());
				}
			});
			holder.common.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showCommonAppraise(holder);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// item must be set before setRating and setText below: those calls can fire the listeners,
		// which write into holder.item, so the new item's own values get written back and nothing
		// leaks into the previous row's item.
		holder.item = mItems.get(position);
		holder.name.setText(holder.item.getCateName());
		holder.score.setRating(holder.item.getScore());
		holder.content.setText(holder.item.getContent());
		// The button is hidden when the map has no list for this category ID, so
		// showCommonAppraise only runs for a category that has one.
		holder.common.setVisibility(mCommonAppraise.get(holder.item.getCateId()) == null ? View.GONE : View.VISIBLE);
		return convertView;
	}

	/**
	 * 常用评语：选中的一条填入评语框
	 */
	private void showCommonAppraise(final HolderView holder) {
		// This is only reached from a visible button, so texts is the list found for the current
		// item's category ID.
		final List<String> texts = mCommonAppraise.get(holder.item.getCateId());
		new AlertDialog.Builder(mContext).setTitle(holder.item.getCateName())
				.setItems(texts.toArray(new String[texts.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Setting the text fires afterTextChanged, which stores the chosen comment
						// in the bound item.
						holder.content.setText(texts.get(which));
					}
				}).show();
	}
}
