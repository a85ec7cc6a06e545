package com.melnoro.app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.melnoro.app.MainActivity;
import com.melnoro.app.R;
import com.melnoro.app.db.JytSQListeOpenHelper;
import com.melnoro.app.db.UserSQLiteOpenHelper;
import com.melnoro.app.mode.json.CheckExpiredJson;
import com.melnoro.app.mode.json.RoleJson;
import com.melnoro.app.mode.json.UserJson;
import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.preferences.JytSettingsPreferences;
import com.melnoro.app.preferences.UserInfoPerferences;
import com.melnoro.app.service.JytService;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.service.NetworkErrorService;
import com.melnoro.app.xmppmanager.XmppTool;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 家园通的公共工具类：登录、服务的启动与关闭、通知、界面刷新的监听转发以及一些小工具
 */
public class JytUtil {
	private static JytUtil mInstance = null;

	private final String TAG = "JytUtil";

	/** LoginActivity 的 intent 参数：是否自动登录 */
	public final String IS_AUTO_LOGIN = "is_auto_login";

	/** 学生点评的 intent 参数（StudentAppraiseDetailsActivity 按这些文字读取） */
	public final String TITLE_NAME = "title_name";
	public final String USER_NAME = "user_name";
	public final String SEND_STUDENT_APPRAISE = "send_student_appraise";
	public final String IS_APPRAISE = "is_appraise";
	/** TeacherAppraiseItemsActivity 的 intent 参数：被点评学生的 uid 与姓名 */
	public final String APPRAISE_UIDS = "appraise_uids";
	public final String APPRAISE_NAMES = "appraise_names";
	/** 位置的 intent 参数：纬度、经度、地址（SelectPicPopupWindow 按这几个文字读取） */
	public final String location_X = "location_X";
	public final String location_Y = "location_Y";
	public final String location_adress = "location_adress";

	/** 免费用户的剩余时间文字（PersonalCenterActivity 按这个文字隐藏续费按钮） */
	private final String FREE_USER = "您是免费用户";

	/**
	 * One day in milliseconds: 86,400,000. expired and sysTime are treated as milliseconds.
	 */
	private final long ONE_DAY = 24L * 60 * 60 * 1000;

	private onLoginMessageLinstener mOnLoginMessageLinstener = null;
	private onCloseJytServiceLinstener mOnCloseJytServiceLinstener = null;
	private onCloseNetworkErrorServiceLinstener mOnCloseNetworkErrorServiceLinstener = null;
	private onLoginReceiveOffLineMsgsListener mOnLoginReceiveOffLineMsgsListener = null;
	private onObtainNoticeListener mOnObtainNoticeListener = null;
	private onJytIsShowStatusBarIconListener mOnJytIsShowStatusBarIconListener = null;
	private onChatMessageListener mOnChatMessageListener = null;
	private onSendWeiXinPicLinstener mOnSendWeiXinPicLinstener = null;
	private onSendLocationPicLinstener mOnSendLocationPicLinstener = null;
	private onRefreshContactListLinstener mOnRefreshContactListLinstener = null;
	private onRefreshGroupListLinstener mOnRefreshGroupListLinstener = null;
	private onRefreshUnreadNoticeLinstener mOnRefreshUnreadNoticeLinstener = null;
	private onRefreshHomeCommLinstener mOnRefreshHomeCommLinstener = null;
	private onRefreshSystemNoticeLinstener mOnRefreshSystemNoticeLinstener = null;
	private onRefreshUnreadMessageLinstener mOnRefreshUnreadMessageLinstener = null;
	private onReceiveNewsLinstener mOnReceiveNewsLinstener = null;
	private onNetworkStateLinstener mOnNetworkStateLinstener = null;
	private onRefreshAvatarLinstener mOnRefreshAvatarLinstener = null;
	private onRefreshWeiboLinstener mOnRefreshWeiboLinstener = null;

	public static JytUtil getInstance() {
		if (mInstance == null) {
			synchronized (JytUtil.class) {
				if (mInstance == null) {
					mInstance = new JytUtil();
				}
			}
		}
		return mInstance;
	}

	private JytUtil() {
	}

	/**
	 * 登录的结果
	 */
	public enum LoginMessageType {
		LOGGING_IN, LOGIN_SUCCESS, LOGIN_ERROR, NETWORK_ANOMALY, UID_ERROR, PWD_ERROR, REQUEST_FAIL, SERVER_CONNECTION_FAILED, EXPIRE
	}

	/**
	 * 网络状态
	 */
	public enum NetWorkStateType {
		CONNECTED, UNCONNECTED
	}

	// ----------------------------------------登录

