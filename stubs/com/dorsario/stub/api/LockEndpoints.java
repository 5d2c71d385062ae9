/*
 * Part of the API server stand-in (see ApiServer): the lock SDK's log upload. The app's
 * library/report posts batches of lock-operation logs (form fields SystemVersion, EquipmentModel,
 * CountryCode, Items = JSON array of the logs, SDKSource, SDKVersion, MobileNo, common params and
 * SignData); each log is kept in the table "LockOpenLogs" with the sender's MobileNo, and the
 * answer's Data tells how many were taken.
 */
package com.dorsario.stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class LockEndpoints {

	static void register(ApiServer server) {
		server.register("LockOpenLog/Upload", (req, store) -> {
			JsonArray items;
			try {
				items = JsonParser.parseString(req.param("Items")).getAsJsonArray();
			} catch (Exception e) {
				return ApiServer.fail("-1", "Items is not a JSON array");
			}
			if (req.param("SignData").isEmpty()) {
				return ApiServer.fail("-2", "no signature");
			}
			for (JsonElement item : items) {
				JsonObject log = item.getAsJsonObject().deepCopy();
				log.addProperty("MobileNo", req.param("MobileNo"));
				store.insert("LockOpenLogs", log);
			}
			JsonObject data = new JsonObject();
			data.addProperty("Count", items.size());
			return ApiServer.ok(data);
		});
	}
}
