/*
 * Shows the entries of one appraisal, with each row giving the category name, the content text and
 * the score as a rating. Rows are inflated only when no recycled view is offered, and the three
 * views are looked up again on every bind. A shared utility then gets the row, its position and
 * the list size to set the row's background.
 */
package com.melnoro.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melnoro.app.R;
import com.melnoro.app.mode.json.StudentAppraiseItemJson;
import com.melnoro.app.util.JytUtil;

import java.util.ArrayList;

public class StudentAppraiseDetailsAdapter extends BaseAdapter {	
	private Context mContext = null;
	private ArrayList<StudentAppraiseItemJson> mJsons = new ArrayList<StudentAppraiseItemJson>();
	
	/**
	 * 每种评价中的每项评价内容适配器
	 * @param context
	 * @param jsons 所映射的数据
	 */
	public StudentAppraiseDetailsAdapter( Context context,ArrayList<StudentAppraiseItemJson> jsons ){
		this.mContext = context;
		this.mJsons = jsons;
	}
	@Override
	public int getCount() {
		return this.mJsons.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item is fetched before any view work, so position must be below mJsons.size().
		StudentAppraiseItemJson item = this.mJsons.get(position);
		if ( convertView == null ) {
			convertView =  View.inflate(mContext, R.layout.appraise_content_adapter_item, null );
		}
		TextView appraiseTitle = (TextView) convertView.findViewById(R.id.appraise_title_tv);
		TextView appraiseContent = (TextView) convertView.findViewById(R.id.appraise_content_tv);
		RatingBar level = (RatingBar) convertView.findViewById(R.id.level_rb);
		
		appraiseTitle.setText(item.getCateName());
		appraiseContent.setText( item.getContent() );	
		level.setRating( item.getScore() );	
		
		JytUtil.getInstance().setNoClickItemBackground(position,convertView,this.mJsons.size() );	
		return convertView;
	}

}
