/*
 * Builds the settings screen as a LinearLayout: it inflates its layout, sets the checkboxes from
 * stored preferences, and writes each toggle back to them. Actions that call the web service or
 * clear data each show the one shared WaitDialog, do the work on a new thread, and post the result
 * back through the Handler to dismiss the dialog and update the UI. The update check runs from the
 * update row to getCheckVersion and then to detectionUpdate. That method stores whether a new
 * version exists, updates the new-version marker, and either opens NewVerActivity or reports that
 * the app is current.
 */
package com.melnoro.app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melnoro.app.AboutActivity;
import com.melnoro.app.NewVerActivity;
import com.melnoro.app.PaymentActivity;
import com.melnoro.app.R;
import com.melnoro.app.db.JytSQListeOpenHelper;
import com.melnoro.app.mode.json.CheckVerJson;
import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.preferences.JytSettingsPreferences;
import com.melnoro.app.preferences.UserInfoPerferences;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.util.FileUtil;
import com.melnoro.app.util.JytApplication;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.StorageUtil;
import com.melnoro.app.util.ToastUtil;

/**
 * 
 * 描述：设置界面
 * 
 * */
public class SettingsView extends LinearLayout {
	/**
	 * Used only for the debug lines that log the compress-images setting.
	 */
	private final String TAG="===compress_images";
	private ImageView mShowVer = null;
	private JytApplication mApplication = null;
	/**
	 * One dialog serves every background action; each handler sets its message before show so the
	 * text matches the current task.
	 */
	private WaitDialog mDialog = null;
	/**
	 * Created when the view is constructed, so it is bound to the constructing thread's looper;
	 * worker threads post UI work through it.
	 */
	Handler handler = new Handler();

	public SettingsView(Context context) {
		super(context);
		init(context);
	}

