/*
 * Owns the app's single Smack connection to the openfire server and sends the app's custom
 * messages through it. login builds a connection from the host in the manifest meta-data and
 * stores it in mConnection, which every other method reads. Each message helper packs its fields
 * as extra message bodies, whose xml:lang attribute carries the field name, and hands the message
 * to sendMessage. sendMessage sends only while the connection is connected and authenticated, so
 * login must succeed before any send.
 */
package com.melnoro.app.xmppmanager;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.melnoro.app.util.JytApplication;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;

/**
 * openfire(xmpp) 连接的管理类：登录、断开、出席状态、ping，微聊图片、语音、位置消息的发送，
 * 好友请求及其答复（Subscribe）与圈子消息（GroupType、GroupState、GroupId、GroupName）
 */
public class XmppTool {
	/**
	 * Created lazily by getInstance with double-checked locking on the class, so concurrent first
	 * calls share one instance.
	 */
	private static XmppTool mInstance = null;

	private final String TAG = "XmppTool";
	/** 服务器地址的设置：清单 application 中的 meta-data */
	private final String SERVER_META_DATA = "jyt_server";
	/**
	 * The standard XMPP client port.
	 */
	private final int XMPP_PORT = 5222;
	/**
	 * Used both at login and in uidToJid, so the jids built here match the session's full jid.
	 */
	private final String RESOURCE = "JYT";

	private XMPPConnection mConnection = null;

	public static XmppTool getInstance() {
		if (mInstance == null) {
			synchronized (XmppTool.class) {
				if (mInstance == null) {
					mInstance = new XmppTool();
				}
			}
		}
		return mInstance;
	}

	private XmppTool() {
	}

	/**
	 * 当前的连接；还没有登录过时为 null，断开后仍是上一次的连接对象
	 */
	public XMPPConnection getConnection() {
		return mConnection;
	}

	/**
	 * 已连接并且已登录
	 */
	public boolean isConnection() {
		// Reads the field once into a local, so all three checks run on the same object even if
		// login replaces mConnection meanwhile.
		XMPPConnection connection = mConnection;
		return connection != null && connection.isConnected() && connection.isAuthenticated();
	}

	/**
	 * 以 uid 和 openfire 密码登录，资源名 JYT。<br>
	 * 登录后不发送出席（JytService 读完离线消息后才发送），断开后不自动重连。<br>
	 * 已经以该 uid 登录时直接返回 true，不再建新的连接。
	 * 
	 * @return 是否登录成功
	 */
	public synchronized boolean login(String uid, String pwd) {
		// parseName keeps the part of the full jid before '@', e.g. "u1@host/JYT" gives "u1", so
		// only a live session of the same uid is reused.
		if (isConnection() && uid.equals(StringUtils.parseName(mConnection.getUser()))) {
			return true;
		}
		// Drops any earlier session, whether of another uid or half-open, before a new connection
		// is built.
		closeConnection();

		String host = getServerHost();
		if (host == null) {
			Log.e(TAG, "没有服务器地址");
			return false;
		}
		// The host doubles as the service name, so jids become uid@host.
		ConnectionConfiguration config = new ConnectionConfiguration(host, XMPP_PORT, host);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setSendPresence(false);
		config.setReconnectionAllowed(false);

		XMPPConnection connection = new XMPPConnection(config);
		// Stored before connect so that closeConnection in the catch blocks can disconnect a
		// half-open attempt.
		mConnection = connection;
		try {
			connection.connect();
			connection.login(uid, pwd, RESOURCE);
		} catch (XMPPException e) {
			Log.e(TAG, "登录openfire失败: " + e.toString());
			closeConnection();
			return false;
		} catch (IllegalStateException e) {
			Log.e(TAG, "登录openfire失败: " + e.toString());
			closeConnection();
			return false;
		}
		// login may return without throwing, so the result comes from the authenticated state.
		return connection.isAuthenticated();
	}

	/**
	 * 断开连接（下次登录时新建连接）
	 */
	public void closeConnection() {
		XMPPConnection connection = mConnection;
		// Disconnect errors are only logged, so login can go on to build a new connection.
		if (connection != null && connection.isConnected()) {
			try {
				connection.disconnect();
			} catch (Exception e) {
				Log.e(TAG, "断开openfire连接出错: " + e.toString());
			}
		}
	}

	/**
	 * 发送出席状态
	 */
	public void changePresenceType(Presence.Type type) {
		// When not logged in the presence is dropped without a log entry.
		if (isConnection()) {
			mConnection.sendPacket(new Presence(type));
		}
	}

