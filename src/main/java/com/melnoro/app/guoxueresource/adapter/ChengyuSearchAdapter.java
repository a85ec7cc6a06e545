/*
 * Lists idiom search results by name only. It reuses the chengyu_item layout with the letter
 * header hidden, and each row opens its idiom through MyAdapter.ChengyuClick.
 */
package com.melnoro.app.guoxueresource.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnoro.app.R;
import com.melnoro.app.guoxueresource.mode.ChengYuJson;

import java.util.List;

/**
 * 成语查询结果：成语名称；点一条打开该成语
 */
public class ChengyuSearchAdapter extends BaseAdapter {
	private Context mContext;
	private List<ChengYuJson> mChildJsons;

	public ChengyuSearchAdapter(Context context, List<ChengYuJson> jsons) {
		mContext = context;
		mChildJsons = jsons;
	}

	public void setChildJsons(List<ChengYuJson> jsons) {
		mChildJsons = jsons;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mChildJsons.size();
	}

	@Override
	public Object getItem(int position) {
		return mChildJsons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChengYuJson json = mChildJsons.get(position);
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.chengyu_item, null);
			// The header is hidden once, when the row is inflated; nothing in this adapter shows
			// it again, so recycled rows keep it hidden.
			convertView.findViewById(R.id.catalog).setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(json.getCname());
		// A new listener on every bind, so a recycled row opens the idiom now at its position.
		convertView.setOnClickListener(new MyAdapter.ChengyuClick(mContext, json));
		return convertView;
	}
}
