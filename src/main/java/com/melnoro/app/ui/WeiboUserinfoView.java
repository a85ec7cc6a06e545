/*
 * Compound view that inflates the weibo_userinfo_view layout into itself at full width and exposes
 * its avatar, name and send-time children as public fields for callers to fill.
 */
package com.melnoro.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnoro.app.R;

/**
 * 微博用户信息显示类
 *
 */

public class WeiboUserinfoView extends LinearLayout {
	public ImageView mHead = null;
	public TextView mName = null;
	public TextView mSendTime= null;
	
	public WeiboUserinfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WeiboUserinfoView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		// Inflated with a null parent, so the params below set the child's size; findViewById
		// after addView then finds the children inside this view.
		View view = View.inflate(context, R.layout.weibo_userinfo_view, null);
		LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT
				);
		addView(view,params);
		mHead = (ImageView)findViewById(R.id.head_iv);
		mName = (TextView)findViewById(R.id.name_tv);
		mSendTime = (TextView)findViewById(R.id.send_time_tv);
		// Sample text stays until a caller overwrites mName and mSendTime.
		mName.setText("王小明");
		mSendTime.setText("昨天");
	}

	
}