	public SettingsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(final Context context) {
		// Kept for the exit button, which logs out through the application object.
		mApplication = (JytApplication) context.getApplicationContext();
		View view = View.inflate(context, R.layout.settings_view, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The views below are found by searching this view's children, so every findViewById call
		// must come after this addView.
		addView(view, params);

		// Stored values are read here but applied to the checkboxes only after their listeners are
		// set, further down.
		boolean isVibrate = JytSettingsPreferences.getInstance().getIsVibrate();
		boolean isSound = JytSettingsPreferences.getInstance().getIsSound();
		boolean is_show_icon = JytSettingsPreferences.getInstance().getIsShowIcon();
		boolean is_compress_images = JytSettingsPreferences.getInstance().getIsCompress();
		Log.d(TAG, "is_compress_images:" + is_compress_images);
		mDialog = new WaitDialog(getContext(), "正在检查");// 上下文要正确
		BaseTitleView titleView = (BaseTitleView) findViewById(R.id.titleview);
		titleView.setTitle(R.string.settings);
		final CheckedTextView voice_reminder = (CheckedTextView) findViewById(R.id.voice_reminder_cv);
		final CheckedTextView vibration_remind = (CheckedTextView) findViewById(R.id.vibration_remind_cv);
		final CheckedTextView show_icon = (CheckedTextView) findViewById(R.id.show_icon_cv);
		final CheckedTextView compress_images = (CheckedTextView) findViewById(R.id.compress_images_select);
		/* 为关于按钮添加点击事件监听器设置关于信息 */
		Button about = (Button) findViewById(R.id.about_bt);
		Button renew = (Button) findViewById(R.id.renew_bt);
		mShowVer = (ImageView) findViewById(R.id.show_ver_iv);
		Button homepage = (Button) findViewById(R.id.official_homepage_bt);
		RelativeLayout updateApp = (RelativeLayout) findViewById(R.id.update_app_layout);
		Button help = (Button) findViewById(R.id.help_bt);	
		Button empty_chat_record = (Button) findViewById(R.id.empty_chat_record_bt);
		Button wipe_cache = (Button) findViewById(R.id.wipe_cache_bt);
		Button exit = (Button) findViewById(R.id.exit_bt);
		renew.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean getIsShowAlipay = JytPreferences.getInstance().getIsShowAlipay();
				boolean getIsShowYibao = JytPreferences.getInstance().getIsShowYibao();
				boolean getIsShowLiAn = JytPreferences.getInstance().getIsShowLiAn();
				boolean getIsShowBank = JytPreferences.getInstance().getIsShowBank();
				// The payment screen opens only when at least one of the four payment channels is
				// enabled; with all four off, the user gets a notice instead.
				if(getIsShowAlipay==false && getIsShowYibao==false && getIsShowLiAn==false && getIsShowBank==false){
					StringBuilder sb = new StringBuilder();
					sb.append("支付功能已关闭");
					new AlertDialog.Builder(context) 
									.setTitle("提示") 
									.setMessage(sb.toString()) 
									.setPositiveButton("确定", null) 
									.show();
					
				}else{
					Intent intent=new Intent(context, PaymentActivity.class);
					context.startActivity(intent);
				}
			}
		});
		
		help.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.setMessage("正在打开");
				mDialog.show();
				// The web call runs off the UI thread, and the result is posted back so the dialog
				// is dismissed and the browser is started on the handler's thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						final String url = JytWebService.getInstance().getPayHelp();
						handler.post(new Runnable() {
							@Override
							public void run() {
								mDialog.dismiss();
								// A null URL is treated as a failed request and only a toast is
								// shown.
								if (url != null) {
									Intent i = new Intent(Intent.ACTION_VIEW);
									i.setData(Uri.parse(url));
									context.startActivity(i);
								} else {
									ToastUtil.getInstance().showShort(context,
											"请求失败，请重试！");
								}
							}
						});
					}
				}).start();
			}
		});
		
		
		about.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(context, AboutActivity.class);
				getContext().startActivity(intent);
			}
		});
		
		/* 设置事件为跳转到官方主页 */
		homepage.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mDialog.setMessage("正在获取");
				mDialog.show();
				new Thread(new Runnable()
				{
					
					@Override
					public void run()
					{
						final String url = JytWebService.getInstance()
								.getHomePage();
						handler.post(new Runnable()
						{
							
							@Override
							public void run()
							{
								mDialog.dismiss();
								// As with help, a null URL means the fetch failed; otherwise the
								// page opens through a generic VIEW intent.
								if (url == null)
								{
									ToastUtil.getInstance().showShort(
											getContext(), "获取主页失败");
								} else
								{
									Intent intent = new Intent();
									intent.setAction("android.intent.action.VIEW");
									intent.setData(Uri.parse(url));
									getContext().startActivity(intent);
								}
							}
						});
					}
				}).start();		
			}
		});
		
		/* 设置语音提醒按钮点击事件 */
		voice_reminder.setOnClickListener(new OnClickListener()
		{
		
			@Override
			public void onClick(View v)
			{
				// Each checkbox toggles itself before isChecked is read, so the value persisted is
				// the state after the click; the vibration, icon and compress toggles follow the
				// same pattern.
				voice_reminder.toggle();
				JytSettingsPreferences.getInstance().setIsSound(voice_reminder.isChecked());
			}
		});
		
		/* 设置震动提醒按钮点击事件 */
		vibration_remind.setOnClickListener(new OnClickListener()
		{
		
			@Override
			public void onClick(View v)
			{
				vibration_remind.toggle();
				JytSettingsPreferences.getInstance().setIsVibrate(vibration_remind.isChecked());
			}
		});
		
		/* 设置在系统状态栏显示应用图标按钮点击事件 */
		show_icon.setOnClickListener(new OnClickListener()
		{
		
			@Override
			public void onClick(View v)
			{
				show_icon.toggle();
				// The status-bar icon is switched at once as well as saved, so the change takes
				// effect without a restart.
				JytUtil.getInstance().jytIsShowStatusBarIcon(show_icon.isChecked());
				JytSettingsPreferences.getInstance().setIsShowIcon(show_icon.isChecked());
			}
		});
		
		/* 设置压缩图片的按钮点击事件 */
		compress_images.setOnClickListener(new OnClickListener()
		{
		
			@Override
			public void onClick(View v)
			{
				compress_images.toggle();
				JytSettingsPreferences.getInstance().setIsCompress(compress_images.isChecked());
				Log.d(TAG, "select_flag():getIsCompress():" + JytSettingsPreferences.getInstance().getIsCompress());
			}
		});
		
		// setChecked does not fire the click listeners, so restoring the saved state here writes
		// nothing back to preferences.
		voice_reminder.setChecked(isSound);
		vibration_remind.setChecked(isVibrate);
		show_icon.setChecked(is_show_icon);
		compress_images.setChecked(is_compress_images);
		boolean have_new_app_ver = JytPreferences.getInstance()
				.getHaveNewAppVer();
		// The new-version marker reflects the flag saved by earlier checks; detectionUpdate
		// changes both the flag and this visibility.
		if (have_new_app_ver) {
			mShowVer.setVisibility(View.VISIBLE);
		} else {
			mShowVer.setVisibility(View.GONE);
		}

		updateApp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.setMessage("正在检查");
				mDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						CheckVerJson checkVerJson = JytWebService.getInstance()
								.getCheckVersion(
										JytUtil.getInstance()
												.getAppVersionName(
														getContext()));

						// A null result means the check failed and a toast is posted; otherwise
						// detectionUpdate is called still on this worker thread, and it posts its
						// own UI work.
						if (checkVerJson != null) {
							detectionUpdate(checkVerJson);
						} else {
							handler.post(new Runnable() {
								@Override
								public void run() {
									mDialog.dismiss();
									ToastUtil.getInstance().showShort(context,
											"检查更新失败");
								}
							});
						}
					}
				}).start();
			}
		});

		exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mApplication.logout(true);
			}
		});

		wipe_cache
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Nothing is cleared until the user confirms in this dialog.
						new AlertDialog.Builder(context)
								.setMessage("将删除除用户id和密码以外的所有数据，确认清除？")
								.setPositiveButton(R.string.ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												mDialog.setMessage("正在清除");
												mDialog.show();
												new Thread(new Runnable() {
													@Override
													public void run() {
														// After the database and the image, audio and
														// user-face folders are cleared, the data is fetched
														// again: contacts using the table version read after
														// clearing, then offline notices, then appraisals by
														// role, and finally the service is restarted. The
														// dismiss is posted last, so the dialog stays up
														// until every call returns.
														JytSQListeOpenHelper.getInstance().removeAllData();
														FileUtil.getInstance().deleteFileOrFolder(StorageUtil.getInstance().getJytImageDirectory(), false);
														FileUtil.getInstance().deleteFileOrFolder(StorageUtil.getInstance().getAudioDirectory(), false);
														FileUtil.getInstance().deleteFileOrFolder(StorageUtil.getInstance().getJytUserFaceDirectory(), false);
														JytWebService.getInstance().getContactList(UserInfoPerferences.getInstance().getUid(), JytSQListeOpenHelper.getInstance().queryTableVer("contact"), context);
														JytUtil.getInstance().getOfflineNotice(false);
														// Teachers fetch the newest appraisals by table
														// version; other users fetch appraisals by their
														// uid.
														if (UserInfoPerferences.getInstance().getIsTeacher()){
															JytWebService.getInstance().getStudentNewestAppraiseList(JytSQListeOpenHelper.getInstance().queryTableVer("studentAppraise"), context);
														}else{
															JytWebService.getInstance().getStudentAppraiseList(UserInfoPerferences.getInstance().getUid());															
														}
														JytUtil.getInstance().startJytService(getContext());
														handler.post(new Runnable() {
															public void run() {
																mDialog.dismiss();
															}
														});

													}
												}).start();
											}
										}).setNegativeButton(R.string.cancel,
										null).show();
					}
				});
		// When this feature is off, the button is hidden and never gets a listener.
		if (!JytPreferences.getInstance().getIsShowWeiliao()) {
			empty_chat_record.setVisibility(GONE);
		} else {
			empty_chat_record.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					new AlertDialog.Builder(context)
							.setMessage("删除和所有人的聊天记录？")
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											mDialog.setMessage("正在删除");
											mDialog.show();
											new Thread(new Runnable() {
												@Override
												public void run() {
													// Unlike wiping the cache, this removes only chat
													// messages and the image and audio folders; user
													// faces and other data stay, and nothing is fetched
													// again.
													JytSQListeOpenHelper.getInstance().removeAllChatMsg();
													FileUtil.getInstance().deleteFileOrFolder(StorageUtil.getInstance().getJytImageDirectory(), false);
													FileUtil.getInstance().deleteFileOrFolder(StorageUtil.getInstance().getAudioDirectory(), false);
													handler.post(new Runnable() {
														public void run() {
															mDialog.dismiss();
														}
													});

												}
											}).start();
										}
									}).setNegativeButton(R.string.cancel, null)
							.show();
				}
			});
		}
	}

	/**
	 * Runs on the worker thread, so both branches post their UI work. A non-empty version string
	 * counts as an available update: "" gives false, which leads to the "already latest" toast and
	 * hides the marker. The flag is saved first and then read back to choose the branch. The
	 * object travels to NewVerActivity as an intent extra, which requires it to be Serializable or
	 * Parcelable.
	 */
	private void detectionUpdate(CheckVerJson checkVerJson) {
		JytPreferences.getInstance().setHaveNewAppVer(
				!TextUtils.isEmpty(checkVerJson.getVer()));
		if (JytPreferences.getInstance().getHaveNewAppVer()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mShowVer.setVisibility(View.VISIBLE);
					mDialog.dismiss();
					Intent intent = new Intent(getContext(),
							NewVerActivity.class);
					intent.putExtra("have_ver_update", checkVerJson);
					getContext().startActivity(intent);
				}
			});
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					ToastUtil.getInstance().showShort(getContext(), "当前为最新版本");
					mShowVer.setVisibility(View.GONE);
					mDialog.dismiss();
				}
			});

		}
	}
}
