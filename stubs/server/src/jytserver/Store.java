/*
 * Stand-in back end of 家园通 (the school's app server that JytWebService talks to): its data.
 * Loaded at start from the seed file (stubs/server/seed.json: schools, classes, users with their
 * roles, friends, groups, products, banks, notices, pages, timetable, the app's published versions,
 * student appraisal, weibo and group posts with their comments, audio and video resources,
 * idioms, Tang poems) and then kept in memory.
 * What the app sends (orders, bank remittance receipts, push registrations, weibo posts,
 * notices, uploaded files, sessions) is added here. Payment keys are made fresh at each start.
 * Paid-until times come only from the seed (all in the past) and from the test-only markPaid.
 */
package jytserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class Store {

	/** The school's clock: seed times are local times of this zone. */
	static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
	static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	// ---------------------------------------------------------------- seed (field names = JSON keys)

	static class Seed {
		int imageFixLength;
		Map<String, Page> pages = new LinkedHashMap<String, Page>();
		List<School> schools = new ArrayList<School>();
		List<Clazz> classes = new ArrayList<Clazz>();
		List<User> users = new ArrayList<User>();
		List<Friend> friends = new ArrayList<Friend>();
		List<Group> groups = new ArrayList<Group>();
		List<Product> products = new ArrayList<Product>();
		List<Bank> banks = new ArrayList<Bank>();
		Alipay alipay = new Alipay();
		Yeepay yeepay = new Yeepay();
		List<Notice> notices = new ArrayList<Notice>();
		/** the app's published versions; getCheckVersion offers the newest above the app's own */
		List<AppVersion> versions = new ArrayList<AppVersion>();
		/** ClassTable rows (LessonName, TimeNo, WeekNo, ClassID, ...), served by getClassTablesJson. */
		JsonElement timetable;
		Appraisal appraisal = new Appraisal();
		/** weibo and group posts, oldest first (weibo_id 1, 2, ...), and comments on them */
		List<Weibo> weibos = new ArrayList<Weibo>();
		List<WeiboComment> weiboComments = new ArrayList<WeiboComment>();
		/** audio and video resources (JytResourcesDetailsJson), also those a test adds */
		List<Resource> resources = new ArrayList<Resource>();
		/** idioms (ChengYuJson); letter and cspinyin are made from cpinyin at start */
		List<Idiom> idioms = new ArrayList<Idiom>();
		/** Tang poems (TangshiJson) with their genre */
		List<Poem> poems = new ArrayList<Poem>();
	}

	static class Page {
		String title;
		String body;
	}

	static class School {
		String id;
		String name;
	}

	static class Clazz {
		String id;
		String schoolId;
		String name;
	}

	static class User {
		String uid;
		String loginName;
		String password;
		String xmppPassword;
		String name;
		int sex;
		String email;
		String birthday;
		String pinyin;
		/** "yyyy-MM-dd HH:mm:ss", school time; every seeded account's lies in the past. */
		String paidUntil;
		List<Role> roles = new ArrayList<Role>();

		transient long paidUntilMillis;
		/** Contact version of this user's own data (name, face, ...). */
		transient long ver;
	}

	static class Role {
		String schoolId;
		String classId;
		/** 0 parent, otherwise teacher */
		int role;
		String isAdmin = "0";
		/** the child's name for a parent, the teacher's own name for a teacher */
		String name;
		String sex;
	}

	static class Friend {
		String a;
		String b;
		transient long ver;
		transient boolean deleted;
	}

	static class Group {
		String gid;
		String name;
		/** creator */
		String uid;
		String intro = "";
		int maxcount = 100;
		/** "yyyy-MM-dd HH:mm:ss", school time */
		String ctime;
		List<String> members = new ArrayList<String>();
		/** version stamp of the group's last change */
		transient long ver;
	}

	static class Product {
		String pid;
		String pname;
		/** fen */
		int price;
		int monthsCount;
	}

	static class Bank {
		String BankID;
		String BankName;
	}

	static class Alipay {
		String partner;
		String seller;
		String subject;
		String body;
	}

	static class Yeepay {
		String merchantaccount;
	}

	static class Notice {
		String id;
		/** 1 家园通, 2 校园通知, 3 班级通知, 4 食谱, 6 教学内容 */
		int type;
		String title;
		String datetime;
		/** uid of the author */
		String createrUid;
		/** a web notice: its page, relative to this server; empty: the notice is its pages */
		String url = "";
		int Appraise;
		/**
		 * the JSON array the detail screens read: pages (NoticeJson: description, url of a picture
		 * relative to this server or "") or a food list (FoodListContentJson, CookDay in seconds)
		 */
		JsonElement description;
		/** empty: every school */
		String schoolId = "";
		/** empty: every class of the school */
		String classId = "";
	}

	/** A published version of the app; field names are CheckVerJson's. */
	static class AppVersion {
		String Ver;
		int Must;
		String Dscription = "";
		String CTime = "";
	}

	/** Student appraisal: the items a teacher scores, common comments by item, the appraisals. */
	static class Appraisal {
		List<AppraiseItem> items = new ArrayList<AppraiseItem>();
		/** cateId -> common comments of that item */
		Map<String, List<String>> comments = new LinkedHashMap<String, List<String>>();
		/** also what teachers send (setStudentAppraise) */
		List<StudentAppraise> appraises = new ArrayList<StudentAppraise>();
	}

	/** An appraisal item as StudentAppraiseItemJson gives it to a teacher: not yet scored. */
	static class AppraiseItem {
		int cateId;
		String cateName;
		String content = "";
		int score;
	}

	static class StudentAppraise {
		String id;
		/** the student's (parent's) uid */
		String uid;
		String schoolId;
		String classId;
		/** the teacher's uid */
		String createrUid;
		/** "yyyy-MM-dd HH:mm:ss", school time */
		String appraiseTime;
		/** the scored items (StudentAppraiseItemJson: cateId, cateName, content, score) */
		JsonElement appraise;
	}

	/**
	 * An audio or video resource; field names are JytResourcesDetailsJson's. Its cover is a picture
	 * of this server, its file res/<ResourcesID>.<suffix>; ver is its release time (ms).
	 */
	static class Resource {
		String ResourcesID;
		String ResourcesTital;
		String Author;
		String ReleaseDateTime;
		String ResourcesFileSuffix;
		String ShowTimes;
		int ReadTimes;
		String SummaryText;
		String SummaryPic;
		String ResourcesFilePath;
		String ResourcesFileSize;
		long ver;
	}

	/** An idiom; field names are ChengYuJson's. */
	static class Idiom {
		String cID;
		String cname;
		String cpinyin;
		String cdiangu;
		String cchuchu;
		String clizi;
		/** the first letter of its pinyin, upper case */
		String letter;
		/** the initials of its syllables, lower case ("btef") */
		String cspinyin;
	}

	/** A Tang poem; field names are TangshiJson's, plus its genre. */
	static class Poem {
		String id;
		String title;
		String author;
		String kind;
		String content;
		String intro;
	}

	// ---------------------------------------------------------------- what the app sends

	/**
	 * A weibo or group ("圈子") post, seeded or sent; field names are ObtainWeiboDataJson's
	 * (its author's name and face, its comment and forward counts are added when it is answered).
	 */
	static class Weibo {
		String weibo_id;
		String uid;
		String content;
		String ctime;
		int from = 1;
		/** the forwarded original's weibo_id, 0 for an original post */
		int transpond_id;
		int type;
		/** its pictures: [{thumburl, thumbmiddleurl, picurl, attach_id}], addresses on this server */
		JsonElement type_data = new JsonArray();
		String from_data;
		/** "0": a post of the class's weibo (classId); otherwise the gid of its group */
		String from_group = "0";
		String favorited = "0";
		/** epoch milliseconds, the app's sort key */
		String timestamp;
		int isdel;
		String classId;
		/** seed only: its pictures' colours ("#rrggbb"), made into PNG files at start */
		List<String> pictures;
	}

	static class WeiboComment {
		String wid;
		String uid;
		String content;
		String ctime;
	}

	/** A stored file: uploaded pictures, thumbnails, voices, receipt photos. */
	static class StoredFile {
		final String contentType;
		final byte[] data;

		StoredFile(String contentType, byte[] data) {
			this.contentType = contentType;
			this.data = data;
		}
	}

	final Seed seed;
	final Map<String, User> usersByUid = new LinkedHashMap<String, User>();
	final Map<String, User> usersByLogin = new LinkedHashMap<String, User>();
	final Map<String, School> schools = new HashMap<String, School>();
	final Map<String, Clazz> classes = new HashMap<String, Clazz>();
	final Map<String, String> sessions = new HashMap<String, String>();
	final List<StubServer.Order> orders = new ArrayList<StubServer.Order>();
	final List<StubServer.BankOrder> bankOrders = new ArrayList<StubServer.BankOrder>();
	final Map<String, StubServer.PushRegistration> pushRegistrations = new LinkedHashMap<String, StubServer.PushRegistration>();
	/** "uid/name" (and "receipts/name") -> file */
	final Map<String, StoredFile> files = new HashMap<String, StoredFile>();

	/** Alipay: the merchant's signing key (given to the app) and Alipay's own key pair. */
	final KeyPair alipayMerchantKeys;
	final KeyPair alipayKeys;
	/** YeePay: the merchant's key pair (given to the app) and YeePay's own key pair. */
	final KeyPair yeepayMerchantKeys;
	final KeyPair yeepayKeys;

	private long mLastVer = 0;

	Store(File seedFile) throws IOException {
		String text = new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8);
		try {
			seed = new Gson().fromJson(text, Seed.class);
		} catch (JsonParseException e) {
			throw new IOException("bad seed " + seedFile + ": " + e.getMessage(), e);
		}
		long ver = nextVer();
		for (School school : seed.schools) {
			schools.put(school.id, school);
		}
		for (Clazz clazz : seed.classes) {
			classes.put(clazz.id, clazz);
		}
		for (User user : seed.users) {
			user.paidUntilMillis = parseTime(user.paidUntil);
			user.ver = ver;
			usersByUid.put(user.uid, user);
			usersByLogin.put(user.loginName, user);
		}
		for (Friend friend : seed.friends) {
			friend.ver = ver;
		}
		for (Weibo weibo : seed.weibos) {
			weibo.timestamp = String.valueOf(parseTime(weibo.ctime));
			if (weibo.pictures != null) {
				JsonArray pictures = new JsonArray();
				for (int i = 0; i < weibo.pictures.size(); i++) {
					String name = "seed/w" + weibo.weibo_id + "_" + i + ".png";
					BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
					Graphics2D graphics = image.createGraphics();
					graphics.setColor(Color.decode(weibo.pictures.get(i)));
					graphics.fillRect(0, 0, 320, 240);
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					ImageIO.write(image, "png", out);
					files.put(name, new StoredFile("image/png", out.toByteArray()));
					JsonObject picture = new JsonObject();
					picture.addProperty("thumburl", "upload/" + name);
					picture.addProperty("thumbmiddleurl", "upload/" + name);
					picture.addProperty("picurl", "upload/" + name);
					picture.addProperty("attach_id", name);
					pictures.add(picture);
				}
				weibo.type = 1;
				weibo.type_data = pictures;
			}
		}
		for (Resource resource : seed.resources) {
			completeResource(resource, parseTime(resource.ReleaseDateTime));
		}
		for (Idiom idiom : seed.idioms) {
			String plain = toneless(idiom.cpinyin);
			idiom.letter = plain.substring(0, 1).toUpperCase();
			StringBuilder initials = new StringBuilder();
			for (String syllable : plain.split(" ")) {
				initials.append(syllable.charAt(0));
			}
			idiom.cspinyin = initials.toString();
		}
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			alipayMerchantKeys = generator.generateKeyPair();
			alipayKeys = generator.generateKeyPair();
			yeepayMerchantKeys = generator.generateKeyPair();
			yeepayKeys = generator.generateKeyPair();
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	/** A resource's cover, file, size and version. */
	static void completeResource(Resource resource, long ver) {
		resource.SummaryPic = "picture/res" + resource.ResourcesID + ".png";
		resource.ResourcesFilePath = "res/" + resource.ResourcesID + "." + resource.ResourcesFileSuffix;
		resource.ResourcesFileSize = StubServer.RESOURCE_FILE_SIZE / 1024 + "KB";
		resource.ver = ver;
	}

	/** Pinyin without its tone marks: "bàn tú ér fèi" -> "ban tu er fei". */
	static String toneless(String pinyin) {
		return Normalizer.normalize(pinyin, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
	}

	/** A version stamp (milliseconds) that grows with every change. */
	synchronized long nextVer() {
		mLastVer = Math.max(mLastVer + 1, System.currentTimeMillis());
		return mLastVer;
	}

	static long parseTime(String text) {
		if (text == null || text.isEmpty()) {
			return 0;
		}
		return LocalDateTime.parse(text, DATE_TIME).atZone(ZONE).toInstant().toEpochMilli();
	}

	static String formatTime(long millis) {
		return DATE_TIME.format(java.time.Instant.ofEpochMilli(millis).atZone(ZONE));
	}

	static String base64(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	/** The user of a session token, or of the uid parameter when the token is unknown. */
	User currentUser(Request request) {
		String token = request.get("jyt_auth");
		if (token != null && sessions.containsKey(token)) {
			return usersByUid.get(sessions.get(token));
		}
		String uid = request.get("uid");
		return uid == null ? null : usersByUid.get(uid);
	}

	/** The published version newer than ver (dotted numbers) with the highest number, or null. */
	AppVersion newerVersion(String ver) {
		AppVersion newest = null;
		for (AppVersion version : seed.versions) {
			if (compareVersions(version.Ver, ver) > 0
					&& (newest == null || compareVersions(version.Ver, newest.Ver) > 0)) {
				newest = version;
			}
		}
		return newest;
	}

	static int compareVersions(String a, String b) {
		String[] as = a.split("\\.");
		String[] bs = b.split("\\.");
		for (int i = 0; i < Math.max(as.length, bs.length); i++) {
			int x = i < as.length ? toNumber(as[i]) : 0;
			int y = i < bs.length ? toNumber(bs[i]) : 0;
			if (x != y) {
				return Integer.compare(x, y);
			}
		}
		return 0;
	}

	private static int toNumber(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	Product product(String pid) {
		for (Product product : seed.products) {
			if (product.pid.equals(pid)) {
				return product;
			}
		}
		return null;
	}

	Bank bank(String bankID) {
		for (Bank bank : seed.banks) {
			if (bank.BankID.equals(bankID)) {
				return bank;
			}
		}
		return null;
	}

	/** The post of that weibo_id (ids are 1, 2, ... in order), or null. */
	Weibo weibo(String wid) {
		try {
			int id = Integer.parseInt(wid);
			return id >= 1 && id <= seed.weibos.size() ? seed.weibos.get(id - 1) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	Group group(String gid) {
		for (Group group : seed.groups) {
			if (group.gid.equals(gid)) {
				return group;
			}
		}
		return null;
	}

	/** The role of the user in that school and class, or null. */
	static Role role(User user, String schoolId, String classId) {
		for (Role role : user.roles) {
			if (role.schoolId.equals(schoolId) && role.classId.equals(classId)) {
				return role;
			}
		}
		return null;
	}
}
