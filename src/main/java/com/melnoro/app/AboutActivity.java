/*
 * Builds the about screen. The title bar gets the about title and a visible left button that
 * closes this screen, and the version text is filled from the app version name that JytUtil
 * returns.
 */
package com.melnoro.app;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.util.JytUtil;

/**
 * 关于：应用说明、版本号与版权信息
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);

		BaseTitleView titleView = (BaseTitleView) findViewById(R.id.titleview);
		titleView.setTitle(R.string.about);
		titleView.setLeftButtonVisibility(View.VISIBLE);
		titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView version = (TextView) findViewById(R.id.version_information_tv);
		// The label 版本号： is put in front of whatever version name JytUtil gives for this context.
		version.setText("版本号：" + JytUtil.getInstance().getAppVersionName(this));
	}
}