	/**
	 * 在线登录（耗时，须在子线程调用），结果只通过 {@link onLoginMessageLinstener} 返回。<br>
	 * 流程：<br>
	 * 1、检查网络，向服务器登录<br>
	 * 2、保存用户信息与角色<br>
	 * 3、欠费时返回 EXPIRE<br>
	 * 4、启动家园通服务、打开主界面，返回 LOGIN_SUCCESS
	 */
	public void logging(Context context, String loginName, String pwd) {
		// Every path after LOGGING_IN sends exactly one final result.
		sendLoginMessage(LoginMessageType.LOGGING_IN);

		if (!NetworkStateUtil.getInstance().isOpenNetwork(context)) {
			sendLoginMessage(LoginMessageType.NETWORK_ANOMALY);
			return;
		}

		UserJson userJson = null;
		try {
			userJson = JytWebService.getInstance().login(loginName, pwd);
		} catch (IOException e) {
			Log.e(TAG, "服务器连接失败: " + e.toString());
			sendLoginMessage(LoginMessageType.SERVER_CONNECTION_FAILED);
			return;
		}
		if (userJson == null) {
			sendLoginMessage(LoginMessageType.REQUEST_FAIL);
			return;
		}
		// info "1" means success. error "1" means an unknown login name, "2" a wrong password, and
		// anything else a general error.
		if (!"1".equals(userJson.getInfo())) {
			if ("1".equals(userJson.getError())) {
				sendLoginMessage(LoginMessageType.UID_ERROR);
			} else if ("2".equals(userJson.getError())) {
				sendLoginMessage(LoginMessageType.PWD_ERROR);
			} else {
				sendLoginMessage(LoginMessageType.LOGIN_ERROR);
			}
			return;
		}

		// This must run before saveRoles, which reads the uid back from UserInfoPerferences.
		saveUserInfo(loginName, pwd, userJson);
		saveRoles(userJson);

		// 欠费：登录信息已保存，充值界面要用
		if (userJson.getExpired() < userJson.getSysTime()) {
			sendLoginMessage(LoginMessageType.EXPIRE);
			return;
		}

		// 闹铃只在家园通运行时工作，否则 AlarmReceiver 会退出程序
		JytPreferences.getInstance().setIsRunJyt(true);

		// Services are started with the application context so they do not hold the calling
		// activity.
		final Context appContext = context.getApplicationContext();
		if (jytServiceIsStart(appContext)) {
			// 服务已在运行：重新登录 openfire
			setLoginReceiveOffLineMsgs();
		} else {
			startJytService(appContext);
		}
		AlarmManagerUtil.startJytService(appContext);

		// LoginActivity 在 LOGIN_SUCCESS 时只是 finish，主界面由这里打开
		final Context startContext = context;
		// logging runs on a worker thread, so the activity start is posted to the main thread.
		// LOGIN_SUCCESS may reach the listener before MainActivity opens.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(startContext, MainActivity.class);
				// A context that is not an Activity can start an activity only with
				// FLAG_ACTIVITY_NEW_TASK.
				if (!(startContext instanceof Activity)) {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				startContext.startActivity(intent);
			}
		});
		sendLoginMessage(LoginMessageType.LOGIN_SUCCESS);
	}

	/**
	 * 没有网络时的登录：有上次登录的用户时以本地数据进入（LOGIN_SUCCESS），
	 * 并启动 NetworkErrorService，网络恢复时提示重新登录；否则返回 NETWORK_ANOMALY
	 */
	public void offLineLogin(Context context) {
		UserInfoPerferences userInfo = UserInfoPerferences.getInstance();
		// All three saved values are needed. Only NetworkErrorService is started here, not
		// JytService.
		if (!TextUtils.isEmpty(userInfo.getLoginName())
				&& !TextUtils.isEmpty(userInfo.getLoginPwd())
				&& !TextUtils.isEmpty(userInfo.getUid())) {
			JytPreferences.getInstance().setIsRunJyt(true);
			JytPreferences.getInstance().setNetworkConnected(false);
			context.startService(new Intent(context, NetworkErrorService.class));
			sendLoginMessage(LoginMessageType.LOGIN_SUCCESS);
		} else {
			sendLoginMessage(LoginMessageType.NETWORK_ANOMALY);
		}
	}

	/**
	 * 以用户 uid 与 openfire 密码登录 openfire（耗时），不发送出席
	 */
	public boolean loginOpenfire(String openfirePwd) {
		String uid = UserInfoPerferences.getInstance().getUid();
		// Returns false without contacting the server when either value is empty.
		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(openfirePwd)) {
			return false;
		}
		return XmppTool.getInstance().login(uid, openfirePwd);
	}

	private void saveUserInfo(String loginName, String pwd, UserJson userJson) {
		UserInfoPerferences userInfo = UserInfoPerferences.getInstance();
		// 换了账号：清掉上一个用户的信息
		if (!loginName.equals(userInfo.getLoginName())) {
			userInfo.clearLoginInfo();
		}
		userInfo.setLoginName(loginName);
		userInfo.setLoginPwd(pwd);
		userInfo.setUid(userJson.getUid());
		// 服务器的微博用户即家园通用户：微博 ID 就是 uid
		userInfo.setWeiboID(userJson.getUid());
		userInfo.setUname(userJson.getUName());
		userInfo.setOpenfirePwd(userJson.getPwd());
		userInfo.setSex(String.valueOf(userJson.getSex()));
		userInfo.setEmail(userJson.getEmail());
		userInfo.setUcenter(userJson.getUcRoot());
		userInfo.setSysTime(userJson.getSysTime());
		userInfo.setExpired(userJson.getExpired());

		JytPreferences.getInstance().setJytAuth(userJson.getJyt_auth());
		// A value of 0 or below keeps the previously stored maximum.
		if (userJson.getImageFixLength() > 0) {
			JytPreferences.getInstance().setImageMaxLength(userJson.getImageFixLength());
		}
	}

	/**
	 * 重写 roles 表（保留原来选中的角色，没有时选第一个），再把选中的角色写入用户信息
	 */
	private void saveRoles(UserJson userJson) {
		ArrayList<RoleJson> roleJsons = userJson.getRole();
		JytApplication application = JytApplication.getContext();
		// The list is cleared even when the server sends no roles.
		application.mRoleJsons.clear();
		if (roleJsons != null) {
			application.mRoleJsons.addAll(roleJsons);
		}

		// 路径由 uid 决定，uid 已在 saveUserInfo 中保存
		UserSQLiteOpenHelper helper = new UserSQLiteOpenHelper();
		// The selected role is read before removeTable drops it. Otherwise the previous choice
		// could not be kept.
		RoleBean oldSelected = helper.queryIsSelected();
		helper.removeTable();

		String uid = UserInfoPerferences.getInstance().getUid();
		ArrayList<RoleBean> beans = new ArrayList<RoleBean>();
		int selectedIndex = -1;
		if (roleJsons != null) {
			for (int i = 0; i < roleJsons.size(); i++) {
				RoleJson json = roleJsons.get(i);
				RoleBean bean = new RoleBean();
				bean.setUid(uid);
				bean.setSchoolId(json.getSchoolId());
				bean.setSchoolName(json.getSchoolName());
				bean.setClassId(json.getClassId());
				bean.setClassName(json.getClassName());
				bean.setRole(json.getRole());
				bean.setName(json.getName());
				bean.setSex(json.getSex());
				bean.setIsAdmin(json.getIsAdmin());
				// A role matches on school, class and role together. Only the first match is
				// taken.
				if (selectedIndex == -1 && oldSelected != null
						&& TextUtils.equals(oldSelected.getSchoolId(), bean.getSchoolId())
						&& TextUtils.equals(oldSelected.getClassId(), bean.getClassId())
						&& oldSelected.getRole() == bean.getRole()) {
					selectedIndex = i;
				}
				beans.add(bean);
			}
		}
		if (selectedIndex == -1 && !beans.isEmpty()) {
			selectedIndex = 0;
		}
		for (int i = 0; i < beans.size(); i++) {
			RoleBean bean = beans.get(i);
			bean.setSelected(i == selectedIndex ? 1 : 0);
			helper.insert(bean);
		}
		helper.close();

		// With no roles, nothing is selected and the user info keeps the previous role's school
		// and class.
		if (selectedIndex != -1) {
			setCurrentRole(beans.get(selectedIndex));
		}
	}

	/**
	 * 当前角色写入用户信息，并建好该角色的文件夹
	 */
	private void setCurrentRole(RoleBean bean) {
		UserInfoPerferences userInfo = UserInfoPerferences.getInstance();
		// Any non-zero role counts as a teacher.
		boolean isTeacher = bean.getRole() != 0;
		userInfo.setSchoolId(bean.getSchoolId());
		userInfo.setSchoolName(bean.getSchoolName());
		userInfo.setClassId(bean.getClassId());
		userInfo.setClassName(bean.getClassName());
		userInfo.setIsTeacher(isTeacher);
		userInfo.setIsAdmin("1".equals(bean.getIsAdmin()));

		// The folder key is school id + class id + a teacher flag. For example, school "12", class
		// "5" and a teacher give "1251".
		String roleId = bean.getSchoolId() + bean.getClassId() + (isTeacher ? "1" : "0");
		StorageUtil.getInstance().isExistDirectory(userInfo.getUid(), roleId);
	}

	private void sendLoginMessage(LoginMessageType type) {
		if (mOnLoginMessageLinstener != null) {
			mOnLoginMessageLinstener.onLoginMessage(type);
		}
	}

	// ----------------------------------------服务

	/**
	 * 家园通服务没有运行时启动它
	 */
	public void startJytService(Context context) {
		if (!jytServiceIsStart(context)) {
			try {
				// Since Android 8.0 this throws when the app is in the background. The failure is
				// only logged.
				context.startService(new Intent(context, JytService.class));
			} catch (IllegalStateException e) {
				// Android 8.0 起，应用在后台时不允许启动服务
				Log.e(TAG, "启动JytService失败: " + e.toString());
			}
		}
	}

	/**
	 * 家园通服务是否在运行
	 */
	@SuppressWarnings("deprecation")
	public boolean jytServiceIsStart(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Since Android 8.0 this lists only the caller's own services, which is enough for
		// JytService.
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			String name = JytService.class.getName();
			for (ActivityManager.RunningServiceInfo info : services) {
				if (info.service != null && name.equals(info.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 关闭家园通服务
	 */
	public void closeJytService() {
		onCloseJytServiceLinstener listener = mOnCloseJytServiceLinstener;
		// The slot is cleared before the callback runs, so a repeated call does nothing and the
		// callback may register a new listener.
		mOnCloseJytServiceLinstener = null;
		if (listener != null) {
			listener.onCloseJytService();
		}
	}

	/**
	 * 关闭网络监听服务
	 */
	public void closeNetworkErrorService() {
		onCloseNetworkErrorServiceLinstener listener = mOnCloseNetworkErrorServiceLinstener;
		// The slot is cleared before the callback runs, so a repeated call does nothing.
		mOnCloseNetworkErrorServiceLinstener = null;
		if (listener != null) {
			listener.onCloseNetworkErrorService();
		}
	}

	/**
	 * 重置微博、微聊、通知的发送属性：清空微博草稿（内容、圈子 gid、图片）；
	 * 家园通服务没有运行时（发送都在服务中进行）清除遗留的“正在发送”标志
	 */
	public void resetWWNProperty(Context context) {
		JytPreferences preferences = JytPreferences.getInstance();
		preferences.setWeiboContent("");
		preferences.setGid("0");
		JytApplication.getContext().mPhotoPaths.clear();

		// A running service may be in the middle of a send, so its flags are left alone.
		if (!jytServiceIsStart(context)) {
			preferences.setSendingWeibo(false);
			preferences.setSendingWeixin(false);
			preferences.setSendingNotice(false);
			preferences.setSendingLocation(false);
		}
	}

	/**
	 * 显示或取消状态栏图标
	 */
	public void jytIsShowStatusBarIcon(boolean isShow) {
		if (mOnJytIsShowStatusBarIconListener != null) {
			mOnJytIsShowStatusBarIconListener.jytIsShowStatusBarIcon(isShow);
		}
	}

	/**
	 * 让家园通服务重新登录 openfire 并接收离线消息
	 */
	public void setLoginReceiveOffLineMsgs() {
		if (mOnLoginReceiveOffLineMsgsListener != null) {
			mOnLoginReceiveOffLineMsgsListener.loginReceiveOffLineMsgs();
		}
	}

	/**
	 * 让家园通服务获取通知
	 */
	public void getObtainNotice() {
		if (mOnObtainNoticeListener != null) {
			mOnObtainNoticeListener.obtainNotice();
		}
	}

	// ----------------------------------------通知

	/**
	 * 首页列表：未读聊天（按好友汇总，最新的在前）和未处理的请求（最新的在前）
	 */
	public ArrayList<JytMessageBean> getUnreadChatAndRequest() {
		ArrayList<JytMessageBean> beans = new ArrayList<JytMessageBean>();
		for (ArrayList<ChatMessageBean> chats : JytSQListeOpenHelper.getInstance().queryUnreadMessages().values()) {
			// The last message of each friend is taken as the newest, so each list must be
			// non-empty.
			ChatMessageBean last = chats.get(chats.size() - 1);
			JytMessageBean bean = new JytMessageBean();
			bean.setJid(last.getChatWithJid());
			bean.setName(last.getChatWithName());
			bean.setMessage(last.getMessage());
			bean.setTime(last.getChatTime());
			bean.setMessageSize(chats.size());
			bean.setFrom("unread_message");
			beans.add(bean);
		}
		Collections.sort(beans, new Comparator<JytMessageBean>() {
			@Override
			public int compare(JytMessageBean lhs, JytMessageBean rhs) {
				return String.valueOf(rhs.getTime()).compareTo(String.valueOf(lhs.getTime()));
			}
		});
		ArrayList<JytMessageBean> requests = JytSQListeOpenHelper.getInstance().queryJytUnreadMessage();
		// The requests are reversed and placed before the chats, so they always come first.
		Collections.reverse(requests);
		beans.addAll(0, requests);
		return beans;
	}

	/**
	 * 从服务器获取本地最新通知之后的通知（耗时）并存入数据库；remind 为 true 且有新通知时提醒
	 */
	public synchronized void getOfflineNotice(boolean remind) {
		// With no stored notices, "0" fetches all of them.
		String maxDate = JytSQListeOpenHelper.getInstance().getNoticesMaxDate();
		if (maxDate == null) {
			maxDate = "0";
		}
		String xml = JytWebService.getInstance().getNotices(maxDate);
		if (xml == null) {
			return;
		}

		NoticeXMLParser parser = new NoticeXMLParser();
		try {
			// NoticeXMLParser 按 localName 识别元素，须打开命名空间处理：
			// 关闭时（JDK 解析器的默认）localName 为空
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(parser);
			// If parsing fails, the notices parsed before the error are still inserted.
			reader.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			Log.e(TAG, "通知解析失败: " + e.toString());
		}

		int newCount = 0;
		for (NoticeBean bean : parser.getBeans()) {
			// Only notices that insertNotices accepts as new are counted. The refreshes below run
			// even when none are new.
			if (JytSQListeOpenHelper.getInstance().insertNotices(bean)) {
				newCount++;
			}
		}

		refreshUnreadNotice();
		refreshHomeComm();

		if (remind && newCount > 0) {
			showUnreadMessages("您有" + newCount + "条新通知");
			HardwareControl.getInstance().notificationRemind();
		}
	}

	/**
	 * 在状态栏显示新消息提示；设置了显示图标时该通知不可清除（与“家园通正在运行”图标同一 id）
	 */
	public void showUnreadMessages(String text) {
		JytNotificationUtil.showNotification(JytApplication.getContext(), text, "家园通", text,
				JytNotificationUtil.UNREAD_MESSAGES_ID, JytSettingsPreferences.getInstance().getIsShowIcon());
	}

	/**
	 * 该类型的通知所在的栏目是否隐藏
	 */
	public boolean isGoneNotice(int noticeType) {
		JytPreferences preferences = JytPreferences.getInstance();
		// Type 5 and unknown types are never hidden.
		switch (noticeType) {
		case 1:
			return !preferences.getIsShowJytMsg();
		case 2:
			return !preferences.getIsShowSchoolMsg();
		case 3:
			return !preferences.getIsShowClassMsg();
		case 4:
			return !preferences.getIsShowFoodList();
		case 6:
			return !preferences.getIsShowTeachContent();
		default:
			return false;
		}
	}

	// ----------------------------------------通知详情、通知图片、排序的联系人

	/** 通知详情的 intent 参数（NoticeListActivity 按这个文字写入） */
	public final String SEND_NOTICEBEAN = "send_noticebean";
	/**
	 * Same key as SEND_NOTICEBEAN.
	 */
	public final String SEND_NOTICE_BEAN = SEND_NOTICEBEAN;

	private onImageClickListener mOnImageClickListener = null;

	public void setImageClickListener(onImageClickListener listener) {
		mOnImageClickListener = listener;
	}

	/**
	 * 图片（ImageViewLayout）被点击
	 */
	public void imageClick() {
		if (mOnImageClickListener != null) {
			mOnImageClickListener.onClick();
		}
	}

	public interface onImageClickListener {
		public void onClick();
	}

	/**
	 * 删除发送用的照片：图片目录中的（拍照、复制来的）照片文件删掉，相册中的原图保留；清空照片列表
	 */
	public void deletePhoto(Context context) {
		ArrayList<String> paths = ((JytApplication) context.getApplicationContext()).mPhotoPaths;
		String directory = StorageUtil.getInstance().getJytImageDirectory();
		for (String path : paths) {
			File file = new File(path);
			// Only files directly in the image directory are deleted. The result of delete is not
			// checked.
			if (directory.equals(file.getParent())) {
				file.delete();
			}
		}
		paths.clear();
	}

	/**
	 * 从数据库读出联系人，按拼音排序后放入老师、同学（家长）、朋友列表，全部联系人依次为这三组
	 */
	public void getSortContact(Context context) {
		JytApplication application = (JytApplication) context.getApplicationContext();
		JytSQListeOpenHelper helper = JytSQListeOpenHelper.getInstance();
		// 列表对象不换：界面持有的是这些对象本身
		setSortedList(application.mTeacherBeanList, helper.queryTeacher());
		setSortedList(application.mSchoolmateList, helper.querySchoolmate());
		setSortedList(application.mFriendList, helper.queryFriend());
		// 通讯录按老师、同学、朋友的顺序（AddressListAdapter 按这个顺序加分组标题）
		application.mContactBeanList.clear();
		application.mContactBeanList.addAll(application.mTeacherBeanList);
		application.mContactBeanList.addAll(application.mSchoolmateList);
		application.mContactBeanList.addAll(application.mFriendList);
	}

	private void setSortedList(ArrayList<ContactBean> list, ArrayList<ContactBean> beans) {
		// The query result is sorted in place and then copied into the list the screens hold.
		Collections.sort(beans, new PinyinComparator());
		list.clear();
		list.addAll(beans);
	}

	// ----------------------------------------界面刷新的转发

	public void receiveNews(boolean isReceiving) {
		if (mOnReceiveNewsLinstener != null) {
			mOnReceiveNewsLinstener.onReceiveNews(isReceiving);
		}
	}

	public void setNetworkState(NetWorkStateType type) {
		if (mOnNetworkStateLinstener != null) {
			mOnNetworkStateLinstener.onNetworkState(type);
		}
	}

	public void refreshHomeComm() {
		if (mOnRefreshHomeCommLinstener != null) {
			mOnRefreshHomeCommLinstener.onRefreshHomeComm();
		}
	}

	public void refreshGroupList() {
		if (mOnRefreshGroupListLinstener != null) {
			mOnRefreshGroupListLinstener.onRefreshGroupList();
		}
	}

	public void refreshContactList() {
		if (mOnRefreshContactListLinstener != null) {
			mOnRefreshContactListLinstener.onRefreshContactList();
		}
	}

	public void refreshSystemNotice() {
		if (mOnRefreshSystemNoticeLinstener != null) {
			mOnRefreshSystemNoticeLinstener.onRefreshSystemNotice();
		}
	}

	public void refreshUnreadMessage() {
		if (mOnRefreshUnreadMessageLinstener != null) {
			mOnRefreshUnreadMessageLinstener.onRefreshUnreadMessage();
		}
	}

	public void refreshUnreadNotice() {
		if (mOnRefreshUnreadNoticeLinstener != null) {
			mOnRefreshUnreadNoticeLinstener.onRefreshUnreadNotice();
		}
	}

	public void refreshWeibo(String weiboType) {
		if (mOnRefreshWeiboLinstener != null) {
			mOnRefreshWeiboLinstener.onRefreshWeibo(weiboType);
		}
	}

	public void refreshAvatar() {
		if (mOnRefreshAvatarLinstener != null) {
			mOnRefreshAvatarLinstener.onRefreshAvatar();
		}
	}

	public void setChatMessage(ChatMessageBean bean) {
		if (mOnChatMessageListener != null) {
			mOnChatMessageListener.onChatMessage(bean);
		}
	}

	public void setSendWeiXinPic(ChatMessageBean bean) {
		if (mOnSendWeiXinPicLinstener != null) {
			mOnSendWeiXinPicLinstener.onSendWeiXinPic(bean);
		}
	}

	public void setSendLocaton(ChatMessageBean bean) {
		if (mOnSendLocationPicLinstener != null) {
			mOnSendLocationPicLinstener.onSendLocation(bean);
		}
	}

	// ----------------------------------------小工具

	/**
	 * 隐藏软键盘
	 */
	public void hideInputMethod(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 剩余服务时间的文字（按服务器时间计算）
	 */
	public String getTimeRemaining(CheckExpiredJson json, ArrayList<RoleBean> beans) {
		// A server error message takes precedence over every other result.
		if (!TextUtils.isEmpty(json.getErr())) {
			return json.getErr();
		}
		// An expiry of zero or less means a free user.
		if (json.getExpired() <= 0) {
			return FREE_USER;
		}
		long remaining = json.getExpired() - json.getSysTime();
		if (remaining <= 0) {
			return "已到期";
		}
		// Days are rounded up. One millisecond left gives 1, exactly one day gives 1, and 1.5 days
		// gives 2.
		long days = (remaining + ONE_DAY - 1) / ONE_DAY;
		return "剩余" + days + "天";
	}

	/**
	 * 今天是星期几：1 星期一 … 7 星期日
	 */
	public int getWeekDay() {
		// dayForWeek takes seconds, hence the division by 1000.
		return TimeRender.getInstance().dayForWeek(System.currentTimeMillis() / 1000);
	}

	/**
	 * 本应用的版本名（清单中的 versionName）
	 */
	public String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.toString());
			return "";
		}
	}

	/**
	 * 分转换为元，如 1234 为 "12.34"
	 */
	public String getFenToYuanString(int fen) {
		String sign = fen < 0 ? "-" : "";
		int abs = Math.abs(fen);
		// For example, -5 gives "-0.05" and 100 gives "1.00".
		return sign + (abs / 100) + "." + String.format("%02d", abs % 100);
	}

	/**
	 * 订单号：服务器时间_手机号_月数_原到期时间
	 */
	public String getOrderId(int monthsCount, String phone, long expired, long currDate) {
		if (TextUtils.isEmpty(phone)) {
			return null;
		}
		// For example, currDate 1000, phone "p", 3 months and expired 900 give "1000_p_3_900".
		// Returns null when phone is empty.
		return currDate + "_" + phone + "_" + monthsCount + "_" + expired;
	}

	/**
	 * 设备 IMEI；读不到时（Android 10 起普通应用不能读）用 ANDROID_ID
	 */
	@SuppressWarnings("deprecation")
	public String getIMEI(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				imei = tm.getDeviceId();
			}
		} catch (SecurityException e) {
			Log.e(TAG, "读取IMEI失败: " + e.toString());
		}
		if (TextUtils.isEmpty(imei)) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Never returns null. Returns "" when both the IMEI and ANDROID_ID are missing.
		return imei == null ? "" : imei;
	}

	/**
	 * 本机 IPv4 地址（非回环），没有时返回 null
	 */
	public String GetHostIp() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// Returns the first match in the order the interfaces and addresses are
					// listed.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			Log.e(TAG, e.toString());
		}
		return null;
	}

	/**
	 * 列表项背景：只有一项、第一项、最后一项、中间项
	 */
	public void setItemBackground(int position, View view, int size) {
		setItemBackground(position, view, size, R.drawable.ic_preference_single_style, R.drawable.list_top_style,
				R.drawable.list_bottom_style, R.drawable.list_middle_style);
	}

	/**
	 * 不可点击的列表项背景（没有按下的样子）
	 */
	public void setNoClickItemBackground(int position, View view, int size) {
		setItemBackground(position, view, size, R.drawable.ic_preference_single_normal, R.drawable.list_top_normal_bg,
				R.drawable.list_bottom_normal_bg, R.drawable.list_middle_normal_bg);
	}

	private void setItemBackground(int position, View view, int size, int single, int top, int bottom, int middle) {
		// The size check comes first, so a single item gets the single background even at position
		// 0.
		if (size == 1) {
			view.setBackgroundResource(single);
		} else if (position == 0) {
			view.setBackgroundResource(top);
		} else if (position == size - 1) {
			view.setBackgroundResource(bottom);
		} else {
			view.setBackgroundResource(middle);
		}
	}

	// ----------------------------------------监听

	public void setOnLoginMessageLinstener(onLoginMessageLinstener listener) {
		// Each listener has a single slot. Setting one replaces the last, and null clears it.
		// Callbacks run on the caller's thread.
		mOnLoginMessageLinstener = listener;
	}

	public void setOnCloseJytServiceLinstener(onCloseJytServiceLinstener listener) {
		mOnCloseJytServiceLinstener = listener;
	}

	public void setOnCloseNetworkErrorServiceLinstener(onCloseNetworkErrorServiceLinstener listener) {
		mOnCloseNetworkErrorServiceLinstener = listener;
	}

	public void setOnLoginReceiveOffLineMsgsListener(onLoginReceiveOffLineMsgsListener listener) {
		mOnLoginReceiveOffLineMsgsListener = listener;
	}

	public void setOnObtainNoticeListener(onObtainNoticeListener listener) {
		mOnObtainNoticeListener = listener;
	}

	public void setOnJytIsShowStatusBarIconListener(onJytIsShowStatusBarIconListener listener) {
		mOnJytIsShowStatusBarIconListener = listener;
	}

	public void setOnChatMessageListener(onChatMessageListener listener) {
		mOnChatMessageListener = listener;
	}

	public void setOnSendWeiXinPicLinstener(onSendWeiXinPicLinstener listener) {
		mOnSendWeiXinPicLinstener = listener;
	}

	public void setOnSendLocationLinstener(onSendLocationPicLinstener listener) {
		mOnSendLocationPicLinstener = listener;
	}

	public void setOnRefreshContactListLinstener(onRefreshContactListLinstener listener) {
		mOnRefreshContactListLinstener = listener;
	}

	public void setOnRefreshGroupListLinstener(onRefreshGroupListLinstener listener) {
		mOnRefreshGroupListLinstener = listener;
	}

	public void setOnRefreshUnreadNoticeLinstener(onRefreshUnreadNoticeLinstener listener) {
		mOnRefreshUnreadNoticeLinstener = listener;
	}

	public void setOnRefreshHomeCommLinstener(onRefreshHomeCommLinstener listener) {
		mOnRefreshHomeCommLinstener = listener;
	}

	public void setOnRefreshSystemNoticeLinstener(onRefreshSystemNoticeLinstener listener) {
		mOnRefreshSystemNoticeLinstener = listener;
	}

	public void setOnRefreshUnreadMessageLinstener(onRefreshUnreadMessageLinstener listener) {
		mOnRefreshUnreadMessageLinstener = listener;
	}

	public void setOnReceiveNewsLinstener(onReceiveNewsLinstener listener) {
		mOnReceiveNewsLinstener = listener;
	}

	public void setOnNetworkStateLinstener(onNetworkStateLinstener listener) {
		mOnNetworkStateLinstener = listener;
	}

	public void setOnRefreshAvatarLinstener(onRefreshAvatarLinstener listener) {
		mOnRefreshAvatarLinstener = listener;
	}

	public void setOnRefreshWeiboLinstener(onRefreshWeiboLinstener listener) {
		mOnRefreshWeiboLinstener = listener;
	}

	public interface onLoginMessageLinstener {
		public void onLoginMessage(LoginMessageType type);
	}

	public interface onCloseJytServiceLinstener {
		public void onCloseJytService();
	}

	public interface onCloseNetworkErrorServiceLinstener {
		public void onCloseNetworkErrorService();
	}

	public interface onLoginReceiveOffLineMsgsListener {
		public void loginReceiveOffLineMsgs();
	}

	public interface onObtainNoticeListener {
		public void obtainNotice();
	}

	public interface onJytIsShowStatusBarIconListener {
		public void jytIsShowStatusBarIcon(boolean isShow);
	}

	public interface onChatMessageListener {
		public void onChatMessage(ChatMessageBean bean);
	}

	public interface onSendWeiXinPicLinstener {
		public void onSendWeiXinPic(ChatMessageBean bean);
	}

	public interface onSendLocationPicLinstener {
		public void onSendLocation(ChatMessageBean bean);
	}

	public interface onRefreshContactListLinstener {
		public void onRefreshContactList();
	}

	public interface onRefreshGroupListLinstener {
		public void onRefreshGroupList();
	}

	public interface onRefreshUnreadNoticeLinstener {
		public void onRefreshUnreadNotice();
	}

	public interface onRefreshHomeCommLinstener {
		public void onRefreshHomeComm();
	}

	public interface onRefreshSystemNoticeLinstener {
		public void onRefreshSystemNotice();
	}

	public interface onRefreshUnreadMessageLinstener {
		public void onRefreshUnreadMessage();
	}

	public interface onReceiveNewsLinstener {
		public void onReceiveNews(boolean isReceiving);
	}

	public interface onNetworkStateLinstener {
		public void onNetworkState(NetWorkStateType type);
	}

	public interface onRefreshAvatarLinstener {
		public void onRefreshAvatar();
	}

	public interface onRefreshWeiboLinstener {
		public void onRefreshWeibo(String weiboType);
	}

	// ----------------------------------------微博、圈子动态与大图浏览

	/** 圈子（群组）动态的 intent 参数：标题与圈子 ID（GroupView、WeiboCreateActivity 按这些文字读取） */
	public final String INTENT_TITILE_NAME = "title_name";
	/**
	 * Same key as GROUP_ID, and INTENT_GROUP_NAME matches GROUP_NAME. The same holds for
	 * INTENT_USER_NAME and USER_NAME.
	 */
	public final String INTENT_GROUP_ID = "group_id";

	// ----------------------------------------联系人、微聊与圈子

	/** 好友请求、圈子邀请与申请的 intent 参数 */
	public final String JYT_MESSAGE_BEAN = "jyt_message_bean";
	public final String GROUP_ID = "group_id";
	public final String GROUP_NAME = "group_name";
	public final String INTENT_GROUP_NAME = "group_name";
	public final String IS_MY_CREATE_GROUP = "is_my_create_group";
	public final String INTENT_USER_ID = "user_id";
	public final String INTENT_USER_NAME = "user_name";
	/** 从微聊打开资料时的参数（ContactChatActivity 写的文字） */
	public final String Checking_out_materials = "Checking_out_materials";
	/** 位置的 intent 参数（与 location_X 等相同） */
	public final String LOCATION_X = location_X;
	public final String LOCATION_Y = location_Y;
	public final String LOCATION_ADRESS = location_adress;
	/** ChatMessageBean.isRecived：收到的消息 */
	public final int MESSAGE_IS_RECIVED = 1;
	/** AddressListAdapter 的显示方式 */
	public final String WEI_DIAN_PING = "wei_dian_ping";
	public final String SEARCH_ADDRESS = "search_address";
	public final String ADDRESS_INFORM = "address_inform";

	/**
	 * 显示软键盘
	 */
	public void showInputMethod(View view) {
		// showSoftInput acts only on the view that has focus.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, 0);
		}
	}

}
