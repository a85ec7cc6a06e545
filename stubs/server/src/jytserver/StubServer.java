/*
 * Stand-in back end of 家园通: the school's app server that the app's JytWebService calls
 * (login, password changes, contacts, avatars, push registration, uploads, weibo and group
 * posts with their feeds, comments and forwards, notices that the seed holds and that teachers
 * send, the home page's notices and wallpapers, account expiry, renewal products, Alipay/YeePay
 * order data, bank remittance receipts, the version check with its update package, the mobile
 * web site, student appraisals, the class timetable, audio and video resources with their files,
 * idioms and Tang poems). One path per JytWebService
 * method: http://127.0.0.1:8090/<method>, form-encoded POST or GET query parameters, JSON answers
 * whose field names are the app's model classes' field names (getNotices answers the item/field
 * XML that NoticeXMLParser reads). Every answer is computed from the seed data and what the app
 * sent before. It listens on 127.0.0.1 only.
 *
 * No payment is ever recorded as paid: orders and receipts are stored as unpaid/unconfirmed, and
 * an account's paid-until time changes only through markPaid, which a test calls in Java.
 *
 * Runs inside tests (StubServer.start(port) ... stop()), in the start launcher, and on its own:
 *     java -cp <classes>:<gson.jar>:<pinyin4j.jar> jytserver.StubServer [port] [seed.json]
 * (README gives the Maven command that sets the class path).
 */
package jytserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.IntPredicate;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import net.sourceforge.pinyin4j.PinyinHelper;

public class StubServer {

	public static final int DEFAULT_PORT = 8090;
	/** relative to the working directory, the project root */
	public static final String SEED = "stubs/server/seed.json";
	/** the size of every resource file (res/...), sent at RESOURCE_RATE bytes per 100 ms */
	static final int RESOURCE_FILE_SIZE = 100 * 1024;
	private static final int RESOURCE_RATE = 10 * 1024;

	/** An answer: status, type and body. */
	private static class Answer {
		final int status;
		final String contentType;
		final byte[] body;
		/** bytes sent per 100 ms, 0: all at once */
		int rate;

		Answer(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}
	}

	/** An order submitted before paying (Alipay or YeePay); nothing marks it paid. */
	public static class Order {
		public final String orderId;
		public final String merchantId;
		public final String phone;
		public final String pid;
		public final int monthsCount;
		public final int price;
		/** the uid of the session that submitted it, or null */
		public final String submitter;
		public final long time;
		public final String status = "unpaid";

		Order(String orderId, String merchantId, String phone, String pid, int monthsCount, int price,
				String submitter, long time) {
			this.orderId = orderId;
			this.merchantId = merchantId;
			this.phone = phone;
			this.pid = pid;
			this.monthsCount = monthsCount;
			this.price = price;
			this.submitter = submitter;
			this.time = time;
		}
	}

	/** A bank remittance receipt with its photo; it waits for a manual check that never comes. */
	public static class BankOrder {
		public final String orderId;
		public final String bankID;
		public final String bankName;
		public final String phone;
		public final String pid;
		public final int monthsCount;
		public final int price;
		public final String remitterName;
		public final String serialNo;
		/** the photo's name under upload/receipts/ */
		public final String receiptFile;
		public final byte[] receipt;
		public final String submitter;
		public final long time;
		public final String status = "unconfirmed";

		BankOrder(String orderId, String bankID, String bankName, String phone, String pid,
				int monthsCount, int price, String remitterName, String serialNo, String receiptFile,
				byte[] receipt, String submitter, long time) {
			this.orderId = orderId;
			this.bankID = bankID;
			this.bankName = bankName;
			this.phone = phone;
			this.pid = pid;
			this.monthsCount = monthsCount;
			this.price = price;
			this.remitterName = remitterName;
			this.serialNo = serialNo;
			this.receiptFile = receiptFile;
			this.receipt = receipt;
			this.submitter = submitter;
			this.time = time;
		}
	}

	/** A device registered for push messages. */
	public static class PushRegistration {
		public final String uid;
		public final String token;
		public final String platform;
		public final String packageName;
		public final long time;

		PushRegistration(String uid, String token, String platform, String packageName, long time) {
			this.uid = uid;
			this.token = token;
			this.platform = platform;
			this.packageName = packageName;
			this.time = time;
		}
	}

	private interface Handler {
		Answer handle(Request request) throws IOException;
	}

	private final Store mStore;
	private final HttpServer mServer;
	private final ExecutorService mExecutor;
	private final Gson mGson = new Gson();
	private final Map<String, Handler> mHandlers = new HashMap<String, Handler>();
	/** the last random Tang poem, so that "another" differs */
	private String mLastPoemId = null;

