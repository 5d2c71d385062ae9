/*
 * Part of the API server stand-in (see ApiServer): messages left on a lock (message/activities
 * PostInboxMessageActivity1): the file upload, the recommended recipients and sending a message.
 *
 * Tables: "MessageFiles" (Key, Size: uploaded voice notes), "LeaveMessages" (LockCode, LockType,
 * FromUserId, ToUserId, ToPhone, ToCountryCode, Text, MessageType, FileKey, Metadata, ExpireType,
 * CreateTime). A recipient is a "Users" record (Id, Ln = phone, N = name); a phone without one is
 * answered with a user that has no id.
 */
package com.dorsario.stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

final class MessageEndpoints {

	private MessageEndpoints() {
	}

	static void register(final ApiServer server) {
		// A file (a voice note): kept by size, answered with the address and key it is kept under.
		server.register("Common/File/Upload", (req, store) -> {
			byte[] content = req.files.isEmpty() ? null : req.files.values().iterator().next();
			if (content == null || content.length == 0) {
				return ApiServer.fail("-1", "请选择文件");
			}
			JsonObject file = new JsonObject();
			file.addProperty("Size", content.length);
			store.insert("MessageFiles", file);
			String key = "voice/" + file.get("Id").getAsString() + ".amr";
			file.addProperty("Key", key);
			JsonObject data = new JsonObject();
			data.addProperty("FileUrl", server.getBaseUrl() + "files/" + key);
			data.addProperty("FileKey", key);
			return ApiServer.ok(data);
		});

		// The users earlier messages on this lock went to, newest first.
		server.register("LeaveMessage/RecommendUserList", (req, store) -> {
			Set<String> phones = new LinkedHashSet<String>();
			java.util.List<JsonObject> sent = store.find("LeaveMessages", "LockCode", req.param("LockCode"));
			for (int i = sent.size() - 1; i >= 0; i--) {
				phones.add(sent.get(i).get("ToPhone").getAsString());
			}
			int pageSize = req.param("PageSize").isEmpty() ? 20 : Integer.parseInt(req.param("PageSize"));
			JsonArray users = new JsonArray();
			for (String phone : phones) {
				if (users.size() < pageSize) {
					users.add(user(store, phone));
				}
			}
			JsonObject data = new JsonObject();
			data.add("DataList", users);
			data.addProperty("NextString", "");
			data.addProperty("Total", users.size());
			return ApiServer.ok(data);
		});

		// A message to a phone on a lock: a voice message (type 2) needs an uploaded file. A phone
		// with no account is answered with its user but no message is kept.
		server.register("LeaveMessage/CreateMessage", (req, store) -> {
			if (req.param("LockCode").isEmpty() || req.param("ToPhone").isEmpty()) {
				return ApiServer.fail("-1", "参数错误");
			}
			int type = Integer.parseInt(req.param("MessageType"));
			if (type == 2 && store.first("MessageFiles", "Key", req.param("FileKey")) == null) {
				return ApiServer.fail("-1", "文件不存在");
			}
			JsonObject to = user(store, req.param("ToPhone"));
			JsonObject data = new JsonObject();
			if (to.has("UserId")) {
				JsonObject message = new JsonObject();
				for (String field : new String[]{"LockCode", "LockType", "ToPhone", "ToCountryCode", "Text",
						"MessageType", "FileKey", "Metadata", "ExpireType"}) {
					message.addProperty(field, req.param(field));
				}
				message.addProperty("FromUserId", req.param("userid"));
				message.addProperty("ToUserId", to.get("UserId").getAsString());
				message.addProperty("CreateTime", System.currentTimeMillis());
				store.insert("LeaveMessages", message);
				data.addProperty("MessageId", message.get("Id").getAsString());
				data.addProperty("FromUserId", req.param("userid"));
				data.addProperty("ToUserId", to.get("UserId").getAsString());
				data.addProperty("MessageType", type);
				data.addProperty("Text", req.param("Text"));
				data.addProperty("CreateTime", message.get("CreateTime").getAsLong());
			}
			data.add("User", to);
			return ApiServer.ok(data);
		});
	}

	/** A phone as the app's DBUser reads it: UserId and Name only when it has an account. */
	private static JsonObject user(ApiStore store, String phone) {
		JsonObject user = new JsonObject();
		user.addProperty("Phone", phone);
		JsonObject account = store.first("Users", "Ln", phone);
		if (account != null) {
			user.addProperty("UserId", account.get("Id").getAsString());
			if (account.has("N") && !account.get("N").isJsonNull()) {
				user.addProperty("Name", account.get("N").getAsString());
			}
		}
		return user;
	}
}
