/*
 * Shows the classics home screen with a back button and three image entries. The shared onClick
 * maps the tapped image's view ID to the activity it starts: the Tang poem screen, the idiom
 * selection screen, or ResouceSanActivity.
 */
package com.melnoro.app.guoxueresource;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melnoro.app.BaseActivity;
import com.melnoro.app.R;
import com.melnoro.app.ui.BaseTitleView;

public class ResourceMainActivity extends BaseActivity implements View.OnClickListener {
	private ImageView imgtang, imgcheng, imgsan;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guoxue_resource);
		BaseTitleView baseTitleView = (BaseTitleView) findViewById(R.id.titleview);
		baseTitleView.setLeftButtonVisibility(View.VISIBLE);
		baseTitleView.setLeftButton("返回");
		baseTitleView.setTitle("国学经典");
		baseTitleView.getLeftButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		imgtang = (ImageView) findViewById(R.id.resouce_tangshi);
		imgcheng = (ImageView) findViewById(R.id.resouce_chengyu);
		imgsan = (ImageView) findViewById(R.id.resouce_sanzijing);
		imgtang.setOnClickListener(this);
		imgcheng.setOnClickListener(this);
		imgsan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.resouce_tangshi:
			intent = new Intent(this, ResouceTangActivity.class);
			break;
		case R.id.resouce_chengyu:
			intent = new Intent(this, ResouceChengSelectActivity.class);
			break;
		case R.id.resouce_sanzijing:
			intent = new Intent(this, ResouceSanActivity.class);
			break;

		default:
			break;
		}
		// Only the three images register this listener, so one of the three cases always sets the
		// intent before it is started.
		startActivity(intent);
	}

}
