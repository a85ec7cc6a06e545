package com.melnoro.app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melnoro.app.R;

/**
 * 进度对话框：转圈（progress_dialog）或水平进度条（progress_horizontal_dialog）；
 * 水平进度条下显示百分比和按 setProgressNumberFormat 格式化的“进度/100”
 */
public class JytProgressDialog extends AlertDialog {
	public static final int STYLE_SPINNER = 0;
	public static final int STYLE_HORIZONTAL = 1;

	private final int MAX = 100;

	private int mProgressStyle = STYLE_SPINNER;
	private ProgressBar mProgress = null;
	private TextView mMessageView = null;
	private TextView mProgressNumber = null;
	private TextView mProgressPercent = null;
	private CharSequence mMessage = null;
	private String mProgressNumberFormat = "%1d/%2d";
	private int mProgressVal = 0;

	public JytProgressDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		View view = View.inflate(getContext(), mProgressStyle == STYLE_HORIZONTAL
				? R.layout.progress_horizontal_dialog : R.layout.progress_dialog, null);
		mProgress = (ProgressBar) view.findViewById(R.id.progress);
		mMessageView = (TextView) view.findViewById(R.id.message);
		mProgressNumber = (TextView) view.findViewById(R.id.progress_number);
		mProgressPercent = (TextView) view.findViewById(R.id.progress_percent);
		mProgress.setMax(MAX);
		setView(view);
		super.onCreate(savedInstanceState);
		setMessage(mMessage);
		setProgress(mProgressVal);
	}

	public void setProgressStyle(int style) {
		mProgressStyle = style;
	}

	public void setProgressNumberFormat(String format) {
		mProgressNumberFormat = format;
	}

	@Override
	public void setMessage(CharSequence message) {
		mMessage = message;
		if (mMessageView != null) {
			mMessageView.setText(message);
		}
	}

	public void setProgress(int value) {
		mProgressVal = value;
		if (mProgress != null) {
			mProgress.setProgress(value);
			if (mProgressNumber != null) {
				mProgressNumber.setText(String.format(mProgressNumberFormat, value, MAX));
				mProgressPercent.setText(value * 100 / MAX + "%");
			}
		}
	}
}
