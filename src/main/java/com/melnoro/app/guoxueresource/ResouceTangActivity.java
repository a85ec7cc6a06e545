/*
 * Shows one poem's title, author, body and intro, fetched through JytWebService off the main
 * thread. Every fetch goes through getTangshiJson. A null id fetches without an id, on open and on
 * each tap of the other button. An id comes back from the filter screen, which is opened with
 * startActivityForResult and answers through onActivityResult. The tangshiJson field is the shared
 * hand-off: the background step writes it and onPostExecute reads it, while the wait dialog stays
 * up in between.
 */
package com.melnoro.app.guoxueresource;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnoro.app.BaseActivity;
import com.melnoro.app.R;
import com.melnoro.app.guoxueresource.mode.TangshiJson;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.ui.WaitDialog;

public class ResouceTangActivity extends BaseActivity {
	
	private TextView tangTitle;
	private TextView tangAuthor;
	private TextView tangContent;
	private TextView tangAnnotation;
	private WaitDialog waitDialog;
	/**
	 * This value is sent as the request code when the filter screen opens, and onActivityResult
	 * compares it with the result code, so a reply is used only when that screen returns 24.
	 */
	private int TANGSHI_INTENT_CODE = 24;
	private TangshiJson tangshiJson = new TangshiJson();
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resource_tang);
		waitDialog = new WaitDialog(this, "加载中");
		BaseTitleView baseTitleView = (BaseTitleView)findViewById(R.id.titleview);
		baseTitleView.setLeftButtonVisibility(View.VISIBLE);
		baseTitleView.setLeftButton("返回");
		baseTitleView.setTitle("唐诗三百首");
		baseTitleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ResouceTangActivity.this.onBackPressed();
			}
		});
		baseTitleView.setRightButtonVisibility(View.VISIBLE);
		baseTitleView.setRightButton("筛选");
		baseTitleView.setRightButtonColor(Color.WHITE);
		baseTitleView.getRightButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ResouceTangActivity.this, ResouceTangSelectActivity.class);
				startActivityForResult(intent, TANGSHI_INTENT_CODE);
			}
		});

		
		tangTitle = (TextView)findViewById(R.id.tang_title);
		tangAuthor = (TextView)findViewById(R.id.tang_author);
		tangContent = (TextView)findViewById(R.id.tang_content);
		tangAnnotation = (TextView)findViewById(R.id.tang_annotation);
		Button btnOther = (Button)findViewById(R.id.tangshi_other);
		
		getTangshiJson(null);
		btnOther.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getTangshiJson(null);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, or a reply with no intent, leaves the poem on screen unchanged.
		if(resultCode == TANGSHI_INTENT_CODE && data != null){
			String id = data.getStringExtra("ID");
			getTangshiJson(id);
		}
	}

	public void getTangshiJson(String id) {
		AsyncTask<Integer, Integer, Integer> asyncTask = new AsyncTask<Integer, Integer, Integer>(){
			@Override
			protected Integer doInBackground(Integer... params) {
				// The only choice between the two service calls is whether id is null; either
				// result replaces the field, so onPostExecute reads the latest fetch.
				if(id == null)
					tangshiJson = JytWebService.getInstance().getTangshiJson();
				else
					tangshiJson = JytWebService.getInstance().getTangshiJsonByID(id);
				
				// The Integer result is unused; the data travels through the tangshiJson field
				// instead.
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
				// An empty title keeps the previous poem on screen, and the dialog is dismissed
				// either way; only the intro view keeps its default font.
				if(!tangshiJson.getTitle().equals("")){
					tangTitle.setText(tangshiJson.getTitle());
					tangTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/lishu2.TTF")); // 设置所有字体为隶书
					tangAuthor.setText(tangshiJson.getAuthor());
					tangAuthor.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/lishu2.TTF")); // 设置所有字体为隶书
					tangContent.setText(tangshiJson.getContent());
					tangContent.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/lishu2.TTF")); // 设置所有字体为隶书
					tangAnnotation.setText(tangshiJson.getIntro());
				}
				waitDialog.dismiss();
			}
		};
		// The task runs on the thread pool executor, so fetches started by repeated taps may
		// overlap.
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
