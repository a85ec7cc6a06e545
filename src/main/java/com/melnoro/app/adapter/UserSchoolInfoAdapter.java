/*
 * Shows a string map as a two-line list, with the key on the first line and the value on the
 * second, using the platform's simple_list_item_2 layout.
 */
package com.melnoro.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 用户资料里的学校与班级：每行一所学校，其下为各班级与身份
 */
public class UserSchoolInfoAdapter extends BaseAdapter {

	private Context mContext = null;
	private ArrayList<Map.Entry<String, String>> mEntries = null;

	public UserSchoolInfoAdapter(Context context, Map<String, String> map) {
		this.mContext = context;
		// The entries are copied into a list once, so positions follow the map's iteration order
		// at construction time.
		this.mEntries = new ArrayList<Map.Entry<String, String>>(map.entrySet());
	}

	@Override
	public int getCount() {
		return mEntries.size();
	}

	@Override
	public Object getItem(int position) {
		return mEntries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, android.R.layout.simple_list_item_2, null);
		}
		Map.Entry<String, String> entry = mEntries.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(entry.getKey());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(entry.getValue());
		return convertView;
	}
}
