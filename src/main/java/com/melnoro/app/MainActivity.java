package com.melnoro.app;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.melnoro.app.db.JytSQListeOpenHelper;
import com.melnoro.app.mode.json.CheckVerJson;
import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.AddressBookView;
import com.melnoro.app.ui.GroupView;
import com.melnoro.app.ui.HomeCommView;
import com.melnoro.app.ui.MenuDialog;
import com.melnoro.app.ui.NewVerDialog;
import com.melnoro.app.util.JytUtil;

/**
 * 主界面：TabHost 承载各栏目
 */
public class MainActivity extends BaseActivity {

	private TabHost mTabHost = null;
	private HomeCommView mHomeCommView = null;
	private TextView mMessageSize = null;
	private TextView mSystemMsgSize = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mTabHost = (TabHost) findViewById(R.id.tabhost);
		// setup() must run before any addTab, because this TabHost is looked up by id rather than
		// hosted by a TabActivity.
		mTabHost.setup();
		// Tabs appear in the order they are added here. Each hidden tab removes its content view
		// from the layout, so no orphan page stays behind.
		addHomeCommTab();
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

		// Listeners go onto the JytUtil singleton before the service is started below, so events
		// it sends after starting find them in place.
		registerRefreshLinsteners();
		checkNewVersion();

