/*
 * Part of the API server stand-in (see ApiServer): the endpoints of the keys area, authorizing a
 * remote key to a phone for a time window, the list of one's authorizations and deleting one.
 *
 * Table "Authorizations" (bean.RemoteRecordBean: Alias, Cipher, StartTime, EndTime, State, Type,
 * UserTo, plus UserId, KeyId, Code and TargetKeyId, the key the phone's user got). A phone that
 * belongs to a registered user gets the key at once in "RemoteKeys" (see HouseEndpoints), valid for
 * the window; deleting the authorization takes it away again.
 */
package com.dorsario.stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Random;

final class KeyEndpoints {

	private static final Random RANDOM = new Random();

	private KeyEndpoints() {
	}

	static void register(final ApiServer server) {
		server.register("Authorize/Create", (req, store) -> {
			JsonObject user = store.first("Users", "Id", req.param("userid"));
			if (user == null) {
				return ApiServer.fail("1001", "请先登录");
			}
			JsonObject key = store.first("RemoteKeys", "Id", req.param("keyid"));
			if (key == null || !req.param("userid").equals(text(key, "UserId"))) {
				return ApiServer.fail("4001", "钥匙不存在");
			}
			if (!key.has("IsShareable") || !key.get("IsShareable").getAsBoolean()) {
				return ApiServer.fail("4002", "这把钥匙不能授权给别人");
			}
			String mobile = req.param("mobileno");
			if (!mobile.matches("1\\d{10}")) {
				return ApiServer.fail("4003", "手机号格式不正确");
			}
			long start;
			long end;
			try {
				start = Long.parseLong(req.param("starttime"));
				end = Long.parseLong(req.param("endtime"));
			} catch (NumberFormatException e) {
				return ApiServer.fail("4004", "授权时间不正确");
			}
			if (end <= start) {
				return ApiServer.fail("4005", "结束时间必须晚于开始时间");
			}
			StringBuilder code = new StringBuilder();
			for (int i = 0; i < 10; i++) {
				code.append(RANDOM.nextInt(10));
			}
			String alias = req.param("alias").trim().isEmpty() ? text(key, "Alias") : req.param("alias").trim();
			JsonObject record = new JsonObject();
			record.addProperty("UserId", req.param("userid"));
			record.addProperty("KeyId", req.param("keyid"));
			record.addProperty("Alias", alias);
			record.addProperty("Cipher", text(key, "Cipher"));
			record.addProperty("StartTime", String.valueOf(start));
			record.addProperty("EndTime", String.valueOf(end));
			record.addProperty("State", "0");
			record.addProperty("Type", req.param("type"));
			record.addProperty("UserTo", mobile);
			record.addProperty("Code", code.toString());
			JsonObject target = store.first("Users", "Ln", mobile);
			if (target != null) {
				JsonObject shared = new JsonObject();
				shared.addProperty("UserId", text(target, "Id"));
				shared.addProperty("VillageId", text(key, "VillageId"));
				shared.addProperty("HouseId", text(key, "HouseId"));
				shared.addProperty("Cipher", text(key, "Cipher"));
				shared.addProperty("Alias", alias);
				shared.addProperty("UserFromMobile", text(user, "Ln"));
				shared.addProperty("Type", 1);
				shared.addProperty("StartTime", String.valueOf(start));
				shared.addProperty("EndTime", String.valueOf(end));
				shared.addProperty("Sort", store.find("RemoteKeys", "UserId", text(target, "Id")).size());
				shared.addProperty("AuthType", 1);
				shared.addProperty("IsShareable", false);
				store.insert("RemoteKeys", shared);
				record.addProperty("TargetKeyId", text(shared, "Id"));
			}
			store.insert("Authorizations", record);
			return ApiServer.ok(code.toString());
		});

		server.register("Authorize/FindList", (req, store) -> {
			if (store.first("Users", "Id", req.param("userid")) == null) {
				return ApiServer.fail("1001", "请先登录");
			}
			int page = number(req.param("pageindex"), 1);
			int size = number(req.param("pagesize"), 20);
			JsonArray list = new JsonArray();
			int index = 0;
			for (JsonObject record : store.find("Authorizations", "UserId", req.param("userid"))) {
				if (!req.param("keyid").isEmpty() && !req.param("keyid").equals(text(record, "KeyId"))) {
					continue;
				}
				if (index >= (page - 1) * size && index < page * size) {
					JsonObject item = record.deepCopy();
					item.remove("UserId");
					item.remove("Code");
					item.remove("TargetKeyId");
					list.add(item);
				}
				index++;
			}
			JsonObject data = new JsonObject();
			data.add("DataList", list);
			data.addProperty("Total", index);
			return ApiServer.ok(data);
		});

		server.register("Authorize/Delete", (req, store) -> {
			JsonObject record = store.first("Authorizations", "Id", req.param("id"));
			if (record == null || !req.param("userid").equals(text(record, "UserId"))) {
				return ApiServer.fail("4006", "授权记录不存在");
			}
			store.table("Authorizations").remove(record);
			List<JsonObject> keys = store.table("RemoteKeys");
			JsonObject shared = store.first("RemoteKeys", "Id", text(record, "TargetKeyId"));
			if (shared != null) {
				keys.remove(shared);
			}
			return ApiServer.ok(null);
		});
	}

	private static int number(String value, int otherwise) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static String text(JsonObject record, String field) {
		return record.has(field) && !record.get(field).isJsonNull() ? record.get(field).getAsString() : "";
	}
}
