/*
 * Part of the API server stand-in (see ApiServer): the intercom screens (talk/). Remote opening
 * of a door station or lock by its MAC (recorded in "RemoteOpens"), the do-not-disturb setting
 * per door station ("NoDisturb", one row per Mac), and the ads shown on the call screens
 * ("TalkAds", by ADLocationId; 8 = incoming call, 3 = door scene).
 */
package com.dorsario.stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class TalkEndpoints {

	static void register(ApiServer server) {
		seedAds(server.getStore());

		server.register("V3/AuthKey/RemoteOpenDoor", (req, store) -> {
			String mac = req.param("MacAddress");
			if (mac.isEmpty()) {
				return ApiServer.fail("2001", "设备不存在");
			}
			JsonObject open = new JsonObject();
			open.addProperty("MacAddress", mac);
			open.addProperty("OpenWord", req.param("OpenWord"));
			open.addProperty("Time", System.currentTimeMillis());
			store.insert("RemoteOpens", open);
			return ApiServer.ok("开门成功");
		});

		server.register("V3/UserSetting/SetUpdate", (req, store) -> {
			String mac = req.param("Mac");
			if (mac.isEmpty()) {
				return ApiServer.fail("2001", "设备不存在");
			}
			JsonObject row = store.first("NoDisturb", "Mac", mac);
			if (row == null) {
				row = new JsonObject();
				row.addProperty("Mac", mac);
				store.insert("NoDisturb", row);
			}
			row.addProperty("NoDisturb", req.param("NoDisturb"));
			return ApiServer.ok("设置成功");
		});

		server.register("Advertisement/NewGetAD", (req, store) -> {
			JsonArray list = new JsonArray();
			for (JsonObject ad : store.find("TalkAds", "ADLocationId", req.param("ADLocationId"))) {
				JsonObject copy = ad.deepCopy();
				copy.remove("ADLocationId");
				list.add(copy);
			}
			JsonObject data = new JsonObject();
			data.add("ADList", list);
			data.addProperty("IntervalTime", 5);
			return ApiServer.ok(data);
		});
	}

	/** The operator's ads (the app has no screen that makes them). */
	private static void seedAds(ApiStore store) {
		String[][] rows = { { "8", "ad801", "http://ads.example/talk1.png", "http://ads.example/talk1.html" },
				{ "8", "ad802", "http://ads.example/talk2.png", "http://ads.example/talk2.html" } };
		for (String[] row : rows) {
			JsonObject ad = new JsonObject();
			ad.addProperty("ADLocationId", row[0]);
			ad.addProperty("ADId", row[1]);
			ad.addProperty("ADImg", row[2]);
			ad.addProperty("ADURL", row[3]);
			store.insert("TalkAds", ad);
		}
	}
}