	/**
	 * 向服务器发送 ping（urn:xmpp:ping），保持连接；在新线程中等待应答，只记录结果
	 */
	public void pingOpenfire() {
		final XMPPConnection connection = mConnection;
		// Unlike the send helpers, ping needs only a live socket, not an authenticated session.
		if (connection == null || !connection.isConnected()) {
			Log.i(TAG, "ping openfire: 未连接");
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				IQ ping = new IQ() {
					@Override
					public String getChildElementXML() {
						return "<ping xmlns='urn:xmpp:ping'/>";
					}
				};
				ping.setType(IQ.Type.GET);
				ping.setTo(connection.getServiceName());
				// The collector is registered before sending, so a fast reply matched by packet id
				// cannot arrive unseen.
				PacketCollector collector = connection.createPacketCollector(new PacketIDFilter(ping.getPacketID()));
				try {
					connection.sendPacket(ping);
					// nextResult returns null when the reply timeout passes without a matching
					// packet.
					Packet result = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
					if (result == null) {
						Log.i(TAG, "ping openfire: 无应答");
					} else {
						Log.i(TAG, "ping openfire: " + ((IQ) result).getType());
					}
				} catch (Exception e) {
					Log.e(TAG, "ping openfire 出错: " + e.toString());
				} finally {
					// Cancelling removes the collector from the connection, so it stops gathering
					// packets after this one ping.
					collector.cancel();
				}
			}
		}).start();
	}

	/**
	 * uid 对应的 jid：uid@服务名/JYT；未连接时为 null
	 */
	public String uidToJid(String uid) {
		XMPPConnection connection = mConnection;
		if (connection == null || !connection.isConnected()) {
			return null;
		}
		// E.g. uid "u1" and service name "host" give "u1@host/JYT".
		return uid + "@" + connection.getServiceName() + "/" + RESOURCE;
	}

	/**
	 * 发送微聊图片：Breviary 为缩略图名，Original 为原图名
	 */
	public void sendWeiXinPic(String toJid, String breviary, String original) {
		// The jid is used as given and the two names travel as extra bodies.
		Message message = new Message(toJid, Message.Type.chat);
		message.addBody("Breviary", breviary);
		message.addBody("Original", original);
		sendMessage(message);
	}

	/**
	 * 发送微聊语音：VoiceUrl 为服务器上的语音文件名
	 */
	public void sendWeiXinVoice(String toJid, String voiceName) {
		Message message = new Message(toJid, Message.Type.chat);
		message.addBody("VoiceUrl", voiceName);
		sendMessage(message);
	}

	/**
	 * 发送位置：location 为 "1:地址2:经度3:纬度"
	 */
	public void sendLocation(String toJid, String locationInfo) {
		Message message = new Message(toJid, Message.Type.chat);
		message.addBody("location", locationInfo);
		sendMessage(message);
	}

	/**
	 * 好友请求：Subscribe 为 "0"
	 * 
	 * @return 是否已发送
	 */
	public boolean setSendFriendRequest(String jid, String name) {
		return sendSubscribe(jid, "0");
	}

	/**
	 * 同意好友请求：Subscribe 为 "1"
	 */
	public boolean setSubscribed(String jid) {
		return sendSubscribe(jid, "1");
	}

	/**
	 * 拒绝好友请求：Subscribe 为 "2"
	 */
	public boolean setUnsubscribed(String jid) {
		return sendSubscribe(jid, "2");
	}

	/**
	 * 删除好友后通知对方刷新联系人：Subscribe 为 "3"
	 */
	public boolean removeUser(String jid) {
		return sendSubscribe(jid, "3");
	}

	/**
	 * Sent as a normal message, not chat, and the code "0" to "3" is its only body; the return
	 * value tells whether it was handed to the connection.
	 */
	private boolean sendSubscribe(String jid, String subscribe) {
		Message message = new Message(jid, Message.Type.normal);
		message.addBody("Subscribe", subscribe);
		return sendMessage(message);
	}

	/** 邀请加入圈子 */
	public void groupInvite(String jid, String gid, String gname) {
		sendGroupMessage(jid, "0", "0", gid, gname);
	}

	/** 同意圈子邀请（发给创建者） */
	public void groupTongYiAdd(String jid, String gid, String gname) {
		sendGroupMessage(jid, "0", "1", gid, gname);
	}

	/** 拒绝圈子邀请（发给邀请者） */
	public void groupJuJue(String jid, String gid, String gname) {
		sendGroupMessage(jid, "0", "2", gid, gname);
	}

	/** 申请加入圈子（发给创建者） */
	public void groupApply(String jid, String gid, String gname) {
		sendGroupMessage(jid, "1", "0", gid, gname);
	}

	/** 同意加入申请（发给申请者） */
	public void groupAgree(String jid, String gid, String gname) {
		sendGroupMessage(jid, "1", "1", gid, gname);
	}

	/** 拒绝加入申请（发给申请者） */
	public boolean groupRefuse(String jid, String gid, String gname) {
		return sendGroupMessage(jid, "1", "2", gid, gname);
	}

	/** 解散圈子（发给每个成员） */
	public void groupDismiss(String jid, String gid, String gname) {
		sendGroupMessage(jid, "2", "0", gid, gname);
	}

	/** 退出圈子（发给创建者） */
	public void groupQuit(String jid, String gid, String gname) {
		sendGroupMessage(jid, "3", "0", gid, gname);
	}

	/**
	 * 圈子消息：GroupType、GroupState、GroupId、GroupName 四个 body，没有默认 body
	 */
	private boolean sendGroupMessage(String jid, String type, String state, String gid, String gname) {
		Message message = new Message(jid, Message.Type.normal);
		message.addBody("GroupType", type);
		message.addBody("GroupState", state);
		message.addBody("GroupId", gid);
		// A null group name goes out as an empty string; the other fields are sent exactly as
		// passed.
		message.addBody("GroupName", gname == null ? "" : gname);
		return sendMessage(message);
	}

	/**
	 * true means the packet was handed to the connection, not that the peer received it.
	 */
	private boolean sendMessage(Message message) {
		if (isConnection()) {
			mConnection.sendPacket(message);
			return true;
		}
		Log.e(TAG, "openfire未连接，消息没有发送");
		return false;
	}

	/**
	 * 服务器地址（meta-data jyt_server 的 host），同时作为 xmpp 的服务名
	 */
	private String getServerHost() {
		try {
			JytApplication context = JytApplication.getContext();
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Without any meta-data, or without the jyt_server key, there is no host and login
			// returns false.
			if (info.metaData == null) {
				return null;
			}
			String server = info.metaData.getString(SERVER_META_DATA);
			if (server == null) {
				return null;
			}
			return Uri.parse(server).getHost();
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.toString());
			return null;
		}
	}
}
