/*
 * Lets the user renew a subscription by paying through one of several channels. On creation it
 * shows only the channel rows that preferences enable. A worker thread then fetches the payment
 * parameters, the product list and the account's expiry, and posts them to the header view on the
 * UI thread. The alipay and webPay flows both build a trade number, submit the order, look up the
 * contact for the phone number and then pay: one through MobileSecurePayer, whose result returns
 * through mHandler, the other by opening a payment URL. Worker threads write shared fields such as
 * mOutTradeNo, mJytPayJson and mContactBean that later UI-thread steps read, so the order of these
 * calls matters.
 */
package com.melnoro.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.alipay.android.appDemo4.BaseHelper;
import com.alipay.android.appDemo4.MobileSecurePayHelper;
import com.alipay.android.appDemo4.MobileSecurePayer;
import com.alipay.android.appDemo4.ResultChecker;
import com.alipay.android.appDemo4.Rsa;
import com.melnoro.app.db.UserSQLiteOpenHelper;
import com.melnoro.app.mode.json.AlipayParameterJson;
import com.melnoro.app.mode.json.CheckExpiredJson;
import com.melnoro.app.mode.json.JytPayJson;
import com.melnoro.app.mode.json.ProductJson;
import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.preferences.UserInfoPerferences;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.ui.JytPayListHead;
import com.melnoro.app.util.ContactBean;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.NetworkStateUtil;
import com.melnoro.app.util.RoleBean;
import com.melnoro.app.util.ToastUtil;

import java.net.URLEncoder;
import java.util.ArrayList;

import pay.mobile.util.Config;
import pay.mobile.util.JytPayUtil;

@SuppressLint("HandlerLeak")
public class PaymentActivity extends BaseActivity {
	/**
	 * Header view that holds the phone number field, the selected product and the wait dialog that
	 * every flow shows and dismisses.
	 */
	private JytPayListHead mHeadView = null;
	
	/**
	 * Message codes for handler; each handled case dismisses the wait dialog before reporting its
	 * outcome.
	 */
	private final int PAY_SUCCESS = 1;
	private final int PAY_FAIL = 2;	
	private final int SERVER_CONNECTION_FAILED = 5;
	private final int WEB_PAGE_TO_PAY = 6;
	private final int SUBMIT_ORDERS_FAILURE = 7;
	private final int PHONE_NUMBER_LENGTH_WRONG = 8;
	
	/**
	 * The constant's name, taken with toString(), is sent as the merchant id when an order is
	 * submitted.
	 */
	private enum merchant_id {
		ali,
		yeepay
	}
	
	/**
	 * Result of getBindId for the current phone. It supplies the expiry and current date for the
	 * order id, and webPay copies its merchant keys into Config.
	 */
	private JytPayJson mJytPayJson = null;
	private String mPhone = null; 
	
	private ArrayList<ProductJson> productJsons = new ArrayList<ProductJson>();
	private ContactBean mContactBean = null;
	/**
	 * Filled by the onCreate worker thread; getOrderInfo, sign, checkInfo and the result check in
	 * mHandler all dereference it.
	 */
	private AlipayParameterJson mParameterJson = null;
	
