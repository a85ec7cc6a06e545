/*
 * Draws the letters A–Z in equal bands down the view and turns a touch into the letter of its
 * band. While it is pressed, the view tints its background, shows the letter in the attached
 * TextView and, when the attached list's adapter is a SectionIndexer, selects that letter's first
 * row. Lifting or cancelling the touch clears the tint and hides the letter.
 */
package com.melnoro.app.guoxueresource.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * 列表右侧的字母索引 A–Z：按住一个字母时在浮层显示它，列表跳到该字母的第一条
 */
public class SideBar extends View {
	private static final char[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	private ListView mListView = null;
	private TextView mTextView = null;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.rgb(0x75, 0x75, 0x75));
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	public void setTextView(TextView textView) {
		mTextView = textView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Maps y to a band: on a 520 px view each band is 20 px, so y = 45 gives index 2, C;
		// Math.max keeps a zero height before layout from dividing by zero.
		int index = (int) (event.getY() * LETTERS.length / Math.max(1, getHeight()));
		// Clamped because a drag can leave the view and give a negative y or one past the bottom.
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			if (mTextView != null) {
				mTextView.setVisibility(View.INVISIBLE);
			}
			return true;
		}
		setBackgroundColor(Color.argb(0x40, 0, 0, 0));
		if (mTextView != null) {
			mTextView.setText(String.valueOf(LETTERS[index]));
			mTextView.setVisibility(View.VISIBLE);
		}
		if (mListView != null && mListView.getAdapter() instanceof SectionIndexer) {
			// The letter char itself is passed as the section, which matches an indexer that
			// compares sections to first chars.
			int position = ((SectionIndexer) mListView.getAdapter()).getPositionForSection(LETTERS[index]);
			// A -1, meaning the letter has no rows, leaves the list where it is.
			if (position >= 0) {
				mListView.setSelection(position);
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float step = getHeight() / (float) LETTERS.length;
		mPaint.setTextSize(Math.min(step * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			// Each baseline sits at 0.8 of its band, so on 20 px bands the first letter's baseline
			// is at y = 16.
			canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, step * (i + 0.8f), mPaint);
		}
	}
}
