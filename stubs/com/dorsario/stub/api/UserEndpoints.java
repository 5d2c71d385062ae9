/*
 * Part of the API server stand-in (see ApiServer): the endpoints of one area of the app, the
 * user account: register, login, login check, passwords, profile, avatar, phone change, SMS codes,
 * the public-housing administrator login and the app version check.
 *
 * Tables: "Users" (records in the shape bean.UserInfo reads: Id, Ln, N, S, A, Lm, PhotoUrl, Tm,
 * PhoneNum, NickName, Token, V, L; plus Pwd, OpenId, EquipmentId, never sent back), "SmsCodes"
 * (Phone, Code; the stand-in "sends" a code by printing it), "Photos" (UserId, Size),
 * "GzfUsers" (bean.GZFUserInfo plus VillageCode; seeded), "AppVersions" (bean.Token; seeded),
 * "WechatTokens" (Code, AccessToken, OpenId: the WeChat web API stand-in),
 * "UploadTokens" (Key, Token, Size once uploaded: the file store's upload tokens), "Reports"
 * (ReporterId, UserId, Type, Images, Time: user reports).
 * The community version's requests (ApiClient) carry the signed-in user as userid and token; its
 * profile fields (BirthDate, Blood, Job, Constellation, Signature) are kept in the "Users" record.
 * Passwords are kept as the app sends them (already encoded by PasswordEncoder).
 */
package com.dorsario.stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

final class UserEndpoints {

	private static final SecureRandom RANDOM = new SecureRandom();

	private UserEndpoints() {
	}

