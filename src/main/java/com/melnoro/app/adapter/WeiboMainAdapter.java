/*
 * Binds the weibo feed. Each row holds a user-info view, a content view with its own photo-grid
 * adapter, and an options view with forward and comment counts. One AsyncOldImageLoader over the
 * image directory serves the head images and every row's photo grid, and saveDataDb saves its
 * records. While mIsGetData is false, rows show placeholder heads and their grids are told not to
 * load. Forward and comment taps both open CommentActivity with the weibo ID and this list's group
 * ID.
 */
package com.melnoro.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melnoro.app.CommentActivity;
import com.melnoro.app.R;
import com.melnoro.app.mode.json.ObtainWeiboDataJson;
import com.melnoro.app.mode.json.ObtainWeiboDataSonJson;
import com.melnoro.app.ui.WeiboContentView;
import com.melnoro.app.ui.WeiboOptionsView;
import com.melnoro.app.ui.WeiboUserinfoView;
import com.melnoro.app.util.AsyncOldImageLoader;
import com.melnoro.app.util.StorageUtil;

import java.util.ArrayList;

/**
 * 微博（圈子动态）列表：作者的头像、名字和时间，内容（表情、转发的原微博、照片），
 * 转发数和评论数；点转发、评论打开 CommentActivity。
 */
public class WeiboMainAdapter extends BaseAdapter {
	private Activity mActivity = null;
	private ArrayList<ObtainWeiboDataJson> mJsons = null;
	/** "0" 为本班微博，否则为圈子 ID：转发到同一处 */
	private String mGid = null;
	/** 列表拖动时为 false：不加载头像和照片 */
	private boolean mIsGetData = true;
	private AsyncOldImageLoader mLoader = null;

	public class ViewHolder {
		public WeiboUserinfoView userinfo = null;
		public WeiboContentView content = null;
		public WeiboOptionsView options = null;
	}

	public WeiboMainAdapter(Activity activity, ArrayList<ObtainWeiboDataJson> jsons, String gid) {
		mActivity = activity;
		mJsons = jsons;
		mGid = gid;
		mLoader = new AsyncOldImageLoader(activity, StorageUtil.getInstance().getJytImageDirectory(),
				AsyncOldImageLoader.WEIBO_IMAGE);
	}

	public void setObtainWeiboDataJsons(ArrayList<ObtainWeiboDataJson> jsons) {
		mJsons = jsons;
		notifyDataSetChanged();
	}

	/**
	 * Only stores the flag; rows already on screen change when they are next bound, for example
	 * after notifyDataSetChanged.
	 */
	public void setIsGetData(boolean isGetData) {
		mIsGetData = isGetData;
	}

	/** 保存图片缓存的记录（界面关闭时） */
	public void saveDataDb() {
		mLoader.saveDataToDb();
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
			convertView = View.inflate(mActivity, R.layout.weibo_main_item_view, null);
			holder = new ViewHolder();
			holder.userinfo = (WeiboUserinfoView) convertView.findViewById(R.id.weibo_userinfo_view);
			holder.content = (WeiboContentView) convertView.findViewById(R.id.weibo_content_view);
			holder.options = (WeiboOptionsView) convertView.findViewById(R.id.weibo_options_view);
			// The row's grid adapter is set up once, with the shared loader, and put in slide
			// mode, so a photo tap in the feed opens the full photo browser.
			holder.content.initAdapter(mActivity, mLoader);
			holder.content.setIsSlide(true);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ObtainWeiboDataJson json = mJsons.get(position);
		holder.userinfo.mName.setText(json.getUname());
		holder.userinfo.mSendTime.setText(json.getCtime());
		if (mIsGetData) {
			mLoader.setUserFace(json.getUid(), holder.userinfo.mHead, R.drawable.default_head);
		} else {
			holder.userinfo.mHead.setImageResource(R.drawable.default_head);
		}

		holder.content.setWeiboContent(json.getContent());
		// A row shows the forwarded original only when its transpond ID is non-zero and the
		// original's data is present; its photos then come from the original, not from the
		// forwarding post.
		ObtainWeiboDataSonJson original = json.getTranspond_data();
		if (json.getTranspond_id() != 0 && original != null) {
			holder.content.visibleTransmitView();
			// For an original with uname A and content B, the forwarded text reads @A：B.
			holder.content.setTransmitWeiboContent("@" + original.get_uname() + "：" + original.get_content());
			holder.content.mAdapter.setPhotos(original.get_type_data(), mIsGetData);
		} else {
			holder.content.goneTransmitView();
			holder.content.mAdapter.setPhotos(json.getType_data(), mIsGetData);
		}
		// 照片数变了，这一行要重新测量：回收的行中的 GridView 不一定还收到数据变化的通知
		holder.content.mShowImageGv.requestLayout();

		holder.options.mShareCb.setText(String.valueOf(json.getTranspond()));
		holder.options.mCommentsCb.setText(String.valueOf(json.getComment()));
		// Listeners are replaced on every bind, so a recycled row acts on the weibo it now shows.
		holder.options.mShareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startCommentActivity(json.getWeibo_id(), false);
			}
		});
		holder.options.mCommentsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startCommentActivity(json.getWeibo_id(), true);
			}
		});
		return convertView;
	}

	/**
	 * 评论或转发这条微博；转发到这个列表所在的地方（本班微博或圈子）
	 */
	private void startCommentActivity(String wid, boolean isComment) {
		Intent intent = new Intent(mActivity, CommentActivity.class);
		// A comment gets the write-comments title; a forward gets the my-weibo title when mGid is
		// "0" and the group title otherwise.
		intent.putExtra("title_name", isComment ? mActivity.getString(R.string.write_comments)
				: "0".equals(mGid) ? mActivity.getString(R.string.forward_to_my_weibo) : "转发到圈子");
		intent.putExtra("is_comment", isComment);
		intent.putExtra("right_button_name", mActivity.getString(R.string.weibo_send));
		intent.putExtra("wid", wid);
		intent.putExtra("group_id", mGid);
		mActivity.startActivity(intent);
	}
}
