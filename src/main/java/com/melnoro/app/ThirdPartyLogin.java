/*
 * Binds QQ, Tencent Weibo and Sina Weibo accounts, and shows a check image for each one that
 * succeeds. The QQ row toggles: with no valid QQAuth session it runs a Tencent SDK login whose
 * listener reads the openid, and with a valid session it logs out and hides the check. The Tencent
 * Weibo row opens TecentAuthorize with an authorize URL, and onActivityResult shows the returned
 * open id. The Sina row hands a WeiboAuth.AuthInfo and AuthListener to a LoginButton, which
 * reports to onComplete. onDestroy drops the SDK references.
 */
package com.melnoro.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.ui.LoginButton;
import com.melnoro.app.util.ToastUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyLogin extends BaseActivity {
	//scope 是 授权应用列表，用来判断是否对微博的某些接口拥有权限
	   private WeiboAuth.AuthInfo authInfo;
	   private LoginButton mLoginBtnStyle3;
	   /**
	    * Holds the most recent QQ openid, set by the login listener.
	    */
	   private String openid=null;
	   private LinearLayout btn_qq,btn_tencent;
	   private ImageView iv_isqq,iv_istencent,iv_issina;
	   /**
	    * mQQAuth's session state decides between binding and unbinding. mTencent runs the actual
	    * login.
	    */
	   public QQAuth mQQAuth;
	   private Tencent mTencent;
	   /**
	    * Set to false once the authorize screen launches. Nothing in this class sets it back to
	    * true, so that screen opens at most once per activity instance.
	    */
	   private boolean mTencentEnabled=true;
	   private AuthListener mLoginListener=new AuthListener();
	   
	   /**
	    * Used both as the request code and as the expected result code. The authorize screen must
	    * finish with result code 22 for its data to be shown.
	    */
	   private int RESULT_TENCENT=22;
	   @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.thirdlogin_activity);
		 BaseTitleView titleView=(BaseTitleView)findViewById(R.id.titleview);
		 titleView.getLeftButton().setVisibility(View.VISIBLE);
		 titleView.getLeftButton().setText(R.string.back);
		 titleView.setTitle("绑定第三方账号");
		 titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				}
		});
		 
			/* QQ */ 
		 btn_qq=(LinearLayout)findViewById(R.id.binding_qq_btn);
		 iv_isqq =(ImageView)findViewById(R.id.qq_isright_iv);
		 // Both SDK objects are created with the same app id.
		 mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		 mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",this);
		 btn_qq.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				QQLogin();
			}
		});
		 
		 
		 btn_tencent=(LinearLayout)findViewById(R.id.tencent_binding_btn);
		 iv_istencent=(ImageView)findViewById(R.id.tencent_isright_iv);
		 btn_tencent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mTencentEnabled){
					 Log.d("==compress", "onclick");
					 Intent intent = new Intent(ThirdPartyLogin.this,
		                        TecentAuthorize.class);
					 // TecentAuthorize reads this URL from the "url" extra. The URL asks for a
					 // token response with a redirect URI.
					 intent.putExtra("url", "https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id=YOUR_TENCENT_WEIBO_CLIENT_ID&response_type=token&redirect_uri=http://www.campus-app.example/");
					 startActivityForResult(intent, RESULT_TENCENT);
					 mTencentEnabled=false;
				}
				
			}
		});
		//sina  绑定
		 
		 iv_issina =(ImageView)findViewById(R.id.sina_isright_iv);
		 // Combines the app key and redirect URI with a comma-separated scope list that the Weibo
		 // SDK requests.
		 authInfo = new WeiboAuth.AuthInfo(this,"YOUR_WEIBO_APP_KEY","http://www.campus-app.example/","email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		 mLoginBtnStyle3=(LoginButton)findViewById(R.id.binding_sina_btn);
		 // The button then starts Weibo authorization itself and delivers the outcome to
		 // mLoginListener.
		 mLoginBtnStyle3.setWeiboAuthInfo(authInfo, mLoginListener);
			
	}
	
	/**
	 * QQ登录
	 */		 
	private void QQLogin(){
		   if(!mQQAuth.isSessionValid()){
			   
	              IUiListener listener = new BaseUiListener() {  
	                    @Override  
	                    protected void doComplete(JSONObject values) {  
	                    	// Acts only when the response contains "openid". A JSONException while
	                    	// reading it is swallowed, and nothing is shown.
	                    	if (values.has("openid")){
	                            try {
									openid =values.getString("openid");
									new AlertDialog.Builder(ThirdPartyLogin.this)
	        						.setTitle("绑定成功")
	        						.setMessage("openID:"+openid)
	        						.setNegativeButton("知道了", null)
	        						.create().show();
									 iv_isqq.setVisibility(View.VISIBLE);
									 // Logs out right after reading the openid, so the session is
									 // invalid again and the next tap runs login once more.
									 mQQAuth.logout(getApplicationContext());
								} catch (JSONException e) {
								}
	                        }  
	                      	
	                    }  
	                };
	                mTencent.login(this, "all", listener);  
	        } else{
	                 // With a valid session, a tap unbinds instead: it logs out and hides the
	                 // check.
	                 mQQAuth.logout(getApplicationContext());
	                 ToastUtil.getInstance().showLong(ThirdPartyLogin.this, "已解除绑定！");
	                 iv_isqq.setVisibility(View.INVISIBLE);
	        }
	              
		}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Compares resultCode, not requestCode, against RESULT_TENCENT.
		if(resultCode == RESULT_TENCENT){
			// get the result
			    String nick = data.getStringExtra("nick");
			    String tencentOpenId = data.getStringExtra("OPEN_ID");
		                new AlertDialog.Builder(this)
						.setTitle("绑定成功")
						.setMessage("openID:"+tencentOpenId)
						.setNegativeButton("知道了", null)
						.create().show();
		                iv_istencent.setVisibility(View.VISIBLE);
		
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Only drops these references. No SDK release call is made here.
		 if(authInfo!=null){
			 Log.d("==", "onDestroy!");
			 authInfo=null;
		 }
		 if(mQQAuth!=null){
			 Log.d("==", "onDestroy!");
			 mQQAuth=null;
		 }
		 
		 if(mTencent!=null){
			 Log.d("==", "onDestroy!");
			 mTencent=null;
		 }
		 
	}
	
	private class AuthListener implements WeiboAuthListener {
		
        @Override
        public void onComplete(Bundle values) {
            Oauth2AccessToken accessToken =Oauth2AccessToken.parseAccessToken(values);
            Log.d("===compress", "getExpiresTime:"+accessToken.getExpiresTime());
    	   Log.d("===compress", "getUid:"+accessToken.getUid());
            // The dialog and the check appear only when the parsed token exists and its session is
            // valid. Otherwise completion is silent.
            if (accessToken != null && accessToken.isSessionValid()) {
        		new AlertDialog.Builder(ThirdPartyLogin.this)
        		.setTitle("Sina绑定成功")
        		.setMessage("openID:"+accessToken.getUid())
        		.setNegativeButton("知道了", null)
        		.create().show();
        		iv_issina.setVisibility(View.VISIBLE);
            }
        }

		@Override
		public void onCancel() {
			
		}

		@Override
		public void onWeiboException(WeiboException e) {
			 // Weibo errors are shown as a short toast with the exception message.
			 Toast.makeText(ThirdPartyLogin.this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
    }
	
	//调用QQ登录必须重写的接口
	private class BaseUiListener implements IUiListener {

	       @Override
	       public void onComplete(Object response) {
	    	   Log.d("===compresss", "登录成功");
	    	   doComplete((JSONObject)response);
	       }
         
		protected void doComplete(JSONObject values) {
				
			}
	       

		@Override
		public void onError(UiError e) {
			Log.d("===compresss", "登录3成功"+e.toString());
			Log.d("compress", "onerror:"+e.errorDetail);
			
		}

		@Override
		public void onCancel() {
			
		}
	   }
}