		// 家园通服务没有运行时启动它
		JytUtil.getInstance().startJytService(getApplicationContext());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so counts changed while another screen was in front are shown on
		// return.
		refreshHomeComm();
	}

	/**
	 * 消息栏：未读聊天、请求和系统消息，栏标上显示未读数
	 */
	private void addHomeCommTab() {
		mHomeCommView = (HomeCommView) findViewById(R.id.home_comm);
		View indicator = addTab("home_comm", R.id.home_comm, R.string.home_comm, R.drawable.tab_weixin_pressed,
				R.drawable.tab_weixin_normal);
		// Both badge views live in the tab indicator. addHomeCommTab must therefore run before the
		// first refreshUnreadSize, which onResume triggers.
		mMessageSize = (TextView) indicator.findViewById(R.id.message_size_tv);
		mSystemMsgSize = (TextView) indicator.findViewById(R.id.system_msg_size_tv);
	}

	/**
	 * 消息栏和栏标上的未读数
	 */
	private void refreshHomeComm() {
		mHomeCommView.refreshHomeCommView();
		refreshUnreadSize();
	}

	/**
	 * 栏标未读数：未读聊天和未处理请求、未读通知
	 */
	private void refreshUnreadSize() {
		JytSQListeOpenHelper db = JytSQListeOpenHelper.getInstance();
		// The chat badge sums unread chats and unread Jyt messages; notices get their own badge.
		setUnreadSize(mMessageSize, db.getAllUnreadMessagesSize() + db.getAllJytUnreadMessageSize());
		setUnreadSize(mSystemMsgSize, db.getAllUnreadNoticesSize());
	}

	private void setUnreadSize(TextView view, int size) {
		// 100 or more shows "99+". Zero or less hides the badge, e.g. 150 -> "99+", 7 -> "7", 0 ->
		// gone.
		view.setText(size >= 100 ? "99+" : String.valueOf(size));
		view.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 家园通服务和各界面发出的刷新事件交给各栏（事件来自子线程，转到主线程处理）
	 */
	private void registerRefreshLinsteners() {
		// One shared Runnable: several different events all lead to the same full refresh.
		final Runnable refreshHomeComm = new Runnable() {
			@Override
			public void run() {
				refreshHomeComm();
			}
		};
		JytUtil.getInstance().setOnRefreshHomeCommLinstener(new JytUtil.onRefreshHomeCommLinstener() {
			@Override
			public void onRefreshHomeComm() {
				handler.post(refreshHomeComm);
			}
		});
		JytUtil.getInstance().setOnRefreshSystemNoticeLinstener(new JytUtil.onRefreshSystemNoticeLinstener() {
			@Override
			public void onRefreshSystemNotice() {
				handler.post(refreshHomeComm);
			}
		});
		JytUtil.getInstance().setOnRefreshUnreadMessageLinstener(new JytUtil.onRefreshUnreadMessageLinstener() {
			@Override
			public void onRefreshUnreadMessage() {
				handler.post(refreshHomeComm);
			}
		});
		JytUtil.getInstance().setOnRefreshUnreadNoticeLinstener(new JytUtil.onRefreshUnreadNoticeLinstener() {
			@Override
			public void onRefreshUnreadNotice() {
				handler.post(refreshHomeComm);
			}
		});
		JytUtil.getInstance().setOnRefreshAvatarLinstener(new JytUtil.onRefreshAvatarLinstener() {
			@Override
			public void onRefreshAvatar() {
				handler.post(refreshHomeComm);
			}
		});
		final GroupView group = (GroupView) findViewById(R.id.group_view);
		JytUtil.getInstance().setOnRefreshWeiboLinstener(new JytUtil.onRefreshWeiboLinstener() {
			@Override
			public void onRefreshWeibo(String weiboType) {
				// addGroupTab takes group_view out of the layout when both preferences are off, so
				// findViewById returns null here.
				if (group != null) {
					group.refreshAdapter();
				}
			}
		});
		JytUtil.getInstance().setOnReceiveNewsLinstener(new JytUtil.onReceiveNewsLinstener() {
			@Override
			public void onReceiveNews(final boolean isReceiving) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						View pb = findViewById(R.id.receive_news_pb);
						if (isReceiving) {
							mHomeCommView.getReceiveNewsLayout().setVisibility(View.VISIBLE);
							pb.startAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.receive_news_progressbar));
						} else {
							pb.clearAnimation();
							mHomeCommView.getReceiveNewsLayout().setVisibility(View.GONE);
						}
					}
				});
			}
		});
		JytUtil.getInstance().setOnNetworkStateLinstener(new JytUtil.onNetworkStateLinstener() {
			@Override
			public void onNetworkState(final JytUtil.NetWorkStateType type) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Only UNCONNECTED shows the error button; every other state hides it.
						findViewById(R.id.network_error_bt).setVisibility(
								type == JytUtil.NetWorkStateType.UNCONNECTED ? View.VISIBLE : View.GONE);
					}
				});
			}
		});
	}

	/**
	 * 主页栏（偏好 "1" 为 false 时不显示）
	 */
	private void addHomePageTab() {
		View homePage = findViewById(R.id.home_page);
		// Removing the content view from its parent keeps a hidden tab's page out of the tab
		// content area. The next three tabs do the same.
		if (!JytPreferences.getInstance().getIsShowJytMain()) {
			((ViewGroup) homePage.getParent()).removeView(homePage);
			return;
		}
		addTab("home_page", R.id.home_page, R.string.home_page, R.drawable.ic_home_page, R.drawable.ic_home_page);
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
		// Contacts are sorted before the first display, and sorted again on every contact-list
		// refresh below.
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
		// The group label wins when both are enabled; the weibo label shows only when groups are
		// off.
		addTab("group_view", R.id.group_view, JytPreferences.getInstance().getIsShowGroup() ? R.string.group
				: R.string.weibo, R.drawable.tab_group_pressed, R.drawable.tab_group_normal);
	}

	/**
	 * Builds a tab indicator with a selected/normal icon and returns it so callers can reach views
	 * inside it. The selected state must be added first: StateListDrawable uses the first matching
	 * entry, and the empty state set matches everything.
	 */
	private View addTab(String tag, int content, int label, int pressed, int normal) {
		View indicator = View.inflate(this, R.layout.tabwidget_view, null);
		StateListDrawable icon = new StateListDrawable();
		icon.addState(new int[] { android.R.attr.state_selected }, getResources().getDrawable(pressed));
		icon.addState(new int[0], getResources().getDrawable(normal));
		((ImageView) indicator.findViewById(R.id.tab_icon)).setImageDrawable(icon);
		((TextView) indicator.findViewById(R.id.tab_label)).setText(label);
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(indicator).setContent(content));
		return indicator;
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
		// The version request runs off the main thread; only the UI part is posted back.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final CheckVerJson checkVerJson = JytWebService.getInstance().getCheckVersion(
						JytUtil.getInstance().getAppVersionName(MainActivity.this));
				// A null reply stores nothing and shows nothing.
				if (checkVerJson == null) {
					return;
				}
				// Stored before the UI post, so the flag is updated even if the activity is
				// finishing by then.
				JytPreferences.getInstance().setHaveNewAppVer(!TextUtils.isEmpty(checkVerJson.getVer()));
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The reply may arrive after this screen was closed; nothing is shown
						// then.
						if (isFinishing() || TextUtils.isEmpty(checkVerJson.getVer())) {
							return;
						}
						// A mandatory update (must == 1) ignores the version the user chose not to
						// be reminded about.
						if (checkVerJson.getMust() == 1) {
							Intent intent = new Intent(MainActivity.this, NewVerActivity.class);
							// Passed as an extra, so CheckVerJson has to stay Serializable or
							// Parcelable.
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
