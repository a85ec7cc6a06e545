/*
 * Lists chat conversations as rows with a title text and the contact's face, inflating rows
 * without a holder and looking up views on each bind. The face is keyed by the friend name that
 * XmppUtil derives from the bean's jid. JytUtil picks each row's background from its position and
 * the list size.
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
import com.melnoro.app.util.JytMessageBean;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.StorageUtil;
import com.melnoro.app.xmppmanager.XmppUtil;

import java.util.ArrayList;

public class JytMessageAdapter extends BaseAdapter {

	private Context mContext = null;
	private ArrayList<JytMessageBean> mBeans = new ArrayList<JytMessageBean>();
	public AsyncImageLoader mImageLoader = null;

	public JytMessageAdapter(Context context, ArrayList<JytMessageBean> beans) {
		this.mContext = context;
		this.mBeans = beans;

		// Faces are loaded at 50 by 50.
		int bitmapWidth = 50;
		int bitmapHeight = 50;
		mImageLoader = new AsyncImageLoader(mContext, StorageUtil.getInstance()
				.getJytUserFaceDirectory(), bitmapWidth, bitmapHeight,
				AsyncImageLoader.WEIBO_IMAGE);
	}

	@Override
	public int getCount() {
		return mBeans.size();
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
			convertView = View.inflate(mContext,
					R.layout.home_comm_message_item, null);
		}

		JytMessageBean bean = mBeans.get(position);

		TextView informTitle = (TextView) convertView
				.findViewById(R.id.inform_title_tv);
		informTitle.setText(bean.getName());
		// The title is built in layers: first the name, then the name with the unread count when a
		// size is set, then the message text for types 1, 2, 3 and 5; a bean with size 3 and type
		// 4 shows the name with a count of 3.
		if (bean.getMessageSize() != null) {
			informTitle.setText(bean.getName() + "的" + bean.getMessageSize() + "条未读消息");
		}

		ImageView logo = (ImageView) convertView.findViewById(R.id.logo_iv);
		String uid = XmppUtil.getInstance().getFriendName(bean.getJid());
		mImageLoader.setUserFace(uid, logo, R.drawable.default_head);

		int msgType = bean.getMsgType();
		if (msgType == 1) {
			informTitle.setText(bean.getMessage());
		} else if (msgType == 2) {
			informTitle.setText(bean.getMessage());
		} else if (msgType == 3) {
			informTitle.setText(bean.getMessage());
		} else if (msgType == 5) {
			informTitle.setText(bean.getMessage());
		}
		JytUtil.getInstance().setItemBackground(position, convertView,
				mBeans.size());
		// The bean itself becomes the row tag, so the row's conversation can be read back from the
		// view while getItem returns null.
		convertView.setTag(bean);

		return convertView;
	}

	public void setJytMessageBean(ArrayList<JytMessageBean> beans) {
		this.mBeans = beans;
		this.notifyDataSetChanged();
	}

}
