/*
 * Drop-down menu dialog placed at the top right of the window near a given view, offering payment,
 * help, about and website entries. Each button first dismisses the menu. Help loads its URL off
 * the main thread behind a wait dialog and returns through a Handler made in the constructor. The
 * website entry builds its URL from the stored school, class and user values.
 */
package com.melnoro.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.melnoro.app.AboutActivity;
import com.melnoro.app.PaymentActivity;
import com.melnoro.app.R;
import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.preferences.UserInfoPerferences;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MenuDialog extends Dialog {
	private WaitDialog mDialog = null;

	public MenuDialog(final Context context, View viewRelative) {
		super(context, R.style.wait_dialog);
		this.setContentView(R.layout.menu_dialog_view);
		Window win = this.getWindow();
		win.setGravity(Gravity.TOP | Gravity.RIGHT);
		WindowManager.LayoutParams lp = win.getAttributes();
		// context must be an Activity or this cast throws. With gravity RIGHT, lp.x is an offset
		// from the right edge: a 1080-pixel screen and an anchor whose left is 900 give x = 90.
		int screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		lp.x = (screenWidth - viewRelative.getLeft()) / 2;
		// Puts the top of the menu at the anchor's bottom edge, measured in the anchor's parent
		// coordinates.
		lp.y = viewRelative.getBottom();
		win.setAttributes(lp);
		this.setCanceledOnTouchOutside(true);

		mDialog = new WaitDialog(getContext(), "正在获取帮助");
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		// Created on the thread running the constructor, so the help worker's post runs there and
		// can touch views and start activities.
		final Handler handler = new Handler();
		Button pay = (Button) findViewById(R.id.pay_bt);
		Button help = (Button) findViewById(R.id.help_bt);
		Button about = (Button) findViewById(R.id.about_bt);
		Button visit_web = (Button) findViewById(R.id.visit_web_bt);

		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MenuDialog.this.dismiss();

				boolean getIsShowAlipay = JytPreferences.getInstance().getIsShowAlipay();
				boolean getIsShowYibao = JytPreferences.getInstance().getIsShowYibao();
				boolean getIsShowLiAn = JytPreferences.getInstance().getIsShowLiAn();
				boolean getIsShowBank = JytPreferences.getInstance().getIsShowBank();
				// The payment screen opens only if at least one of the four payment methods is
				// enabled. With all four off, an alert says payment is closed.
				if (!getIsShowAlipay && !getIsShowYibao && !getIsShowLiAn && !getIsShowBank) {
					new AlertDialog.Builder(context).setTitle("提示")
							.setMessage("支付功能已关闭").setPositiveButton("确定", null)
							.show();
				} else {
					Intent intent = new Intent(getContext(),
							PaymentActivity.class);
					getContext().startActivity(intent);
				}
			}
		});
		help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MenuDialog.this.dismiss();
				mDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						final String url = JytWebService.getInstance().getPayHelp();
						handler.post(new Runnable() {
							@Override
							public void run() {
								mDialog.dismiss();
								// A null URL from the service counts as failure and shows a retry
								// toast instead of opening a browser.
								if (url != null) {
									Intent i = new Intent(
											Intent.ACTION_VIEW);
									i.setData(Uri.parse(url));
									getContext().startActivity(i);
								} else {
									ToastUtil.getInstance().showShort(
											getContext(), "请求失败，请重试！");
								}
							}
						});
					}
				}).start();
			}
		});
		about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MenuDialog.this.dismiss();
				Intent intent = new Intent(getContext(), AboutActivity.class);
				getContext().startActivity(intent);
			}
		});
		visit_web.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					MenuDialog.this.dismiss();
					String url = "";
						try {
							// The school name is URL-encoded as UTF-8 because it goes into a path
							// segment. The ids are appended without encoding.
							url += JytWebService.getInstance()
									.getMobilewebDomain()
									+ "/Index/index"
									+ "/sname/"
									+ URLEncoder.encode(
											UserInfoPerferences.getInstance()
													.getSchoolName(), "UTF-8")
									+ "/sid/"
									+ UserInfoPerferences.getInstance()
											.getSchoolId()
									+ "/cid/"
									+ UserInfoPerferences.getInstance()
											.getClassId()
									+ "/uid/"
									+ UserInfoPerferences.getInstance()
											.getUid();
							Log.d("===compress", "url:" + url);
						} catch (UnsupportedEncodingException e) {
							ToastUtil.getInstance().showShort(getContext(),
									"网页异常");
						}
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						getContext().startActivity(i);
			}
		});
	}
}
