/*
 * Singleton client for the app's server calls. Each public method builds a parameter map:
 * getParams adds uid and jyt_auth, and putClass adds school and class for class-scoped calls. The
 * map goes out as a GET query, a form POST or a multipart POST to the jyt_server base address, and
 * the answer becomes a bean, list, string or boolean. Failures are folded into return values:
 * execute yields null for a non-200 answer, the parse helpers turn null or bad JSON into null, and
 * every public method except login catches IOException and returns null, false, -1, "" or an empty
 * list. Several calls also write local state through JytSQListeOpenHelper, JytPreferences and the
 * StorageUtil directories.
 */
package com.melnoro.app.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melnoro.app.db.JytSQListeOpenHelper;
import com.melnoro.app.guoxueresource.mode.ChengYuJson;
import com.melnoro.app.guoxueresource.mode.TangChildJson;
import com.melnoro.app.guoxueresource.mode.TangMenuJson;
import com.melnoro.app.guoxueresource.mode.TangshiJson;
import com.melnoro.app.mode.json.AlipayParameterJson;
import com.melnoro.app.mode.json.BankListJson;
import com.melnoro.app.mode.json.CheckExpiredJson;
import com.melnoro.app.mode.json.CheckVerJson;
import com.melnoro.app.mode.json.ClassTable;
import com.melnoro.app.mode.json.FriendInfoJson;
import com.melnoro.app.mode.json.GroupMemberJson;
import com.melnoro.app.mode.json.JytPayJson;
import com.melnoro.app.mode.json.JytResourcesDetailsJson;
import com.melnoro.app.mode.json.ObtainWeiboDataJson;
import com.melnoro.app.mode.json.ProductJson;
import com.melnoro.app.mode.json.StudentAppraiseItemJson;
import com.melnoro.app.mode.json.UploadPicResultJson;
import com.melnoro.app.mode.json.UserJson;
import com.melnoro.app.mode.json.WeiboCommentJson;
import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.preferences.UserInfoPerferences;
import com.melnoro.app.util.ContactBean;
import com.melnoro.app.util.GroupBean;
import com.melnoro.app.util.JytApplication;
import com.melnoro.app.util.StorageUtil;
import com.melnoro.app.util.StudentAppraiseUtil;
import com.melnoro.app.util.TimeRender;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * [ 教育通服务器接口 ]
 * 
 * 每个接口对应服务器上的一个路径：服务器地址 + 方法名，例如 http://127.0.0.1:8090/login。
 * 服务器地址取自 AndroidManifest.xml 中 application 的 meta-data "jyt_server"。
 * 参数以表单（POST）或查询串（GET）发送，返回 JSON（getNotices 返回 XML）。
 * 
 */
public class JytWebService {
	private final String TAG = "JytWebService";
	
	/**
	 * Short timeouts: getHomePage is also the connectivity probe of JytService.
	 */
	private static final int CONNECTION_TIMEOUT = 5000;
	private static final int SO_TIMEOUT = 10000;
	private static final String CHARSET = "UTF-8";
	
	private static JytWebService mInstance = null;
	
	private HttpClient mHttpClient = null;
	private String mServer = null;
	/** GroupBean 带着一个 Bitmap 字段（圈子头像），不从 JSON 读 */
	private Gson mGson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
		// Every field declared as Bitmap is skipped for both reading and writing, in whatever
		// class it appears; shouldSkipClass never skips a class.
		public boolean shouldSkipField(FieldAttributes f) {
			return f.getDeclaredClass() == Bitmap.class;
		}

