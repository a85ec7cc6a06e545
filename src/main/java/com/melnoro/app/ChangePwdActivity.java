/*
 * Password change screen. The title bar's right button checks the three fields in a fixed order
 * and shows the first failing rule as a toast. When all checks pass, it calls changePwd on a
 * worker thread and posts the outcome back through the inherited handler. On success the locally
 * stored login password is replaced and the screen closes.
 */
package com.melnoro.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melnoro.app.preferences.UserInfoPerferences;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.ui.WaitDialog;
import com.melnoro.app.util.ToastUtil;

public class ChangePwdActivity extends BaseActivity{
	
	private EditText mOldPwd = null;				//旧密码
	private EditText mNewPwd = null;				//新密码
	private EditText mRepectPwd = null;				//重复新密码
	
	private WaitDialog mDialog = null;				//加载
	
	/**
	 * Read once in onCreate. The typed old password must equal it, and it is the value sent to the
	 * server as the old password.
	 */
	private String mPwd = null;						//用户的登录密码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pwd_activity);
		
		mDialog = new WaitDialog(this, "正在提交");
		
		mPwd = UserInfoPerferences.getInstance().getLoginPwd();
		
		BaseTitleView titleView = (BaseTitleView) findViewById(R.id.titleview);
		titleView.setTitle("密码");
		titleView.setLeftButtonVisibility(View.VISIBLE);
		titleView.setRightButtonVisibility(View.VISIBLE);
		titleView.setRightButton("完成");
		
		titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		titleView.getRightButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.show();
				// The typed old password is compared with the stored one before anything is sent,
				// so a wrong entry never reaches the server.
				if (TextUtils.isEmpty(mOldPwd.getText()) || !TextUtils.equals(mPwd, mOldPwd.getText())) {
					mDialog.dismiss();
					ToastUtil.getInstance().showShort(ChangePwdActivity.this, "原密码输入错误");
				} else if (mNewPwd.getText().toString().length() < 1) {
					mDialog.dismiss();
					ToastUtil.getInstance().showShort(ChangePwdActivity.this, "请输入新密码");
				} else if (mNewPwd.getText().toString().length() > 16) {
					mDialog.dismiss();
					ToastUtil.getInstance().showShort(ChangePwdActivity.this, "密码长度不能超过16位");
				} else if (mNewPwd.getText().toString().length() < 6) {
					mDialog.dismiss();
					ToastUtil.getInstance().showShort(ChangePwdActivity.this, "密码长度小于6位");
				} else if (mRepectPwd.getText().toString().length() < 1) {
					mDialog.dismiss();
					ToastUtil.getInstance().showShort(ChangePwdActivity.this, "请再次输入新密码");
				} else if (!TextUtils.equals(mNewPwd.getText(), mRepectPwd.getText())) {
					mDialog.dismiss();
					ToastUtil.getInstance().showShort(ChangePwdActivity.this, "两次输入新密码不相同");
				} else if (mNewPwd.getText().toString().contains(" ")) {
					mDialog.dismiss();
					ToastUtil.getInstance().showShort(ChangePwdActivity.this, "密码中不能包含空格");
				} else{
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// The stored mPwd is sent; after the earlier check it equals what the
							// user typed as the old password.
							if (JytWebService.getInstance().changePwd(UserInfoPerferences.getInstance().getUid(), mPwd, mNewPwd.getText().toString())) {
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										mDialog.dismiss();
										// Saving the new password locally keeps the stored login
										// password in step with the server.
										UserInfoPerferences.getInstance().setLoginPwd(mNewPwd.getText().toString());	//修改成功 更新本地密码
										ToastUtil.getInstance().showShort(ChangePwdActivity.this, "修改成功");
										onBackPressed();
									}
								});
							} else {
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										mDialog.dismiss();
										ToastUtil.getInstance().showShort(ChangePwdActivity.this, "修改失败");
									}
								});
							}
						}
					}).start();
				}
			}
		});
		
		// The fields are looked up after the listeners are set. This works because the listeners
		// read them only when clicked.
		mNewPwd = (EditText) findViewById(R.id.new_pwd_et);
		mOldPwd = (EditText) findViewById(R.id.old_pwd_et);
		mRepectPwd = (EditText) findViewById(R.id.repeat_new_pwd_et);
	}
}
