/*
 * Fills a list of group members, one row per GroupMemberJson, showing the member's name and a face
 * image that AsyncImageLoader loads by uid from the user-face directory, with a default head in
 * its place. Rows are recycled through a HolderView kept in each row's tag.
 */
package com.melnoro.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnoro.app.R;
import com.melnoro.app.mode.json.GroupMemberJson;
import com.melnoro.app.util.AsyncImageLoader;
import com.melnoro.app.util.StorageUtil;

import java.util.ArrayList;

public class GroupMembersAdapter extends BaseAdapter {

	private Context mContext = null;
	private ArrayList<GroupMemberJson> mBeans = new ArrayList<GroupMemberJson>();

	/**
	 * Public, so code outside the adapter can reach the one loader that fills every row.
	 */
	public AsyncImageLoader mImageLoader = null;

	public GroupMembersAdapter(Context context, ArrayList<GroupMemberJson> beans) {
		this.mContext = context;
		this.mBeans = beans;
		mImageLoader = new AsyncImageLoader(mContext,
				StorageUtil.getInstance().getJytUserFaceDirectory(),
				AsyncImageLoader.WEIBO_IMAGE);
	}

	@Override
	public int getCount() {
		return mBeans.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so a row's member name and uid are read from its
		// HolderView tag.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.group_members_item,
					null);
			holderView = new HolderView();
			holderView.img = (ImageView) convertView
					.findViewById(R.id.head_portrait_iv);
			holderView.name = (TextView) convertView
					.findViewById(R.id.user_name_tv);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		GroupMemberJson bean = mBeans.get(position);

		holderView.name.setText(bean.getUname());
		holderView.uname = bean.getUname();
		holderView.uid = bean.getUid();

		// The image view carries the current member's uid as its tag, and it is set again on every
		// bind because a recycled row shows a different member.
		holderView.img.setTag(holderView.uid);
		mImageLoader.setUserFace(bean.getUid(), holderView.img,
				R.drawable.default_head);

		// Set on every bind; for a recycled row it puts back the same holder it already had.
		convertView.setTag(holderView);

		return convertView;
	}

	public class HolderView {
		public ImageView img;
		public TextView name;
		public String uname;
		public String uid;
	}

}
