/*
 * Binds weibo comments to rows that show the commenter's head image, name, time and content. Head
 * images go through one AsyncImageLoader built over the user-face directory and keyed by uid, with
 * a default head drawable. Content goes through ExpressionUtil with a bracket pattern.
 * setWeiboCommentJsons swaps in a new list and redraws.
 */
package com.melnoro.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnoro.app.R;
import com.melnoro.app.mode.json.WeiboCommentJson;
import com.melnoro.app.util.AsyncImageLoader;
import com.melnoro.app.util.ExpressionUtil;
import com.melnoro.app.util.StorageUtil;

import java.util.ArrayList;

/**
 * 微博的评论：评论人的头像、名字、时间和内容（表情显示为图片）
 */
public class CommentListAdapter extends BaseAdapter {
	private Activity mActivity = null;
	private ArrayList<WeiboCommentJson> mJsons = null;
	/**
	 * One loader per adapter, shared by every row it binds.
	 */
	private AsyncImageLoader mLoader = null;

	/**
	 * Holds a row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	public class ViewHolder {
		public ImageView head = null;
		public TextView name = null;
		public TextView time = null;
		public TextView content = null;
	}

	public CommentListAdapter(Activity activity, ArrayList<WeiboCommentJson> jsons) {
		mActivity = activity;
		mJsons = jsons;
		mLoader = new AsyncImageLoader(activity, StorageUtil.getInstance().getJytUserFaceDirectory(),
				AsyncImageLoader.USER_FACE);
	}

	public void setWeiboCommentJsons(ArrayList<WeiboCommentJson> jsons) {
		mJsons = jsons;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mJsons.size();
	}

	@Override
	public Object getItem(int position) {
		return mJsons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.comment__item, null);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.head_iv);
			holder.name = (TextView) convertView.findViewById(R.id.name_tv);
			holder.time = (TextView) convertView.findViewById(R.id.send_time_tv);
			holder.content = (TextView) convertView.findViewById(R.id.comment_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WeiboCommentJson json = mJsons.get(position);
		// The head is set on every bind because a recycled row may still show the previous
		// commenter's image; default_head is the placeholder passed in.
		mLoader.setUserFace(json.getUid(), holder.head, R.drawable.default_head);
		holder.name.setText(json.getUname());
		holder.time.setText(json.getCtime());
		// The lookbehind and lookahead keep the brackets out of the match, so in "hi[smile]" the
		// pattern matches only smile; ExpressionUtil gets this pattern with the raw content.
		holder.content.setText(ExpressionUtil.getExpressionString(mActivity, json.getContent(), "(?<=\\[)\\w+(?=\\])"));
		return convertView;
	}
}
