package com.melnoro.app;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.melnoro.app.mode.json.CheckVerJson;
import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.AddressBookView;
import com.melnoro.app.ui.MenuDialog;
import com.melnoro.app.ui.NewVerDialog;
import com.melnoro.app.util.JytUtil;

/**
 * 主界面：TabHost 承载各栏目
 */
public class MainActivity extends BaseActivity {

	private TabHost mTabHost = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mTabHost = (TabHost) findViewById(R.id.tabhost);
		mTabHost.setup();
		addHomePageTab();
		addAddressBookTab();
		addGroupTab();
		addSettingsTab();

		// 菜单按钮：充值、帮助、关于、访问网站
		final View menu = findViewById(R.id.menu_bt);
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new MenuDialog(MainActivity.this, menu).show();
			}
		});

		checkNewVersion();

		// 家园通服务没有运行时启动它
		JytUtil.getInstance().startJytService(getApplicationContext());
	}

	/**
	 * 主页栏（偏好 "1" 为 false 时不显示）
	 */
	private void addHomePageTab() {
		View homePage = findViewById(R.id.home_page);
		if (!JytPreferences.getInstance().getIsShowJytMain()) {
			((ViewGroup) homePage.getParent()).removeView(homePage);
			return;
		}
		View indicator = View.inflate(this, R.layout.tabwidget_view, null);
		((ImageView) indicator.findViewById(R.id.tab_icon)).setImageResource(R.drawable.ic_home_page);
		((TextView) indicator.findViewById(R.id.tab_label)).setText(R.string.home_page);
		mTabHost.addTab(mTabHost.newTabSpec("home_page").setIndicator(indicator).setContent(R.id.home_page));
	}

	/**
	 * 通讯录栏（微聊偏好 "3" 为 false 时不显示）；联系人刷新时重新排序并显示
	 */
	private void addAddressBookTab() {
		final AddressBookView addressBook = (AddressBookView) findViewById(R.id.address_book);
		if (!JytPreferences.getInstance().getIsShowWeiliao()) {
			((ViewGroup) addressBook.getParent()).removeView(addressBook);
			return;
		}
		addTab("address_book", R.id.address_book, R.string.address_book, R.drawable.tab_address_pressed,
				R.drawable.tab_address_normal);
		JytUtil.getInstance().getSortContact(this);
		addressBook.refreshAddressBookView();
		JytUtil.getInstance().setOnRefreshContactListLinstener(new JytUtil.onRefreshContactListLinstener() {
			@Override
			public void onRefreshContactList() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						JytUtil.getInstance().getSortContact(MainActivity.this);
						addressBook.refreshAddressBookView();
					}
				});
			}
		});
	}

	/**
	 * 圈子栏（圈子偏好 "4" 与微博偏好 "2" 都为 false 时不显示；只有微博时 GroupView 显示为微博）
	 */
	private void addGroupTab() {
		View group = findViewById(R.id.group_view);
		if (!JytPreferences.getInstance().getIsShowGroup() && !JytPreferences.getInstance().getIsShowWeibo()) {
			((ViewGroup) group.getParent()).removeView(group);
			return;
		}
		addTab("group_view", R.id.group_view, JytPreferences.getInstance().getIsShowGroup() ? R.string.group
				: R.string.weibo, R.drawable.tab_group_pressed, R.drawable.tab_group_normal);
	}

	private void addTab(String tag, int content, int label, int pressed, int normal) {
		View indicator = View.inflate(this, R.layout.tabwidget_view, null);
		StateListDrawable icon = new StateListDrawable();
		icon.addState(new int[] { android.R.attr.state_selected }, getResources().getDrawable(pressed));
		icon.addState(new int[0], getResources().getDrawable(normal));
		((ImageView) indicator.findViewById(R.id.tab_icon)).setImageDrawable(icon);
		((TextView) indicator.findViewById(R.id.tab_label)).setText(label);
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(indicator).setContent(content));
	}

	/**
	 * 设置栏（偏好 "5" 为 false 时不显示）
	 */
	private void addSettingsTab() {
		View settings = findViewById(R.id.settings);
		if (!JytPreferences.getInstance().getIsShowSettings()) {
			((ViewGroup) settings.getParent()).removeView(settings);
			return;
		}
		addTab("settings", R.id.settings, R.string.settings, R.drawable.tab_settings_pressed,
				R.drawable.tab_settings_normal);
	}

	/**
	 * 启动时检查新版本：必须更新的版本打开版本更新界面，否则提示新版本（选了“不再提示”的那个版本除外）
	 */
	private void checkNewVersion() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final CheckVerJson checkVerJson = JytWebService.getInstance().getCheckVersion(
						JytUtil.getInstance().getAppVersionName(MainActivity.this));
				if (checkVerJson == null) {
					return;
				}
				JytPreferences.getInstance().setHaveNewAppVer(!TextUtils.isEmpty(checkVerJson.getVer()));
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (isFinishing() || TextUtils.isEmpty(checkVerJson.getVer())) {
							return;
						}
						if (checkVerJson.getMust() == 1) {
							Intent intent = new Intent(MainActivity.this, NewVerActivity.class);
							intent.putExtra("have_ver_update", checkVerJson);
							startActivity(intent);
						} else if (!checkVerJson.getVer().equals(JytPreferences.getInstance().getNoHintUpdateVer())) {
							new NewVerDialog(MainActivity.this, checkVerJson).show();
						}
					}
				});
			}
		}).start();
	}
}
