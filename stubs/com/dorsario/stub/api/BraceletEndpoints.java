/*
 * Part of the API server stand-in (see ApiServer): the bracelet's day records.
 * V3/Wristband/UploadDataMulti stores the rows of one BraceletLogInfo (Upload, JSON) for DeviceId in the
 * table "WristbandLogs" (one row per device, type and time; a later upload replaces the value);
 * V3/Wristband/GetDayData answers, for the day holding Timestamp (seconds), one BraceletLogInfo per device
 * with that day's rows by type (type1 steps, 2 heart rate, 3 run time, 4 calories, 5 distance).
 */
package com.dorsario.stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

final class BraceletEndpoints {

	static void register(ApiServer server) {
		server.register("V3/Wristband/UploadDataMulti", (req, store) -> {
			String deviceId = req.param("DeviceId");
			JsonObject upload;
			try {
				upload = JsonParser.parseString(req.param("Upload")).getAsJsonObject();
			} catch (RuntimeException e) {
				return ApiServer.fail("-1", "Upload is not a record");
			}
			if (deviceId == null || deviceId.isEmpty()) {
				return ApiServer.fail("-1", "DeviceId is empty");
			}
			for (int type = 1; type <= 5; type++) {
				if (!upload.has("type" + type + "Logs")) {
					continue;
				}
				for (JsonElement item : upload.getAsJsonArray("type" + type + "Logs")) {
					JsonObject log = item.getAsJsonObject();
					long utc = log.get("utc").getAsLong();
					JsonObject row = null;
					for (JsonObject old : store.find("WristbandLogs", "DeviceId", deviceId)) {
						if (old.get("Type").getAsInt() == type && old.get("Utc").getAsLong() == utc) {
							row = old;
						}
					}
					if (row == null) {
						row = new JsonObject();
						row.addProperty("DeviceId", deviceId);
						row.addProperty("Type", type);
						row.addProperty("Utc", utc);
						store.insert("WristbandLogs", row);
					}
					row.addProperty("Nums", log.get("nums").getAsString());
				}
			}
			return ApiServer.ok("");
		});

		server.register("V3/Wristband/GetDayData", (req, store) -> {
			long timestamp;
			try {
				timestamp = Long.parseLong(req.param("Timestamp"));
			} catch (NumberFormatException e) {
				return ApiServer.fail("-1", "Timestamp is not a number");
			}
			Calendar day = Calendar.getInstance();
			day.setTimeInMillis(timestamp * 1000);
			day.set(Calendar.HOUR_OF_DAY, 0);
			day.set(Calendar.MINUTE, 0);
			day.set(Calendar.SECOND, 0);
			day.set(Calendar.MILLISECOND, 0);
			long start = day.getTimeInMillis() / 1000;
			long end = start + 24 * 3600 - 1;
			Map<String, JsonObject> byDevice = new LinkedHashMap<String, JsonObject>();
			for (JsonObject row : store.table("WristbandLogs")) {
				long utc = row.get("Utc").getAsLong();
				if (utc < start || utc > end) {
					continue;
				}
				String deviceId = row.get("DeviceId").getAsString();
				JsonObject info = byDevice.get(deviceId);
				if (info == null) {
					info = new JsonObject();
					info.addProperty("deviceId", deviceId);
					info.addProperty("startUtc", start);
					info.addProperty("endUtc", end);
					for (int type = 1; type <= 5; type++) {
						info.add("type" + type + "Logs", new JsonArray());
					}
					byDevice.put(deviceId, info);
				}
				JsonObject log = new JsonObject();
				log.addProperty("id", row.get("Id").getAsString());
				log.addProperty("utc", utc);
				log.addProperty("nums", row.get("Nums").getAsString());
				info.getAsJsonArray("type" + row.get("Type").getAsInt() + "Logs").add(log);
			}
			JsonArray list = new JsonArray();
			for (JsonObject info : byDevice.values()) {
				list.add(info);
			}
			return ApiServer.ok(list);
		});
	}
}
