/*
 * Displays a post's text, the quoted post's text and a photo grid. setWeiboContent and
 * setTransmitWeiboContent set plain text, then setTextFormat passes it through ExpressionUtil and
 * marks bracketed words as blue, non-underlined clickable spans. initAdapter binds the grid to
 * mPhotos and must run before setIsSlide. goneTransmitView and visibleTransmitView switch the
 * quoted area's background, minimum height and text visibility.
 */
package com.melnoro.app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnoro.app.R;
import com.melnoro.app.adapter.WeiBoGridViewAdapter;
import com.melnoro.app.mode.json.WeiboTypeDataJson;
import com.melnoro.app.util.AsyncOldImageLoader;
import com.melnoro.app.util.ExpressionUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeiboContentView extends LinearLayout {
	public TextView mWeiboContent = null; // 微博内容
	public TextView mTransmitWeiboContent = null; // 转发的微博内容
	public NoScrollGridView mShowImageGv = null; // 照片
	public LinearLayout mTransmitLayout = null; // 转发微博的布局
	public WeiBoGridViewAdapter mAdapter = null; // 照片的适配器
	
	private final Pattern topicPattern = Pattern.compile("#\\w+#");
	private final Pattern nickPattern = Pattern.compile("@\\w+");
	/**
	 * Matches the word inside square brackets without the brackets; in "[smile]" it matches
	 * "smile" at offsets 1 to 6.
	 */
	private final Pattern biaoQing = Pattern.compile("(?<=\\[)\\w+(?=\\])");
	/**
	 * Shared by reference with the grid adapter built in initAdapter.
	 */
	private ArrayList<WeiboTypeDataJson> mPhotos = new ArrayList<WeiboTypeDataJson>();

	public WeiboContentView(Context context) {
		super(context);
		init(context);
	}

	public WeiboContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View view = View.inflate(context, R.layout.weibo_content_view, null);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		addView(view, params);
		mWeiboContent = (TextView) findViewById(R.id.weibo_content_tv);
		mTransmitWeiboContent = (TextView) findViewById(R.id.transmit_weibo_content_tv);
		mShowImageGv = (NoScrollGridView) findViewById(R.id.show_image_gv);
		mTransmitLayout = (LinearLayout) findViewById(R.id.transmit_weibo_layout);
	}
	
	/**初始化适配器*/
	public void initAdapter(Activity activity,AsyncOldImageLoader loader){
		mAdapter = new WeiBoGridViewAdapter(activity,mPhotos,loader);
		mShowImageGv.setAdapter(mAdapter);
	}
	
	/**去掉原创微博的背景*/
	public void goneTransmitView() {
		mTransmitLayout.setBackgroundColor(Color.TRANSPARENT); // 将背景颜色去掉
		// 1 here versus 50 in visibleTransmitView; both are pixel values.
		mTransmitLayout.setMinimumHeight(1); // 设置一个最小的高度
		mTransmitWeiboContent.setVisibility(TextView.GONE); // 将文本框隐藏
	}
	
	/**显示原创微博的背景*/
	public void visibleTransmitView(){
		mTransmitLayout.setBackgroundResource(R.drawable.transmit_weibo_bg); // 设置背景
		mTransmitLayout.setMinimumHeight(50); // 设置一个最小的高度
		mTransmitWeiboContent.setVisibility(TextView.VISIBLE); // 将文本框显示
	}
	
	/**
	 * Each match is marked at its own range. The same span object is reused for each match.
	 */
	public void setKeywordClickable(TextView v, SpannableString s, Pattern pattern,
			ClickableSpan span) {
		Matcher matcher = pattern.matcher(s.toString());
		while (matcher.find()) {
			String str = matcher.group();
			// Skips empty matches; with the bracket pattern used here a match has at least one
			// character.
			if (!"".equals(str)) {
				int start = matcher.start();
				int end = matcher.end();
				// The offsets come from s.toString(), which has the same characters as s, so they
				// index s directly.
				setClickTextView(v, s, start, end, span);
			}
		}
	}

	private void setClickTextView(TextView v, SpannableString s, int start, int end,
			ClickableSpan span) {
		// EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span;
		// LinkMovementMethod is what routes taps to ClickableSpan.onClick.
		s.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		v.setText(s);
		v.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	public void setWeiboContent(String text){
		mWeiboContent.setText(text);
		// If no bracketed word is found, setKeywordClickable never calls setText, so the view
		// keeps the plain text.
		setTextFormat(mWeiboContent.getText(), mWeiboContent);
	}
	
	public void setTransmitWeiboContent(String text){
		mTransmitWeiboContent.setText(text);
		setTextFormat(mTransmitWeiboContent.getText(), mTransmitWeiboContent);
	}
	
	/**设置是否能滑动相册*/
	public void setIsSlide(boolean isSlide){
		mAdapter.setIsSlide(isSlide);
	}

	public void setTextFormat(CharSequence text,TextView textView) {
		// Same expression as biaoQing, given to ExpressionUtil as its matching rule.
		final String zhengze = "(?<=\\[)\\w+(?=\\])";
		final SpannableString spannableString = ExpressionUtil.getExpressionString(getContext(),text.toString(),zhengze);
		// Each call creates one span instance and passes it for every match.
		setKeywordClickable(textView, spannableString, biaoQing,new WeiboClickSpan(new onTextviewClickLinstener() {
			
			@Override
			public void setStyle(TextPaint ds) {
				ds.setColor(Color.BLUE);
				ds.setUnderlineText(false);
			}
			
			@Override
			public void clickTextview() {
			}

			@Override
			public void setBiaoQing(String st) {
				final String zhengze = "(?<=\\[)\\w+(?=\\])";
				ExpressionUtil.getExpressionString(getContext(),st,zhengze);
			}
		}));
	}
	
	public interface onTextviewClickLinstener {
		// 单击事件处理函数
		void clickTextview();
		
		void setBiaoQing(String st);
		
		void setStyle(TextPaint ds);
	}

	/**
	 * Hands clicks and drawing style to the listener; updateDrawState runs when the span's text is
	 * drawn, so setStyle decides its color and underline.
	 */
	class WeiboClickSpan extends ClickableSpan {
		private onTextviewClickLinstener mLinstener = null;

		public WeiboClickSpan(onTextviewClickLinstener listener) {
			mLinstener = listener;
		}

		@Override
		public void onClick(View arg0) {
			mLinstener.clickTextview();
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			mLinstener.setStyle(ds);
		}
	}
}
