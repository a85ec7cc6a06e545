/*
 * Shows a screen with a title bar whose left button goes back, plus a list view that this code
 * looks up but never fills.
 */
package com.melnoro.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melnoro.app.ui.BaseTitleView;

public class InformActivity extends BaseActivity {
	public BaseTitleView mTitleView = null;
	public ListView mInform = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.inform_activity);
		mTitleView = (BaseTitleView) findViewById(R.id.titleview);
		mInform = (ListView) findViewById(R.id.inform_lv);
		mTitleView.setLeftButtonVisibility(View.VISIBLE);
		mTitleView.getLeftButton().setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

}
