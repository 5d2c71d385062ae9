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
		registerTopUpAndRepairs(server);
		registerPhoneTopUp(server);
		registerCare(server);
		registerTodosAndCredentials(server);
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

	/** Phone top-up history, repairs and the repair photo upload (helper i10b). */
	static void registerTopUpAndRepairs(ApiServer server) {
		// Top-up history (Type "4"): the user's phone orders (BillOrders of Type 4) as OrderHistoryBean reads them; Keyword filters by phone.
		server.register("V3/Pay/OrderHistory", (req, store) -> {
			if (!"4".equals(req.param("Type"))) {
				return ApiServer.fail("-1", "unknown order type");
			}
			JsonArray items = new JsonArray();
			for (JsonObject order : store.find("BillOrders", "UserId", req.param("userid"))) {
				String phone = order.get("BillNo").getAsString();
				if (order.get("Type").getAsInt() != 4 || !phone.contains(req.param("Keyword"))) {
					continue;
				}
				JsonObject item = new JsonObject();
				item.addProperty("OrderNo", order.get("OrderNo").getAsString());
				item.addProperty("ThirdChannel", "");
				item.addProperty("BillKey", phone);
				item.addProperty("Status", order.get("Status").getAsInt());
				item.addProperty("PayAmount", order.get("Amount").getAsDouble());
				item.addProperty("AddTime", order.get("CreateTime").getAsLong());
				item.addProperty("Operator", order.get("CompanyName").getAsString());
				item.addProperty("Type", 4);
				items.add(item);
			}
			JsonObject data = new JsonObject();
			data.add("DataList", items);
			data.addProperty("Total", items.size());
			return ApiServer.ok(data);
		});

		// A repair request of the community version: kept in "CommunityMends" with what was sent.
		server.register("Migrate/LifeMend/Create", (req, store) -> {
			String type = req.param("MendType");
			if (!type.matches("1|2|3|4|99")) {
				return ApiServer.fail("3001", "请选择报修类型");
			}
			if (req.param("VillageId").isEmpty() || req.param("Describe").trim().isEmpty()
					|| req.param("Name").trim().isEmpty()) {
				return ApiServer.fail("3002", "报修信息不完整");
			}
			JsonObject mend = new JsonObject();
			for (String field : new String[]{"Phone", "Name", "VillageName", "VillageId", "HouseName", "HouseId",
					"Describe", "Pictures"}) {
				mend.addProperty(field, req.param(field));
			}
			mend.addProperty("MendType", Integer.parseInt(type));
			mend.addProperty("UserId", req.param("userid"));
			mend.addProperty("Status", 0);
			mend.addProperty("CreateDateTime", System.currentTimeMillis() / 1000);
			store.insert("CommunityMends", mend);
			return ApiServer.ok(mend.deepCopy());
		});

		// The signed-in user's repairs of the community version, newest first, one page after LastId.
		server.register("Migrate/LifeMend/List", (req, store) -> {
			int lastId;
			try {
				lastId = Integer.parseInt(req.param("LastId"));
			} catch (NumberFormatException e) {
				return ApiServer.fail("-1", "LastId is not a number");
			}
			List<JsonObject> mends = new ArrayList<JsonObject>(store.find("CommunityMends", "UserId", req.param("userid")));
			mends.sort((a, b) -> Long.compare(b.get("CreateDateTime").getAsLong(), a.get("CreateDateTime").getAsLong()));
			JsonArray page = new JsonArray();
			for (int i = Math.max(lastId, 0); i < mends.size() && page.size() < PAGE_SIZE; i++) {
				page.add(mends.get(i));
			}
			JsonObject data = new JsonObject();
			data.add("DataList", page);
			data.addProperty("Total", mends.size());
			return ApiServer.ok(data);
		});

		// A repair photo: answers the address the picture is kept under.
		server.register("FileUpload/MendUpload", (req, store) -> {
			if (req.files.isEmpty()) {
				return ApiServer.fail("-1", "no file");
			}
			JsonObject file = new JsonObject();
			file.addProperty("Size", req.files.values().iterator().next().length);
			store.insert("MendImages", file);
			return ApiServer.ok("http://files.example/mend/" + store.table("MendImages").size() + ".png");
		});
	}

	/**
	 * Phone top-up (helper i10b2): "PhoneSegments" (seeded: Prefix, the first three digits, with
	 * Province, City and Operator) answers the attribution; "PhonePayValues" (seeded) the amounts
	 * offered. QueryProduct makes a product of a known number and an offered amount ("PhoneProducts");
	 * CreateOrder (OrderType 3) turns a product into an unpaid "BillOrders" order of Type 4 of the user
	 * (the top-up history), paid through V3/Pay/CreateCharge like the others, and lists it in "PhoneOrders".
	 */
	static void registerPhoneTopUp(ApiServer server) {
		ApiStore seed = server.getStore();
		String[][] segments = {
				{"138", "广东", "深圳", "移动"}, {"139", "广东", "广州", "移动"}, {"136", "北京", "北京", "移动"},
				{"131", "上海", "上海", "联通"}, {"186", "广东", "深圳", "联通"}, {"189", "四川", "成都", "电信"},
				{"133", "浙江", "杭州", "电信"},
		};
		for (String[] row : segments) {
			JsonObject segment = new JsonObject();
			segment.addProperty("Prefix", row[0]);
			segment.addProperty("Province", row[1]);
			segment.addProperty("City", row[2]);
			segment.addProperty("Operator", row[3]);
			seed.insert("PhoneSegments", segment);
		}
		for (int value : new int[]{10, 20, 30, 50, 100, 200}) {
			JsonObject payValue = new JsonObject();
			payValue.addProperty("Value", value);
			seed.insert("PhonePayValues", payValue);
		}

		server.register("V3/PhoneRecharge/PayValues", (req, store) -> {
			JsonArray values = new JsonArray();
			for (JsonObject value : store.table("PhonePayValues")) {
				values.add(value.get("Value").getAsInt());
			}
			JsonObject data = new JsonObject();
			data.add("payValues", values);
			return ApiServer.ok(data);
		});

		server.register("V3/PhoneRecharge/Attribution", (req, store) -> {
			JsonObject segment = segmentOf(store, req.param("Phone"));
			if (segment == null) {
				return ApiServer.fail("-1", "无法识别的手机号码");
			}
			JsonObject data = new JsonObject();
			data.addProperty("Province", segment.get("Province").getAsString());
			data.addProperty("City", segment.get("City").getAsString());
			data.addProperty("Operator", segment.get("Operator").getAsString());
			return ApiServer.ok(data);
		});

		server.register("V3/Pay/QueryProduct", (req, store) -> {
			if (!"4".equals(req.param("Type"))) {
				return ApiServer.fail("-1", "不支持的商品类型");
			}
			JsonObject segment = segmentOf(store, req.param("Phone"));
			if (segment == null) {
				return ApiServer.fail("-1", "无法识别的手机号码");
			}
			double amount;
			try {
				amount = Double.parseDouble(req.param("Amount"));
			} catch (NumberFormatException e) {
				return ApiServer.fail("-1", "充值金额不正确");
			}
			boolean offered = false;
			for (JsonObject value : store.table("PhonePayValues")) {
				offered |= value.get("Value").getAsDouble() == amount;
			}
			if (!offered) {
				return ApiServer.fail("-1", "没有这个充值面额");
			}
			JsonObject product = new JsonObject();
			product.addProperty("Phone", req.param("Phone"));
			product.addProperty("Amount", amount);
			product.add("Segment", segment.deepCopy());
			store.insert("PhoneProducts", product);
			JsonObject data = new JsonObject();
			data.addProperty("ProductId", product.get("Id").getAsString());
			return ApiServer.ok(data);
		});

		server.register("V3/Pay/CreateOrder", (req, store) -> {
			if (!"3".equals(req.param("OrderType"))) {
				return ApiServer.fail("-1", "不支持的订单类型");
			}
			JsonObject product = store.first("PhoneProducts", "Id", req.param("ProductId"));
			if (product == null) {
				return ApiServer.fail("-1", "商品不存在");
			}
			double amount = product.get("Amount").getAsDouble();
			JsonObject segment = product.getAsJsonObject("Segment");
			long now = System.currentTimeMillis() / 1000L;
			JsonObject order = billOrder("T" + now + store.table("BillOrders").size(), product.get("Phone").getAsString(),
					4, segment.get("Operator").getAsString(), amount, now);
			order.addProperty("BillKey", product.get("Phone").getAsString());
			order.addProperty("UserId", req.param("userid"));
			store.insert("BillOrders", order);

			JsonObject location = new JsonObject();
			location.addProperty("Province", segment.get("Province").getAsString());
			location.addProperty("City", segment.get("City").getAsString());
			location.addProperty("Operator", segment.get("Operator").getAsString());
			JsonObject phoneOrder = new JsonObject();
			phoneOrder.addProperty("TelePhone", product.get("Phone").getAsString());
			phoneOrder.add("MobileLocation", location);
			phoneOrder.addProperty("OrderAmount", amount);
			phoneOrder.addProperty("PayType", 1);
			phoneOrder.addProperty("OrderType", 1);
			phoneOrder.addProperty("Status", 0);
			phoneOrder.addProperty("PayStatus", 0);
			phoneOrder.addProperty("BalancePayAmount", 0);
			phoneOrder.addProperty("CreateTime", now);
			phoneOrder.addProperty("OrderNo", order.get("OrderNo").getAsString());
			store.insert("PhoneOrders", phoneOrder);

			JsonObject data = new JsonObject();
			data.addProperty("OrderNo", order.get("OrderNo").getAsString());
			return ApiServer.ok(data);
		});
	}

	/** An unpaid order of the pay module's "BillOrders" table (Type/ProductType 1-3 life pay, 4 phone top-up, 6 property bills), due in 30 minutes. */
	static JsonObject billOrder(String orderNo, String billNo, int type, String companyName, double amount, long now) {
		JsonObject order = new JsonObject();
		order.addProperty("OrderNo", orderNo);
		order.addProperty("BillNo", billNo);
		order.addProperty("Status", 0);
		order.addProperty("Type", type);
		order.addProperty("ProductType", type);
		order.addProperty("CompanyName", companyName);
		order.addProperty("Amount", amount);
		order.addProperty("ThirdAmount", amount);
		order.addProperty("CouponAmount", 0);
		order.addProperty("BalanceAmount", 0);
		order.addProperty("ThirdChannel", 0);
		order.addProperty("CreateTime", now);
		order.addProperty("ExpireTime", now + 30 * 60);
		order.add("ProductList", new JsonArray());
		order.addProperty("ProductCount", 1);
		order.add("Ext", new JsonArray());
		return order;
	}

	/**
	 * Elder care (helper i10b2): "Custodians" holds each user's care contacts (UserId, Phone, Nickname,
	 * Tag 0 other / 1 parent / 2 spouse / 3 child, Status "1" alert window on / "0" off, StartTime and
	 * EndTime HH:mm:ss, both 00:00:00 when no window is set). Save adds or changes the contact of that
	 * phone; Del removes it.
	 */
	static void registerCare(ApiServer server) {
		server.register("V3/Custodian/List", (req, store) -> {
			JsonArray list = new JsonArray();
			for (JsonObject custodian : store.find("Custodians", "UserId", req.param("userid"))) {
				list.add(custodian);
			}
			return ApiServer.ok(list);
		});

		server.register("V3/Custodian/Save", (req, store) -> {
			if (req.param("userid").isEmpty()) {
				return ApiServer.fail("1001", "请先登录");
			}
			if (req.param("Nickname").trim().isEmpty()) {
				return ApiServer.fail("-1", "称呼不能为空");
			}
			if (!req.param("Tag").matches("[0-3]") || !req.param("Status").matches("[01]")) {
				return ApiServer.fail("-1", "参数不正确");
			}
			if (!req.param("StartTime").matches("\\d\\d:\\d\\d:\\d\\d") || !req.param("EndTime").matches("\\d\\d:\\d\\d:\\d\\d")) {
				return ApiServer.fail("-1", "预警时间不正确");
			}
			JsonObject custodian = custodianOf(store, req.param("userid"), req.param("Phone"));
			if (custodian == null) {
				custodian = new JsonObject();
				custodian.addProperty("UserId", req.param("userid"));
				custodian.addProperty("Phone", req.param("Phone"));
				store.insert("Custodians", custodian);
			}
			for (String field : new String[]{"Nickname", "Tag", "Status", "StartTime", "EndTime"}) {
				custodian.addProperty(field, req.param(field));
			}
			return ApiServer.ok(null);
		});

		server.register("V3/Custodian/Del", (req, store) -> {
			JsonObject custodian = custodianOf(store, req.param("userid"), req.param("Phone"));
			if (custodian == null) {
				return ApiServer.fail("-1", "关怀人不存在");
			}
			store.table("Custodians").remove(custodian);
			return ApiServer.ok(null);
		});
	}

	private static JsonObject custodianOf(ApiStore store, String userId, String phone) {
		for (JsonObject custodian : store.find("Custodians", "UserId", userId)) {
			if (custodian.get("Phone").getAsString().equals(phone)) {
				return custodian;
			}
		}
		return null;
	}

	/** The seeded segment of an 11-digit mobile number, or null. */
	private static JsonObject segmentOf(ApiStore store, String phone) {
		if (phone == null || !phone.matches("1\\d{10}")) {
			return null;
		}
		return store.first("PhoneSegments", "Prefix", phone.substring(0, 3));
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

	/**
	 * To-dos and visitor passes (helper i10b3).
	 * "Todos": approvals waiting for the user (Type 1 meeting, 2 make-up), seeded: nothing in the app
	 * files them. "AttendanceRepairs": the make-up applications they name (ApplyId = the to-do's
	 * ApplyEventId); auditing one settles it and takes its to-do off the list.
	 * "Credentials": visitor passes made by VisitorInvite/Invite, listed per role (inviter: made by
	 * the user; invitee: made for the user's phone), minus those the role deleted.
	 */
	static void registerTodosAndCredentials(final ApiServer server) {
		ApiStore seed = server.getStore();
		String[][] todos = {
				// Type, Content, ApplyEventId, CreateTime, ApplicantName
				{ "2", "忘记打卡", "301", "1700000000", "王芳" },
				{ "1", "季度总结会", "m1", "1700003600", "李强" },
		};
		for (String[] row : todos) {
			JsonObject todo = new JsonObject();
			todo.addProperty("Type", row[0]);
			todo.addProperty("Content", row[1]);
			todo.addProperty("ApplyEventId", row[2]);
			todo.addProperty("CreateTime", row[3]);
			todo.addProperty("ApplicantName", row[4]);
			seed.insert("Todos", todo);
		}
		JsonObject repair = new JsonObject();
		repair.addProperty("ApplyId", "301");
		repair.addProperty("StaffName", "王芳");
		repair.addProperty("RepairTime", "1699923600");
		repair.addProperty("WorkType", "1");
		repair.addProperty("Explain", "忘记打卡");
		repair.addProperty("AuditStatus", "0");
		seed.insert("AttendanceRepairs", repair);

		server.register("VSMO/Event/DealEvent/GetDealEventList", (req, store) -> {
			int lastId;
			try {
				lastId = Integer.parseInt(req.param("LastId"));
			} catch (NumberFormatException e) {
				return ApiServer.fail("-1", "LastId is not a number");
			}
			List<JsonObject> all = new ArrayList<JsonObject>(store.table("Todos"));
			all.sort((a, b) -> Long.compare(b.get("CreateTime").getAsLong(), a.get("CreateTime").getAsLong()));
			JsonArray page = new JsonArray();
			for (int i = Math.max(lastId, 0); i < all.size() && page.size() < PAGE_SIZE; i++) {
				page.add(all.get(i));
			}
			JsonObject data = new JsonObject();
			data.add("DataList", page);
			data.addProperty("Total", all.size());
			return ApiServer.ok(data);
		});
		server.register("VSMO/Event/DealEvent/DeleteDealEvent", (req, store) -> {
			JsonObject todo = store.first("Todos", "Id", req.param("Id"));
			if (todo == null) {
				return ApiServer.fail("-1", "待办不存在");
			}
			store.table("Todos").remove(todo);
			return ApiServer.ok(null);
		});
		server.register("VSMO/Attendance/AttendanceStaff/GetAttendanceRepairInfo", (req, store) -> {
			JsonObject found = store.first("AttendanceRepairs", "ApplyId", req.param("Id"));
			return found == null ? ApiServer.fail("-1", "申请不存在") : ApiServer.ok(found);
		});
		server.register("VSMO/Attendance/AttendanceStaff/AttendanceRepairAudit", (req, store) -> {
			JsonObject found = store.first("AttendanceRepairs", "ApplyId", req.param("ApplyId"));
			if (found == null) {
				return ApiServer.fail("-1", "申请不存在");
			}
			if (!"0".equals(found.get("AuditStatus").getAsString())) {
				return ApiServer.fail("-1", "该申请已审批");
			}
			found.addProperty("AuditStatus", req.param("Status"));
			for (JsonObject todo : store.find("Todos", "ApplyEventId", req.param("ApplyId"))) {
				if ("2".equals(todo.get("Type").getAsString())) {
					store.table("Todos").remove(todo);
				}
			}
			JsonObject data = new JsonObject();
			data.addProperty("ApplyId", req.param("ApplyId"));
			data.addProperty("AuditStatus", req.param("Status"));
			return ApiServer.ok(data);
		});

		server.register("VisitorInvite/Invite", (req, store) -> {
			if (req.param("VisitorPhone").isEmpty() || req.param("VisitorName").isEmpty()) {
				return ApiServer.fail("-1", "请填写访客姓名和手机号");
			}
			long start = Long.parseLong(req.param("StartTime"));
			long end = Long.parseLong(req.param("EndTime"));
			if (end <= start) {
				return ApiServer.fail("-1", "结束时间须晚于开始时间");
			}
			JsonObject credential = new JsonObject();
			credential.addProperty("UserId", req.param("userid"));
			credential.addProperty("InvitePhone", req.param("UserFromMobile"));
			JsonObject user = store.first("Users", "Id", req.param("userid"));
			credential.addProperty("InviteName", user != null && user.has("N") ? user.get("N").getAsString() : req.param("UserFromMobile"));
			credential.addProperty("VisitorName", req.param("VisitorName"));
			credential.addProperty("VisitorPhone", req.param("VisitorPhone"));
			credential.addProperty("VisitorType", req.param("VisitorType"));
			credential.addProperty("InviteType", req.param("InviteType"));
			credential.addProperty("VillageId", req.param("VillageId"));
			credential.addProperty("BuildingId", req.param("BuildingId"));
			credential.addProperty("FloorId", req.param("FloorId"));
			credential.addProperty("HouseId", req.param("HouseId"));
			credential.addProperty("Address_2", req.param("HouseType"));
			credential.addProperty("StartTime", start);
			credential.addProperty("EndTime", end);
			credential.addProperty("State", System.currentTimeMillis() / 1000 > end ? 2 : 1);
			store.insert("Credentials", credential);
			String shareId = "S" + credential.get("Id").getAsString();
			credential.addProperty("ShareId", shareId);
			credential.addProperty("Credential", String.valueOf(100000 + Math.abs(shareId.hashCode()) % 900000));
			credential.addProperty("ShareURL", server.getBaseUrl() + "VisitorInvite/Share?ShareId=" + shareId);
			return ApiServer.ok(credential);
		});
		server.register("VisitorInvite/CredentialList", (req, store) -> {
			String role = req.param("Role");
			JsonObject user = store.first("Users", "Id", req.param("userid"));
			String phone = user != null && user.has("Ln") ? user.get("Ln").getAsString() : null;
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonObject credential : store.table("Credentials")) {
				boolean owned = "inviter".equals(role)
						? credential.get("UserId").getAsString().equals(req.param("userid"))
						: credential.get("VisitorPhone").getAsString().equals(phone);
				if (owned && !credential.has("DeletedBy_" + role)) {
					mine.add(credential);
				}
			}
			mine.sort((a, b) -> Long.compare(b.get("StartTime").getAsLong(), a.get("StartTime").getAsLong()));
			int from = req.param("NextString").isEmpty() ? 0 : Integer.parseInt(req.param("NextString"));
			JsonArray page = new JsonArray();
			for (int i = from; i < mine.size() && page.size() < PAGE_SIZE; i++) {
				page.add(mine.get(i));
			}
			JsonObject data = new JsonObject();
			data.add("DataList", page);
			data.addProperty("NextString", from + page.size() < mine.size() ? String.valueOf(from + page.size()) : "");
			data.addProperty("Total", mine.size());
			return ApiServer.ok(data);
		});
		server.register("VisitorInvite/CancelInvite", (req, store) -> {
			JsonObject credential = store.first("Credentials", "ShareId", req.param("ShareId"));
			if (credential == null) {
				return ApiServer.fail("-1", "凭证不存在");
			}
			if (credential.get("State").getAsInt() != 1) {
				return ApiServer.fail("-1", "凭证已失效，无法收回");
			}
			credential.addProperty("State", 3);
			return ApiServer.ok(null);
		});
		// The inviter deletes a pass from the sent list (DeleteCredential) or a role from its own list (DeleteHistory).
		server.register("VisitorInvite/DeleteCredential", (req, store) -> deleteCredentialFor(store, req.param("ShareId"), "inviter"));
		server.register("VisitorInvite/DeleteHistory", (req, store) -> deleteCredentialFor(store, req.param("ShareId"), req.param("editor")));
	}

	private static String deleteCredentialFor(ApiStore store, String shareId, String role) {
		JsonObject credential = store.first("Credentials", "ShareId", shareId);
		if (credential == null) {
			return ApiServer.fail("-1", "凭证不存在");
		}
		credential.addProperty("DeletedBy_" + role, true);
		return ApiServer.ok(null);
	}
}
