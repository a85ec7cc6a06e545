/*
 * Lists sent notices with title, sender and a chat-style time, marking each one by its read and
 * send state. Views are looked up on every bind without a holder, and the bound NoticeBean becomes
 * the row tag.
 */
package com.melnoro.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnoro.app.R;
import com.melnoro.app.util.NoticeBean;
import com.melnoro.app.util.TimeRender;

import java.util.ArrayList;

public class NoticeListAdapter extends BaseAdapter {

	private Context mContext = null;

	private ArrayList<NoticeBean> mDataSource = null;

	public NoticeListAdapter(Context context, ArrayList<NoticeBean> beans) {

		this.mContext = context;
		this.mDataSource = beans;
	}

	@Override
	public int getCount() {
		return mDataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View
					.inflate(mContext, R.layout.notice_list_item, null);
		}

		NoticeBean beanitem = mDataSource.get(position);
		TextView inform_tv = (TextView) convertView
				.findViewById(R.id.inform_tv);
		TextView datetime_tv = (TextView) convertView
				.findViewById(R.id.datetime_tv);

		ImageView message_tab_iv = (ImageView) convertView
				.findViewById(R.id.message_tab_iv);

		TextView sendfail_tv = (TextView) convertView
				.findViewById(R.id.send_fail_tv);
		TextView senderName = (TextView) convertView
				.findViewById(R.id.sender_name_tv);
		senderName.setText(beanitem.getCreater());
		
		// Sent and read shows the read icon with black text; sent and unread shows the unread icon
		// with blue text; unsent shows the read icon with red text and the send-failed label,
		// whatever the read flag is.
		if (beanitem.getIsReaded() == 1 && beanitem.getIsSended() == 1) {
			message_tab_iv.setImageResource(R.drawable.read_inform_icon);
			inform_tv.setTextColor(Color.BLACK);
			sendfail_tv.setVisibility(View.GONE);
		} else if (beanitem.getIsReaded() == 0 && beanitem.getIsSended() == 1) {
			message_tab_iv.setImageResource(R.drawable.unread_inform_icon);
			inform_tv.setTextColor(Color.BLUE);
			sendfail_tv.setVisibility(View.GONE);
		} else if (beanitem.getIsSended() == 0) {
			message_tab_iv.setImageResource(R.drawable.read_inform_icon);
			inform_tv.setTextColor(Color.RED);
			sendfail_tv.setVisibility(View.VISIBLE);
		}
		inform_tv.setText(beanitem.getTitle());

		// getChatTime may return null, and then the time text is left unchanged.
		String date = TimeRender.getInstance().getChatTime(
				beanitem.getDatetime());
		if (date != null) {
			datetime_tv.setText(date);
		}

		// Tagging the row with the bean lets its notice be read back from the view, since getItem
		// returns null.
		convertView.setTag(beanitem);

		return convertView;
	}

	public ArrayList<NoticeBean> getDataSource() {
		// Returns the list the adapter uses, so edits made through it change what the adapter
		// shows after the next redraw.
		return mDataSource;
	}

	public void setDataSource(ArrayList<NoticeBean> dataSource) {
		this.mDataSource = dataSource;
		this.notifyDataSetChanged();
	}
}
