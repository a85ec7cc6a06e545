/*
 * Shows a login form prefilled with stored credentials, runs the login call on a background
 * thread, and turns each login result into a message for a Handler that updates the screen. A
 * login starts either from the button or, when the launching intent asks for it, automatically in
 * onCreate. JytUtil reports results through the listener registered in onCreate. That listener
 * forwards each result as a message code to handler, which shows or hides the wait dialog, shows
 * error text, offers network settings, routes to payment on expiry, or finishes the activity on
 * success.
 */
package com.melnoro.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melnoro.app.db.JytSQListeOpenHelper;
import com.melnoro.app.db.UserSQLiteOpenHelper;
import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.preferences.UserInfoPerferences;
import com.melnoro.app.ui.WaitDialog;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.NetworkStateUtil;
import com.melnoro.app.util.ToastUtil;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class LoginActivity extends BaseActivity {
	/**
	 * Message codes for handler. Each listener branch maps one LoginMessageType to one of these,
	 * and handleMessage switches on them, so a new result type needs a constant, a listener branch
	 * and a switch case.
	 */
	private final int LOGGING_IN = 0;
	private final int LOGIN_ERROR = 1;
	private final int NETWORK_ERROR = 2;
	private final int REQUEST_FAIL = 3;
	private final int UID_ERROR = 4;
	private final int PWD_ERROR = 5;
	private final int LOGIN_SUCCESS = 6;
    private final int SERVER_CONNECTION_FAILED=7;
    private final int EXPIRE=8;
	private EditText mUserId      = null;
	private EditText mUserPwd     = null;
	private TextView mErrorPrompt = null;
	private Button   mLogin       = null;
	private WaitDialog mDialog	  = null;
	private ScrollView mLoginView = null;
	private Tencent mTencent;
	public static QQAuth mQQAuth;
	private Button btn_qq=null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		
		mUserId      = (EditText)findViewById(R.id.user_id_et);
		mUserPwd     = (EditText)findViewById(R.id.user_pwd_et);
		mErrorPrompt = (TextView)findViewById(R.id.prompt_message_tv);
		mLogin       = (Button)findViewById(R.id.login_bt);
		mLoginView   = (ScrollView)findViewById(R.id.login_view);
		
		// The stored name and password are used twice: to prefill the fields and as the
		// credentials for auto-login.
		String name = UserInfoPerferences.getInstance().getLoginName();
		String pwd  = UserInfoPerferences.getInstance().getLoginPwd();
		mDialog     = new WaitDialog(LoginActivity.this,"正在登录");
		mLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JytUtil.getInstance().hideInputMethod(mLoginView);

				// TextUtils.isEmpty treats null and zero-length text alike. An empty field in
				// either box shows the prompt instead of starting a thread.
				if (!TextUtils.isEmpty(mUserId.getText()) && 
					!TextUtils.isEmpty(mUserPwd.getText())) {
					new Thread(new Runnable() {
						
						@Override
						public void run() {
                            // On the worker thread, each button-driven attempt first closes the
                            // shared database helper and a newly created user helper. Only then
                            // does it call logging with the field text.
                            JytSQListeOpenHelper.getInstance().close();
                            UserSQLiteOpenHelper userSQLiteOpenHelper = new UserSQLiteOpenHelper();
                            userSQLiteOpenHelper.close();

							JytUtil.getInstance()
							       .logging(LoginActivity.this, 
							    		    mUserId.getText().toString(), 
							    		    mUserPwd.getText().toString());
						}
					}).start();
				} else {
					mErrorPrompt.setText("请输入用户名或密码");
					mErrorPrompt.setVisibility(View.VISIBLE);
				}
			}
		});
        
		// The listener does no UI work itself. It turns each result type into an empty message so
		// the work runs in handleMessage on the handler's thread. Types not listed here are
		// dropped.
		JytUtil.getInstance().setOnLoginMessageLinstener(new JytUtil.onLoginMessageLinstener() {
			
			@Override
			public void onLoginMessage(JytUtil.LoginMessageType type) {
				if (type == JytUtil.LoginMessageType.NETWORK_ANOMALY) {
					handler.sendEmptyMessage(NETWORK_ERROR);
				} else if (type == JytUtil.LoginMessageType.PWD_ERROR) {
					handler.sendEmptyMessage(PWD_ERROR);
				} else if (type == JytUtil.LoginMessageType.UID_ERROR) {
					handler.sendEmptyMessage(UID_ERROR);
				} else if (type == JytUtil.LoginMessageType.LOGIN_ERROR) {
					handler.sendEmptyMessage(LOGIN_ERROR);
				} else if (type == JytUtil.LoginMessageType.LOGGING_IN) {
					handler.sendEmptyMessage(LOGGING_IN);
				} else if (type == JytUtil.LoginMessageType.LOGIN_SUCCESS) {
					handler.sendEmptyMessage(LOGIN_SUCCESS);
				} else if (type == JytUtil.LoginMessageType.REQUEST_FAIL) {
					handler.sendEmptyMessage(REQUEST_FAIL);
				}else if (type == JytUtil.LoginMessageType.SERVER_CONNECTION_FAILED) {
                    handler.sendEmptyMessage(SERVER_CONNECTION_FAILED);
                }else if (type == JytUtil.LoginMessageType.EXPIRE) {
                    handler.sendEmptyMessage(EXPIRE);
                }
			}
		});
		
		mUserId.setText(name);
		mUserPwd.setText(pwd);
		
		Intent intent = getIntent();
		// Auto-login needs the intent flag set to true and both stored values non-empty; a missing
		// extra counts as false. This path calls login directly, so it skips the keyboard hiding
		// and database closing done by the button.
		if (intent.getBooleanExtra(JytUtil.getInstance().IS_AUTO_LOGIN, false) 
			&& name.length() > 0
			&& pwd.length() > 0) {
			login(name, pwd);
		}
		
	}
	
	/**
	 * Receives third-party auth callbacks. A completed response is logged and passed as a
	 * JSONObject to doComplete, which does nothing here unless a subclass overrides it. Errors are
	 * only logged, and cancel is ignored.
	 */
	private class BaseUiListener implements IUiListener {

        @Override
        public void  onComplete(Object response) {
            Log.d("===compresss", "登录成功"+response.toString());
            // If the response is not a JSONObject, this cast throws ClassCastException.
            doComplete((JSONObject)response);
        }

        protected void doComplete(JSONObject values) {
        }

        @Override
        public void onError(UiError e) {
            Log.d("===compresss", "登录shibai"+e.toString());
            Log.d("===compresss", "onerror:" + e.errorDetail);
        }

        @Override
        public void onCancel() {
        }
    }

	/**
	 * Runs logging off the main thread. The result is not returned here; it arrives later through
	 * the listener registered in onCreate.
	 */
	private void login(final String id, final String pwd) {
		new Thread(new Runnable() {	
			@Override
			public void run() {
				JytUtil.getInstance().logging(LoginActivity.this, id, pwd);
			}
		}).start();
	}
	
	 /**
	  * The no-argument Handler binds to the looper of the thread that constructs the activity, so
	  * handleMessage runs on the main thread.
	  */
	 private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            
            switch (msg.what) {
			case LOGGING_IN:
				// LOGGING_IN only shows the wait dialog, and every other handled case dismisses it
				// first.
				mDialog.show();
				break;
			case LOGIN_ERROR:
				mDialog.dismiss();
				mErrorPrompt.setVisibility(View.VISIBLE);
				mErrorPrompt.setText("登录出错");
				break;
			case NETWORK_ERROR: {
				mDialog.dismiss();
				// A positive answer opens network settings through NetworkStateUtil, and any
				// exception from that is printed and swallowed. A negative answer just closes the
				// dialog.
				final AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this.getActivity());
				builder.setTitle("没有可用的网络")
				       .setMessage("是否对网络进行设置?");
				builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							NetworkStateUtil.getInstance().settingsFace(LoginActivity.this);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton("否", null)
						.show();
				break;
			}
			case REQUEST_FAIL:
				mDialog.dismiss();
				mErrorPrompt.setVisibility(View.VISIBLE);
				mErrorPrompt.setText("请求失败，请检查网络");
				break;
			case UID_ERROR:
				mDialog.dismiss();
				mErrorPrompt.setVisibility(View.VISIBLE);
				mErrorPrompt.setText("用户名错误");
				break;
			case PWD_ERROR:
				mDialog.dismiss();
				mErrorPrompt.setVisibility(View.VISIBLE);
				mErrorPrompt.setText("密码错误");
				break;
			case LOGIN_SUCCESS:
				mDialog.dismiss();
				// Success only finishes this activity. What the user sees next depends on what
				// logging started or what is under it in the back stack.
				LoginActivity.this.finish();
				break;
                case SERVER_CONNECTION_FAILED:
                    mDialog.dismiss();
                    mErrorPrompt.setVisibility(View.VISIBLE);
                    mErrorPrompt.setText("服务器连接失败，请重新登录");
                    break;
                case EXPIRE:
                    mDialog.dismiss();
                    ToastUtil.getInstance().showShort(getApplicationContext(),"您已欠费，请充值");
                    boolean isShowAlipay = JytPreferences.getInstance().getIsShowAlipay();
                    boolean isShowYibao = JytPreferences.getInstance().getIsShowYibao();
                    boolean isShowLiAn = JytPreferences.getInstance().getIsShowLiAn();
                    boolean isShowBank = JytPreferences.getInstance().getIsShowBank();
                    // The payment screen opens when at least one of the four payment flags is
                    // true. For example, with all four false, an info dialog is shown instead.
                    if(isShowAlipay || isShowYibao || isShowLiAn || isShowBank) {
                        Intent intent = new Intent(LoginActivity.this, PaymentActivity.class);
                        startActivity(intent);
                    }else{
                        new AlertDialog.Builder(LoginActivity.this)
                                .setTitle("提示")
                                .setMessage("支付功能已关闭")
                                .setPositiveButton("确定",null)
                                .show();
                    }
                    break;
			default:
				break;
			}
        }
    };
    
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back exits the whole application. Returning true for every key also suppresses default
		// handling of all other keys.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			getJytApplication().exit(LoginActivity.this);
		}
		return true;
	}
	
	@Override
	protected void onDestroy() {
		// A dialog still showing is dismissed before destruction so its window is not leaked when
		// the activity closes mid-login.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}
}
