/*
 * Lists group beans by name in my_group_itme rows, reusing recycled rows, and tags each row with
 * the bean it shows.
 */
package com.melnoro.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnoro.app.R;
import com.melnoro.app.util.GroupBean;

import java.util.ArrayList;

/**
 * 我的圈子列表；每行的 tag 是它的 GroupBean
 */
public class MyGroupAdapter extends BaseAdapter {

	private Context mContext = null;
	private ArrayList<GroupBean> mGroupBeans = null;

	public MyGroupAdapter(Context context, ArrayList<GroupBean> groupBeans) {
		this.mContext = context;
		this.mGroupBeans = groupBeans;
	}

	/**
	 * Replaces the backing list outright and redraws; the list must not be null, because getCount
	 * calls size on it.
	 */
	public void setGroupBeans(ArrayList<GroupBean> groupBeans) {
		this.mGroupBeans = groupBeans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mGroupBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mGroupBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.my_group_itme, null);
		}
		GroupBean bean = mGroupBeans.get(position);
		((TextView) convertView.findViewById(R.id.group_name_tv)).setText(bean.getGname());
		// The tag is reset on every bind, so code that reads the row's tag gets the bean shown now
		// and not the one from before recycling.
		convertView.setTag(bean);
		return convertView;
	}
}
