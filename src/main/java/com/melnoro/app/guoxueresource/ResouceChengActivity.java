/*
 * Shows the details of one idiom. It reads the id passed in the launching intent under cheng_id
 * and fetches the entry from the web service on the thread pool behind a wait dialog. It then
 * fills five text views, drawing the name in a font loaded from the app assets.
 */
package com.melnoro.app.guoxueresource;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melnoro.app.BaseActivity;
import com.melnoro.app.R;
import com.melnoro.app.guoxueresource.mode.ChengYuJson;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.ui.WaitDialog;

public class ResouceChengActivity extends BaseActivity {
	private TextView mChengName, mChengPin,mChengDian,mChengChu,mChengLi;
	private WaitDialog waitDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resource_cheng);
		waitDialog = new WaitDialog(this, "载入中");
		BaseTitleView baseTitleView = (BaseTitleView) findViewById(R.id.titleview);
		baseTitleView.setLeftButtonVisibility(View.VISIBLE);
		baseTitleView.setLeftButton("返回");
		baseTitleView.setTitle("成语大全");
		baseTitleView.getLeftButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

		// Starting the fetch before the views are looked up works because onPostExecute is
		// delivered through the main thread's message queue, so it cannot run until onCreate has
		// returned and the fields are set.
		getChengYuJson();
		mChengName = (TextView) findViewById(R.id.res_chengyu);
		mChengPin = (TextView) findViewById(R.id.res_chengpinyin);
		mChengDian = (TextView) findViewById(R.id.res_chengyu_dian);
		mChengChu = (TextView) findViewById(R.id.res_chengyu_chu);
		mChengLi = (TextView) findViewById(R.id.res_chengyu_li);

	}

	public void getChengYuJson() {
		new AsyncTask<Integer, Integer, Integer>() {
			// Holds the result between the two phases: doInBackground replaces it off the main
			// thread, and onPostExecute reads it on the main thread.
			ChengYuJson chengYuJson = new ChengYuJson();

			@Override
			protected Integer doInBackground(Integer... arg0) {
				String id = getIntent().getStringExtra("cheng_id");
				chengYuJson = JytWebService.getInstance().getChengYuJson(id);
				return null;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				waitDialog.show();
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				waitDialog.dismiss();
				mChengName.setText(chengYuJson.getCname());
				// The typeface is created from assets on every fetch, on the main thread.
				mChengName.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/lishu2.TTF"));
				mChengPin.setText(chengYuJson.getCpinyin());
				mChengDian.setText(chengYuJson.getCdiangu());
				mChengChu.setText(chengYuJson.getCchuchu());
				mChengLi.setText(chengYuJson.getClizi());
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

}
