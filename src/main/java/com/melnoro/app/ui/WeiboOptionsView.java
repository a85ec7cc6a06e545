/*
 * An action row for a post: inflates the options layout at full width and exposes the share,
 * comment and delete areas and the two count checkboxes as public fields. This class attaches no
 * listeners and sets no counts, so the code that owns the view handles clicks and fills in the
 * numbers.
 */
package com.melnoro.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.melnoro.app.R;

public class WeiboOptionsView extends LinearLayout {
	public LinearLayout mShareLayout = null; // 转发
	public LinearLayout mCommentsLayout = null; // 评论
	public LinearLayout mDeleteLayout = null; // 删除
	public CheckBox mShareCb = null; // 转发数量
	public CheckBox mCommentsCb = null; // 评论数量

	public WeiboOptionsView(Context context) {
		super(context);
		init(context);
	}
	
	public WeiboOptionsView(Context context,AttributeSet attrs) {
		super(context,attrs);
		init(context);
	}
	
	private void init(Context context){
		View view = View.inflate(context, R.layout.weibo_options_view, null);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		addView(view, params);
		mShareLayout = (LinearLayout) findViewById(R.id.share_layout);
		mCommentsLayout = (LinearLayout) findViewById(R.id.comments_layout);
		mDeleteLayout = (LinearLayout) findViewById(R.id.delete_layout);
		mShareCb = (CheckBox) findViewById(R.id.share_cb);
		mCommentsCb = (CheckBox) findViewById(R.id.comments_cb);
	}
}