	static void register(final ApiServer server) {
		seed(server.getStore());

		// 短信验证码：注册、找回密码
		server.register("ValiCode/Get", (req, store) -> {
			String phone = req.param("mobileno");
			if (!isPhone(phone)) {
				return ApiServer.fail("1010", "手机号码格式不正确");
			}
			sendCode(store, phone);
			return ApiServer.ok(null);
		});
		// 短信验证码：更换手机号（新号码不能已被注册）
		server.register("ValiCode/SwitchUserCode", (req, store) -> {
			String phone = req.param("mobileno");
			if (!isPhone(phone)) {
				return ApiServer.fail("1010", "手机号码格式不正确");
			}
			if (store.first("Users", "Ln", phone) != null) {
				return ApiServer.fail("1011", "该手机号已注册");
			}
			sendCode(store, phone);
			return ApiServer.ok(null);
		});

		server.register("UserInfo/Register", (req, store) -> {
			String phone = req.param("loginname");
			String password = req.param("password");
			if (!isPhone(phone) || password.isEmpty()) {
				return ApiServer.fail("1012", "请输入手机号和密码");
			}
			if (store.first("Users", "Ln", phone) != null) {
				return ApiServer.fail("1011", "该手机号已注册");
			}
			if (!checkCode(store, phone, req.param("vailcode"))) {
				return ApiServer.fail("1013", "验证码错误");
			}
			JsonObject user = new JsonObject();
			user.addProperty("Ln", phone);
			user.addProperty("PhoneNum", phone);
			user.addProperty("N", phone);
			user.addProperty("NickName", "");
			user.addProperty("S", "1");
			user.addProperty("A", "0");
			user.addProperty("Lm", 0);
			user.addProperty("PhotoUrl", "");
			user.addProperty("Tm", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
			user.add("V", new JsonArray());
			user.add("L", new JsonArray());
			user.addProperty("Pwd", password);
			user.addProperty("EquipmentId", req.param("equipmentId"));
			if (!req.param("openid").isEmpty()) {
				user.addProperty("OpenId", req.param("openid"));
			}
			user.addProperty("Token", newToken());
			store.insert("Users", user);
			return ApiServer.ok(view(user));
		});

		server.register("UserInfo/Login", (req, store) -> {
			JsonObject user = store.first("Users", "Ln", req.param("loginname"));
			if (user == null) {
				return ApiServer.fail("1001", "用户不存在");
			}
			if (!user.get("Pwd").getAsString().equals(req.param("password"))) {
				return ApiServer.fail("1002", "密码错误");
			}
			if (!req.param("openid").isEmpty()) {
				user.addProperty("OpenId", req.param("openid"));
			}
			user.addProperty("Token", newToken());
			return ApiServer.ok(view(user));
		});

		// 带短信验证码的登录校验
		server.register("UserInfo/ValiLogin", (req, store) -> {
			String phone = req.param("loginname");
			JsonObject user = store.first("Users", "Ln", phone);
			if (user == null) {
				return ApiServer.fail("1001", "用户不存在");
			}
			if (!user.get("Pwd").getAsString().equals(req.param("password"))) {
				return ApiServer.fail("1002", "密码错误");
			}
			if (!checkCode(store, phone, req.param("vailcode"))) {
				return ApiServer.fail("1013", "验证码错误");
			}
			user.addProperty("Token", newToken());
			return ApiServer.ok(view(user));
		});

		// 登录是否仍然有效：令牌不是最近一次登录的令牌时为 4001（已在其他设备登录）
		server.register("UserInfo/GetUserInfo", (req, store) -> {
			JsonObject user = store.first("Users", "Id", req.param("userid"));
			if (user == null) {
				return ApiServer.fail("1001", "用户不存在");
			}
			if (!user.get("Token").getAsString().equals(req.param("token"))) {
				return ApiServer.fail("4001", "账号已在其他设备登录");
			}
			// 社区版页面读同一个回答里的 Signature、BaseInfo、Labels（user.bean.UserInfoBean）
			JsonObject answer = view(user);
			answer.addProperty("Signature", string(user, "Signature"));
			answer.add("BaseInfo", baseInfo(user));
			answer.add("Labels", new JsonArray());
			return ApiServer.ok(answer);
		});

		// 社区版个人资料：姓名、昵称、性别（Gender 1 男、0 女，其他值不改）、生日、血型、职业；
		// 年龄和星座由生日算出。昵称不能为空
		server.register("UserInfo/SetBaseInfo", (req, store) -> {
			JsonObject user = session(store, req);
			if (user == null) {
				return ApiServer.fail("4001", "请先登录");
			}
			String nickName = req.param("NickName").trim();
			if (nickName.isEmpty()) {
				return ApiServer.fail("1020", "昵称不能为空");
			}
			String birthDate = req.param("BirthDate");
			if (!birthDate.isEmpty() && !birthDate.matches("\\d{4}-\\d{2}-\\d{2}")) {
				return ApiServer.fail("1021", "生日格式不正确");
			}
			user.addProperty("NickName", nickName);
			user.addProperty("N", req.param("Name"));
			if ("0".equals(req.param("Gender")) || "1".equals(req.param("Gender"))) {
				user.addProperty("S", req.param("Gender"));
			}
			user.addProperty("BirthDate", birthDate);
			user.addProperty("Blood", req.param("Blood"));
			user.addProperty("Job", req.param("Job"));
			if (!birthDate.isEmpty()) {
				user.addProperty("A", String.valueOf(age(birthDate)));
				user.addProperty("Constellation", constellation(birthDate));
			}
			return ApiServer.ok(baseInfo(user));
		});

		// 注销账户：登录用户的记录连同其令牌一起删除，之后用原账号登录会提示用户不存在
		server.register("V3/User/UnregisterAccount", (req, store) -> {
			JsonObject user = session(store, req);
			if (user == null) {
				return ApiServer.fail("4001", "请先登录");
			}
			store.table("Users").remove(user);
			return ApiServer.ok(null);
		});

		// 上传凭证：每个文件一份（Params.Key 为文件在存储里的名字，Params.Token 上传时一起交回）
		server.register("File/UploadToken", (req, store) -> {
			if (session(store, req) == null) {
				return ApiServer.fail("4001", "请先登录");
			}
			int size = Integer.parseInt(req.param("Size").isEmpty() ? "0" : req.param("Size"));
			if (size < 1 || size > 9) {
				return ApiServer.fail("1030", "一次最多上传 9 个文件");
			}
			JsonArray tokens = new JsonArray();
			for (int i = 0; i < size; i++) {
				JsonObject token = new JsonObject();
				token.addProperty("Key", req.param("Business") + "/" + UUID.randomUUID() + "." + req.param("Ext"));
				token.addProperty("Token", newToken());
				store.insert("UploadTokens", token);
				JsonObject params = new JsonObject();
				params.addProperty("Key", token.get("Key").getAsString());
				params.addProperty("Token", token.get("Token").getAsString());
				JsonObject item = new JsonObject();
				item.add("Params", params);
				tokens.add(item);
			}
			return ApiServer.ok(tokens);
		});

		// 文件存储的上传（multipart：file, key, token）：token 须是为这个 key 发的凭证
		server.register("", (req, store) -> {
			JsonObject token = store.first("UploadTokens", "Key", req.param("key"));
			if (token == null || !token.get("Token").getAsString().equals(req.param("token"))) {
				return ApiServer.fail("401", "上传凭证无效");
			}
			byte[] file = req.files.get("file");
			if (file == null || file.length == 0) {
				return ApiServer.fail("1031", "没有文件");
			}
			token.addProperty("Size", file.length);
			JsonObject answer = new JsonObject();
			answer.addProperty("key", req.param("key"));
			return answer.toString();
		});

		// 举报用户：类型 1-4，图片是已上传的 key（逗号分隔，可为空）；同一人一小时内只能举报同一用户一次
		server.register("V3/ZhiMaWu/Report", (req, store) -> {
			JsonObject reporter = session(store, req);
			if (reporter == null) {
				return ApiServer.fail("4001", "请先登录");
			}
			String type = req.param("ReportType");
			if (!type.matches("[1-4]")) {
				return ApiServer.fail("1032", "请选择举报类型");
			}
			String images = req.param("ImageKeys");
			if (!images.isEmpty()) {
				for (String key : images.split(",")) {
					JsonObject token = store.first("UploadTokens", "Key", key);
					if (token == null || !token.has("Size")) {
						return ApiServer.fail("1033", "图片未上传");
					}
				}
			}
			long now = System.currentTimeMillis();
			for (JsonObject report : store.find("Reports", "ReporterId", reporter.get("Id").getAsString())) {
				if (report.get("UserId").getAsString().equals(req.param("ReportUserId"))
						&& now - report.get("Time").getAsLong() < 3600 * 1000L) {
					return ApiServer.fail("1034", "一小时内不能重复举报");
				}
			}
			JsonObject report = new JsonObject();
			report.addProperty("ReporterId", reporter.get("Id").getAsString());
			report.addProperty("UserId", req.param("ReportUserId"));
			report.addProperty("Type", Integer.parseInt(type));
			report.addProperty("Images", images);
			report.addProperty("Time", now);
			store.insert("Reports", report);
			return ApiServer.ok(null);
		});

		server.register("UserInfo/ForgetPwd", (req, store) -> {
			String phone = req.param("loginname");
			JsonObject user = store.first("Users", "Ln", phone);
			if (user == null) {
				return ApiServer.fail("1001", "该手机号未注册");
			}
			if (req.param("password").isEmpty()) {
				return ApiServer.fail("1012", "请输入新密码");
			}
			if (!checkCode(store, phone, req.param("vailcode"))) {
				return ApiServer.fail("1013", "验证码错误");
			}
			user.addProperty("Pwd", req.param("password"));
			return ApiServer.ok(null);
		});

		server.register("UserInfo/UpdatePassword", (req, store) -> {
			JsonObject user = store.first("Users", "Id", req.param("userid"));
			if (user == null) {
				return ApiServer.fail("1001", "用户不存在");
			}
			if (!user.get("Pwd").getAsString().equals(req.param("originalpassword"))) {
				return ApiServer.fail("1002", "原密码错误");
			}
			user.addProperty("Pwd", req.param("nowpassword"));
			return ApiServer.ok(null);
		});

		server.register("UserInfo/UserCompleteInfo", (req, store) -> {
			JsonObject user = store.first("Users", "Id", req.param("userid"));
			if (user == null) {
				return ApiServer.fail("1001", "用户不存在");
			}
			if (req.param("name").isEmpty()) {
				return ApiServer.fail("1014", "请输入名称");
			}
			user.addProperty("N", req.param("name"));
			user.addProperty("A", req.param("age"));
			if (!req.param("sex").isEmpty()) {
				user.addProperty("S", req.param("sex"));
			}
			return ApiServer.ok(view(user));
		});

		// 上传头像（multipart：picFile, userId），返回头像地址
		server.register("UserInfo/UpdatePhotoUrl", (req, store) -> {
			// 社区版个人资料页：文件字段 file，用户由登录会话（userid、token）给出
			JsonObject user = store.first("Users", "Id", req.params.containsKey("userId") ? req.param("userId") : req.param("userid"));
			if (user == null) {
				return ApiServer.fail("1001", "用户不存在");
			}
			byte[] picture = req.files.containsKey("picFile") ? req.files.get("picFile") : req.files.get("file");
			if (picture == null || picture.length == 0) {
				return ApiServer.fail("1015", "请选择头像图片");
			}
			JsonObject photo = new JsonObject();
			photo.addProperty("UserId", user.get("Id").getAsString());
			photo.addProperty("Size", picture.length);
			store.insert("Photos", photo);
			String url = server.getBaseUrl() + "Upload/Photo/" + photo.get("Id").getAsString() + ".jpg";
			user.addProperty("PhotoUrl", url);
			return ApiServer.ok(new com.google.gson.JsonPrimitive(url));
		});

		// 更换手机号
		server.register("UserInfo/Switch", (req, store) -> {
			JsonObject user = store.first("Users", "Ln", req.param("currentmobileno"));
			String target = req.param("targetmobileno");
			if (user == null) {
				return ApiServer.fail("1001", "用户不存在");
			}
			if (!user.get("Pwd").getAsString().equals(req.param("password"))) {
				return ApiServer.fail("1002", "密码错误");
			}
			if (!isPhone(target)) {
				return ApiServer.fail("1010", "手机号码格式不正确");
			}
			if (store.first("Users", "Ln", target) != null) {
				return ApiServer.fail("1011", "该手机号已注册");
			}
			if (!checkCode(store, target, req.param("vailcode"))) {
				return ApiServer.fail("1013", "验证码错误");
			}
			user.addProperty("Ln", target);
			user.addProperty("PhoneNum", target);
			return ApiServer.ok(view(user));
		});

		// 公租房管理员登录
		server.register("PublicHousing/Login", (req, store) -> {
			JsonObject admin = null;
			for (JsonObject record : store.find("GzfUsers", "LoginName", req.param("loginname"))) {
				if (record.get("VillageCode").getAsString().equals(req.param("villagecode"))) {
					admin = record;
				}
			}
			if (admin == null) {
				return ApiServer.fail("2001", "账号或小区编号不正确");
			}
			if (!admin.get("Password").getAsString().equals(req.param("password"))) {
				return ApiServer.fail("2002", "密码错误");
			}
			JsonObject answer = admin.deepCopy();
			answer.remove("VillageCode");
			return ApiServer.ok(answer);
		});

		// 微信开放平台（WeChat's web API, answered here in its own JSON, not the envelope): the WeChat
		// stand-in (WXAPIFactory) grants each login with a fresh one-time code; the code gives an
		// access token and the openid of the WeChat user, which sns/userinfo then describes.
		server.register("sns/oauth2/access_token", (req, store) -> {
			String code = req.param("code");
			if (code.isEmpty() || req.param("appid").isEmpty()) {
				return wechatError(41008, "missing code");
			}
			if (store.first("WechatTokens", "Code", code) != null) {
				return wechatError(40163, "code been used");
			}
			JsonObject token = new JsonObject();
			token.addProperty("Code", code);
			token.addProperty("AccessToken", newToken());
			token.addProperty("OpenId", "o" + newToken().substring(0, 27));
			store.insert("WechatTokens", token);
			// This answer has no refresh_token, which WeChat's answer to the same request
			// includes.
			JsonObject answer = new JsonObject();
			answer.addProperty("access_token", token.get("AccessToken").getAsString());
			answer.addProperty("expires_in", 7200);
			answer.addProperty("openid", token.get("OpenId").getAsString());
			answer.addProperty("scope", "snsapi_userinfo");
			return answer.toString();
		});
		server.register("sns/userinfo", (req, store) -> {
			// The token is found by value alone and never expires here, although expires_in says
			// 7200 seconds; WeChat refuses an access token once that time has passed.
			JsonObject token = store.first("WechatTokens", "AccessToken", req.param("access_token"));
			if (token == null || !token.get("OpenId").getAsString().equals(req.param("openid"))) {
				return wechatError(40001, "invalid credential");
			}
			// Every user gets the same fixed nickname, sex 0 and an empty headimgurl, and
			// province, city, country and privilege are left out. WeChat answers with the real
			// profile of the user the openid names.
			JsonObject answer = new JsonObject();
			answer.addProperty("openid", token.get("OpenId").getAsString());
			answer.addProperty("nickname", "微信用户");
			answer.addProperty("sex", 0);
			answer.addProperty("headimgurl", "");
			return answer.toString();
		});

		// 版本检查：最新版本的记录（bean.Token），版本号 Cv 比客户端的新时 I 为真（需要更新）
		server.register("AppVer/CheckVer", (req, store) -> {
			List<JsonObject> versions = store.table("AppVersions");
			JsonObject latest = versions.get(versions.size() - 1).deepCopy();
			String client = req.param("Cv");
			latest.addProperty("I", !client.isEmpty() && compareVersions(latest.get("Cv").getAsString(), client) > 0);
			return ApiServer.ok(latest);
		});
	}

	/** What the app can't create itself: one public-housing administrator and the app version. */
	private static void seed(ApiStore store) {
		JsonObject admin = new JsonObject();
		admin.addProperty("LoginName", "gzfadmin");
		admin.addProperty("Password", "123456");
		admin.addProperty("VillageCode", "GZF001");
		admin.addProperty("VillageId", "1");
		admin.addProperty("DepartmentName", "公租房管理处");
		store.insert("GzfUsers", admin);

		JsonObject version = new JsonObject();
		version.addProperty("Cv", "1.0");
		version.addProperty("Uc", "1");
		version.addProperty("Description", "");
		version.addProperty("Da", "");
		version.addProperty("M", "");
		version.addProperty("Ha", "");
		store.insert("AppVersions", version);
	}

	private static String wechatError(int code, String message) {
		JsonObject error = new JsonObject();
		error.addProperty("errcode", code);
		error.addProperty("errmsg", message);
		return error.toString();
	}

	/** The signed-in user of a community request (userid and token that ApiClient sends), or null. */
	static JsonObject session(ApiStore store, ApiServer.Request req) {
		JsonObject user = store.first("Users", "Id", req.param("userid"));
		if (user == null || !user.get("Token").getAsString().equals(req.param("token"))) {
			return null;
		}
		return user;
	}

	/** The community version's base info (user.bean.UserInfoBean.BaseInfoBean) of a user record. */
	private static JsonObject baseInfo(JsonObject user) {
		JsonObject info = new JsonObject();
		info.addProperty("Name", string(user, "N"));
		info.addProperty("NickName", string(user, "NickName"));
		info.addProperty("Gender", Integer.parseInt(string(user, "S").isEmpty() ? "2" : string(user, "S")));
		info.addProperty("Age", Integer.parseInt(string(user, "A").isEmpty() ? "0" : string(user, "A")));
		info.addProperty("BirthDate", string(user, "BirthDate"));
		info.addProperty("Blood", string(user, "Blood"));
		info.addProperty("Job", string(user, "Job"));
		info.addProperty("Constellation", string(user, "Constellation"));
		return info;
	}

	private static String string(JsonObject record, String field) {
		return record.has(field) && !record.get(field).isJsonNull() ? record.get(field).getAsString() : "";
	}

	/** Whole years from the birth date (yyyy-MM-dd) to today. */
	private static int age(String birthDate) {
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
		int years = Integer.parseInt(today.substring(0, 4)) - Integer.parseInt(birthDate.substring(0, 4));
		return today.substring(5).compareTo(birthDate.substring(5)) < 0 ? years - 1 : years;
	}

	/** The star sign of a birth date (yyyy-MM-dd). */
	private static String constellation(String birthDate) {
		int month = Integer.parseInt(birthDate.substring(5, 7));
		int day = Integer.parseInt(birthDate.substring(8, 10));
		String[] names = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
		int[] starts = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
		return day < starts[month - 1] ? names[month - 1] : names[month];
	}

	/** The user as the app receives it, without the password and the binding fields. */
	static JsonObject view(JsonObject user) {
		JsonObject copy = user.deepCopy();
		copy.remove("Pwd");
		copy.remove("OpenId");
		copy.remove("EquipmentId");
		return copy;
	}

	private static boolean isPhone(String phone) {
		return phone.matches("\\d{6,15}");
	}

	private static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** Keeps one fresh six-digit code per phone and "sends" it by printing the SMS. */
	private static void sendCode(ApiStore store, String phone) {
		store.table("SmsCodes").removeAll(store.find("SmsCodes", "Phone", phone));
		String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
		JsonObject record = new JsonObject();
		record.addProperty("Phone", phone);
		record.addProperty("Code", code);
		store.insert("SmsCodes", record);
		System.out.println("[SMS to " + phone + "] 您的验证码是 " + code + "，5分钟内有效。");
	}

	/** A code is good once: the matching record is used up. */
	private static boolean checkCode(ApiStore store, String phone, String code) {
		for (JsonObject record : store.find("SmsCodes", "Phone", phone)) {
			if (record.get("Code").getAsString().equals(code)) {
				store.table("SmsCodes").remove(record);
				return true;
			}
		}
		return false;
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? parse(x[i]) : 0;
			int q = i < y.length ? parse(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static int parse(String part) {
		try {
			return Integer.parseInt(part.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
