/*
 * Shows a post's comment list under an input header and sends either a comment or a forward,
 * depending on the "is_comment" extra. The right title button checks the input, shows a wait
 * dialog and runs the network call on a new thread. The result is posted back through handler,
 * which dismisses the dialog and reports the outcome. In comment mode the list is loaded once at
 * startup and reloaded after each successful send; in forward mode a successful send closes the
 * screen. The worker threads and the posted callbacks share isSendSuccess and mJsons.
 */
package com.melnoro.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.melnoro.app.adapter.CommentListAdapter;
import com.melnoro.app.mode.json.WeiboCommentJson;
import com.melnoro.app.preferences.UserInfoPerferences;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.ui.CommentView;
import com.melnoro.app.ui.WaitDialog;
import com.melnoro.app.util.ToastUtil;

import java.util.ArrayList;

public class CommentActivity extends BaseActivity {
	private ListView mCommentLv = null;
	private WaitDialog mDialog = null;
	private CommentListAdapter mAdapter = null;
	/**
	 * Set by the worker thread and read by the posted callback, so it holds the result of the
	 * latest send.
	 */
	private boolean isSendSuccess = false;
	/**
	 * Starts empty so the adapter can be built before any data arrives; each fetch replaces the
	 * whole list instead of filling it.
	 */
	private ArrayList<WeiboCommentJson> mJsons = new ArrayList<WeiboCommentJson>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_activity);
		mDialog = new WaitDialog(this, "正在发送");
		final Intent intent = getIntent();
		final String title = intent.getStringExtra("title_name");
		// Defaults to comment mode when the extra is missing; false makes the send button forward
		// the post using the "group_id" extra.
		final boolean isComment = intent.getBooleanExtra("is_comment", true);
		final String rightName = intent.getStringExtra("right_button_name");
		final CommentView comment_view = new CommentView(this);
		mCommentLv = (ListView) findViewById(R.id.comment_lv);
		BaseTitleView titleView = (BaseTitleView)findViewById(R.id.titleview);
		titleView.setLeftButtonVisibility(View.VISIBLE);
		titleView.getLeftButton().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		titleView.setRightButton(rightName);
		titleView.setRightButtonVisibility(View.VISIBLE);
		titleView.getRightButton().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty or null text only shows a toast, and nothing is sent.
				if(TextUtils.isEmpty(comment_view.mCommentContent.getText())){
					ToastUtil.getInstance().showShort(getApplicationContext(), "请输入内容");
				}else{
					mDialog.show();
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							if(isComment){
								isSendSuccess = JytWebService.getInstance().sendCommentWeibo(UserInfoPerferences.getInstance().getWeiboID(), 
										getIntent().getStringExtra("wid"), comment_view.mCommentContent.getText().toString());
								// Refetches after sending so the new comment shows; forward mode
								// skips this and closes the screen instead.
								mJsons = JytWebService.getInstance().getCommentData(getIntent().getStringExtra("wid"));
							}else{
								isSendSuccess = JytWebService.getInstance().getTransmitWeibo(UserInfoPerferences.getInstance().getWeiboID(), 
										intent.getStringExtra("group_id"), 
										getIntent().getStringExtra("wid"), comment_view.mCommentContent.getText().toString());
							}
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									mDialog.dismiss();
									if(isSendSuccess){
										comment_view.mCommentContent.setText("");
										if(isComment){
											mAdapter.setWeiboCommentJsons(mJsons);
										}else{
											onBackPressed();
										}
										ToastUtil.getInstance().showShort(getApplicationContext(), "发送成功");
									}else{
										ToastUtil.getInstance().showShort(getApplicationContext(), "发送失败");
									}
								}
							});
						}
					}).start();
				}
			}
		});
		titleView.setTitle(title);
		
		// The header is added before setAdapter, which older ListView versions require for header
		// views.
		mCommentLv.addHeaderView(comment_view);
		mAdapter = new CommentListAdapter(this, mJsons);
		mCommentLv.setAdapter(mAdapter);
		// In forward mode nothing is loaded, so the list shows only the input header.
		if(isComment){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					mJsons = JytWebService.getInstance().getCommentData(getIntent().getStringExtra("wid"));
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							mAdapter.setWeiboCommentJsons(mJsons);
							mCommentLv.setAdapter(mAdapter);
						}
					});
				}
			}).start();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses a dialog still showing so it does not outlive the activity's window.
		if(mDialog.isShowing()){
			mDialog.dismiss();
		}
		super.onDestroy();
	}
}
