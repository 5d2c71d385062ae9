package com.dorsario.stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** The visitor screens' endpoints (service/visitor): face photos, the visitor dictionary, temporary and office visitors. */
final class VisitorEndpoints {

	private VisitorEndpoints() {
	}

	static void register(final ApiServer server) {
		// A visitor's face photo: kept by size, answered with the address and key it is kept under.
		server.register("VSMO/Common/File/Upload", (req, store) -> {
			byte[] picture = req.files.isEmpty() ? null : req.files.values().iterator().next();
			if (picture == null || picture.length == 0) {
				return ApiServer.fail("-1", "请选择文件");
			}
			JsonObject file = new JsonObject();
			file.addProperty("Size", picture.length);
			store.insert("VisitorFaces", file);
			String key = "face/" + file.get("Id").getAsString() + ".jpg";
			JsonObject data = new JsonObject();
			data.addProperty("FileUrl", server.getBaseUrl() + "VSMO/" + key);
			data.addProperty("FileKey", key);
			return ApiServer.ok(data);
		});

		registerTemporary(server);
		registerOffice(server);
	}

	private static boolean blank(String value) {
		return value == null || value.trim().isEmpty();
	}

	/**
	 * Temporary visitors (VisitorTempFragment): an invitation to a house (V3/AuthKey/Inviting), a
	 * one-time password (V3/AuthKey/PasswordShare) and a Bluetooth key shared online (V2/Auth/Do),
	 * each kept with what was sent.
	 */
	private static void registerTemporary(final ApiServer server) {
		server.register("V3/AuthKey/Inviting", (req, store) -> {
			if (blank(req.param("Name")) || blank(req.param("Phone")) || blank(req.param("LayerId"))) {
				return ApiServer.fail("-1", "请填写访客姓名和手机号");
			}
			if (req.param("EndTime").compareTo(req.param("StartTime")) <= 0) {
				return ApiServer.fail("-1", "结束时间必须晚于开始时间");
			}
			JsonObject invite = new JsonObject();
			for (String field : new String[] {"Name", "Phone", "CountryCode", "StartTime", "EndTime", "LayerId", "Remark", "IdentityCard"}) {
				invite.addProperty(field, req.param(field));
			}
			invite.addProperty("UserId", req.param("userid"));
			store.insert("VisitorInvites", invite);
			return ApiServer.ok("");
		});
		// A one-time password for a house: six digits, good for a day (EndTime in seconds).
		server.register("V3/AuthKey/PasswordShare", (req, store) -> {
			if (blank(req.param("Name")) || blank(req.param("Phone")) || blank(req.param("LayerId"))) {
				return ApiServer.fail("-1", "请填写访客姓名和手机号");
			}
			JsonObject once = new JsonObject();
			for (String field : new String[] {"Name", "Phone", "CountryCode", "LayerId"}) {
				once.addProperty(field, req.param(field));
			}
			store.insert("OncePasswords", once);
			String password = String.valueOf(100000 + (Integer.parseInt(once.get("Id").getAsString()) * 7919) % 900000);
			once.addProperty("Password", password);
			JsonObject data = new JsonObject();
			data.addProperty("Password", password);
			data.addProperty("EndTime", String.valueOf(System.currentTimeMillis() / 1000 + 24 * 3600));
			return ApiServer.ok(data);
		});
		server.register("V2/Auth/Do", (req, store) -> {
			if (blank(req.param("lockcode")) || blank(req.param("usertos")) || blank(req.param("cipher"))) {
				return ApiServer.fail("-1", "参数错误");
			}
			JsonObject auth = new JsonObject();
			for (String field : new String[] {"lockcode", "userfrom", "userfrommobile", "usertos", "alias", "countrycode", "starttime", "endtime", "cipher", "type"}) {
				auth.addProperty(field, req.param(field));
			}
			store.insert("LockAuths", auth);
			return ApiServer.ok("");
		});
	}

	/**
	 * Office visitors (VisitorOAFragment): the visitor dictionary, the projects and their pass areas
	 * (seeded: the app cannot create them), and the registration itself, kept in "OfficeVisitors".
	 */
	private static void registerOffice(final ApiServer server) {
		seedOffice(server.getStore());
		server.register("VSMO/Common/Config/GetConfigPair", (req, store) -> {
			JsonObject dict = new JsonObject();
			for (JsonObject pair : store.table("VisitorDict")) {
				String list = pair.get("List").getAsString();
				if (!dict.has(list)) {
					dict.add(list, new JsonObject());
				}
				dict.getAsJsonObject(list).addProperty(pair.get("Key").getAsString(), pair.get("Value").getAsString());
			}
			return ApiServer.ok(dict);
		});
		server.register("VSMO/Space/Space/GetProjectList", (req, store) -> {
			JsonArray projects = new JsonArray();
			for (JsonObject project : store.table("OfficeProjects")) {
				projects.add(project);
			}
			return ApiServer.ok(projects);
		});
		server.register("VSMO/UserPassSpace/StaffAuth/GetSpaceLocationList", (req, store) -> {
			JsonArray areas = new JsonArray();
			for (JsonObject area : store.find("OfficeAreas", "Pid", req.param("ProjectId"))) {
				areas.add(area);
			}
			return ApiServer.ok(areas);
		});
		server.register("VSMO/Visit/Ingress/Invite", (req, store) -> {
			if (blank(req.param("Name")) || blank(req.param("Phone"))) {
				return ApiServer.fail("-1", "请填写访客姓名和手机号");
			}
			if (blank(req.param("PassAreaIds")) || store.first("OfficeProjects", "Id", req.param("ProjectId")) == null) {
				return ApiServer.fail("-1", "请选择通行区域");
			}
			JsonObject visitor = new JsonObject();
			for (String field : new String[] {"Name", "Photo", "IDCardNo", "VisitType", "VisitorType", "ProjectId", "PassAreaIds", "Phone", "Company", "StartTime", "EndTime", "FollowerArr"}) {
				visitor.addProperty(field, req.param(field));
			}
			store.insert("OfficeVisitors", visitor);
			JsonObject data = new JsonObject();
			data.addProperty("MarkUuid", "visit-" + visitor.get("Id").getAsString());
			return ApiServer.ok(data);
		});
	}

	private static void seedOffice(ApiStore store) {
		String[][] dict = {
				{"visitorTypeList", "1", "客户"}, {"visitorTypeList", "2", "供应商"},
				{"visitTypeList", "1", "商务洽谈"}, {"visitTypeList", "2", "面试"}};
		for (String[] pair : dict) {
			JsonObject record = new JsonObject();
			record.addProperty("List", pair[0]);
			record.addProperty("Key", pair[1]);
			record.addProperty("Value", pair[2]);
			store.insert("VisitorDict", record);
		}
		JsonObject project = new JsonObject();
		project.addProperty("Name", "智慧园区");
		project.addProperty("HasChild", "1");
		store.insert("OfficeProjects", project);
		for (String name : new String[] {"A座大堂", "B座三层"}) {
			JsonObject area = new JsonObject();
			area.addProperty("Pid", project.get("Id").getAsString());
			area.addProperty("Name", name);
			area.addProperty("HasLocation", "1");
			store.insert("OfficeAreas", area);
		}
	}
}
