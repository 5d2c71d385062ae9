/*
 * Part of the API server stand-in (see ApiServer): the community screens of the other version.
 * Phone top-up orders (V3/PhoneRecharge/OrderList): the table "PhoneOrders" holds the orders;
 * the answer is one page of PAGE_SIZE orders, newest first, starting after the LastId orders the
 * app already shows, filtered by PayType/OrderType/Status when they are not -1.
 */
package com.dorsario.stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class CommunityEndpoints {

	static final int PAGE_SIZE = 10;

	static void register(ApiServer server) {
		seedOrders(server.getStore());
		server.register("V3/PhoneRecharge/OrderList", (req, store) -> {
			int lastId;
			try {
				lastId = Integer.parseInt(req.param("LastId"));
			} catch (NumberFormatException e) {
				return ApiServer.fail("-1", "LastId is not a number");
			}
			List<JsonObject> orders = new ArrayList<JsonObject>();
			for (JsonObject order : store.table("PhoneOrders")) {
				if (matches(order, "PayType", req.param("PayType"))
						&& matches(order, "OrderType", req.param("OrderType"))
						&& matches(order, "Status", req.param("Status"))) {
					orders.add(order);
				}
			}
			orders.sort((a, b) -> Long.compare(b.get("CreateTime").getAsLong(), a.get("CreateTime").getAsLong()));
			JsonArray page = new JsonArray();
			for (int i = Math.max(lastId, 0); i < orders.size() && page.size() < PAGE_SIZE; i++) {
				page.add(orders.get(i));
			}
			JsonObject data = new JsonObject();
			data.add("DataList", page);
			return ApiServer.ok(data);
		});
	}

	private static boolean matches(JsonObject order, String field, String wanted) {
		return wanted.isEmpty() || "-1".equals(wanted) || wanted.equals(order.get(field).getAsString());
	}

	/** Top-up orders made before the app was installed (the app has no screen in the build that creates them). */
	private static void seedOrders(ApiStore store) {
		String[][] rows = {
				// TelePhone, Operator, OrderAmount, PayType, Status, PayStatus, CreateTime (s)
				{"13800000001", "移动", "50", "1", "1", "1", "1765000000"},
				{"13100000002", "联通", "30", "1", "0", "0", "1765100000"},
				{"18900000003", "电信", "100", "1", "2", "0", "1765200000"},
				{"13800000001", "移动", "20", "2", "1", "1", "1765300000"},
		};
		for (String[] row : rows) {
			JsonObject location = new JsonObject();
			location.addProperty("Province", "广东");
			location.addProperty("City", "深圳");
			location.addProperty("Operator", row[1]);
			JsonObject order = new JsonObject();
			order.addProperty("TelePhone", row[0]);
			order.add("MobileLocation", location);
			order.addProperty("OrderAmount", Double.parseDouble(row[2]));
			order.addProperty("PayType", Integer.parseInt(row[3]));
			order.addProperty("OrderType", 1);
			order.addProperty("Status", Integer.parseInt(row[4]));
			order.addProperty("PayStatus", Integer.parseInt(row[5]));
			order.addProperty("BalancePayAmount", 0);
			order.addProperty("CreateTime", Long.parseLong(row[6]));
			store.insert("PhoneOrders", order);
		}
	}
}