	/**
	 * Set by setOutTradeNo, and null when the bind lookup returned null; each flow reports that
	 * case as a server connection failure.
	 */
	private String mOutTradeNo = null;
	
	
	/**
	 * Created on the main thread, so it runs there; worker threads send messages or post runnables
	 * to it to touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PAY_SUCCESS:
				mHeadView.getWaitDialog().dismiss();
				ToastUtil.getInstance().showShort(getApplicationContext(), "支付成功");
				break;
				
			case PAY_FAIL:
				mHeadView.getWaitDialog().dismiss();
				ToastUtil.getInstance().showShort(getApplicationContext(), "支付失败，请重试");
				break;

			// msg.obj carries the URL built in webPay. An empty URL is reported as a connection
			// failure instead of launching a viewer.
			case WEB_PAGE_TO_PAY:
				mHeadView.getWaitDialog().dismiss();
				String url = (String) msg.obj;
				if (!TextUtils.isEmpty(url)) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				} else {
					ToastUtil.getInstance().showShort(getApplicationContext(),
							"服务连接失败");
				}
				break;

			case SERVER_CONNECTION_FAILED:
				mHeadView.getWaitDialog().dismiss();
				ToastUtil.getInstance().showShort(getApplicationContext(),
						"服务连接失败");
				break;
				
			case SUBMIT_ORDERS_FAILURE:
				mHeadView.getWaitDialog().dismiss();
				ToastUtil.getInstance().showShort(getApplicationContext(),
						"提交订单失败");
				break;
			// Sent when the phone field is empty; after the toast it runs on into default, which
			// only breaks.
			case PHONE_NUMBER_LENGTH_WRONG:
				mHeadView.getWaitDialog().dismiss();
				ToastUtil.getInstance().showShort(getApplicationContext(),
						"手机号长度有误");
			default:
				break;
			}
		}
	};
	
	// Resumes the payment once the Alipay package has been installed
	private BroadcastReceiver mPackageInstallationListener = new BroadcastReceiver() {
		// Only the package-added broadcast whose data is exactly that package URI restarts the
		// payment; other installs are ignored.
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals(intent.getDataString(),
					"package:com.alipay.android.app")) {
				performPay();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_activity);
		
		// The stored login name is used as the phone number, both in the header and for the expiry
		// check below.
		mPhone = UserInfoPerferences.getInstance().getLoginName();
		mHeadView = (JytPayListHead) findViewById(R.id.jyt_pay_head);
		mHeadView.getPhoneNumber().setText(mPhone);
		RelativeLayout alipay = (RelativeLayout) findViewById(R.id.alipay_layout);
		RelativeLayout yibao = (RelativeLayout) findViewById(R.id.bank_layout);
		RelativeLayout lian = (RelativeLayout) findViewById(R.id.lian_layout);
		RelativeLayout bank_remittance_receipts = (RelativeLayout) findViewById(R.id.bank_transfer_receipt_layout);
		// Gathers the rows left visible so each can be styled by its position.
		ArrayList<RelativeLayout> layouts = new ArrayList<RelativeLayout>();
		
		if((JytPreferences.getInstance().getIsShowAlipay())){
			layouts.add(alipay);
		} else {
			alipay.setVisibility(View.GONE);
		}
		if((JytPreferences.getInstance().getIsShowYibao())){
			layouts.add(yibao);
		} else {
			yibao.setVisibility(View.GONE);
		}
		if((JytPreferences.getInstance().getIsShowLiAn())){
			layouts.add(lian);
		} else {
			lian.setVisibility(View.GONE);
		}
		if((JytPreferences.getInstance().getIsShowBank())){
			layouts.add(bank_remittance_receipts);
		} else {
			bank_remittance_receipts.setVisibility(View.GONE);
		}
		
		layouts.add(bank_remittance_receipts);
		
		int size = layouts.size();
		// Each collected row gets its background from its index i and the total size.
		for (int i = 0; i < size; i++) {
			RelativeLayout layout = layouts.get(i);
			JytUtil.getInstance().setItemBackground(i, layout, size);
		}
		
		alipay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// alipay() runs only when detectMobile_sp reports the secure payment component
				// present.
				MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(
                    PaymentActivity.this);
                boolean isMobileSpExist = mspHelper.detectMobile_sp();
                if (isMobileSpExist) {
                	alipay();
                }
			}
		});
		
		yibao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				webPay();
			}
		});
		
		lian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		bank_remittance_receipts.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Requires a loaded product list, because the remittance screen receives the
				// selected product as an extra.
				if(mHeadView.getProductJsons().isEmpty()){
					ToastUtil.getInstance().showShort(getApplicationContext(),"支付项目获取失败");
				} else {
					Intent intent = new Intent(PaymentActivity.this, BankRemittanceReceiptsActivity.class);
					intent.putExtra("product_json",  mHeadView.getProductJson());
					startActivity(intent);
				}
			}
		});
		// Network and database calls run off the UI thread, and their results are applied through
		// handler.post so views are changed only on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mParameterJson = JytWebService.getInstance().getAlipayParameter();
				productJsons = JytWebService.getInstance().getProductList();
				final CheckExpiredJson checkExpiredJson = JytWebService.getInstance().getCheckExpired(mPhone);
				final UserSQLiteOpenHelper helper = new UserSQLiteOpenHelper();
				final ArrayList<RoleBean> beans = helper.queryAll();
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Remaining time is shown only when the expiry check returned data,
						// together with the role beans read from the local database.
						if(checkExpiredJson != null){
							mHeadView.setTimeRemaining(checkExpiredJson, beans);
						} else {
							ToastUtil.getInstance().showShort(getApplicationContext(),"支付信息获取失败！");
						}
						
						if (mParameterJson == null) {
							ToastUtil.getInstance().showShort(
									getApplicationContext(), "支付信息获取失败！");
						} else if (!TextUtils.isEmpty(mParameterJson.getError())) {
							ToastUtil.getInstance().showShort(
									getApplicationContext(),
									mParameterJson.getError());
						}
						
						// Runs even when the fetches failed, so the header's dialog is always
						// released and it receives whatever product list came back.
						mHeadView.setOnDialogDismiss();
						mHeadView.setProductJsons(productJsons);
					}
				});
			}
		}).start();
		
		BaseTitleView titleView = (BaseTitleView) findViewById(R.id.titleview);
		titleView.setLeftButtonVisibility(View.VISIBLE);
		titleView.setTitle(R.string.renew);
		titleView.setRightButtonVisibility(View.VISIBLE);
		titleView.setRightButton(R.string.payment_instructions);
		titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		titleView.getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the wait dialog while a worker fetches the help URL; a null URL produces a
				// retry toast instead of a viewer.
				mHeadView.getWaitDialog().setMessage("正在打开");
				mHeadView.getWaitDialog().show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						final String url = JytWebService.getInstance().getPayHelp();
						handler.post(new Runnable() {
							@Override
							public void run() {
								mHeadView.getWaitDialog().dismiss();
								if(url != null){
									Intent i = new Intent(Intent.ACTION_VIEW);
								    i.setData(Uri.parse(url));
								    startActivity(i);
								}else{
									ToastUtil.getInstance().showShort(getApplicationContext(), "请求失败，请重试！");
								}
							}
						});
					}
				}).start();

			}
		});

		// Package-added broadcasts carry a package: URI, so the filter needs this data scheme to
		// match them. onDestroy unregisters the receiver.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addDataScheme("package");
		registerReceiver(mPackageInstallationListener, intentFilter);
	}
	
	/**
	 * Checks the phone field, network state and product list on the UI thread, and shows a toast
	 * if any check fails; only then does the worker thread start.
	 */
	private void webPay(){
		if(TextUtils.isEmpty(mHeadView.getPhoneNumber().getText())){
			handler.sendEmptyMessage(PHONE_NUMBER_LENGTH_WRONG);
		} else if (!NetworkStateUtil.getInstance().isOpenNetwork(getApplicationContext())) {
			ToastUtil.getInstance().showShort(getApplicationContext(), "网络未连接，请检查");
		} else if(mHeadView.getProductJsons().size()== 0){
			ToastUtil.getInstance().showShort(getApplicationContext(), "获取支付金额失败");
		}else {
			mHeadView.getWaitDialog().setMessage("正在请求服务器");
			mHeadView.getWaitDialog().show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Re-reads the phone field so the order and the subject use the number shown,
					// not the login name from onCreate.
					mPhone = mHeadView.getPhoneNumber().getText().toString();
					setOutTradeNo();
					
					// A null trade number means getBindId returned nothing.
					if (mOutTradeNo == null) {
						handler.sendEmptyMessage(SERVER_CONNECTION_FAILED);
					} else {
						boolean flag = JytWebService
								.getInstance()
								.submitOrder(
										mOutTradeNo,
										merchant_id.yeepay.toString(),
										mPhone,
										mHeadView.getProductJson().getPid(),
										mHeadView.getProductJson()
												.getMonthsCount(),
										mHeadView.getProductJson().getPrice());
						if (!flag) {
							handler.sendEmptyMessage(SUBMIT_ORDERS_FAILURE);
						} else {
							// The merchant and public keys from the bind result are placed in the
							// Config singleton before creditCardPay is called below.
							Config.getInstance().mMerchantAccount = mJytPayJson.getMerchantaccount();
							Config.getInstance().mMerchantPrivatekey = mJytPayJson.getMerchantPrivateKey();
							Config.getInstance().mMerchantPublickey = mJytPayJson.getMerchantPublicKey();
							Config.getInstance().mYibaoPublickey = mJytPayJson.getYeepayPublicKey();
							
							final ArrayList<ContactBean> beans = JytWebService.getInstance()
									.getContactFind(mHeadView.getPhoneNumber().getText().toString());
							handler.post(new Runnable() {
								@Override
								public void run() {
									mHeadView.getWaitDialog().dismiss();
									// Only the first contact found is used; an empty result ends
									// with an account-verification toast and no payment.
									if (!beans.isEmpty()) {
										mContactBean = beans.get(0);
										try {
											String identity_id = JytUtil.getInstance().getIMEI(getApplicationContext());
											String body = mParameterJson.getBody();
											String subject = mParameterJson.getSubject() + "，" + mPhone +"(" + mContactBean.getName() + ")";
											String web_pay_url = JytPayUtil.getInstance().creditCardPay(getApplicationContext(),
												mHeadView.getProductJson().getPrice(), identity_id, mOutTradeNo, body, subject);
											Message msg = new Message();
											msg.what = WEB_PAGE_TO_PAY;
											msg.obj = web_pay_url;
											handler.sendMessage(msg);
										} catch (Exception e) {
											handler.sendEmptyMessage(PAY_FAIL);
										}

									} else {
										ToastUtil.getInstance().showShort(
												getApplicationContext(),
												"账号验证失败！");
									}
								}
							});
						}
					}
				}
			}).start();
		}
	}
		
	/**
	 * Applies the same checks as webPay, then submits an order with the ali merchant id and runs
	 * performPay once the contact is known.
	 */
	private void alipay(){
		if(TextUtils.isEmpty(mHeadView.getPhoneNumber().getText())){
			handler.sendEmptyMessage(PHONE_NUMBER_LENGTH_WRONG);
		} else if(!NetworkStateUtil.getInstance().isOpenNetwork(getApplicationContext())) {
			ToastUtil.getInstance().showShort(getApplicationContext(), "网络未连接，请检查");
		} else if(mHeadView.getProductJsons().size()== 0){
			ToastUtil.getInstance().showShort(getApplicationContext(), "获取支付金额失败");
		}else {
			mHeadView.getWaitDialog().setMessage("正在获取信息");
			mHeadView.getWaitDialog().show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					setOutTradeNo();
					
					// isEmpty covers both a null trade number and an empty one.
					if (TextUtils.isEmpty(mOutTradeNo)) {
						handler.sendEmptyMessage(SERVER_CONNECTION_FAILED);
					} else {
						boolean flag = JytWebService
								.getInstance()
								.submitOrder(
										mOutTradeNo,
										merchant_id.ali.toString(),
										mPhone,
										mHeadView.getProductJson().getPid(),
										mHeadView.getProductJson()
												.getMonthsCount(),
										mHeadView.getProductJson().getPrice());
						if (!flag) {
							handler.sendEmptyMessage(SUBMIT_ORDERS_FAILURE);
						} else {
							final ArrayList<ContactBean> beans = JytWebService.getInstance()
									.getContactFind(mHeadView.getPhoneNumber().getText().toString());
							handler.post(new Runnable() {
								@Override
								public void run() {
									mHeadView.getWaitDialog().dismiss();
									if (!beans.isEmpty()) {
										mContactBean = beans.get(0);
										// Runs on the UI thread after mContactBean is set, because
										// getOrderInfo puts the contact's name into the subject.
										performPay();
									} else {
										ToastUtil.getInstance().showShort(
												getApplicationContext(),
												"账号验证失败！");
									}
								}
							});
						}
					}
				}
			}).start();
		}
	}
	
	/**
	 * Joins key="value" pairs with &, each value in double quotes, in a fixed order. total_fee is
	 * the product price passed through getFenToYuanString. Returns null when there is no trade
	 * number, and performPay treats that as a connection failure.
	 */
	String getOrderInfo() {
		if (TextUtils.isEmpty(mOutTradeNo)) {
			return null;
		} else {
			String orderInfo = "partner=" + "\"" +  mParameterJson.getPartner() + "\"";
	
			orderInfo += "&";
			orderInfo += "seller=" + "\"" + mParameterJson.getSeller()  + "\"";
	
			orderInfo += "&";
			orderInfo += "out_trade_no=" + "\"" + mOutTradeNo + "\"";
	
			orderInfo += "&";
			orderInfo += "subject=" + "\"" + mParameterJson.getSubject() + "："+ mPhone + "(" + mContactBean.getName() + ")\"";
	
			orderInfo += "&";
			orderInfo += "body=" + "\"" + mParameterJson.getBody()  + "\"";
	
			orderInfo += "&";
			orderInfo += "total_fee=" + "\"" + JytUtil.getInstance().getFenToYuanString(mHeadView.getProductJson().getPrice()) + "\"";
	
			orderInfo += "&";
			orderInfo += "notify_url=" + "\"" + mParameterJson.getNotify_url() + "\"";

			return orderInfo;
		}
	}
	
	/**
	 * Makes a blocking web call, so callers run it on worker threads. It clears mOutTradeNo first,
	 * so a failed lookup never leaves the previous order's number in place. The id is derived from
	 * the months count, the phone text, and the server's expiry and current date.
	 */
	private void setOutTradeNo(){
		mJytPayJson = JytWebService.getInstance().getBindId(
				mHeadView.getPhoneNumber().getText().toString());
		mOutTradeNo = null;
		if (mJytPayJson != null) {
			mOutTradeNo = JytUtil.getInstance().getOrderId(
					mHeadView.getProductJson().getMonthsCount(), mHeadView
							.getPhoneNumber().getText().toString(),
					mJytPayJson.getExpired(), mJytPayJson.getCurrDate());
		}
	}

	
	/**
	 * Signs content with the RSA private key carried in mParameterJson.
	 */
	String sign(String signType, String content) {
		return Rsa.sign(content, mParameterJson.getRsa_private_key());
	}

	/**
	 * Appended as is after the sign field in performPay.
	 */
	String getSignType() {
		return "sign_type=\"RSA\"";
	}


	String getCharset() {
		return "charset=\"utf-8\"";
	}

	/**
	 * Called from the alipay flow and from the install receiver. It returns silently if the
	 * component is absent, and shows a dialog when partner or seller is missing.
	 */
	private void performPay(){
		
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if(!isMobile_spExist)
			return;
		
		boolean isPartner = checkInfo();
		if (!isPartner) {
			BaseHelper.showDialog(this, "提示",
					"缺少partner或者seller，请在src/com/alipay/android/appDemo4/PartnerConfig.java中增加。",
					R.drawable.infoicon);
		} else {
			try {
				String orderInfo = getOrderInfo();
				if (orderInfo == null) {
					handler.sendEmptyMessage(SERVER_CONNECTION_FAILED);
				} else {
					String signType = getSignType();
					String strsign = sign(signType,orderInfo);
					Log.v("sign:", strsign);
					// URL-encodes the signature so its characters cannot clash with the & and =
					// separators in the order string.
					strsign = URLEncoder.encode(strsign, "UTF-8");
					String info = orderInfo + "&sign=" + "\"" +strsign + "\"&" + getSignType();
					Log.v("orderInfo:", info);
					MobileSecurePayer msp = new MobileSecurePayer();
					// Request code 1 matches the only case mHandler handles, where the payer's
					// result string arrives.
					boolean bRet = msp.pay(info, mHandler,
							1, this);
	
					// On a successful start the wait dialog is shown again with a paying message;
					// mHandler's closeProgress clears it.
					if (bRet) {
						closeProgress();
						mHeadView.getWaitDialog().setMessage("正在支付");
						mHeadView.getWaitDialog().show();
					} else {
						closeProgress();
					}
				}
			} catch (Exception e) {
				// Any exception from signing, encoding or starting the payer becomes a
				// remote-call-failed toast.
				ToastUtil.getInstance().showShort(this,
						R.string.remote_call_failed);
			}
		}		
	}
	
	/**
	 * Both partner and seller must be non-null and non-empty for the order string to be built.
	 */
	private boolean checkInfo() {
		String partner = mParameterJson.getPartner();
		String seller = mParameterJson.getSeller();
		if ((partner == null || partner.length() <= 0)
				|| (seller == null || seller.length() <= 0))
			return false;

		return true;
	}
	/**
	 * Receives the payer's result string on the main thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String ret = (String) msg.obj;
				switch (msg.what) {
				case 1: {
					closeProgress();
					try {
						
						// Takes the text between "resultStatus={" and "};memo=". For
						// "resultStatus={9000};memo=x", indexOf returns 0, adding the 14-character
						// prefix gives 14, and the substring up to the "};" is "9000".
						String tradeStatus = "resultStatus={";
						int imemoStart = ret.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						int imemoEnd = ret.indexOf("};memo=");
						tradeStatus = ret.substring(imemoStart, imemoEnd);

						ResultChecker resultChecker = new ResultChecker(ret);
						// The signature check comes before the status. A return value of 1 shows
						// the check-failed dialog whatever the status is.
						int retVal = resultChecker.checkSign(mParameterJson);
						// 1 means the signature check failed
						if (retVal == 1) {
							BaseHelper.showDialog(
									PaymentActivity.this,
									"提示",
									getResources().getString(
											R.string.check_sign_failed),
									android.R.drawable.ic_dialog_alert);
						} else {
							if (tradeStatus.equals("9000")) {
								BaseHelper.showDialog(PaymentActivity.this,
										"提示", "支付成功。", R.drawable.infoicon);
							} else {
								BaseHelper.showDialog(PaymentActivity.this,
										"提示", "支付失败。", R.drawable.infoicon);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						BaseHelper.showDialog(PaymentActivity.this, "提示",
								"操作已取消。", R.drawable.infoicon);
					}
					
					break;
				}
				}

				// The outer try also keeps an exception from the dialog helpers from escaping the
				// handler.
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Dismisses only when showing, so calling it twice is harmless.
	 */
	void closeProgress() {
		if(mHeadView.getWaitDialog().isShowing()){
			mHeadView.getWaitDialog().dismiss();
		}
	}
	
	/**
	 * Turns a dialog cancel into a back-key press on the given activity, passing a null KeyEvent
	 * to onKeyDown.
	 */
	public static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
		Activity mcontext;
		public AlixOnCancelListener(Activity context) {
			mcontext = context;
		}
		@Override
		public void onCancel(DialogInterface dialog) {
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; without it the activity's receiver would stay
		// registered after destruction.
		unregisterReceiver(mPackageInstallationListener);
		// Dismisses a still-open wait dialog so its window does not outlive the activity.
		if (mHeadView.getWaitDialog().isShowing()) {
			mHeadView.getWaitDialog().dismiss();
		}
	}
}