		public boolean shouldSkipClass(Class<?> clazz) {
			return false;
		}
	}).create();
	
	private JytWebService() {
	}
	
	/**
	 * Lazy double-checked creation. The constructor does nothing, so the HTTP client and the
	 * server address are built later, on first use.
	 */
	public static JytWebService getInstance() {
		if (mInstance == null) {
			synchronized (JytWebService.class) {
				if (mInstance == null) {
					mInstance = new JytWebService();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * 共享的线程安全 HttpClient（连接池，短超时）。
	 * Only plain http is registered: the back end is the address of the jyt_server setting.
	 * Connections are not kept alive, so a restarted server never meets a stale connection.
	 */
	public synchronized HttpClient getDefaultHttpClient() {
		// Built once, on the first call. The method is synchronized, so two threads making their
		// first request together still share one client and one pool.
		if (mHttpClient == null) {
			// Any other scheme has no socket factory registered, so a request to it fails inside
			// execute instead of connecting.
			Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory> create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory())
					.build();
			PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(registry);
			// All paths lead to one server, so the per-route cap equals the total. With 20
			// requests in flight, a 21st waits up to CONNECTION_TIMEOUT to lease a connection and
			// then fails.
			manager.setMaxTotal(20);
			manager.setDefaultMaxPerRoute(20);
			// In milliseconds: up to 5 s to connect, up to 5 s to lease from the pool, and up to
			// 10 s of silence while reading a reply.
			RequestConfig config = RequestConfig.custom()
					.setConnectTimeout(CONNECTION_TIMEOUT)
					.setConnectionRequestTimeout(CONNECTION_TIMEOUT)
					.setSocketTimeout(SO_TIMEOUT)
					.build();
			mHttpClient = HttpClientBuilder.create()
					.setConnectionManager(manager)
					.setDefaultRequestConfig(config)
					.setConnectionReuseStrategy(NoConnectionReuseStrategy.INSTANCE)
					.build();
		}
		return mHttpClient;
	}
	
	/**
	 * 服务器地址（以 / 结尾），取自 meta-data "jyt_server"；没有时为 null。
	 */
	public synchronized String getServer() {
		// A non-null address is cached after the first read. A missing setting leaves mServer
		// null, so later calls read the metadata again.
		if (mServer == null) {
			Context context = JytApplication.getContext();
			try {
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);
				if (info.metaData != null) {
					mServer = info.metaData.getString("jyt_server");
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (mServer != null && !mServer.endsWith("/")) {
				mServer = mServer + "/";
			}
		}
		return mServer;
	}
	
	private String getUrl(String method) throws IOException {
		String server = getServer();
		// A missing setting becomes an IOException, so every caller's existing network-failure
		// branch handles it too.
		if (server == null) {
			throw new IOException("jyt_server is not set");
		}
		return server + method;
	}
	
	/**
	 * 每个请求都带上当前用户的 uid 和登录令牌
	 */
	private HashMap<String, String> getParams() {
		// A new map on every call, so callers can add keys or override uid without affecting other
		// requests.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", UserInfoPerferences.getInstance().getUid());
		params.put("jyt_auth", JytPreferences.getInstance().getJytAuth());
		return params;
	}
	
	private String getQuery(Map<String, String> params) throws IOException {
		StringBuilder query = new StringBuilder();
		for (Entry<String, String> entry : params.entrySet()) {
			// A null value drops the key entirely. For example, {uid=7, sid=null, ver=0} becomes
			// "?uid=7&ver=0", in HashMap iteration order.
			if (entry.getValue() == null) {
				continue;
			}
			// "?" goes only before the first kept pair, so a map whose values are all null adds
			// nothing to the URL.
			query.append(query.length() == 0 ? "?" : "&");
			query.append(URLEncoder.encode(entry.getKey(), CHARSET));
			query.append("=");
			// Form encoding in UTF-8: a space becomes "+" and 中 becomes %E4%B8%AD.
			query.append(URLEncoder.encode(entry.getValue(), CHARSET));
		}
		return query.toString();
	}
	
	/**
	 * Runs the request and returns the body of a 200 answer, or null for any other status.
	 * IOException (server not reachable, timeout) goes to the caller.
	 */
	private String execute(HttpUriRequest request) throws IOException {
		// Connection errors and timeouts propagate as IOException; only the status check below
		// turns an answer into null.
		HttpResponse response = getDefaultHttpClient().execute(request);
		HttpEntity entity = response.getEntity();
		try {
			// The body is decoded with the charset the response declares, falling back to UTF-8.
			// Any non-200 status, or no body, is logged and gives null.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK && entity != null) {
				return EntityUtils.toString(entity, CHARSET);
			}
			Log.d(TAG, request.getURI() + " : " + response.getStatusLine());
			return null;
		} finally {
			// The entity is consumed in both paths, so the pooled connection is released even when
			// the body was never read.
			EntityUtils.consumeQuietly(entity);
		}
	}
	
	private String doGet(String method, Map<String, String> params) throws IOException {
		// The query is appended straight to the method path; with no non-null parameters the URL
		// is the bare path.
		return execute(new HttpGet(getUrl(method) + getQuery(params)));
	}
	
	private String doPost(String method, Map<String, String> params) throws IOException {
		HttpPost post = new HttpPost(getUrl(method));
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		for (Entry<String, String> entry : params.entrySet()) {
			// Null values are dropped, as in getQuery, so GET and POST send the same keys for the
			// same map.
			if (entry.getValue() != null) {
				postData.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
		post.setEntity(new UrlEncodedFormEntity(postData, CHARSET));
		return execute(post);
	}
	
	/**
	 * multipart/form-data：参数加一个文件（文件为 null 或不存在时只发参数）
	 */
	private String doPostFile(String method, Map<String, String> params, String fileKey, File file,
			String mimeType) throws IOException {
		HttpPost post = new HttpPost(getUrl(method));
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		// Each text part declares UTF-8 text/plain, so non-ASCII values keep their encoding across
		// the multipart body.
		builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		builder.setCharset(Charset.forName(CHARSET));
		ContentType text = ContentType.create("text/plain", Charset.forName(CHARSET));
		for (Entry<String, String> entry : params.entrySet()) {
			if (entry.getValue() != null) {
				builder.addTextBody(entry.getKey(), entry.getValue(), text);
			}
		}
		// The file part is named fileKey (pic, voice or receipt) and carries the local file name;
		// a null or absent file sends only the text parts.
		if (file != null && file.isFile()) {
			builder.addBinaryBody(fileKey, file, ContentType.create(mimeType), file.getName());
		}
		post.setEntity(builder.build());
		return execute(post);
	}
	
	private JsonObject toJsonObject(String result) {
		if (result == null) {
			return null;
		}
		try {
			JsonElement element = JsonParser.parseString(result);
			// A valid JSON array or primitive also gives null, so callers that expect an object
			// see it as a failure.
			return element.isJsonObject() ? element.getAsJsonObject() : null;
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private <T> T fromJson(String result, Class<T> cls) {
		if (result == null) {
			return null;
		}
		try {
			// Gson's syntax and mapping errors are JsonParseExceptions, so a malformed body gives
			// null like a non-200 answer.
			return mGson.fromJson(result, cls);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private String getString(JsonObject obj, String key) {
		// Missing keys and JSON nulls give null. Primitives come back as text, so {"flag":1} and
		// {"flag":"1"} both give "1".
		if (obj == null || !obj.has(key) || obj.get(key).isJsonNull()) {
			return null;
		}
		return obj.get(key).getAsString();
	}
	
	/**
	 * 回答 {"flag":1} 为成功
	 */
	private boolean isSuccess(String result) {
		JsonObject obj = toJsonObject(result);
		// {"flag":1} and {"flag":"1"} count as success. {"flag":0}, a non-object body, a non-200
		// answer or an unparseable body all give false.
		return obj != null && "1".equals(getString(obj, "flag"));
	}
	
	/**
	 * 登录
	 * 
	 * @return 服务器的回答；非 200 或无法解析时为 null
	 * @throws IOException 服务器连接失败（拒绝连接、超时）
	 */
	public UserJson login(String loginName, String pwd) throws IOException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("loginName", loginName);
		params.put("pwd", pwd);
		// A non-200 answer reaches fromJson as null and comes back as null. An IOException passes
		// straight to the caller, unlike in the other calls here.
		return fromJson(doPost("login", params), UserJson.class);
	}
	
	/**
	 * 官方主页地址；服务器无法访问时为 null（JytService 用它检测网络）
	 */
	public String getHomePage() {
		try {
			return getString(toJsonObject(doGet("getHomePage", getParams())), "url");
		} catch (IOException e) {
			// Failure is an expected answer here, since null is how the caller detects an
			// unreachable server, so it is only logged at debug level.
			Log.d(TAG, "getHomePage:" + e);
			return null;
		}
	}
	
	/**
	 * 支付说明的网页地址
	 */
	public String getPayHelp() {
		try {
			return getString(toJsonObject(doGet("getPayHelp", getParams())), "url");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 增量同步联系人：取 tableVer 之后有变化的联系人，写入数据库并更新 contact 表的版本号。
	 * 已有联系人的变化（如头像）放入 JytApplication.mUpdateBeans，AsyncImageLoader 据此重新下载头像。
	 */
	public boolean getContactList(String uid, String tableVer, Context context) {
		HashMap<String, String> params = getParams();
		// Replaces the uid from getParams with the one passed in, so the contacts requested are
		// those of that uid.
		params.put("uid", uid);
		// An empty or null version becomes "0". That requests the full list and also switches this
		// method into replace mode below.
		params.put("ver", TextUtils.isEmpty(tableVer) ? "0" : tableVer);
		putClass(params);
		params.put("isTeacher", UserInfoPerferences.getInstance().getIsTeacher() ? "1" : "0");
		JsonObject obj = null;
		try {
			obj = toJsonObject(doGet("getContactList", params));
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (obj == null || !obj.has("contacts")) {
			return false;
		}
		// Any version other than "0" is incremental. For example, with ver "153" the changed
		// contacts are written and added to mUpdateBeans, and no stored contact is removed unless
		// it is flagged isdel.
		boolean isUpdate = !"0".equals(params.get("ver"));
		JytSQListeOpenHelper helper = JytSQListeOpenHelper.getInstance();
		// If the application context is not JytApplication, a throwaway list takes the updates, so
		// the loop needs no null check and the updates go nowhere.
		ArrayList<ContactBean> updateBeans = context.getApplicationContext() instanceof JytApplication
				? ((JytApplication) context.getApplicationContext()).mUpdateBeans : new ArrayList<ContactBean>();
		HashSet<String> uids = new HashSet<String>();
		JsonArray contacts = obj.getAsJsonArray("contacts");
		for (JsonElement element : contacts) {
			JsonObject contact = element.getAsJsonObject();
			String contactUid = getString(contact, "uid");
			// An isdel of "1" deletes the contact locally and does not add its uid to uids.
			if ("1".equals(getString(contact, "isdel"))) {
				helper.deleteContactItem(contactUid);
				continue;
			}
			ContactBean bean = getContactBean(contact);
			helper.insertOrUpdateContact(bean);
			// uids collects every contact kept in this answer, for the full-list sweep below.
			uids.add(contactUid);
			if (isUpdate) {
				updateBeans.add(bean);
			}
		}
		// A full list (version "0") replaces the stored one: contacts that are no longer in it go.
		if (!isUpdate) {
			// Compared as text because the bean's uid is an int: stored uid 42 is kept only if
			// "42" was in the answer.
			for (ContactBean bean : helper.queryContactInfo()) {
				if (!uids.contains(String.valueOf(bean.getUid()))) {
					helper.deleteContactItem(String.valueOf(bean.getUid()));
				}
			}
		}
		// The version is written only after all rows are stored. An answer without "ver" leaves
		// the old version, so the next call asks from it again.
		String ver = getString(obj, "ver");
		if (ver != null) {
			helper.updateTableVer("contact", ver);
		}
		// True even for an empty contacts array. False only when the request failed or the answer
		// had no contacts key.
		return true;
	}
	
	/**
	 * 重新获取全部联系人（好友增删之后）
	 */
	public boolean getContactList(Context context) {
		// Passing "0" forces a full list, which puts getContactList into replace mode.
		return getContactList(UserInfoPerferences.getInstance().getUid(), "0", context);
	}
	
	private ContactBean getContactBean(JsonObject contact) {
		ContactBean bean = new ContactBean(getString(contact, "username"), getString(contact, "faceImg"),
				getString(contact, "JID"));
		bean.setUid(Integer.parseInt(getString(contact, "uid")));
		bean.setEmail(getString(contact, "email"));
		bean.setInserttime(getString(contact, "inserttime"));
		bean.setSchoolId(getString(contact, "schoolid"));
		String classId = getString(contact, "classid");
		// A missing or empty classid is stored as class 0.
		bean.setClassId(TextUtils.isEmpty(classId) ? 0 : Integer.parseInt(classId));
		// isCustom and isStudent are read as ints when the key is present and default to 0 when it
		// is absent.
		bean.setIsCustom(contact.has("isCustom") ? contact.get("isCustom").getAsInt() : 0);
		bean.setIsStudent(contact.has("isStudent") ? contact.get("isStudent").getAsInt() : 0);
		String pinyin = getString(contact, "pinyin");
		// pinyin is stored as "" rather than null when the key is missing.
		bean.setPinYin(pinyin == null ? "" : pinyin);
		bean.setMemo(getString(contact, "memo"));
		bean.setRowver(getString(contact, "rowver"));
		return bean;
	}
	
	/**
	 * 查找用户（按手机号/登录名或姓名），用于支付前的账号验证
	 * 
	 * @return 从不为 null；没有找到时为空列表
	 */
	public ArrayList<ContactBean> getContactFind(String key) {
		ArrayList<ContactBean> beans = new ArrayList<ContactBean>();
		HashMap<String, String> params = getParams();
		params.put("key", key);
		try {
			// Goes through JytHttpRequest rather than execute. Its failures surface as the
			// IOException or JSONException caught below, and the caller gets whatever list was
			// built so far.
			JSONArray array = new JytHttpRequest().doPost(getUrl("getContactFind"), params);
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					// The opt getters give "" or 0 for missing keys, unlike the Gson-based
					// helpers, which give null.
					JSONObject obj = array.getJSONObject(i);
					ContactBean bean = new ContactBean(obj.optString("username"), obj.optString("faceImg"),
							obj.optString("JID"));
					bean.setUid(obj.optInt("uid"));
					bean.setEmail(obj.optString("email"));
					bean.setSchoolId(obj.optString("schoolid"));
					bean.setClassId(obj.optInt("classid"));
					beans.add(bean);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beans;
	}
	
	/**
	 * 注册推送（设备号与用户对应）
	 */
	public void sendApnsPush() {
		HashMap<String, String> params = getParams();
		Context context = JytApplication.getContext();
		// The ANDROID_ID is the push token. A null becomes "", so the key is still sent; only null
		// values are dropped.
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		params.put("token", deviceId == null ? "" : deviceId);
		params.put("platform", "android");
		params.put("package", context.getPackageName());
		try {
			// The outcome is only logged, with no retry and no return value.
			if (!isSuccess(doPost("sendApnsPush", params))) {
				Log.d(TAG, "sendApnsPush fail");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 上传微博图片
	 * 
	 * @return 服务器回答的 JSON 原文（flag 为 1 时含 thumburl、thumbmiddleurl、picurl、attach_id）；失败为 null
	 */
	public String uploadPictures(String path, int maxLength) {
		HashMap<String, String> params = getParams();
		params.put("maxLength", String.valueOf(maxLength));
		try {
			// maxLength goes to the server as text. If nothing exists at path, doPostFile sends
			// only the parameters.
			return doPostFile("uploadPictures", params, "pic", new File(path), "image/jpeg");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 发微博
	 * 
	 * @param imgList	uploadPictures 结果组成的 JSON 数组，没有图片时为 null
	 * @param type		"0" 圈子，"1" 微博
	 */
	public boolean sendWeibo(String content, String gid, String imgList, String type) {
		HashMap<String, String> params = getParams();
		params.put("content", content);
		params.put("gid", gid);
		// A null imgList leaves "data" out of the form entirely, because doPost skips null values.
		params.put("data", imgList);
		params.put("type", type);
		putClass(params);
		return post("sendWeibo", params);
	}
	
	/**
	 * 上传微信图片；服务器同时生成缩略图（文件名在扩展名前加 "X128"）
	 */
	public UploadPicResultJson uploadWeiXinImage(String uid, File file, int maxLength) {
		HashMap<String, String> params = getParams();
		params.put("uid", uid);
		params.put("maxLength", String.valueOf(maxLength));
		try {
			return fromJson(doPostFile("uploadWeiXinImage", params, "pic", file, "image/jpeg"),
					UploadPicResultJson.class);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 上传微信语音
	 * 
	 * @return 服务器上的文件名；失败为 null
	 */
	public String uploadWeiXinVoice(String uid, File file) {
		HashMap<String, String> params = getParams();
		params.put("uid", uid);
		try {
			// Uploaded as audio/amr under the part name "voice". Only a flag of 1 yields the
			// "voice" name; every other answer gives null.
			JsonObject obj = toJsonObject(doPostFile("uploadWeiXinVoice", params, "voice", file, "audio/amr"));
			if (obj != null && "1".equals(getString(obj, "flag"))) {
				return getString(obj, "voice");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 根据 uid 获取用户信息；没有此用户或请求失败时为 null
	 */
	public FriendInfoJson findUserToUid(String uid) {
		HashMap<String, String> params = getParams();
		params.put("fuid", uid);
		try {
			JsonObject obj = toJsonObject(doGet("findUserToUid", params));
			// The presence of "uname" is the test for a found user. An object without it gives
			// null, as a failed request does.
			if (obj != null && obj.has("uname")) {
				return mGson.fromJson(obj, FriendInfoJson.class);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 用户头像的下载地址（…&uid=<uid>&size=…，AsyncImageLoader 从中取出 uid 作文件名）；未设置服务器时为 null
	 */
	public String getUserFaceUrl(String uid) {
		try {
			// Built without a request. For example, uid 42 gives
			// "<server>getUserFaceUrl?type=face&uid=42&size=middle".
			return getUrl("getUserFaceUrl") + "?type=face&uid=" + uid + "&size=middle";
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 下载图片到图片目录
	 * 
	 * @param fileName	保存的文件名，null 时取地址最后一段
	 * @param isCover	文件已存在时是否重新下载
	 * @return 本地路径；失败为 null
	 */
	public String downImageFile(String url, String fileName, boolean isCover) {
		return downFile(StorageUtil.getInstance().getJytImageDirectory(), url, fileName, isCover);
	}

	/**
	 * 下载到目录 dir 中；文件名为 null 时取地址最后一段，已有的文件（isCover 为 false 时）不再下载
	 */
	private String downFile(String dir, String url, String fileName, boolean isCover) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		if (TextUtils.isEmpty(fileName)) {
			// The default name is the last path segment, with every character other than letters,
			// digits, "_", "." and "-" replaced. For example, ".../b%20c.jpg?x=1" gives
			// "b_20c.jpg_x_1".
			fileName = url.substring(url.lastIndexOf("/") + 1).replaceAll("[^\\w.\\-]", "_");
		}
		File file = new File(dir, fileName);
		// Only a non-empty regular file counts as already downloaded, so a zero-length leftover is
		// fetched again.
		if (file.isFile() && file.length() > 0 && !isCover) {
			return file.getPath();
		}
		return downFile(url, file) ? file.getPath() : null;
	}
	
	private boolean downFile(String url, File file) {
		HttpEntity entity = null;
		try {
			// The URL is used as given. A malformed address makes the HttpGet constructor throw
			// IllegalArgumentException, which is caught below.
			HttpResponse response = getDefaultHttpClient().execute(new HttpGet(url));
			entity = response.getEntity();
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK || entity == null) {
				return false;
			}
			// The download is written to "<name>.tmp" and renamed at the end. A transfer cut short
			// therefore never leaves a partial file under the final name, where the cache check
			// above would accept it.
			File temp = new File(file.getPath() + ".tmp");
			InputStream in = entity.getContent();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				// Both streams are closed in finally, so they close even when read or write throws
				// mid-copy.
				out.close();
				in.close();
			}
			// The result is the rename's outcome; if the rename fails, the method reports failure
			// even though the bytes were written.
			return temp.renameTo(file);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		} finally {
			// The entity is consumed on every path, releasing the pooled connection after success,
			// a bad status or an exception.
			EntityUtils.consumeQuietly(entity);
		}
	}
	
	/**
	 * 查询账号到期时间
	 */
	public CheckExpiredJson getCheckExpired(String loginName) {
		HashMap<String, String> params = getParams();
		params.put("loginName", loginName);
		try {
			return fromJson(doGet("getCheckExpired", params), CheckExpiredJson.class);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 上传头像
	 * 
	 * @param params	uid、schoolId
	 * @param files		pic：头像图片
	 */
	public boolean setHeadPortrait(Map<String, String> params, Map<String, File> files) {
		HashMap<String, String> all = getParams();
		// The caller's entries override getParams' entries on the same key, such as uid.
		all.putAll(params);
		try {
			// Only the "pic" entry of files is sent. A missing entry gives a null file, and the
			// request goes out without an image.
			return isSuccess(doPostFile("setHeadPortrait", all, "pic", files.get("pic"), "image/jpeg"));
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 修改登录密码；原密码不对时服务器拒绝
	 */
	public boolean changePwd(String uid, String oldPwd, String newPwd) {
		HashMap<String, String> params = getParams();
		params.put("uid", uid);
		params.put("oldPwd", oldPwd);
		params.put("newPwd", newPwd);
		return post("changePwd", params);
	}
	
	/**
	 * 当前班级的课程表
	 * 
	 * @return 从不为 null；失败时为空列表
	 */
	public ArrayList<ClassTable> getClassTablesJson() {
		HashMap<String, String> params = getParams();
		putClass(params);
		return getJsonList("getClassTablesJson", params, new TypeToken<ArrayList<ClassTable>>() {
		}.getType());
	}
	
	/**
	 * 课程表的标题
	 * 
	 * @return 从不为 null；失败时为 ""
	 */
	public String getClassTablesTitel() {
		HashMap<String, String> params = getParams();
		putClass(params);
		try {
			// A missing title, a non-200 answer or a non-object body all end up as "" through the
			// null check below.
			String title = getString(toJsonObject(doGet("getClassTablesTitel", params)), "title");
			return title == null ? "" : title;
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * 续费产品列表（价格单位：分）
	 * 
	 * @return 从不为 null；失败时为空列表
	 */
	public ArrayList<ProductJson> getProductList() {
		return getList("getProductList", ProductJson.class);
	}
	
	/**
	 * 支付宝参数
	 */
	public AlipayParameterJson getAlipayParameter() {
		try {
			return fromJson(doGet("getAlipayParameter", getParams()), AlipayParameterJson.class);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 生成订单号所需的信息（该号码的到期时间、服务器时间）和易宝商户密钥
	 */
	public JytPayJson getBindId(String phone) {
		HashMap<String, String> params = getParams();
		params.put("phone", phone);
		try {
			return fromJson(doGet("getBindId", params), JytPayJson.class);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 提交订单（支付之前在服务器记录）
	 * 
	 * @param merchantId	"ali" 或 "yeepay"
	 */
	public boolean submitOrder(String orderId, String merchantId, String phone, String pid,
			int monthsCount, int price) {
		HashMap<String, String> params = getParams();
		params.put("orderId", orderId);
		params.put("merchantId", merchantId);
		params.put("phone", phone);
		params.put("pid", pid);
		params.put("monthsCount", String.valueOf(monthsCount));
		params.put("price", String.valueOf(price));
		return post("submitOrder", params);
	}
	
	/**
	 * 开户银行列表
	 * 
	 * @return 从不为 null；失败时为空列表
	 */
	public ArrayList<BankListJson> getBankList() {
		return getList("getBankList", BankListJson.class);
	}
	
	/**
	 * 取一个 JSON 数组形式的列表
	 * 
	 * @return 从不为 null；失败时为空列表
	 */
	private <T> ArrayList<T> getList(String method, Class<T> cls) {
		ArrayList<T> jsons = new ArrayList<T>();
		try {
			// The URL carries only getParams' uid and jyt_auth as a query, and the request goes
			// through JytHttpRequest. Each array element is then read back as text and mapped by
			// Gson.
			JSONArray array = new JytHttpRequest(getUrl(method) + getQuery(getParams()), null)
					.get_HttpRequestJson();
			for (int i = 0; i < array.length(); i++) {
				jsons.add(mGson.fromJson(array.getString(i), cls));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		// Items mapped before an exception are kept, so an error halfway through returns a partial
		// list rather than an empty one.
		return jsons;
	}
	
	/**
	 * 提交银行汇款凭证（含凭证照片）
	 */
	public boolean submitBankOrder(String orderId, String bankID, String phone, String pid,
			int monthsCount, int price, String remitterName, String serialNo, String imagePath) {
		HashMap<String, String> params = getParams();
		params.put("orderId", orderId);
		params.put("bankID", bankID);
		params.put("phone", phone);
		params.put("pid", pid);
		params.put("monthsCount", String.valueOf(monthsCount));
		params.put("price", String.valueOf(price));
		params.put("remitterName", remitterName);
		params.put("serialNo", serialNo);
		try {
			// A null imagePath sends no "receipt" part, and success is still decided by the flag
			// in the answer.
			return isSuccess(doPostFile("submitBankOrder", params, "receipt",
					imagePath == null ? null : new File(imagePath), "image/jpeg"));
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 通知（maxDate 之后发布的），NoticeXMLParser 解析的 item/field 格式
	 * 
	 * @param maxDate	本地最新通知的时间，没有时为 "0"
	 * @return XML 原文；失败为 null
	 */
	public String getNotices(String maxDate) {
		HashMap<String, String> params = getParams();
		// An empty maxDate becomes "0", which the javadoc defines as no local notice yet.
		params.put("maxDate", TextUtils.isEmpty(maxDate) ? "0" : maxDate);
		putClass(params);
		params.put("isTeacher", UserInfoPerferences.getInstance().getIsTeacher() ? "1" : "0");
		try {
			// The raw body is returned unparsed, because this answer is XML rather than JSON.
			return doGet("getNotices", params);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 上传通知图片
	 * 
	 * @return flag 为 1 时 pic 为服务器上的文件名；失败为 null
	 */
	public UploadPicResultJson uploadNoticeImage(File file, int maxLength) {
		HashMap<String, String> params = getParams();
		params.put("maxLength", String.valueOf(maxLength));
		try {
			return fromJson(doPostFile("uploadNoticeImage", params, "pic", file, "image/jpeg"),
					UploadPicResultJson.class);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 发通知（当前角色的学校、班级）
	 * 
	 * @param images	uploadNoticeImage 得到的文件名，以逗号分隔；没有图片时为 null
	 * @param type		"2" 校园通知，"3" 班级通知，"6" 教学内容
	 */
	public boolean sendNotices(String title, String content, String images, String type) {
		HashMap<String, String> params = getParams();
		params.put("title", title);
		params.put("content", content);
		params.put("images", images);
		params.put("type", type);
		putClass(params);
		return post("sendNotices", params);
	}
	
	/**
	 * 主页的通知（当前角色收到的，新的在前），HomePageNoticeJson 的 JSON 数组
	 * 
	 * @return JSON 原文；失败为 null
	 */
	public String getHomePageNotices() {
		HashMap<String, String> params = getParams();
		putClass(params);
		try {
			return doGet("getHomePageNotices", params);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 墙纸地址
	 * 
	 * @param kind	1 主页，2 个人中心
	 */
	public String getWallpaperUri(int kind) {
		HashMap<String, String> params = getParams();
		params.put("kind", String.valueOf(kind));
		try {
			return getString(toJsonObject(doGet("getWallpaperUri", params)), "url");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 检查新版本
	 * 
	 * @param ver	本应用的版本名
	 * @return 有新版本时 Ver 为新版本号、URL 为升级包地址，已是最新时 Ver 为空；请求失败为 null
	 */
	public CheckVerJson getCheckVersion(String ver) {
		HashMap<String, String> params = getParams();
		params.put("ver", ver);
		try {
			return fromJson(doGet("getCheckVersion", params), CheckVerJson.class);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * 手机网站地址：向服务器取得后保存；取不到时用保存的地址
	 */
	public String getMobilewebDomain() {
		try {
			String url = getString(toJsonObject(doGet("getMobilewebDomain", getParams())), "url");
			// The preference is overwritten only when the server sent a url. Otherwise the last
			// saved value is returned, so an unreachable server still yields the stored address.
			if (url != null) {
				JytPreferences.getInstance().setWebUrlDomain(url);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return JytPreferences.getInstance().getWebUrlDomain();
	}
	
	/**
	 * GET 一个完整地址，返回回答原文；失败为 null
	 */
	public String getRequestValue(String url) {
		try {
			// Accepts any full address. A malformed one makes HttpGet throw
			// IllegalArgumentException, which gives null like a failed request.
			return execute(new HttpGet(url));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 老师：本班学生，各带数据库中最新的一条点评（没有点评时 url 为 null）。
	 * 先取 since 之后的本班点评存入数据库，再把 tableVer 的 studentAppraise 记为其中最新的时间。
	 * 
	 * @param since	上次取到的最新点评时间（秒），null 或 "0" 时取全部
	 * @return 从不为 null；失败时为空列表
	 */
	public ArrayList<StudentAppraiseUtil> getStudentNewestAppraiseList(String since, Context context) {
		ArrayList<StudentAppraiseUtil> list = new ArrayList<StudentAppraiseUtil>();
		// A null uid leaves "sid" out of the query, so the whole class is fetched. The appraisals
		// are stored before the students are read here.
		JsonObject obj = getStudentAppraises("getStudentNewestAppraiseList", null, since);
		if (obj == null || !obj.has("students")) {
			return list;
		}
		JytSQListeOpenHelper helper = JytSQListeOpenHelper.getInstance();
		// When the answer's ver is positive, it is formatted by TimeRender and stored as the
		// studentAppraise table version. A ver of 0 leaves the stored version unchanged.
		long ver = obj.get("ver").getAsLong();
		if (ver > 0) {
			helper.updateTableVer(helper.sStudentAppraise, TimeRender.getInstance().getTimestamp(ver));
		}
		for (JsonElement element : obj.getAsJsonArray("students")) {
			JsonObject student = element.getAsJsonObject();
			String uid = getString(student, "uid");
			// Each student gets the newest stored appraisal, or a bare util holding only the uid.
			// Name and first letter are always taken from the server.
			StudentAppraiseUtil util = helper.getStudentNewestAppraise(uid);
			if (util == null) {
				util = new StudentAppraiseUtil();
				util.set_uid(uid);
			}
			util.set_username(getString(student, "username"));
			util.set_firstChar(getString(student, "firstChar"));
			list.add(util);
		}
		return list;
	}
	
	/**
	 * 一个学生的点评（新的在前）：先取该学生已存版本之后的点评存入数据库，再从数据库读出
	 * 
	 * @return 从不为 null
	 */
	public ArrayList<StudentAppraiseUtil> getStudentAppraiseList(String uid) {
		// The answer itself is discarded and only its database writes matter. The list is then
		// read from the database, so a failed request still returns the appraisals already stored.
		getStudentAppraises("getStudentAppraiseList", uid, String.valueOf(getStudentAppraiseVer(uid)));
		return JytSQListeOpenHelper.getInstance().getStudentAppraiseList(uid);
	}
	
	/**
	 * 取点评（当前学校、班级），把比该学生已存版本新的存入数据库并更新版本：
	 * 同一条不会存两次，本地删掉的也不会再回来
	 * 
	 * @return 服务器的回答；失败为 null
	 */
	private JsonObject getStudentAppraises(String method, String uid, String since) {
		HashMap<String, String> params = getParams();
		// A null uid omits "sid", because null values are never sent.
		params.put("sid", uid);
		params.put("ver", TextUtils.isEmpty(since) ? "0" : since);
		putClass(params);
		JsonObject obj = null;
		try {
			obj = toJsonObject(doGet(method, params));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A failed request (null) or an answer without "appraises" is returned untouched.
		// getStudentNewestAppraiseList then checks it for "students".
		if (obj == null || !obj.has("appraises")) {
			return obj;
		}
		JytSQListeOpenHelper helper = JytSQListeOpenHelper.getInstance();
		for (JsonElement element : obj.getAsJsonArray("appraises")) {
			JsonObject appraise = element.getAsJsonObject();
			String studentUid = getString(appraise, "uid");
			long ver = appraise.get("ver").getAsLong();
			// Each student has a watermark: an appraisal is stored only if its ver exceeds the
			// stored one, and the watermark then moves to it. With a stored 100 and answers 120,
			// 110, 130 in that order, 120 is stored, 110 is skipped and 130 is stored, so the
			// order of the answer matters.
			if (ver > getStudentAppraiseVer(studentUid)) {
				StudentAppraiseUtil util = new StudentAppraiseUtil();
				util.set_uid(studentUid);
				util.set_appraiseValue(appraise.get("appraiseValue").getAsInt());
				util.setUrl(getString(appraise, "url"));
				util.set_appraiseTime(getString(appraise, "appraiseTime"));
				util.setCreaterUid(getString(appraise, "createrUid"));
				helper.insertStudentAppraise(util);
				setStudentAppraiseVer(studentUid, ver);
			}
		}
		return obj;
	}
	
	/**
	 * 已存的该学生最新点评的时间（秒）：自己的记在 tableVer，别人的记在联系人的 appraiseversions。
	 * 以本机时区的 yyyy-MM-dd HH:mm:ss 保存，和 TeacherAppraiseListActivity 的换算一致。
	 */
	private long getStudentAppraiseVer(String uid) {
		JytSQListeOpenHelper helper = JytSQListeOpenHelper.getInstance();
		// The current user's own version lives in the table version row; anyone else's lives on
		// that person's contact record.
		String ver = uid.equals(UserInfoPerferences.getInstance().getUid())
				? helper.queryTableVer(helper.sStudentAppraise) : helper.queryStudentVer(uid);
		// An empty or "0" stored value gives 0, which makes every server appraisal count as newer.
		// Otherwise the stored time text is converted back to seconds.
		return TextUtils.isEmpty(ver) || "0".equals(ver) ? 0 : TimeRender.getInstance().getTimestamp(ver);
	}
	
	private void setStudentAppraiseVer(String uid, long ver) {
		JytSQListeOpenHelper helper = JytSQListeOpenHelper.getInstance();
		// Stored as formatted time text. getStudentAppraiseVer reverses the conversion, so both
		// sides must use the same TimeRender format.
		String time = TimeRender.getInstance().getTimestamp(ver);
		if (uid.equals(UserInfoPerferences.getInstance().getUid())) {
			helper.updateTableVer(helper.sStudentAppraise, time);
		} else {
			helper.updateStudentVer(uid, time);
		}
	}
	
	/**
	 * 评价项目
	 * 
	 * @return 从不为 null；失败时为空列表
	 */
	public ArrayList<StudentAppraiseItemJson> getStudentAppraiseItems() {
		return getList("getStudentAppraiseItems", StudentAppraiseItemJson.class);
	}
	
	/**
	 * 常用评语：评价项目ID -> 评语
	 * 
	 * @return 从不为 null；失败时为空
	 */
	public HashMap<Integer, List<String>> getCommonAppraise() {
		HashMap<Integer, List<String>> map = new HashMap<Integer, List<String>>();
		try {
			JsonObject obj = toJsonObject(doGet("getCommonAppraise", getParams()));
			if (obj != null) {
				// Gson turns numeric object keys into Integer keys: {"3":["好"]} becomes 3 → ["好"].
				// A failed request leaves the empty map.
				map = mGson.fromJson(obj, new TypeToken<HashMap<Integer, List<String>>>() {}.getType());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * 提交点评
	 * 
	 * @param json	StudentAppraiseJson
	 */
	public Boolean setStudentAppraise(String json) {
		HashMap<String, String> params = getParams();
		// The whole appraisal goes as one form field named json. Success follows the same flag
		// rule as the other posts.
		params.put("json", json);
		return post("setStudentAppraise", params);
	}
	
	// ----------------------------------------微博与圈子动态
	
	/**
	 * 本班微博（gid 为 "0"）或圈子的动态，新的在前
	 * 
	 * @param sinceWeiboId	0 时取最新的 count 条，否则取比它旧的 count 条
	 * @param isPersonal	1 时只取与我相关的（自己发的）
	 * @return 从不为 null；失败时为空列表
	 */
	public ArrayList<ObtainWeiboDataJson> getObtainWeiboData(String myWeiboId, String gid, int sinceWeiboId,
			int count, int isPersonal) {
		HashMap<String, String> params = getWeiboParams(myWeiboId, gid, isPersonal);
		// A sinceId of 0 asks for the newest count posts; any other id asks for count posts older
		// than it.
		params.put("sinceId", String.valueOf(sinceWeiboId));
		params.put("count", String.valueOf(count));
		return getJsonList("getObtainWeiboData", params, new TypeToken<ArrayList<ObtainWeiboDataJson>>() {}.getType());
	}
	
	/**
	 * 比 newestWeiboId 新的动态，新的在前
	 * 
	 * @return 从不为 null；失败时为空列表
	 */
	public ArrayList<ObtainWeiboDataJson> getWeibNewNewsData(String myWeiboId, String gid, String newestWeiboId,
			int isPersonal) {
		HashMap<String, String> params = getWeiboParams(myWeiboId, gid, isPersonal);
		params.put("newestId", newestWeiboId);
		return getJsonList("getWeibNewNewsData", params, new TypeToken<ArrayList<ObtainWeiboDataJson>>() {}.getType());
	}
	
	/**
	 * 一条微博的评论，新的在前
	 * 
	 * @return 从不为 null；失败时为空列表
	 */
	public ArrayList<WeiboCommentJson> getCommentData(String wid) {
		HashMap<String, String> params = getParams();
		params.put("wid", wid);
		return getJsonList("getCommentData", params, new TypeToken<ArrayList<WeiboCommentJson>>() {}.getType());
	}
	
	/**
	 * 评论微博
	 */
	public boolean sendCommentWeibo(String myWeiboId, String wid, String content) {
		HashMap<String, String> params = getParams();
		params.put("weiboUid", myWeiboId);
		params.put("wid", wid);
		params.put("content", content);
		return postWeiboAction("sendCommentWeibo", params);
	}
	
	/**
	 * 转发微博到本班微博（gid 为 "0"）或圈子
	 */
	public boolean getTransmitWeibo(String myWeiboId, String gid, String wid, String content) {
		// A repost always goes with isPersonal "0", together with the current school and class
		// from putClass.
		HashMap<String, String> params = getWeiboParams(myWeiboId, gid, 0);
		params.put("wid", wid);
		params.put("content", content);
		return postWeiboAction("getTransmitWeibo", params);
	}
	
	private HashMap<String, String> getWeiboParams(String myWeiboId, String gid, int isPersonal) {
		HashMap<String, String> params = getParams();
		params.put("weiboUid", myWeiboId);
		params.put("gid", gid);
		params.put("isPersonal", String.valueOf(isPersonal));
		putClass(params);
		return params;
	}
	
	/**
	 * 当前角色的学校与班级：本班微博按班级区分
	 */
	private void putClass(HashMap<String, String> params) {
		// Both values come from the current role's preferences. If one is null, getQuery and
		// doPost leave that key out.
		params.put("schoolId", UserInfoPerferences.getInstance().getSchoolId());
		params.put("classId", UserInfoPerferences.getInstance().getClassId());
	}
	
	/**
	 * 评论、转发：成功时服务器回答被评论（被转发）的微博及其最新的评论数、转发数，
	 * 写回本地缓存（微博表或圈子表），列表刷新时显示新的计数
	 */
	private boolean postWeiboAction(String method, HashMap<String, String> params) {
		JsonObject obj = null;
		try {
			obj = toJsonObject(doPost(method, params));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Uses the same flag test as isSuccess but keeps the parsed object, because it also needs
		// "weibo".
		if (obj == null || !"1".equals(getString(obj, "flag"))) {
			return false;
		}
		if (obj.has("weibo")) {
			ObtainWeiboDataJson json = mGson.fromJson(obj.get("weibo"), ObtainWeiboDataJson.class);
			JytSQListeOpenHelper helper = JytSQListeOpenHelper.getInstance();
			// The cached row is deleted by weibo_id and inserted again, which replaces it with the
			// server's copy carrying the new comment and repost counts instead of adding a second
			// row.
			if ("0".equals(json.getFrom_group())) {
				helper.deleteWeiboData(json.getWeibo_id());
				helper.insertWeiboData(json);
			} else {
				helper.deleteGroupData(json.getWeibo_id());
				helper.insertGroupData(json);
			}
		}
		return true;
	}
	
	/**
	 * 取一个 JSON 数组形式的列表（带参数）
	 * 
	 * @return 从不为 null；失败时为空列表
	 */
	private <T> ArrayList<T> getJsonList(String method, HashMap<String, String> params, Type type) {
		try {
			// doGet's null for a non-200 answer makes Gson return null, which falls through to an
			// empty list.
			ArrayList<T> jsons = mGson.fromJson(doGet(method, params), type);
			if (jsons != null) {
				return jsons;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		return new ArrayList<T>();
	}
	
	/**
	 * 音视频资源列表
	 * 
	 * @param filter	分类（空为全部）
	 * @param ver	"up"：比 ver 新的，"down"：比 ver 旧的；各取最新的 count 条
	 * @return 从不为 null；失败时为空列表
	 */
	public ArrayList<JytResourcesDetailsJson> getResourceLists(String filter, String ver, String direction,
			int count) {
		HashMap<String, String> params = getParams();
		// A null filter, ver or direction is left out of the query, as every null parameter is.
		params.put("filter", filter);
		params.put("ver", ver);
		params.put("direction", direction);
		params.put("count", String.valueOf(count));
		return getJsonList("getResourceLists", params,
				new TypeToken<ArrayList<JytResourcesDetailsJson>>() {}.getType());
	}
	
	/**
	 * 资源文件和封面所在的地址，存入 JytPreferences
	 */
	public String getResourcesDomain() {
		try {
			String url = getString(toJsonObject(doGet("getResourcesDomain", getParams())), "url");
			// Unlike getMobilewebDomain, an empty string also leaves the stored domain unchanged.
			if (!TextUtils.isEmpty(url)) {
				JytPreferences.getInstance().setResourcesDomain(url);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return JytPreferences.getInstance().getResourcesDomain();
	}
	
	/**
	 * 资源的下载（阅读）次数加一
	 */
	public boolean getResourcesReadTimesAdd(String resourcesID) {
		HashMap<String, String> params = getParams();
		params.put("resourcesID", resourcesID);
		return post("getResourcesReadTimesAdd", params);
	}
	
	/**
	 * 资源的下载（阅读）次数；失败为 -1
	 */
	public int getResourcesReadTimes(String resourcesID) {
		HashMap<String, String> params = getParams();
		params.put("resourcesID", resourcesID);
		try {
			String times = getString(toJsonObject(doGet("getResourcesReadTimes", params)), "ReadTimes");
			// A missing ReadTimes key gives -1, the same value as a failed request.
			return times == null ? -1 : Integer.parseInt(times);
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	/**
	 * 以该字母开头的成语（cID、cname、letter 等）
	 * 
	 * @return 从不为 null；失败时为空列表
	 */
	public List<ChengYuJson> getChengYuewuyiList(String letter) {
		HashMap<String, String> params = getParams();
		params.put("letter", letter);
		return getJsonList("getChengYuewuyiList", params, new TypeToken<ArrayList<ChengYuJson>>() {}.getType());
	}
	
	/**
	 * 按成语名称、首字母或全拼查询
	 * 
	 * @return 从不为 null；失败时为空列表
	 */
	public List<ChengYuJson> searchChengYuJson(String key) {
		HashMap<String, String> params = getParams();
		params.put("key", key);
		return getJsonList("searchChengYuJson", params, new TypeToken<ArrayList<ChengYuJson>>() {}.getType());
	}
	
	/**
	 * 一条成语的详情；失败为 null
	 */
	public ChengYuJson getChengYuJson(String cId) {
		HashMap<String, String> params = getParams();
		params.put("cId", cId);
		try {
			return fromJson(doGet("getChengYuJson", params), ChengYuJson.class);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 随机一首唐诗
	 * 
	 * @return 从不为 null；失败时标题为 ""
	 */
	public TangshiJson getTangshiJson() {
		return getTangshi(getParams());
	}
	
	/**
	 * 指定的一首唐诗
	 * 
	 * @return 从不为 null；失败时标题为 ""
	 */
	public TangshiJson getTangshiJsonByID(String id) {
		HashMap<String, String> params = getParams();
		params.put("id", id);
		return getTangshi(params);
	}
	
	private TangshiJson getTangshi(HashMap<String, String> params) {
		TangshiJson json = null;
		try {
			json = fromJson(doGet("getTangshiJson", params), TangshiJson.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Both a failed request and an answer without a title give a new TangshiJson, so callers
		// can test the title instead of null.
		return json == null || json.getTitle() == null ? new TangshiJson() : json;
	}
	
	/**
	 * 唐诗目录：按诗体（menuID、menuKind）或按作者（menuAuthor）
	 * 
	 * @return 从不为 null；失败时为空列表
	 */
	public List<TangMenuJson> getTangshiMenu(boolean byAuthor) {
		HashMap<String, String> params = getParams();
		params.put("byAuthor", byAuthor ? "1" : "0");
		return getJsonList("getTangshiMenu", params, new TypeToken<ArrayList<TangMenuJson>>() {}.getType());
	}
	
	/**
	 * 一种诗体（menuID）或一位作者（menuAuthor）的唐诗
	 * 
	 * @return 从不为 null；失败时为空列表
	 */
	public List<TangChildJson> getTangshiChild(String key, boolean byAuthor) {
		HashMap<String, String> params = getParams();
		params.put("key", key);
		params.put("byAuthor", byAuthor ? "1" : "0");
		return getJsonList("getTangshiChild", params, new TypeToken<ArrayList<TangChildJson>>() {}.getType());
	}
	
	/**
	 * 标题、作者或诗句中含有 key 的唐诗
	 * 
	 * @return 从不为 null；失败时为空列表
	 */
	public List<TangChildJson> getTangshiSearch(String key) {
		HashMap<String, String> params = getParams();
		params.put("key", key);
		return getJsonList("getTangshiSearch", params, new TypeToken<ArrayList<TangChildJson>>() {}.getType());
	}

	// ----------------------------------------好友、微聊与圈子

	/**
	 * 微聊图片、语音的下载目录（…/upload/，其后为 uid/文件名）；未设置服务器时为 null
	 */
	public String getUploadUrl() {
		String server = getServer();
		// Built from the same base address as every method path, so it is null exactly when
		// jyt_server is unset.
		return server == null ? null : server + "upload/";
	}

	/**
	 * 用户头像（已下载的不再下载，与头像缓存同名：uid.png）；失败为 null
	 */
	public Bitmap getHeadPortrait(String uid) {
		return getFace(uid, false);
	}

	/**
	 * 重新下载的用户头像；失败为 null
	 */
	public Bitmap getUpdateHeadPortrait(String uid) {
		return getFace(uid, true);
	}

	private Bitmap getFace(String uid, boolean isCover) {
		// The file is always named uid + ".png", whatever format the server sends, so it matches
		// the face cache's names.
		File file = new File(StorageUtil.getInstance().getJytUserFaceDirectory(), uid + ".png");
		// The download happens only when isCover is true or no file exists. A failed download
		// returns null even when an older file is present.
		if ((isCover || !file.isFile()) && !downFile(getUserFaceUrl(uid), file)) {
			return null;
		}
		// decodeFile returns null for a file that is not a decodable image.
		return BitmapFactory.decodeFile(file.getPath());
	}

	/**
	 * 删除好友（双方的联系人中都去掉）
	 */
	public boolean deleteFried(String uid, String fuid) {
		HashMap<String, String> params = getParams();
		params.put("uid", uid);
		params.put("fuid", fuid);
		return post("deleteFried", params);
	}

	/**
	 * 同意好友请求：双方互为好友
	 */
	public boolean addContact(String uid, String uname, String fuid, String fname) {
		HashMap<String, String> params = getParams();
		params.put("uid", uid);
		params.put("uname", uname);
		params.put("fuid", fuid);
		params.put("fname", fname);
		return post("addContact", params);
	}

	/**
	 * 创建圈子（名称与介绍已经 URL 编码）
	 */
	public boolean foundGroup(String name, String intro) {
		HashMap<String, String> params = getParams();
		params.put("name", name);
		params.put("intro", intro);
		return post("foundGroup", params);
	}

	/**
	 * 圈子信息；没有此圈子或请求失败时为 null
	 */
	public GroupBean findGroupToGid(String gid) {
		HashMap<String, String> params = getParams();
		params.put("gid", gid);
		try {
			JsonObject obj = toJsonObject(doGet("findGroupToGid", params));
			if (obj != null && obj.has("gid")) {
				return mGson.fromJson(obj, GroupBean.class);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 加入圈子（申请被同意、接受邀请）
	 */
	public boolean groupJoin(String uid, String uname, String gid) {
		return postMember("groupJoin", uid, uname, gid);
	}

	/**
	 * 退出圈子（创建者移除成员也用它）
	 */
	public boolean groupQuit(String uid, String gid) {
		// A null uname is dropped from the form, so only uid and gid are sent.
		return postMember("groupQuit", uid, null, gid);
	}

	/**
	 * 解散圈子（只有创建者可以）
	 */
	public boolean groupDissolve(String uid, String gid) {
		return postMember("groupDissolve", uid, null, gid);
	}

	private boolean postMember(String method, String uid, String uname, String gid) {
		HashMap<String, String> params = getParams();
		params.put("uid", uid);
		params.put("uname", uname);
		// The same helper serves join, quit and dissolve; only the path and whether uname is
		// present differ.
		params.put("gid", gid);
		return post(method, params);
	}

	/**
	 * 圈子成员
	 * 
	 * @return 从不为 null；失败时为空列表
	 */
	public ArrayList<GroupMemberJson> getGroupMemberList(String gid, String ver) {
		HashMap<String, String> params = getParams();
		params.put("gid", gid);
		params.put("ver", ver);
		return getJsonList("getGroupMemberList", params, new TypeToken<ArrayList<GroupMemberJson>>() {}.getType());
	}

	/**
	 * 按名称或介绍查找圈子（关键字已经 URL 编码）
	 * 
	 * @return 从不为 null；失败时为空列表
	 */
	public ArrayList<GroupBean> findGroup(String key) {
		HashMap<String, String> params = getParams();
		params.put("key", key);
		return getJsonList("findGroup", params, new TypeToken<ArrayList<GroupBean>>() {}.getType());
	}

	/**
	 * 我加入的圈子
	 * 
	 * @return 从不为 null；失败时为空列表
	 */
	public ArrayList<GroupBean> getGroupList(String ver) {
		HashMap<String, String> params = getParams();
		params.put("ver", ver);
		return getJsonList("getGroupList", params, new TypeToken<ArrayList<GroupBean>>() {}.getType());
	}

	/**
	 * 下载微聊语音到语音目录
	 * 
	 * @param fileName	保存的文件名，null 时取地址最后一段
	 * @param isCover	文件已存在时是否重新下载
	 * @return 本地路径；失败为 null
	 */
	public String downAudioFile(String url, String fileName, boolean isCover) {
		return downFile(StorageUtil.getInstance().getAudioDirectory(), url, fileName, isCover);
	}

	/**
	 * 提交一个请求，服务器回答成功时为 true
	 */
	private boolean post(String method, HashMap<String, String> params) {
		try {
			// Any answer other than flag 1, and any IOException, gives false, so callers cannot
			// tell a network failure from a refusal.
			return isSuccess(doPost(method, params));
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
