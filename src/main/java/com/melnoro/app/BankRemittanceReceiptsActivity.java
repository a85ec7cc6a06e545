/*
 * Screen for reporting a bank transfer: the user photographs the transfer slip, picks the
 * receiving bank and fills in the remitter name and serial number, then submits an order. onCreate
 * starts a background fetch of the bank list. That fetch fills mBankListJsons and mItems, which
 * the bank picker and the submit thread both index by mWhich. A photo goes from callCamera to the
 * system camera, then onActivityResult compresses it on a worker thread into mPath. Submission
 * makes three web calls in order on a worker thread (bind id, contact lookup, order submit), and
 * each outcome reaches the views as a message code sent to handler.
 */
package com.melnoro.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnoro.app.mode.json.BankListJson;
import com.melnoro.app.mode.json.JytPayJson;
import com.melnoro.app.mode.json.ProductJson;
import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.preferences.UserInfoPerferences;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.ui.ShowPhotoDialog;
import com.melnoro.app.ui.WaitDialog;
import com.melnoro.app.util.BitmapUtil;
import com.melnoro.app.util.ContactBean;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.NetworkStateUtil;
import com.melnoro.app.util.StorageUtil;
import com.melnoro.app.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class BankRemittanceReceiptsActivity extends BaseActivity{
	
	private WaitDialog mDialog = null;
	private ImageView mRemittanceReceipt = null;		//取出款凭证 被选中之后
	private ImageView mRemittanceReceiptCamana = null;	//取出款凭证 加载时
	/**
	 * Index of the chosen bank. The picker dialog uses it as its checked item, and the submit
	 * thread passes it to mBankListJsons.get. It starts at 0, which matches the first name shown
	 * once the list loads.
	 */
	private int mWhich = 0;	//银行选择 参数
	
	private final int TAKE_A_PICTURE = 1;				//调用系统照相的请求码
	/**
	 * Message codes read from msg.what in handler. They are separate from request codes, so
	 * sharing the value 1 with TAKE_A_PICTURE causes no clash.
	 */
	private final int OBTAIN_IMAGE_SUCCESS = 1;			// code 获取图片
	private final int OBTAIN_IMAGE = 2;					// code 加载图片
	private final int PICTURES_FAILED = 3;				// code 拍照失败
	private final int OBTAIN_IMAGE_FAIL = 4;			// code 获取图片失败
	private final int SEND_SUCCESS = 5;					// code 提交成功
	private final int REQUEST_FAILED = 6;				// code 提交失败
	private final int PHONE_NUMBER_LENGTH_WRONG = 7;	// code 手机长度出错
	private final int VERIFICATION_FAILURE = 8;			// code 验证失败
	
	/**
	 * Set by callCamera before the camera starts; the camera app writes the full-size photo to
	 * this file.
	 */
	private String mPhotoPath = null;					//拍照图片的路径
	
	/**
	 * Output of compressPictures. A non-null value means a photo is ready, and it is the file
	 * uploaded on submit.
	 */
	private String mPath = null;						//压缩后的路径
	private ProductJson mProductJson = null;			//产品信息
	
	private ArrayList<BankListJson> mBankListJsons = new ArrayList<BankListJson>();	//开户银行列表
	/**
	 * Bank names in the same order as mBankListJsons, so a picker index maps straight to a bank
	 * ID. Null until the bank-list thread finishes.
	 */
	private String[] mItems = null;		//点选择时的内容
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_remittance_receipts_activity);
		
		mDialog = new WaitDialog(this, "正在加载");
		
		// The product being paid for. Its months count feeds the order id, and its pid, months
		// count and price go into the submitted order.
		mProductJson = (ProductJson) getIntent().getSerializableExtra("product_json");
		
		BaseTitleView titleView = (BaseTitleView) findViewById(R.id.titleview);
		titleView.setTitle(R.string.bank_remittance_receipts);
		titleView.setLeftButtonVisibility(View.VISIBLE);
		titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		mRemittanceReceipt = (ImageView) findViewById(R.id.remittance_receipt_iv);		//已加载
		mRemittanceReceiptCamana = (ImageView) findViewById(R.id.remittance_receipt_camana_iv);	//加载中
		final EditText phone = (EditText) findViewById(R.id.other_phone_et);	//购买者手机号码
		final EditText remittor_name = (EditText) findViewById(R.id.remittor_name_et);		//汇款人姓名
		final TextView payment_bank_name = (TextView) findViewById(R.id.payment_bank_name_tv);	//开户银行名称
		final EditText serial = (EditText) findViewById(R.id.serial_et);	//交易流水号
		final Button submit = (Button) findViewById(R.id.submit_bt);		//提交
		
		// Prefills the buyer's phone with the login name, which the user may edit.
		phone.setText(UserInfoPerferences.getInstance().getLoginName());
		
		//删除图片
		mRemittanceReceipt.setVisibility(View.GONE);
		mRemittanceReceipt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShowPhotoDialog dialog = new ShowPhotoDialog(BankRemittanceReceiptsActivity.this, mPath);
				dialog.setOnRemovePhotoListener(new ShowPhotoDialog.onRemovePhotoListener() {
					
					@Override
					public void onRemovePhoto(String imagePath) {
						new File(mPhotoPath).delete();
						// Clearing both paths makes submit refuse until a new photo is taken.
						// Swapping the views brings the camera placeholder back.
						mPhotoPath = null;
						mPath = null;
						mRemittanceReceipt.setVisibility(View.GONE);
						mRemittanceReceiptCamana.setVisibility(View.VISIBLE);
					}
				});
				dialog.show();
			}
		});
		
		//显示交易截图
		mRemittanceReceiptCamana.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only sets the text here; the dialog is shown later by the OBTAIN_IMAGE message
				// once compression starts.
				mDialog.setMessage("正在加载");
				callCamera();	//打开系统相机
			}
		});
		
		//开户银行点选项
		payment_bank_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker pre-checks the last choice; a tap stores the new index and shows that
				// bank's name.
				new AlertDialog.Builder(BankRemittanceReceiptsActivity.this).setSingleChoiceItems(mItems, mWhich, new DialogInterface.OnClickListener(){

	                @Override
	                public void onClick(DialogInterface dialog, int which){
	                	mWhich = which;
	                	payment_bank_name.setText(mItems[which]);
	                    dialog.dismiss();
	                }

				}).setNegativeButton("取消", null).show();
			}
		});
		
		//提交
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.setMessage("正在提交");
				mDialog.show();
				// The compressed picture is what is uploaded; a cancelled or failed photo leaves none
				if (mPath == null) {
					mDialog.dismiss();
					ToastUtil.getInstance().showShort(getApplicationContext(), "没有要上传的图片");
				} else if (TextUtils.isEmpty(remittor_name.getText())) {
					mDialog.dismiss();
					ToastUtil.getInstance().showShort(getApplicationContext(), "请填写汇款人姓名");
				} else if (!NetworkStateUtil.getInstance().isOpenNetwork(getApplicationContext())) {
					mDialog.dismiss();
					ToastUtil.getInstance().showShort(getApplicationContext(), "网络未连接，请检查");
				} else {
					// The three network calls run off the main thread, and each branch sends
					// exactly one result code.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							if (TextUtils.isEmpty(phone.getText())) {				//手机号码为空
								handler.sendEmptyMessage(PHONE_NUMBER_LENGTH_WRONG);
							} else {
								// A null result ends the submit with REQUEST_FAILED. Otherwise its
								// expiry and current date feed the order id.
								JytPayJson json = JytWebService.getInstance().getBindId(phone.getText().toString());
								if (json == null) {									//获取订单号失败
									handler.sendEmptyMessage(REQUEST_FAILED);
								} else {
									//获取订单号
									String order_id = JytUtil.getInstance().getOrderId(mProductJson.getMonthsCount(), phone.getText().toString(), json.getExpired(), json.getCurrDate());	
									//验证通过手机号码
									ArrayList<ContactBean> beans = JytWebService.getInstance().getContactFind(phone.getText().toString());
									// An empty contact list for the phone is reported as
									// VERIFICATION_FAILURE, shown as a missing user.
									if (beans.isEmpty()) {
										handler.sendEmptyMessage(VERIFICATION_FAILURE);
									} else {
										//提交信息
										boolean flag = JytWebService.getInstance().submitBankOrder(order_id, mBankListJsons.get(mWhich).getBankID(),
												phone.getText().toString(), mProductJson.getPid(), mProductJson.getMonthsCount(), mProductJson.getPrice() ,
												remittor_name.getText().toString(), serial.getText().toString(), mPath);
										// submitBankOrder's boolean result picks the success or
										// failure dialog.
										if (flag) {
											handler.sendEmptyMessage(SEND_SUCCESS);
										} else {
											handler.sendEmptyMessage(REQUEST_FAILED);
										}
									}
								}
							}
						}
					}).start();
				}
			}
		});
		
		//获取开户银行列表
		mDialog.setMessage("正在获取数据");
		mDialog.show();
		// Loads the bank list off the main thread, then posts the view updates back to it.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Replaces the whole list. mItems is then rebuilt so index i holds the name of
				// list entry i.
				mBankListJsons = JytWebService.getInstance().getBankList();
				mItems = new String[mBankListJsons.size()];
				int i = 0;
				for (BankListJson json : mBankListJsons) {
					mItems[i] = json.getBankName();
					i ++;
				}
				// This handler is the subclass field, which hides BaseActivity's plain handler; it
				// was created on the main thread, so the posted block runs there.
				BankRemittanceReceiptsActivity.this.handler.post(new Runnable() {
					
					@Override
					public void run() {
						mDialog.dismiss();
						if (mBankListJsons.isEmpty()) {
							ToastUtil.getInstance().showShort(getApplicationContext(), "获取数据出错");
							// With no banks, submit is disabled, so mBankListJsons.get(mWhich) is
							// never reached on an empty list.
							submit.setEnabled(false);
						} else {
							payment_bank_name.setText(mItems[0]);
						}
					}
				});
			}
		}).start();
	}
	
	//加载Handler
	Handler handler = new Handler() {

		// Runs on the main thread and turns each result code into dialog and view changes. Most
		// codes end by dismissing mDialog.
		@Override
		public void handleMessage(Message msg) {
			// A call that ends after the screen was left shows nothing on it
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			// Shows the picked image and hides the camera placeholder; msg.obj carries the decoded
			// Bitmap.
			case OBTAIN_IMAGE_SUCCESS:							//图片获取成功
				mRemittanceReceipt.setVisibility(View.VISIBLE);
				mRemittanceReceiptCamana.setVisibility(View.GONE);
				
				Bitmap bm = (Bitmap) msg.obj;
				mRemittanceReceipt.setImageBitmap(bm);
				mDialog.dismiss();
				break;
				
			case OBTAIN_IMAGE:									// 获取图片中
				mDialog.show();
				break;
				
			case PICTURES_FAILED:								//拍照失败
				mDialog.dismiss();
				ToastUtil.getInstance().showShort(BankRemittanceReceiptsActivity.this, "拍照失败");
				break;
				
			case OBTAIN_IMAGE_FAIL:								//获取图片失败
				mDialog.dismiss();
				ToastUtil.getInstance().showShort(BankRemittanceReceiptsActivity.this, "获取图片失败");
				break;
				
			case SEND_SUCCESS:									//发送成功
				mDialog.dismiss();
				new AlertDialog.Builder(BankRemittanceReceiptsActivity.this)
				.setTitle("提交订单").setMessage("发送成功!\n").setNegativeButton("确定",null).show();
				break;
				
			case REQUEST_FAILED:								//发送失败
				mDialog.dismiss();
				new AlertDialog.Builder(BankRemittanceReceiptsActivity.this)
				.setTitle("提交订单").setMessage("发送失败!\n").setNegativeButton("确定",null).show();
				break;
				
			case PHONE_NUMBER_LENGTH_WRONG:						//手机长度出错
				mDialog.dismiss();
				ToastUtil.getInstance().showShort(getApplicationContext(), "手机号长度有误");
				break;
				
			case VERIFICATION_FAILURE:							//验证失败
				mDialog.dismiss();
				ToastUtil.getInstance().showShort(getApplicationContext(), "用户名不存在");
				break;
				
			default:
				break;
			}
			
		}
		
	};
	
	//处理系统相机拍照的结果
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result with storage available is processed. A cancelled camera leaves mPath
		// as it was.
		if (resultCode == Activity.RESULT_OK && StorageUtil.getInstance().getStorageNormal()) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					handler.sendEmptyMessage(OBTAIN_IMAGE);
					// The camera can return OK without writing the file, so a missing file is
					// reported as a failed photo.
					if (requestCode == TAKE_A_PICTURE && mPhotoPath != null) {
						File file = new File(mPhotoPath);
						if (!file.exists()) {
							handler.sendEmptyMessage(PICTURES_FAILED);
							return;
						}
					}
					// The largest allowed image size comes from preferences, and the compressed
					// copy's path becomes the upload path.
					mPath = BitmapUtil.getInstance().compressPictures(mPhotoPath, JytPreferences.getInstance().getImageMaxLength());
					if (mPath == null) {
						handler.sendEmptyMessage(OBTAIN_IMAGE_FAIL);
					}
					// The Bitmap is decoded from the compressed file, so the preview matches what
					// will be uploaded.
					Bitmap bm = BitmapUtil.getInstance().orientationImage(mPath, JytPreferences.getInstance().getImageMaxLength());
					if (bm == null) {
						handler.sendEmptyMessage(OBTAIN_IMAGE_FAIL);
					} else {
						Message msg = new Message();
						msg.what = OBTAIN_IMAGE_SUCCESS;
						msg.obj = bm;
						handler.sendMessage(msg);
					}
				}
			}).start();
		}
	}
	
	//打开系统相机
	private void callCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// A millisecond timestamp gives each shot its own file name.
		String photo_name = System.currentTimeMillis() + ".jpg";
		mPhotoPath = StorageUtil.getInstance().getJytImageDirectory() + "/" + photo_name;
		// EXTRA_OUTPUT makes the camera write to this file, which is why onActivityResult reads
		// mPhotoPath and not the Intent data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mPhotoPath)));
		startActivityForResult(intent, TAKE_A_PICTURE);
	}
	
	@Override
	protected void onDestroy() {
		//删除原图
		if (mPhotoPath != null) {
			// Both temporary image files are removed when the screen is destroyed.
			new File(mPhotoPath).delete();
		}
		//删除压缩图
		if (mPath != null) {
			new File(mPath).delete();
		}
		
		super.onDestroy();
	}

}
