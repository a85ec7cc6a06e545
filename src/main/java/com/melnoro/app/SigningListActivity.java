/*
 * Shows the signing_list_activity layout and looks up its WaitListView, held only in a local
 * variable.
 */
package com.melnoro.app;

import android.os.Bundle;

import com.melnoro.app.ui.WaitListView;

public class SigningListActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signing_list_activity);
		
		WaitListView view = (WaitListView)findViewById(R.id.wait_list_view);
		
	}
}
