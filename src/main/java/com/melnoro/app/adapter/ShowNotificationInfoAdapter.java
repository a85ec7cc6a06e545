/*
 * Lists notification entries and pairs each item string with a title from the stored notification
 * title text. That text is split on the "igz\n" separator so that title i labels item i. Rows keep
 * their views in a HolderView tag, so recycled rows skip the lookups. setItems re-reads the titles
 * along with the new items, while clearItems only empties the items.
 */
package com.melnoro.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnoro.app.R;
import com.melnoro.app.preferences.NotificationPreferences;

public class ShowNotificationInfoAdapter extends BaseAdapter {
	private Context mContext = null;
	private String[] mItems;
	private String[] mTitles;

	/**
	 * 得到资源，并显示
	 * 
	 * @param context
	 * @param items
	 */
	public ShowNotificationInfoAdapter(Context context, String[] items) {
		mContext = context;
		mItems = items;
		// The title array needs at least as many entries as mItems, since getView indexes both
		// with the same position.
		mTitles = NotificationPreferences.getInstance().getTitle().split("igz\n");
	}

	@Override
	public int getCount() {
		return mItems.length;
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
		HolderView holderView = null;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.notification_info_item, null);
			// The holder is stored as the view's tag here and read back for recycled views below.
			holderView = new HolderView();
			holderView.face = (ImageView) convertView.findViewById(R.id.face_iv);
			holderView.info = (TextView) convertView.findViewById(R.id.info_tv);
			holderView.title = (TextView) convertView.findViewById(R.id.title_tv);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		holderView.info.setText(mItems[position]);
		holderView.title.setText(mTitles[position]);
		return convertView;
	}
	
	public void clearItems(){
		// An empty array rather than null keeps getCount at 0.
		this.mItems = new String[0];
		this.notifyDataSetChanged();
	}

	public void setItems(String[] items) {
		this.mItems = items;
		mTitles=NotificationPreferences.getInstance().getTitle().split("igz\n");
		this.notifyDataSetChanged();
	}

	public class HolderView {
		public ImageView face;
		public TextView info;
		public TextView title;
	}

}