	private StubServer(int port, File seed) throws IOException {
		mStore = new Store(seed);
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mExecutor = Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "jytserver");
			thread.setDaemon(true);
			return thread;
		});
		mServer.setExecutor(mExecutor);
		mServer.createContext("/", this::serve);

		mHandlers.put("login", this::login);
		mHandlers.put("getHomePage", request -> pageUrl(request, "home"));
		mHandlers.put("getPayHelp", request -> pageUrl(request, "payhelp"));
		mHandlers.put("web", this::webPage);
		mHandlers.put("getContactList", this::getContactList);
		mHandlers.put("getContactFind", this::getContactFind);
		mHandlers.put("findUserToUid", this::findUserToUid);
		mHandlers.put("getUserFaceUrl", this::getUserFace);
		mHandlers.put("setHeadPortrait", this::setHeadPortrait);
		mHandlers.put("changePwd", this::changePwd);
		mHandlers.put("getClassTablesJson", this::getClassTablesJson);
		mHandlers.put("getClassTablesTitel", request -> {
			Store.Clazz clazz = mStore.classes.get(request.opt("classId"));
			JsonObject answer = new JsonObject();
			answer.addProperty("title", clazz == null ? "" : clazz.name + "课程表");
			return json(answer);
		});
		mHandlers.put("addContact", this::addContact);
		mHandlers.put("deleteFried", this::deleteFried);
		mHandlers.put("foundGroup", this::foundGroup);
		mHandlers.put("findGroupToGid", this::findGroupToGid);
		mHandlers.put("findGroup", this::findGroup);
		mHandlers.put("getGroupList", this::getGroupList);
		mHandlers.put("getGroupMemberList", this::getGroupMemberList);
		mHandlers.put("groupJoin", request -> groupMembers(request, true));
		mHandlers.put("groupQuit", request -> groupMembers(request, false));
		mHandlers.put("groupDissolve", this::groupDissolve);
		mHandlers.put("sendApnsPush", this::sendApnsPush);
		mHandlers.put("uploadPictures", this::uploadPictures);
		mHandlers.put("sendWeibo", this::sendWeibo);
		mHandlers.put("getObtainWeiboData", this::getObtainWeiboData);
		mHandlers.put("getWeibNewNewsData", this::getWeibNewNewsData);
		mHandlers.put("getCommentData", this::getCommentData);
		mHandlers.put("sendCommentWeibo", this::sendCommentWeibo);
		mHandlers.put("getTransmitWeibo", this::getTransmitWeibo);
		mHandlers.put("uploadWeiXinImage", this::uploadWeiXinImage);
		mHandlers.put("uploadWeiXinVoice", this::uploadWeiXinVoice);
		mHandlers.put("upload", this::uploadedFile);
		mHandlers.put("getCheckExpired", this::getCheckExpired);
		mHandlers.put("getProductList", request -> json(mGson.toJsonTree(mStore.seed.products)));
		mHandlers.put("getBankList", request -> json(mGson.toJsonTree(mStore.seed.banks)));
		mHandlers.put("getAlipayParameter", this::getAlipayParameter);
		mHandlers.put("getBindId", this::getBindId);
		mHandlers.put("submitOrder", this::submitOrder);
		mHandlers.put("submitBankOrder", this::submitBankOrder);
		mHandlers.put("getNotices", this::getNotices);
		mHandlers.put("notice", this::noticePage);
		mHandlers.put("uploadNoticeImage", this::uploadWeiXinImage);
		mHandlers.put("sendNotices", this::sendNotices);
		mHandlers.put("getHomePageNotices", this::getHomePageNotices);
		mHandlers.put("getWallpaperUri", request -> {
			JsonObject answer = new JsonObject();
			answer.addProperty("url", request.base + "picture/wallpaper" + request.opt("kind") + ".png");
			return json(answer);
		});
		mHandlers.put("picture", this::picture);
		mHandlers.put("getCheckVersion", this::getCheckVersion);
		mHandlers.put("download", this::download);
		mHandlers.put("getMobilewebDomain", request -> {
			JsonObject answer = new JsonObject();
			answer.addProperty("url", request.base + "mobile/index.php");
			return json(answer);
		});
		mHandlers.put("mobile", this::mobilePage);
		mHandlers.put("getStudentAppraiseItems", request -> json(mGson.toJsonTree(mStore.seed.appraisal.items)));
		mHandlers.put("getCommonAppraise", request -> json(mGson.toJsonTree(mStore.seed.appraisal.comments)));
		mHandlers.put("setStudentAppraise", this::setStudentAppraise);
		mHandlers.put("getStudentNewestAppraiseList", this::getStudentNewestAppraiseList);
		mHandlers.put("getStudentAppraiseList", this::getStudentAppraiseList);
		mHandlers.put("appraise", this::appraiseContent);
		mHandlers.put("getResourceLists", this::getResourceLists);
		mHandlers.put("getResourcesDomain", request -> {
			JsonObject answer = new JsonObject();
			answer.addProperty("url", request.base);
			return json(answer);
		});
		mHandlers.put("getResourcesReadTimesAdd", request -> {
			Store.Resource resource = resource(request);
			if (resource != null) {
				resource.ReadTimes++;
			}
			return flag(resource != null, "没有该资源");
		});
		mHandlers.put("getResourcesReadTimes", request -> {
			Store.Resource resource = resource(request);
			JsonObject answer = new JsonObject();
			answer.addProperty("ReadTimes", resource == null ? 0 : resource.ReadTimes);
			return json(answer);
		});
		mHandlers.put("res", this::resourceFile);
		mHandlers.put("getChengYuewuyiList", this::getChengYuewuyiList);
		mHandlers.put("searchChengYuJson", this::searchChengYuJson);
		mHandlers.put("getChengYuJson", request -> {
			for (Store.Idiom idiom : mStore.seed.idioms) {
				if (idiom.cID.equals(request.opt("cId"))) {
					return json(mGson.toJsonTree(idiom));
				}
			}
			return text(404, "no such idiom");
		});
		mHandlers.put("getTangshiJson", this::getTangshiJson);
		mHandlers.put("getTangshiMenu", this::getTangshiMenu);
		mHandlers.put("getTangshiChild", this::getTangshiChild);
		mHandlers.put("getTangshiSearch", request -> {
			String key = request.opt("key");
			return poems(poem -> !key.isEmpty()
					&& (poem.title.contains(key) || poem.author.contains(key) || poem.content.contains(key)));
		});
	}

	/**
	 * Loads stubs/server/seed.json (relative to the working directory) and listens on
	 * 127.0.0.1:port.
	 */
	public static StubServer start(int port) {
		return start(port, new File(SEED));
	}

	public static StubServer start(int port, File seed) {
		try {
			StubServer server = new StubServer(port, seed);
			server.mServer.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		mServer.stop(0);
		mExecutor.shutdownNow();
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	/**
	 * Test-only: the account with this login name is paid until the given time (ms). Nothing
	 * else changes a paid-until time.
	 */
	public void markPaid(String loginName, long paidUntilMillis) {
		synchronized (mStore) {
			Store.User user = mStore.usersByLogin.get(loginName);
			if (user == null) {
				throw new IllegalArgumentException("no such login name: " + loginName);
			}
			user.paidUntilMillis = paidUntilMillis;
		}
	}

	/** Test-only: publishes a version of the app (with its update package) as of now. */
	public void publishVersion(String ver, int must, String description) {
		synchronized (mStore) {
			Store.AppVersion version = new Store.AppVersion();
			version.Ver = ver;
			version.Must = must;
			version.Dscription = description;
			version.CTime = Store.formatTime(System.currentTimeMillis());
			mStore.seed.versions.add(version);
		}
	}

	/** Test-only: publishes a notice of the given type to every school as of now. */
	public void addNotice(int type, String title) {
		synchronized (mStore) {
			Store.Notice notice = new Store.Notice();
			notice.id = String.valueOf(mStore.seed.notices.size() + 1);
			notice.type = type;
			notice.title = title;
			notice.datetime = Store.formatTime(System.currentTimeMillis());
			mStore.seed.notices.add(notice);
		}
	}

	/** Test-only: publishes an audio (mp3) or video (mp4) resource as of now; returns its id. */
	public String addResource(String title, String suffix) {
		synchronized (mStore) {
			Store.Resource resource = new Store.Resource();
			resource.ResourcesID = String.valueOf(100 + mStore.seed.resources.size());
			resource.ResourcesTital = title;
			resource.Author = "教务处";
			resource.ResourcesFileSuffix = suffix;
			long now = mStore.nextVer();
			resource.ReleaseDateTime = Store.formatTime(now);
			Store.completeResource(resource, now);
			mStore.seed.resources.add(resource);
			return resource.ResourcesID;
		}
	}

	/** Orders submitted before Alipay / YeePay payments (all unpaid). */
	public List<Order> getOrders() {
		synchronized (mStore) {
			return new ArrayList<Order>(mStore.orders);
		}
	}

	/** Bank remittance receipts with their photos (all unconfirmed). */
	public List<BankOrder> getBankOrders() {
		synchronized (mStore) {
			return new ArrayList<BankOrder>(mStore.bankOrders);
		}
	}

	/** Push registrations by uid. */
	public Map<String, PushRegistration> getPushRegistrations() {
		synchronized (mStore) {
			return new LinkedHashMap<String, PushRegistration>(mStore.pushRegistrations);
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		File seed = new File(args.length > 1 ? args[1] : SEED);
		StubServer server = start(port, seed);
		System.out.println("jytserver: http://127.0.0.1:" + server.getPort() + "/ (seed " + seed + ")");
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- dispatch

	private void serve(HttpExchange exchange) throws IOException {
		Answer answer;
		try {
			Request request = new Request(exchange);
			String path = request.path.startsWith("/") ? request.path.substring(1) : request.path;
			int slash = path.indexOf('/');
			String name = slash < 0 ? path : path.substring(0, slash);
			Handler handler = mHandlers.get(name);
			if (handler == null) {
				answer = text(404, "no such method: " + name);
			} else {
				synchronized (mStore) {
					answer = handler.handle(request);
				}
			}
		} catch (RuntimeException | IOException e) {
			e.printStackTrace();
			answer = text(500, e.toString());
		}
		try {
			exchange.getResponseHeaders().set("Content-Type", answer.contentType);
			exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
			OutputStream out = exchange.getResponseBody();
			int step = answer.rate > 0 ? answer.rate : Math.max(1, answer.body.length);
			for (int i = 0; i < answer.body.length; i += step) {
				if (i > 0) {
					pause(100);
				}
				out.write(answer.body, i, Math.min(step, answer.body.length - i));
				out.flush();
			}
			out.close();
		} finally {
			exchange.close();
		}
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static Answer json(JsonElement element) {
		return new Answer(200, "application/json; charset=utf-8",
				element.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static Answer text(int status, String text) {
		return new Answer(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static Answer flag(boolean success, String error) {
		JsonObject obj = new JsonObject();
		obj.addProperty("flag", success ? 1 : 0);
		if (!success) {
			obj.addProperty("error", error);
		}
		return json(obj);
	}

	private static long toLong(String text) {
		try {
			return Long.parseLong(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static int toInt(String text, int fallback) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static String faceUrl(Request request, String uid) {
		return request.base + "getUserFaceUrl?type=face&uid=" + uid + "&size=middle";
	}

	private static String jid(Request request, String uid) {
		return uid + "@" + request.host;
	}

	// ---------------------------------------------------------------- login and pages

	/** login: loginName, pwd -> UserJson */
	private Answer login(Request request) {
		JsonObject answer = new JsonObject();
		Store.User user = mStore.usersByLogin.get(request.opt("loginName"));
		if (user == null) {
			answer.addProperty("info", "0");
			answer.addProperty("error", "1");
			return json(answer);
		}
		if (!user.password.equals(request.opt("pwd"))) {
			answer.addProperty("info", "0");
			answer.addProperty("error", "2");
			return json(answer);
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		mStore.sessions.put(token, user.uid);

		answer.addProperty("info", "1");
		answer.addProperty("uid", user.uid);
		answer.addProperty("uname", user.name);
		answer.addProperty("ofpwd", user.xmppPassword);
		answer.addProperty("sex", user.sex);
		answer.addProperty("email", user.email);
		answer.addProperty("ucRoot", faceUrl(request, user.uid));
		answer.addProperty("birthday", user.birthday);
		JsonArray roles = new JsonArray();
		for (Store.Role role : user.roles) {
			JsonObject obj = new JsonObject();
			Store.School school = mStore.schools.get(role.schoolId);
			Store.Clazz clazz = mStore.classes.get(role.classId);
			obj.addProperty("schoolId", role.schoolId);
			obj.addProperty("schoolName", school == null ? "" : school.name);
			obj.addProperty("classId", role.classId);
			obj.addProperty("className", clazz == null ? "" : clazz.name);
			obj.addProperty("role", role.role);
			obj.addProperty("isAdmin", role.isAdmin);
			obj.addProperty("name", role.name);
			obj.addProperty("sex", role.sex);
			roles.add(obj);
		}
		answer.add("role", roles);
		answer.addProperty("jyt_auth", token);
		answer.addProperty("ImageFixLength", mStore.seed.imageFixLength);
		answer.addProperty("sysTime", System.currentTimeMillis());
		answer.addProperty("expired", user.paidUntilMillis);
		return json(answer);
	}

	/** getHomePage / getPayHelp: {"url": the page's address on this server} */
	private Answer pageUrl(Request request, String page) {
		JsonObject answer = new JsonObject();
		if (mStore.seed.pages.containsKey(page)) {
			answer.addProperty("url", request.base + "web/" + page);
		}
		return json(answer);
	}

	/** web/<page>: the seed's page as HTML */
	private Answer webPage(Request request) {
		String name = request.path.substring(request.path.lastIndexOf('/') + 1);
		Store.Page page = mStore.seed.pages.get(name);
		if (page == null) {
			return text(404, "no such page: " + name);
		}
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(page.title)
				+ "</title></head><body><h1>" + escape(page.title) + "</h1><p>" + escape(page.body)
				+ "</p></body></html>";
		return new Answer(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * mobile/index.php/Index/index/sname/../sid/../cid/../uid/..: the class's page of the mobile
	 * web site for that user
	 */
	private Answer mobilePage(Request request) {
		Map<String, String> args = new HashMap<String, String>();
		String[] parts = request.path.split("/");
		for (int i = 0; i + 1 < parts.length; i++) {
			args.put(parts[i], parts[i + 1]);
		}
		Store.School school = mStore.schools.get(args.get("sid"));
		Store.Clazz clazz = mStore.classes.get(args.get("cid"));
		Store.User user = mStore.usersByUid.get(args.get("uid"));
		if (school == null || clazz == null || user == null) {
			return text(404, "no such class or user");
		}
		String title = school.name + " " + clazz.name;
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
				+ "</title></head><body><h1>" + escape(title) + "</h1><p>" + escape(user.name)
				+ "，欢迎访问班级主页。</p></body></html>";
		return new Answer(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	// ---------------------------------------------------------------- version and update package

	/** getCheckVersion: ver (the app's) -> CheckVerJson of the newest version above it; Ver "" when none */
	private Answer getCheckVersion(Request request) {
		Store.AppVersion version = mStore.newerVersion(request.opt("ver"));
		JsonObject answer = new JsonObject();
		if (version == null) {
			answer.addProperty("Ver", "");
			return json(answer);
		}
		answer = mGson.toJsonTree(version).getAsJsonObject();
		answer.addProperty("URL", request.base + "download/jyt_" + version.Ver + ".apk");
		return json(answer);
	}

	/**
	 * download/jyt_<ver>.apk: the update package of a published version, a zip made here (an
	 * APK is one) that names the version and pads it to 64 KB
	 */
	private Answer download(Request request) throws IOException {
		String name = request.path.substring(request.path.lastIndexOf('/') + 1);
		for (Store.AppVersion version : mStore.seed.versions) {
			if (name.equals("jyt_" + version.Ver + ".apk")) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ZipOutputStream zip = new ZipOutputStream(bytes);
				zip.setLevel(0);
				zip.putNextEntry(new ZipEntry("assets/version.txt"));
				zip.write(("家园通 " + version.Ver + "\n" + version.Dscription + "\n").getBytes(StandardCharsets.UTF_8));
				zip.write(new byte[64 * 1024]);
				zip.closeEntry();
				zip.close();
				return new Answer(200, "application/vnd.android.package-archive", bytes.toByteArray());
			}
		}
		return text(404, "no such package: " + name);
	}

	// ---------------------------------------------------------------- contacts and users

	/**
	 * getContactList: uid, ver ("0" = everything), schoolId, classId -> {"ver", "contacts"}. The
	 * contacts of the user in that class: the class's teachers (isStudent 0) and parents
	 * (isStudent 1), plus the user's friends (isCustom 1). With a version, only what changed after
	 * it, and removed friends as {"uid", "isdel": 1}.
	 */
	private Answer getContactList(Request request) {
		Store.User user = mStore.currentUser(request);
		if (user == null) {
			return text(403, "unknown user");
		}
		long since = 0;
		try {
			since = Long.parseLong(request.opt("ver"));
		} catch (NumberFormatException e) {
			since = 0;
		}
		Store.Role role = Store.role(user, request.opt("schoolId"), request.opt("classId"));
		if (role == null && !user.roles.isEmpty()) {
			role = user.roles.get(0);
		}
		long ver = since;
		JsonArray contacts = new JsonArray();
		Set<String> listed = new LinkedHashSet<String>();
		listed.add(user.uid);
		if (role != null) {
			for (Store.User other : mStore.usersByUid.values()) {
				Store.Role otherRole = Store.role(other, role.schoolId, role.classId);
				if (otherRole == null || listed.contains(other.uid)) {
					continue;
				}
				listed.add(other.uid);
				ver = Math.max(ver, other.ver);
				if (other.ver > since) {
					contacts.add(contact(request, other, otherRole.role == 0 ? 1 : 0, 0, role.schoolId,
							role.classId, other.ver));
				}
			}
		}
		for (Store.Friend friend : mStore.seed.friends) {
			String otherUid = friend.a.equals(user.uid) ? friend.b : friend.b.equals(user.uid) ? friend.a : null;
			Store.User other = otherUid == null ? null : mStore.usersByUid.get(otherUid);
			if (other == null || listed.contains(other.uid)) {
				continue;
			}
			long rowver = Math.max(friend.ver, other.ver);
			ver = Math.max(ver, rowver);
			if (friend.deleted) {
				if (since > 0 && friend.ver > since) {
					JsonObject removed = new JsonObject();
					removed.addProperty("uid", other.uid);
					removed.addProperty("isdel", 1);
					removed.addProperty("rowver", String.valueOf(rowver));
					contacts.add(removed);
				}
				continue;
			}
			listed.add(other.uid);
			if (rowver > since) {
				Store.Role otherRole = other.roles.isEmpty() ? null : other.roles.get(0);
				contacts.add(contact(request, other, 0, 1, otherRole == null ? "" : otherRole.schoolId,
						otherRole == null ? "0" : otherRole.classId, rowver));
			}
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("ver", String.valueOf(ver));
		answer.add("contacts", contacts);
		return json(answer);
	}

	private JsonObject contact(Request request, Store.User other, int isStudent, int isCustom,
			String schoolId, String classId, long rowver) {
		JsonObject obj = new JsonObject();
		obj.addProperty("uid", other.uid);
		obj.addProperty("username", other.name);
		obj.addProperty("faceImg", faceUrl(request, other.uid));
		obj.addProperty("email", other.email);
		obj.addProperty("inserttime", Store.formatTime(System.currentTimeMillis()));
		obj.addProperty("JID", jid(request, other.uid));
		obj.addProperty("schoolid", schoolId);
		obj.addProperty("classid", classId);
		obj.addProperty("isCustom", isCustom);
		obj.addProperty("isStudent", isStudent);
		obj.addProperty("pinyin", other.pinyin);
		obj.addProperty("memo", "");
		obj.addProperty("rowver", String.valueOf(rowver));
		return obj;
	}

	/** getContactFind: key -> the users whose login name is key or whose name contains it */
	private Answer getContactFind(Request request) {
		String key = request.opt("key").trim();
		JsonArray answer = new JsonArray();
		if (!key.isEmpty()) {
			for (Store.User user : mStore.usersByUid.values()) {
				if (user.loginName.equals(key) || user.name.contains(key)) {
					Store.Role role = user.roles.isEmpty() ? null : user.roles.get(0);
					JsonObject obj = new JsonObject();
					obj.addProperty("uid", user.uid);
					obj.addProperty("username", user.name);
					obj.addProperty("faceImg", faceUrl(request, user.uid));
					obj.addProperty("email", user.email);
					obj.addProperty("JID", jid(request, user.uid));
					obj.addProperty("schoolid", role == null ? "" : role.schoolId);
					obj.addProperty("classid", role == null ? "0" : role.classId);
					answer.add(obj);
				}
			}
		}
		return json(answer);
	}

	/** findUserToUid: fuid -> FriendInfoJson */
	private Answer findUserToUid(Request request) {
		Store.User user = mStore.usersByUid.get(request.opt("fuid"));
		JsonObject answer = new JsonObject();
		if (user == null) {
			answer.addProperty("error", "用户不存在");
			return json(answer);
		}
		answer.addProperty("uid", user.uid);
		answer.addProperty("uname", user.name);
		answer.addProperty("sex", user.sex == 1 ? "男" : user.sex == 2 ? "女" : "");
		answer.addProperty("email", user.email);
		answer.addProperty("phone", user.loginName);
		JsonArray schools = new JsonArray();
		for (Store.Role role : user.roles) {
			Store.Clazz clazz = mStore.classes.get(role.classId);
			JsonObject school = new JsonObject();
			school.addProperty("sName", mStore.schools.get(role.schoolId).name);
			school.addProperty("cName", clazz == null ? "" : clazz.name);
			school.addProperty("role", role.role == 0 ? "S" : "T");
			schools.add(school);
		}
		answer.add("r", schools);
		return json(answer);
	}

	/** addContact: uid, fuid -> the two become friends (again) */
	private Answer addContact(Request request) {
		Store.User user = mStore.currentUser(request);
		Store.User other = mStore.usersByUid.get(request.opt("fuid"));
		if (user == null || other == null || user == other) {
			return flag(false, "用户不存在");
		}
		Store.Friend friend = friend(user.uid, other.uid);
		if (friend == null) {
			friend = new Store.Friend();
			friend.a = user.uid;
			friend.b = other.uid;
			mStore.seed.friends.add(friend);
		}
		friend.deleted = false;
		friend.ver = mStore.nextVer();
		return flag(true, null);
	}

	/** deleteFried: uid, fuid -> the friendship ends on both sides */
	private Answer deleteFried(Request request) {
		Store.User user = mStore.currentUser(request);
		Store.Friend friend = user == null ? null : friend(user.uid, request.opt("fuid"));
		if (friend == null || friend.deleted) {
			return flag(false, "不是好友");
		}
		friend.deleted = true;
		friend.ver = mStore.nextVer();
		return flag(true, null);
	}

	private Store.Friend friend(String a, String b) {
		for (Store.Friend friend : mStore.seed.friends) {
			if ((friend.a.equals(a) && friend.b.equals(b)) || (friend.a.equals(b) && friend.b.equals(a))) {
				return friend;
			}
		}
		return null;
	}

	/** The group's answer (GroupBean): gid, uid, gname, intro, maxcount, membercount, ctime (seconds) */
	private JsonObject groupJson(Store.Group group) {
		JsonObject obj = new JsonObject();
		obj.addProperty("gid", group.gid);
		obj.addProperty("uid", group.uid);
		obj.addProperty("gname", group.name);
		obj.addProperty("intro", group.intro);
		obj.addProperty("maxcount", group.maxcount);
		obj.addProperty("membercount", group.members.size());
		obj.addProperty("gstatus", "0");
		obj.addProperty("ctime", Store.parseTime(group.ctime) / 1000);
		obj.addProperty("isdel", 0);
		obj.addProperty("v", group.ver);
		return obj;
	}

	/** Name and intro come URL-encoded by the app (ProcessString.setEncode) inside the form. */
	private static String decoded(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return text;
		}
	}

	/** foundGroup: name, intro (encoded) -> a new group with its creator as the only member */
	private Answer foundGroup(Request request) {
		Store.User user = mStore.currentUser(request);
		String name = decoded(request.opt("name")).trim();
		if (user == null || name.isEmpty()) {
			return flag(false, "请输入圈子名");
		}
		Store.Group group = new Store.Group();
		int gid = 0;
		for (Store.Group other : mStore.seed.groups) {
			gid = Math.max(gid, toInt(other.gid, 0));
		}
		group.gid = String.valueOf(gid + 1);
		group.name = name;
		group.intro = decoded(request.opt("intro"));
		group.uid = user.uid;
		group.ctime = Store.formatTime(System.currentTimeMillis());
		group.members.add(user.uid);
		group.ver = mStore.nextVer();
		mStore.seed.groups.add(group);
		return flag(true, null);
	}

	/** findGroupToGid: gid -> the group, or {"error"} */
	private Answer findGroupToGid(Request request) {
		Store.Group group = mStore.group(request.opt("gid"));
		if (group == null) {
			return flag(false, "圈子不存在");
		}
		return json(groupJson(group));
	}

	/** findGroup: key (encoded) -> the groups whose name or intro contains it (any case) */
	private Answer findGroup(Request request) {
		String key = decoded(request.opt("key")).trim().toUpperCase();
		JsonArray answer = new JsonArray();
		for (Store.Group group : mStore.seed.groups) {
			if (!key.isEmpty() && (group.name.toUpperCase().contains(key) || group.intro.toUpperCase().contains(key))) {
				answer.add(groupJson(group));
			}
		}
		return json(answer);
	}

	/** getGroupList: the groups that the user belongs to */
	private Answer getGroupList(Request request) {
		Store.User user = mStore.currentUser(request);
		JsonArray answer = new JsonArray();
		for (Store.Group group : mStore.seed.groups) {
			if (user != null && group.members.contains(user.uid)) {
				answer.add(groupJson(group));
			}
		}
		return json(answer);
	}

	/** getGroupMemberList: gid -> [{uid, uname}] */
	private Answer getGroupMemberList(Request request) {
		Store.Group group = mStore.group(request.opt("gid"));
		JsonArray answer = new JsonArray();
		for (String uid : group == null ? Collections.<String>emptyList() : group.members) {
			JsonObject member = new JsonObject();
			member.addProperty("uid", uid);
			member.addProperty("uname", mStore.usersByUid.get(uid).name);
			answer.add(member);
		}
		return json(answer);
	}

	/** groupJoin / groupQuit: uid (the member, not always the caller), gid */
	private Answer groupMembers(Request request, boolean join) {
		Store.Group group = mStore.group(request.opt("gid"));
		String uid = request.opt("uid");
		if (group == null || !mStore.usersByUid.containsKey(uid) || join == group.members.contains(uid)
				|| (!join && uid.equals(group.uid)) || (join && group.members.size() >= group.maxcount)) {
			return flag(false, "圈子不存在或成员不符");
		}
		if (join) {
			group.members.add(uid);
		} else {
			group.members.remove(uid);
		}
		group.ver = mStore.nextVer();
		return flag(true, null);
	}

	/** groupDissolve: uid (the creator), gid -> the group is gone */
	private Answer groupDissolve(Request request) {
		Store.Group group = mStore.group(request.opt("gid"));
		if (group == null || !group.uid.equals(request.opt("uid"))) {
			return flag(false, "只有创建者可以解散圈子");
		}
		mStore.seed.groups.remove(group);
		return flag(true, null);
	}

	/** getUserFaceUrl: uid -> the user's face (PNG); a plain coloured square for the seeded users */
	private Answer getUserFace(Request request) throws IOException {
		String uid = request.opt("uid");
		if (!mStore.usersByUid.containsKey(uid)) {
			return text(404, "no such user: " + uid);
		}
		Store.StoredFile face = mStore.files.get("faces/" + uid);
		if (face == null) {
			int color = 0x3366cc ^ (uid.hashCode() * 0x9e3779b9 & 0x7f7f7f);
			BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < 96; y++) {
				for (int x = 0; x < 96; x++) {
					boolean inner = x > 28 && x < 68 && y > 16 && y < 56 || y > 64 && x > 12 && x < 84;
					image.setRGB(x, y, inner ? 0xffffff : color);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			face = new Store.StoredFile("image/png", out.toByteArray());
			mStore.files.put("faces/" + uid, face);
		}
		return new Answer(200, face.contentType, face.data);
	}

	/** setHeadPortrait: uid, schoolId, pic (file) -> {"flag"}; the picture becomes the user's face */
	private Answer setHeadPortrait(Request request) throws IOException {
		Store.User user = mStore.currentUser(request);
		Request.Upload pic = request.upload("pic");
		if (user == null || pic == null || pic.data.length == 0) {
			return flag(false, user == null ? "未登录" : "没有图片");
		}
		String ext = extension(pic.fileName, ".jpg");
		mStore.files.put("faces/" + user.uid, new Store.StoredFile(contentType(ext, pic.contentType),
				scaled(pic.data, 300, ext)));
		user.ver = mStore.nextVer();
		return flag(true, null);
	}

	/** changePwd: uid, oldPwd, newPwd -> {"flag"}; login takes the new password from then on */
	private Answer changePwd(Request request) {
		Store.User user = mStore.currentUser(request);
		String newPwd = request.opt("newPwd");
		if (user == null || !user.password.equals(request.opt("oldPwd")) || newPwd.isEmpty()) {
			return flag(false, user == null ? "未登录" : "原密码错误");
		}
		user.password = newPwd;
		return flag(true, null);
	}

	/** getClassTablesJson: schoolId, classId -> the class's ClassTable rows of the seed's timetable */
	private Answer getClassTablesJson(Request request) {
		JsonArray answer = new JsonArray();
		for (JsonElement row : mStore.seed.timetable.getAsJsonArray()) {
			if (request.opt("classId").equals(row.getAsJsonObject().get("ClassID").getAsString())) {
				answer.add(row);
			}
		}
		return json(answer);
	}

	// ---------------------------------------------------------------- push, uploads, weibo

	/** sendApnsPush: token, platform, package -> stored as the user's push registration */
	private Answer sendApnsPush(Request request) {
		Store.User user = mStore.currentUser(request);
		if (user == null) {
			return flag(false, "未登录");
		}
		mStore.pushRegistrations.put(user.uid, new PushRegistration(user.uid, request.opt("token"),
				request.opt("platform"), request.opt("package"), System.currentTimeMillis()));
		return flag(true, null);
	}

	/** uploadPictures: pic (file), maxLength -> {"flag", "attach_id", "thumburl", "thumbmiddleurl", "picurl"} */
	private Answer uploadPictures(Request request) throws IOException {
		Store.User user = mStore.currentUser(request);
		Request.Upload pic = request.upload("pic");
		if (user == null || pic == null || pic.data.length == 0) {
			return flag(false, user == null ? "未登录" : "没有图片");
		}
		String id = "w" + mStore.nextVer();
		String ext = extension(pic.fileName, ".jpg");
		String type = contentType(ext, pic.contentType);
		int maxLength = toInt(request.opt("maxLength"), 0);
		byte[] original = maxLength > 0 ? scaled(pic.data, maxLength, ext) : pic.data;
		mStore.files.put(user.uid + "/" + id + ext, new Store.StoredFile(type, original));
		mStore.files.put(user.uid + "/" + id + "_middle" + ext, new Store.StoredFile(type, scaled(pic.data, 440, ext)));
		mStore.files.put(user.uid + "/" + id + "_thumb" + ext, new Store.StoredFile(type, scaled(pic.data, 128, ext)));
		JsonObject answer = new JsonObject();
		answer.addProperty("flag", 1);
		answer.addProperty("attach_id", id);
		answer.addProperty("thumburl", request.base + "upload/" + user.uid + "/" + id + "_thumb" + ext);
		answer.addProperty("thumbmiddleurl", request.base + "upload/" + user.uid + "/" + id + "_middle" + ext);
		answer.addProperty("picurl", request.base + "upload/" + user.uid + "/" + id + ext);
		return json(answer);
	}

	/**
	 * sendWeibo: content, gid, data (uploadPictures answers as a JSON array, or none), type ("0"
	 * a post to the group gid, "1" to the weibo of the class schoolId/classId) -> stored post
	 */
	private Answer sendWeibo(Request request) {
		Store.User user = mStore.currentUser(request);
		if (user == null) {
			return flag(false, "未登录");
		}
		JsonArray pictures = new JsonArray();
		String data = request.get("data");
		if (data != null && !data.isEmpty()) {
			try {
				JsonElement element = JsonParser.parseString(data);
				if (!element.isJsonArray()) {
					return flag(false, "图片数据错误");
				}
				pictures = element.getAsJsonArray();
			} catch (JsonParseException e) {
				return flag(false, "图片数据错误");
			}
		}
		String content = request.opt("content");
		if (content.trim().isEmpty() && pictures.size() == 0) {
			return flag(false, "内容为空");
		}
		String type = request.opt("type");
		if (!"0".equals(type) && !"1".equals(type)) {
			return flag(false, "类型错误");
		}
		String gid = "1".equals(type) ? "0" : request.opt("gid");
		if ("0".equals(type) && "0".equals(gid) || !inFeed(user, request, gid)) {
			return flag(false, "0".equals(gid) ? "不是本班成员" : "圈子不存在");
		}
		Store.Weibo weibo = addWeibo(user, content, gid, request.opt("classId"), pictures);
		JsonObject answer = new JsonObject();
		answer.addProperty("flag", 1);
		answer.addProperty("weibo_id", weibo.weibo_id);
		return json(answer);
	}

	private Store.Weibo addWeibo(Store.User user, String content, String gid, String classId, JsonArray pictures) {
		long now = System.currentTimeMillis();
		Store.Weibo weibo = new Store.Weibo();
		weibo.weibo_id = String.valueOf(mStore.seed.weibos.size() + 1);
		weibo.uid = user.uid;
		weibo.content = content;
		weibo.ctime = Store.formatTime(now);
		weibo.type = pictures.size() > 0 ? 1 : 0;
		weibo.type_data = pictures;
		weibo.from_group = gid;
		weibo.classId = classId;
		weibo.timestamp = String.valueOf(now);
		mStore.seed.weibos.add(weibo);
		return weibo;
	}

	/**
	 * Whose posts the user reads and writes: gid "0" the class's weibo (schoolId, classId: a
	 * class of the user's), a group's gid (a member), "schoolId-classId" that class's group.
	 */
	private boolean inFeed(Store.User user, Request request, String gid) {
		if ("0".equals(gid)) {
			return Store.role(user, request.opt("schoolId"), request.opt("classId")) != null;
		}
		Store.Group group = mStore.group(gid);
		if (group != null) {
			return group.members.contains(user.uid);
		}
		int dash = gid.indexOf('-');
		return dash > 0 && Store.role(user, gid.substring(0, dash), gid.substring(dash + 1)) != null;
	}

	/**
	 * getObtainWeiboData: gid, schoolId, classId, sinceId (0: the newest; else the posts older
	 * than it), count, isPersonal (1: only weiboUid's own) -> the posts, newest first
	 */
	private Answer getObtainWeiboData(Request request) {
		int since = toInt(request.opt("sinceId"), 0);
		return feed(request, id -> since == 0 || id < since, toInt(request.opt("count"), 10));
	}

	/** getWeibNewNewsData: gid, schoolId, classId, newestId, isPersonal -> the newer posts, newest first */
	private Answer getWeibNewNewsData(Request request) {
		int newest = toInt(request.opt("newestId"), 0);
		return feed(request, id -> id > newest, Integer.MAX_VALUE);
	}

	private Answer feed(Request request, IntPredicate ids, int count) {
		Store.User user = mStore.currentUser(request);
		String gid = request.opt("gid");
		if (user == null || !inFeed(user, request, gid)) {
			return text(403, "not a member");
		}
		boolean personal = "1".equals(request.opt("isPersonal"));
		JsonArray answer = new JsonArray();
		for (int i = mStore.seed.weibos.size() - 1; i >= 0 && answer.size() < count; i--) {
			Store.Weibo weibo = mStore.seed.weibos.get(i);
			if (weibo.from_group.equals(gid) && (!"0".equals(gid) || weibo.classId.equals(request.opt("classId")))
					&& (!personal || weibo.uid.equals(request.opt("weiboUid"))) && ids.test(i + 1)) {
				answer.add(weiboJson(request, weibo));
			}
		}
		return json(answer);
	}

	/**
	 * A post as ObtainWeiboDataJson reads it, with its author, counts and full picture
	 * addresses; a forward holds its original as transpond_data, whose keys are
	 * ObtainWeiboDataSonJson's ("_" before each).
	 */
	private JsonObject weiboJson(Request request, Store.Weibo weibo) {
		JsonObject obj = mGson.toJsonTree(weibo).getAsJsonObject();
		obj.remove("classId");
		obj.remove("pictures");
		obj.addProperty("uname", mStore.usersByUid.get(weibo.uid).name);
		obj.addProperty("face", faceUrl(request, weibo.uid));
		int comments = 0;
		for (Store.WeiboComment comment : mStore.seed.weiboComments) {
			comments += comment.wid.equals(weibo.weibo_id) ? 1 : 0;
		}
		int forwards = 0;
		for (Store.Weibo other : mStore.seed.weibos) {
			forwards += String.valueOf(other.transpond_id).equals(weibo.weibo_id) ? 1 : 0;
		}
		obj.addProperty("comment", comments);
		obj.addProperty("transpond", forwards);
		JsonArray pictures = new JsonArray();
		for (JsonElement element : weibo.type_data.getAsJsonArray()) {
			JsonObject picture = element.getAsJsonObject().deepCopy();
			for (String key : new String[] { "thumburl", "thumbmiddleurl", "picurl" }) {
				if (picture.has(key) && !picture.get(key).getAsString().startsWith("http")) {
					picture.addProperty(key, request.base + picture.get(key).getAsString());
				}
			}
			pictures.add(picture);
		}
		obj.add("type_data", pictures);
		if (weibo.transpond_id != 0) {
			JsonObject original = new JsonObject();
			for (Map.Entry<String, JsonElement> entry : weiboJson(request,
					mStore.weibo(String.valueOf(weibo.transpond_id))).entrySet()) {
				original.add("_" + entry.getKey(), entry.getValue());
			}
			obj.add("transpond_data", original);
		}
		return obj;
	}

	/** {"flag": 1, "weibo": the post as it is now} */
	private Answer weiboAnswer(Request request, Store.Weibo weibo) {
		JsonObject answer = new JsonObject();
		answer.addProperty("flag", 1);
		answer.add("weibo", weiboJson(request, weibo));
		return json(answer);
	}

	/** getCommentData: wid -> the post's comments [{uid, uname, content, ctime}], newest first */
	private Answer getCommentData(Request request) {
		JsonArray answer = new JsonArray();
		for (Store.WeiboComment comment : mStore.seed.weiboComments) {
			if (comment.wid.equals(request.opt("wid"))) {
				JsonObject obj = mGson.toJsonTree(comment).getAsJsonObject();
				obj.addProperty("uname", mStore.usersByUid.get(comment.uid).name);
				answer.add(obj);
			}
		}
		JsonArray newestFirst = new JsonArray();
		for (int i = answer.size() - 1; i >= 0; i--) {
			newestFirst.add(answer.get(i));
		}
		return json(newestFirst);
	}

	/** sendCommentWeibo: wid, content -> the comment stored, and the post with its new count */
	private Answer sendCommentWeibo(Request request) {
		Store.User user = mStore.currentUser(request);
		Store.Weibo weibo = mStore.weibo(request.opt("wid"));
		if (user == null || weibo == null) {
			return flag(false, "微博不存在");
		}
		if (request.opt("content").trim().isEmpty()) {
			return flag(false, "内容为空");
		}
		Store.WeiboComment comment = new Store.WeiboComment();
		comment.wid = weibo.weibo_id;
		comment.uid = user.uid;
		comment.content = request.opt("content");
		comment.ctime = Store.formatTime(System.currentTimeMillis());
		mStore.seed.weiboComments.add(comment);
		return weiboAnswer(request, weibo);
	}

	/**
	 * getTransmitWeibo: wid, content, gid (as sendWeibo's feeds), schoolId, classId -> a new post
	 * there forwarding the original of wid (a forward's own original), and that original with
	 * its new forward count
	 */
	private Answer getTransmitWeibo(Request request) {
		Store.User user = mStore.currentUser(request);
		Store.Weibo weibo = mStore.weibo(request.opt("wid"));
		if (user == null || weibo == null) {
			return flag(false, "微博不存在");
		}
		if (!inFeed(user, request, request.opt("gid"))) {
			return flag(false, "不是成员");
		}
		Store.Weibo original = weibo.transpond_id == 0 ? weibo : mStore.weibo(String.valueOf(weibo.transpond_id));
		Store.Weibo forward = addWeibo(user, request.opt("content"), request.opt("gid"), request.opt("classId"),
				new JsonArray());
		forward.transpond_id = Integer.parseInt(original.weibo_id);
		return weiboAnswer(request, original);
	}

	/**
	 * uploadWeiXinImage (and uploadNoticeImage): uid, pic (file) -> {"flag", "pic"}; kept as
	 * upload/<uid>/<pic> with a thumbnail whose name adds "X128" before the extension
	 */
	private Answer uploadWeiXinImage(Request request) throws IOException {
		Store.User user = mStore.currentUser(request);
		Request.Upload pic = request.upload("pic");
		if (user == null || pic == null || pic.data.length == 0) {
			JsonObject answer = new JsonObject();
			answer.addProperty("flag", 0);
			return json(answer);
		}
		String ext = extension(pic.fileName, ".jpg");
		String type = contentType(ext, pic.contentType);
		String id = String.valueOf(mStore.nextVer());
		int maxLength = toInt(request.opt("maxLength"), 0);
		byte[] original = maxLength > 0 ? scaled(pic.data, maxLength, ext) : pic.data;
		mStore.files.put(user.uid + "/" + id + ext, new Store.StoredFile(type, original));
		mStore.files.put(user.uid + "/" + id + "X128" + ext, new Store.StoredFile(type, scaled(pic.data, 128, ext)));
		JsonObject answer = new JsonObject();
		answer.addProperty("flag", 1);
		answer.addProperty("pic", id + ext);
		return json(answer);
	}

	/** uploadWeiXinVoice: uid, voice (file) -> {"flag", "voice"}; kept as upload/<uid>/<voice> */
	private Answer uploadWeiXinVoice(Request request) {
		Store.User user = mStore.currentUser(request);
		Request.Upload voice = request.upload("voice");
		JsonObject answer = new JsonObject();
		if (user == null || voice == null || voice.data.length == 0) {
			answer.addProperty("flag", 0);
			return json(answer);
		}
		String name = mStore.nextVer() + extension(voice.fileName, ".amr");
		mStore.files.put(user.uid + "/" + name, new Store.StoredFile(voice.contentType, voice.data));
		answer.addProperty("flag", 1);
		answer.addProperty("voice", name);
		return json(answer);
	}

	/** upload/<uid>/<name>: a stored file */
	private Answer uploadedFile(Request request) {
		String key = request.path.substring("/upload/".length());
		Store.StoredFile file = mStore.files.get(key);
		if (file == null) {
			return text(404, "no such file: " + key);
		}
		return new Answer(200, file.contentType, file.data);
	}

	private static String extension(String fileName, String fallback) {
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		if (dot < 0 || dot == fileName.length() - 1) {
			return fallback;
		}
		String ext = fileName.substring(dot).toLowerCase();
		return ext.matches("\\.[a-z0-9]{1,5}") ? ext : fallback;
	}

	private static String contentType(String ext, String fallback) {
		if (".png".equals(ext)) {
			return "image/png";
		}
		if (".jpg".equals(ext) || ".jpeg".equals(ext)) {
			return "image/jpeg";
		}
		return fallback;
	}

	/**
	 * The image scaled so that its longer side is at most max, written as PNG for ".png" and as
	 * JPEG otherwise; data that is no image, or small enough, is returned unchanged.
	 */
	private static byte[] scaled(byte[] data, int max, String ext) throws IOException {
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
		if (image == null) {
			return data;
		}
		int width = image.getWidth();
		int height = image.getHeight();
		if (Math.max(width, height) <= max) {
			return data;
		}
		double scale = max / (double) Math.max(width, height);
		int newWidth = Math.max(1, (int) Math.round(width * scale));
		int newHeight = Math.max(1, (int) Math.round(height * scale));
		BufferedImage out = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < newHeight; y++) {
			for (int x = 0; x < newWidth; x++) {
				out.setRGB(x, y, image.getRGB(Math.min(width - 1, (int) (x / scale)),
						Math.min(height - 1, (int) (y / scale))));
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(out, ".png".equals(ext) ? "png" : "jpg", bytes);
		return bytes.toByteArray();
	}

	// ---------------------------------------------------------------- expiry and payment

	/** getCheckExpired: loginName -> CheckExpiredJson {sysTime, expired, err} */
	private Answer getCheckExpired(Request request) {
		Store.User user = mStore.usersByLogin.get(request.opt("loginName"));
		JsonObject answer = new JsonObject();
		answer.addProperty("sysTime", System.currentTimeMillis());
		answer.addProperty("expired", user == null ? 0 : user.paidUntilMillis);
		if (user == null) {
			answer.addProperty("err", "用户不存在");
		}
		return json(answer);
	}

	/** getAlipayParameter -> AlipayParameterJson, with this start's merchant key and Alipay key */
	private Answer getAlipayParameter(Request request) {
		Store.Alipay alipay = mStore.seed.alipay;
		JsonObject answer = new JsonObject();
		answer.addProperty("partner", alipay.partner);
		answer.addProperty("seller", alipay.seller);
		answer.addProperty("subject", alipay.subject);
		answer.addProperty("body", alipay.body);
		// Alipay's asynchronous notice would come here; this stand-in takes none, so the address
		// is not served and no order ever turns paid through it.
		answer.addProperty("notify_url", request.base + "alipayNotify");
		answer.addProperty("rsa_private_key", Store.base64(mStore.alipayMerchantKeys.getPrivate().getEncoded()));
		answer.addProperty("rsa_alipay_public_key", Store.base64(mStore.alipayKeys.getPublic().getEncoded()));
		return json(answer);
	}

	/**
	 * getBindId: phone -> JytPayJson: that account's paid-until (0 when unknown), the server's
	 * time, and the YeePay merchant account and keys
	 */
	private Answer getBindId(Request request) {
		Store.User user = mStore.usersByLogin.get(request.opt("phone"));
		JsonObject answer = new JsonObject();
		answer.addProperty("expired", user == null ? 0 : user.paidUntilMillis);
		answer.addProperty("currDate", System.currentTimeMillis());
		answer.addProperty("merchantaccount", mStore.seed.yeepay.merchantaccount);
		answer.addProperty("merchantPrivateKey", Store.base64(mStore.yeepayMerchantKeys.getPrivate().getEncoded()));
		answer.addProperty("merchantPublicKey", Store.base64(mStore.yeepayMerchantKeys.getPublic().getEncoded()));
		answer.addProperty("yeepayPublicKey", Store.base64(mStore.yeepayKeys.getPublic().getEncoded()));
		return json(answer);
	}

	/** The error text of an order's product, phone and amount, or null when they hold. */
	private String checkOrder(String orderId, String phone, Store.Product product, int monthsCount, int price) {
		if (orderId.isEmpty()) {
			return "订单号为空";
		}
		if (!mStore.usersByLogin.containsKey(phone)) {
			return "用户不存在";
		}
		if (product == null) {
			return "产品不存在";
		}
		if (product.monthsCount != monthsCount || product.price != price) {
			return "金额不符";
		}
		return null;
	}

	/** submitOrder: orderId, merchantId (ali / yeepay), phone, pid, monthsCount, price -> stored, unpaid */
	private Answer submitOrder(Request request) {
		String orderId = request.opt("orderId");
		String merchantId = request.opt("merchantId");
		Store.Product product = mStore.product(request.opt("pid"));
		int monthsCount = toInt(request.opt("monthsCount"), -1);
		int price = toInt(request.opt("price"), -1);
		String error = checkOrder(orderId, request.opt("phone"), product, monthsCount, price);
		if (error == null && !"ali".equals(merchantId) && !"yeepay".equals(merchantId)) {
			error = "支付方式错误";
		}
		if (error == null) {
			for (Order order : mStore.orders) {
				if (order.orderId.equals(orderId)) {
					error = "订单已存在";
				}
			}
		}
		if (error != null) {
			return flag(false, error);
		}
		Store.User submitter = mStore.currentUser(request);
		mStore.orders.add(new Order(orderId, merchantId, request.opt("phone"), product.pid, monthsCount,
				price, submitter == null ? null : submitter.uid, System.currentTimeMillis()));
		return flag(true, null);
	}

	/**
	 * submitBankOrder: orderId, bankID, phone, pid, monthsCount, price, remitterName, serialNo,
	 * receipt (photo) -> stored, unconfirmed; the photo is kept as upload/receipts/<orderId>.jpg
	 */
	private Answer submitBankOrder(Request request) {
		String orderId = request.opt("orderId");
		Store.Product product = mStore.product(request.opt("pid"));
		int monthsCount = toInt(request.opt("monthsCount"), -1);
		int price = toInt(request.opt("price"), -1);
		Store.Bank bank = mStore.bank(request.opt("bankID"));
		Request.Upload receipt = request.upload("receipt");
		String error = checkOrder(orderId, request.opt("phone"), product, monthsCount, price);
		if (error == null && bank == null) {
			error = "银行不存在";
		}
		if (error == null && request.opt("remitterName").trim().isEmpty()) {
			error = "请填写汇款人姓名";
		}
		if (error == null && (receipt == null || receipt.data.length == 0)) {
			error = "没有汇款凭证照片";
		}
		if (error == null) {
			for (BankOrder order : mStore.bankOrders) {
				if (order.orderId.equals(orderId)) {
					error = "订单已存在";
				}
			}
		}
		if (error != null) {
			return flag(false, error);
		}
		String fileName = orderId.replaceAll("[^\\w.\\-]", "_") + extension(receipt.fileName, ".jpg");
		mStore.files.put("receipts/" + fileName, new Store.StoredFile(receipt.contentType, receipt.data));
		Store.User submitter = mStore.currentUser(request);
		mStore.bankOrders.add(new BankOrder(orderId, bank.BankID, bank.BankName, request.opt("phone"),
				product.pid, monthsCount, price, request.opt("remitterName"), request.opt("serialNo"), fileName,
				receipt.data, submitter == null ? null : submitter.uid, System.currentTimeMillis()));
		return flag(true, null);
	}

	// ---------------------------------------------------------------- notices

	/**
	 * getNotices: maxDate ("0" or "yyyy-MM-dd HH:mm:ss"), schoolId, classId -> the notices
	 * published after maxDate that reach the user in that class, as
	 * <notices><item><field var="title"><value>..</value></field>..</item>..</notices>
	 */
	private Answer getNotices(Request request) {
		String maxDate = request.opt("maxDate").replace('/', '-');
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<notices>\n");
		for (Store.Notice notice : reaching(request)) {
			if (notice.datetime.compareTo(maxDate) <= 0) {
				continue;
			}
			xml.append("<item>");
			field(xml, "title", notice.title);
			field(xml, "datetime", notice.datetime);
			field(xml, "description", pages(request, notice).toString());
			field(xml, "creater", createrName(notice));
			field(xml, "url", request.base + (notice.url.isEmpty()
					? "notice?schoolID=" + notice.schoolId + "&id=" + notice.id : notice.url));
			field(xml, "Appraise", String.valueOf(notice.Appraise));
			field(xml, "type", String.valueOf(notice.type));
			field(xml, "ver", String.valueOf(Store.parseTime(notice.datetime)));
			field(xml, "schoolCode", notice.schoolId);
			field(xml, "classCode", notice.classId);
			xml.append("</item>\n");
		}
		xml.append("</notices>\n");
		return new Answer(200, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * getHomePageNotices: schoolId, classId -> the notices that reach the user in that class, food
	 * lists left out, newest first, as HomePageNoticeJson [{title, datetime, creater, noticetype,
	 * description: [{description, url}]}]
	 */
	private Answer getHomePageNotices(Request request) {
		List<Store.Notice> notices = reaching(request);
		Collections.reverse(notices);
		JsonArray answer = new JsonArray();
		for (Store.Notice notice : notices) {
			if (notice.type != 4) {
				JsonObject obj = new JsonObject();
				obj.addProperty("title", notice.title);
				obj.addProperty("datetime", notice.datetime);
				obj.addProperty("creater", createrName(notice));
				obj.addProperty("noticetype", notice.type);
				obj.add("description", pages(request, notice));
				answer.add(obj);
			}
		}
		return json(answer);
	}

	/** notice?schoolID=&id=: a notice of pages as HTML, its pictures and texts */
	private Answer noticePage(Request request) {
		for (Store.Notice notice : mStore.seed.notices) {
			if (notice.id.equals(request.opt("id")) && notice.schoolId.equals(request.opt("schoolID"))) {
				StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
						.append(escape(notice.title)).append("</title></head><body><h1>").append(escape(notice.title))
						.append("</h1>");
				for (JsonElement page : pages(request, notice)) {
					JsonObject obj = page.getAsJsonObject();
					String url = obj.has("url") ? obj.get("url").getAsString() : "";
					html.append(url.isEmpty() ? "" : "<img src=\"" + escape(url) + "\">").append("<p>")
							.append(escape(obj.has("description") ? obj.get("description").getAsString() : "")).append("</p>");
				}
				return new Answer(200, "text/html; charset=utf-8",
						html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
			}
		}
		return text(404, "no such notice");
	}

	/**
	 * sendNotices: title, content, images (uploadNoticeImage names, comma-separated; none without
	 * pictures), type (2 school, 3 class, 6 teaching content), schoolId, classId -> kept for that
	 * class (type 2: the whole school) with one page per picture, each with the content. A teacher
	 * of the class sends; a school notice only an admin.
	 */
	private Answer sendNotices(Request request) {
		Store.User user = mStore.currentUser(request);
		String schoolId = request.opt("schoolId");
		int type = toInt(request.opt("type"), 0);
		Store.Role role = user == null ? null : Store.role(user, schoolId, request.opt("classId"));
		if (role == null || role.role == 0 || type == 2 && !"1".equals(role.isAdmin)) {
			return flag(false, "没有发布权限");
		}
		if (type != 2 && type != 3 && type != 6) {
			return flag(false, "类型错误");
		}
		String content = request.opt("content");
		if (request.opt("title").trim().isEmpty() || content.trim().isEmpty()) {
			return flag(false, "请输入标题、内容");
		}
		JsonArray pages = new JsonArray();
		for (String name : request.opt("images").split(",")) {
			if (name.isEmpty()) {
				continue;
			}
			if (!mStore.files.containsKey(user.uid + "/" + name)) {
				return flag(false, "图片不存在");
			}
			pages.add(page(content, "upload/" + user.uid + "/" + name));
		}
		if (pages.size() == 0) {
			pages.add(page(content, ""));
		}
		Store.Notice notice = new Store.Notice();
		notice.id = String.valueOf(mStore.seed.notices.size() + 1);
		notice.type = type;
		notice.title = request.opt("title");
		notice.datetime = Store.formatTime(System.currentTimeMillis());
		notice.createrUid = user.uid;
		notice.description = pages;
		notice.schoolId = schoolId;
		notice.classId = type == 2 ? "" : role.classId;
		mStore.seed.notices.add(notice);
		return flag(true, null);
	}

	private static JsonObject page(String description, String url) {
		JsonObject page = new JsonObject();
		page.addProperty("description", description);
		page.addProperty("url", url);
		return page;
	}

	/** The notices that reach the session's user in the request's school and class, oldest first. */
	private List<Store.Notice> reaching(Request request) {
		Store.User user = mStore.currentUser(request);
		String schoolId = request.opt("schoolId");
		String classId = request.opt("classId");
		boolean inClass = user != null && Store.role(user, schoolId, classId) != null;
		List<Store.Notice> notices = new ArrayList<Store.Notice>();
		for (Store.Notice notice : mStore.seed.notices) {
			if (notice.schoolId.isEmpty() || inClass && notice.schoolId.equals(schoolId)
					&& (notice.classId.isEmpty() || notice.classId.equals(classId))) {
				notices.add(notice);
			}
		}
		Collections.sort(notices, (a, b) -> a.datetime.compareTo(b.datetime));
		return notices;
	}

	/** The notice's pages, the addresses of their pictures on this server. */
	private static JsonArray pages(Request request, Store.Notice notice) {
		JsonArray pages = notice.description == null ? new JsonArray() : notice.description.deepCopy().getAsJsonArray();
		for (JsonElement page : pages) {
			JsonObject obj = page.getAsJsonObject();
			if (obj.has("url") && !obj.get("url").getAsString().isEmpty()) {
				obj.addProperty("url", request.base + obj.get("url").getAsString());
			}
		}
		return pages;
	}

	private String createrName(Store.Notice notice) {
		Store.User creater = mStore.usersByUid.get(notice.createrUid);
		return creater == null ? "家园通" : creater.name;
	}

	/** picture/<name>: a picture drawn from its name, 480 x 260, one colour with a white band */
	private Answer picture(Request request) throws IOException {
		String name = request.path.substring(request.path.lastIndexOf('/') + 1);
		int color = 0x3366cc ^ (name.hashCode() * 0x9e3779b9 & 0x7f7f7f);
		BufferedImage image = new BufferedImage(480, 260, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 260; y++) {
			for (int x = 0; x < 480; x++) {
				image.setRGB(x, y, y > 100 && y < 160 ? 0xffffff : color);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return new Answer(200, "image/png", out.toByteArray());
	}

	private static void field(StringBuilder xml, String var, String value) {
		xml.append("<field var=\"").append(var).append("\"><value>")
				.append(escape(value == null ? "" : value)).append("</value></field>");
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---------------------------------------------------------------- student appraisal

	/**
	 * setStudentAppraise: json (StudentAppraiseJson: list [{sId, sName}], schoolId, cId, tId, tName,
	 * appraise [items]) -> one appraisal per listed student, by the session's user, who must teach
	 * that class; the students must be in it and at least one item scored or commented
	 */
	private Answer setStudentAppraise(Request request) {
		Store.User teacher = mStore.currentUser(request);
		JsonObject json;
		try {
			json = JsonParser.parseString(request.opt("json")).getAsJsonObject();
		} catch (JsonParseException | IllegalStateException e) {
			return flag(false, "数据格式错误");
		}
		String schoolId = json.has("schoolId") ? json.get("schoolId").getAsString() : "";
		String classId = json.has("cId") ? json.get("cId").getAsString() : "";
		if (teacher == null || !isTeacher(teacher, schoolId, classId)) {
			return flag(false, "不是本班老师");
		}
		JsonArray items = json.has("appraise") ? json.getAsJsonArray("appraise") : new JsonArray();
		boolean filled = false;
		for (JsonElement item : items) {
			JsonObject obj = item.getAsJsonObject();
			filled |= obj.get("score").getAsInt() > 0 || !obj.get("content").getAsString().trim().isEmpty();
		}
		if (!filled) {
			return flag(false, "请输入点评内容");
		}
		List<String> uids = new ArrayList<String>();
		for (JsonElement student : json.has("list") ? json.getAsJsonArray("list") : new JsonArray()) {
			String uid = student.getAsJsonObject().get("sId").getAsString();
			Store.User user = mStore.usersByUid.get(uid);
			Store.Role role = user == null ? null : Store.role(user, schoolId, classId);
			if (role == null || role.role != 0) {
				return flag(false, "学生不在本班");
			}
			uids.add(uid);
		}
		if (uids.isEmpty()) {
			return flag(false, "请选择要评价的学生");
		}
		String time = Store.formatTime(System.currentTimeMillis());
		for (String uid : uids) {
			Store.StudentAppraise appraise = new Store.StudentAppraise();
			appraise.id = String.valueOf(mStore.seed.appraisal.appraises.size() + 1);
			appraise.uid = uid;
			appraise.schoolId = schoolId;
			appraise.classId = classId;
			appraise.createrUid = teacher.uid;
			appraise.appraiseTime = time;
			appraise.appraise = items;
			mStore.seed.appraisal.appraises.add(appraise);
		}
		return flag(true, null);
	}

	/**
	 * getStudentNewestAppraiseList: schoolId, classId, ver (epoch seconds; "0": everything) -> for a
	 * teacher of the class: {"ver": the newest appraisal's time (s), "students": the class's
	 * students by the pinyin of their names [{uid, username, firstChar}], "appraises": the class's
	 * appraisals after ver}
	 */
	private Answer getStudentNewestAppraiseList(Request request) {
		Store.User user = mStore.currentUser(request);
		String schoolId = request.opt("schoolId");
		String classId = request.opt("classId");
		if (user == null || !isTeacher(user, schoolId, classId)) {
			return text(403, "not a teacher of this class");
		}
		List<String[]> students = new ArrayList<String[]>();
		for (Store.User other : mStore.usersByUid.values()) {
			Store.Role role = Store.role(other, schoolId, classId);
			if (role != null && role.role == 0) {
				students.add(new String[] { pinyin(role.name), other.uid, role.name });
			}
		}
		Collections.sort(students, (a, b) -> a[0].compareTo(b[0]));
		JsonArray list = new JsonArray();
		for (String[] student : students) {
			JsonObject obj = new JsonObject();
			obj.addProperty("uid", student[1]);
			obj.addProperty("username", student[2]);
			obj.addProperty("firstChar", student[0].substring(0, 1));
			list.add(obj);
		}
		long since = toLong(request.opt("ver"));
		JsonArray appraises = appraises(request, schoolId, classId, null, since);
		long ver = since;
		for (JsonElement appraise : appraises) {
			ver = Math.max(ver, appraise.getAsJsonObject().get("ver").getAsLong());
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("ver", ver);
		answer.add("students", list);
		answer.add("appraises", appraises);
		return json(answer);
	}

	/**
	 * getStudentAppraiseList: sid, schoolId, classId, ver (epoch seconds) -> {"appraises": that
	 * student's appraisals in the class after ver}, for the student's own account or a teacher of
	 * the class
	 */
	private Answer getStudentAppraiseList(Request request) {
		Store.User user = mStore.currentUser(request);
		String schoolId = request.opt("schoolId");
		String classId = request.opt("classId");
		String uid = request.opt("sid");
		if (user == null || !isTeacher(user, schoolId, classId)
				&& !(user.uid.equals(uid) && Store.role(user, schoolId, classId) != null)) {
			return text(403, "not allowed");
		}
		JsonObject answer = new JsonObject();
		answer.add("appraises", appraises(request, schoolId, classId, uid, toLong(request.opt("ver"))));
		return json(answer);
	}

	/** appraise?id=: the appraisal's scored items, the JSON array StudentAppraiseDetailsActivity reads */
	private Answer appraiseContent(Request request) {
		for (Store.StudentAppraise appraise : mStore.seed.appraisal.appraises) {
			if (appraise.id.equals(request.opt("id"))) {
				return json(appraise.appraise);
			}
		}
		return text(404, "no such appraisal");
	}

	/**
	 * The appraisals in the class (of one student when uid is given) after since (s), oldest first:
	 * {uid, appraiseValue (the items' mean score), url, appraiseTime, createrUid, ver (s)}
	 */
	private JsonArray appraises(Request request, String schoolId, String classId, String uid, long since) {
		List<Store.StudentAppraise> found = new ArrayList<Store.StudentAppraise>();
		for (Store.StudentAppraise appraise : mStore.seed.appraisal.appraises) {
			if (appraise.schoolId.equals(schoolId) && appraise.classId.equals(classId)
					&& (uid == null || appraise.uid.equals(uid))
					&& Store.parseTime(appraise.appraiseTime) / 1000 > since) {
				found.add(appraise);
			}
		}
		Collections.sort(found, (a, b) -> a.appraiseTime.compareTo(b.appraiseTime));
		JsonArray answer = new JsonArray();
		for (Store.StudentAppraise appraise : found) {
			int sum = 0;
			int scored = 0;
			for (JsonElement item : appraise.appraise.getAsJsonArray()) {
				int score = item.getAsJsonObject().get("score").getAsInt();
				sum += score;
				scored += score > 0 ? 1 : 0;
			}
			JsonObject obj = new JsonObject();
			obj.addProperty("uid", appraise.uid);
			obj.addProperty("appraiseValue", scored == 0 ? 0 : Math.round(sum / (float) scored));
			obj.addProperty("url", request.base + "appraise?id=" + appraise.id);
			obj.addProperty("appraiseTime", appraise.appraiseTime);
			obj.addProperty("createrUid", appraise.createrUid);
			obj.addProperty("ver", Store.parseTime(appraise.appraiseTime) / 1000);
			answer.add(obj);
		}
		return answer;
	}

	private static boolean isTeacher(Store.User user, String schoolId, String classId) {
		Store.Role role = Store.role(user, schoolId, classId);
		return role != null && role.role != 0;
	}


	// ---------------------------------------------------------------- resources and classics

	private Store.Resource resource(Request request) {
		for (Store.Resource resource : mStore.seed.resources) {
			if (resource.ResourcesID.equals(request.opt("resourcesID"))) {
				return resource;
			}
		}
		return null;
	}

	/**
	 * getResourceLists: ver, direction ("up": newer than ver, "down": older), count -> the newest
	 * count resources of that side, newest first
	 */
	private Answer getResourceLists(Request request) {
		long ver = toLong(request.opt("ver"));
		boolean up = !"down".equals(request.opt("direction"));
		List<Store.Resource> list = new ArrayList<Store.Resource>();
		for (Store.Resource resource : mStore.seed.resources) {
			if (up ? resource.ver > ver : resource.ver < ver) {
				list.add(resource);
			}
		}
		list.sort((a, b) -> Long.compare(b.ver, a.ver));
		return json(mGson.toJsonTree(list.subList(0, Math.min(list.size(), Math.max(0, toInt(request.opt("count"), 20))))));
	}

	/** res/<ResourcesID>.<suffix>: the resource's file, sent slowly as over a mobile network */
	private Answer resourceFile(Request request) {
		String name = request.path.substring(request.path.lastIndexOf('/') + 1);
		for (Store.Resource resource : mStore.seed.resources) {
			if (name.equals(resource.ResourcesID + "." + resource.ResourcesFileSuffix)) {
				byte[] data = new byte[RESOURCE_FILE_SIZE];
				byte[] head = ("mp3".equals(resource.ResourcesFileSuffix) ? "ID3" : "\0\0\0\030ftypmp42")
						.getBytes(StandardCharsets.ISO_8859_1);
				System.arraycopy(head, 0, data, 0, head.length);
				Answer answer = new Answer(200, "mp3".equals(resource.ResourcesFileSuffix) ? "audio/mpeg" : "video/mp4", data);
				answer.rate = RESOURCE_RATE;
				return answer;
			}
		}
		return text(404, "no such file: " + name);
	}

	/** getChengYuewuyiList: letter -> the idioms whose pinyin starts with it */
	private Answer getChengYuewuyiList(Request request) {
		JsonArray answer = new JsonArray();
		for (Store.Idiom idiom : mStore.seed.idioms) {
			if (idiom.letter.equalsIgnoreCase(request.opt("letter"))) {
				answer.add(mGson.toJsonTree(idiom));
			}
		}
		return json(answer);
	}

	/** searchChengYuJson: key -> idioms whose name holds it, or whose initials or full pinyin it is */
	private Answer searchChengYuJson(Request request) {
		String key = request.opt("key").trim();
		JsonArray answer = new JsonArray();
		for (Store.Idiom idiom : mStore.seed.idioms) {
			if (!key.isEmpty() && (idiom.cname.contains(key) || idiom.cspinyin.equalsIgnoreCase(key)
					|| Store.toneless(idiom.cpinyin).replace(" ", "").equalsIgnoreCase(key.replace(" ", "")))) {
				answer.add(mGson.toJsonTree(idiom));
			}
		}
		return json(answer);
	}


	/** getTangshiJson: id -> that poem; without id a random one, not the one given last */
	private Answer getTangshiJson(Request request) {
		List<Store.Poem> poems = new ArrayList<Store.Poem>();
		for (Store.Poem poem : mStore.seed.poems) {
			if (request.get("id") == null ? !poem.id.equals(mLastPoemId) : poem.id.equals(request.get("id"))) {
				poems.add(poem);
			}
		}
		if (poems.isEmpty()) {
			return text(404, "no such poem");
		}
		Store.Poem poem = poems.get((int) (Math.random() * poems.size()));
		mLastPoemId = poem.id;
		return json(mGson.toJsonTree(poem));
	}

	/** getTangshiMenu: byAuthor -> the genres [{menuID, menuKind}] or the authors [{menuAuthor}] */
	private Answer getTangshiMenu(Request request) {
		boolean byAuthor = "1".equals(request.opt("byAuthor"));
		List<String> keys = new ArrayList<String>();
		JsonArray answer = new JsonArray();
		for (Store.Poem poem : mStore.seed.poems) {
			String key = byAuthor ? poem.author : poem.kind;
			if (!keys.contains(key)) {
				keys.add(key);
				JsonObject menu = new JsonObject();
				if (byAuthor) {
					menu.addProperty("menuAuthor", key);
				} else {
					menu.addProperty("menuID", String.valueOf(keys.size()));
					menu.addProperty("menuKind", key);
				}
				answer.add(menu);
			}
		}
		return json(answer);
	}

	/** getTangshiChild: key (a genre's menuID or an author), byAuthor -> [{childID, childTitle}] */
	private Answer getTangshiChild(Request request) {
		boolean byAuthor = "1".equals(request.opt("byAuthor"));
		List<String> kinds = new ArrayList<String>();
		for (Store.Poem poem : mStore.seed.poems) {
			if (!kinds.contains(poem.kind)) {
				kinds.add(poem.kind);
			}
		}
		int index = toInt(request.opt("key"), 0) - 1;
		String kind = index >= 0 && index < kinds.size() ? kinds.get(index) : null;
		return poems(poem -> byAuthor ? poem.author.equals(request.opt("key")) : poem.kind.equals(kind));
	}

	private Answer poems(Predicate<Store.Poem> filter) {
		JsonArray answer = new JsonArray();
		for (Store.Poem poem : mStore.seed.poems) {
			if (filter.test(poem)) {
				JsonObject child = new JsonObject();
				child.addProperty("childID", poem.id);
				child.addProperty("childTitle", poem.title);
				answer.add(child);
			}
		}
		return json(answer);
	}

	/** The name in upper-case pinyin without tones (other characters as they are), for sorting. */
	private static String pinyin(String name) {
		StringBuilder out = new StringBuilder();
		for (char c : name.toCharArray()) {
			String[] readings = PinyinHelper.toHanyuPinyinStringArray(c);
			out.append(readings == null || readings.length == 0 ? String.valueOf(c)
					: readings[0].replaceAll("[^a-z]", ""));
		}
		return out.toString().toUpperCase();
	}
}
