/*
 * Shows idioms grouped by letter and acts as a SectionIndexer whose section is the letter's first
 * char, which is what SideBar passes in. A row shows its letter header only when it is the first
 * row with that letter, found by a linear scan. Each row opens the idiom's detail screen with the
 * idiom's ID.
 */
package com.melnoro.app.guoxueresource.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melnoro.app.R;
import com.melnoro.app.guoxueresource.ResouceChengActivity;
import com.melnoro.app.guoxueresource.mode.ChengYuJson;

import java.util.List;

/**
 * 按字母排好的成语列表：每个字母的第一条带字母标题；点一条打开该成语
 */
public class MyAdapter extends BaseAdapter implements SectionIndexer {
	private Context mContext;
	private List<ChengYuJson> mList;

	public MyAdapter(Context context, List<ChengYuJson> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChengYuJson json = mList.get(position);
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.chengyu_item, null);
		}
		TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
		catalog.setText(json.getLetter());
		// Example: with letters A, A, B, position 1 finds A first at 0 and hides its header, while
		// position 2 is the first B and shows it; each bind scans from the top.
		catalog.setVisibility(position == getPositionForSection(json.getLetter().charAt(0))
				? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.title)).setText(json.getCname());
		convertView.setOnClickListener(new ChengyuClick(mContext, json));
		return convertView;
	}

	/**
	 * 该字母的第一条的位置，没有时为 -1
	 */
	@Override
	public int getPositionForSection(int section) {
		// section is compared with the first char as an int, so a caller passes a char such as
		// 'B'; the first matching row wins.
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getLetter().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the letter's char code, the same form getPositionForSection expects.
		return mList.get(position).getLetter().charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * 打开一条成语的详情
	 */
	static class ChengyuClick implements View.OnClickListener {
		private Context mContext;
		private ChengYuJson mJson;

		ChengyuClick(Context context, ChengYuJson json) {
			mContext = context;
			mJson = json;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, ResouceChengActivity.class);
			// Only the idiom's ID goes to the detail screen, under the key "cheng_id".
			intent.putExtra("cheng_id", mJson.getcID());
			mContext.startActivity(intent);
		}
	}
}
