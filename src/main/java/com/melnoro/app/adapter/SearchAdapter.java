/*
 * Shows search results in one row layout, filling each row from a group bean or a contact bean
 * according to the type string given at construction. The type decides how the untyped result list
 * is cast, so its elements must match: GroupBean for "search_group", ContactBean for
 * "search_address". Each bound row carries its bean as the view tag, and setUserBeans swaps in a
 * new result list and redraws.
 */
package com.melnoro.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnoro.app.R;
import com.melnoro.app.util.AsyncImageLoader;
import com.melnoro.app.util.ContactBean;
import com.melnoro.app.util.GroupBean;
import com.melnoro.app.util.StorageUtil;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {
	private Context mContext = null;
	/**
	 * Elements are cast per row in getView, so their class must match mType.
	 */
	private ArrayList<?> mUserBeans = null;
	private String mType = null;
	public AsyncImageLoader mImageLoader = null;

	/**
	 * 根据type显示群组或联系人的搜索结果
	 * 
	 * @param context
	 * @param useBeans
	 * @param type
	 */
	public SearchAdapter(  Context context,ArrayList<?> useBeans,String type) {
		mContext = context;
		this.mUserBeans = useBeans;
		this.mType = type;
		// One loader is built per adapter and reused for every contact row's face image.
		mImageLoader = new AsyncImageLoader(mContext,
				StorageUtil.getInstance().getJytUserFaceDirectory(),
				AsyncImageLoader.USER_FACE);
	}

	@Override
	public int getCount() {
		return mUserBeans.size();
	}

	/**
	 * No item or id is exposed here; the bound bean is reachable only as the row view's tag set in
	 * getView.
	 */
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
		// Both result types share one layout, so a recycled row fits either branch.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.search_item_view,
					null);
		}
		// Any type other than the two handled leaves the row as inflated or as last bound.
		if (this.mType.equals("search_group")) {
			GroupBean bean = (GroupBean) mUserBeans.get(position);	
			TextView nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			ImageView headPortrait = (ImageView) convertView
					.findViewById(R.id.head_portrait_iv);

			nameTv.setText(bean.getGname());
			headPortrait.setImageResource(R.drawable.tab_group_pressed);
			convertView.setTag(bean);
		}else if(this.mType.equals("search_address")){ //搜索联系人显示的item
			ContactBean bean = (ContactBean) mUserBeans.get(position);
			TextView nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			ImageView headPortrait = (ImageView) convertView
					.findViewById(R.id.head_portrait_iv);
			
			// The numeric uid becomes a string through concatenation with an empty string before
			// it is handed to the loader.
			mImageLoader.setUserFace(bean.getUid()+"", headPortrait,
					R.drawable.default_head);// 加载用户头像
			nameTv.setText(bean.getName());
			convertView.setTag(bean);
		}
		return convertView;
	}

	public void setUserBeans(ArrayList<?> userBeans) {
		this.mUserBeans = userBeans;
		this.notifyDataSetChanged();
	}
}
