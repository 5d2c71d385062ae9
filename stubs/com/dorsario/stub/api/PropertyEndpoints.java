/*
 * Part of the API server stand-in (see ApiServer): the endpoints of one area of the app, the
 * property tab: banner ads, village announcements, repair requests, utility bill and phone top-up
 * payment (provinces, cities, projects, units, products, bills, orders), the balance and its
 * trade records.
 *
 * Tables: "Banners" (chat.bean.ADBean: O, Id, H, ShowImageUrl, I; seeded), "Announcements"
 * (chat.bean.GongGaoInfo: It, N, T in seconds, U, plus VillageId, "*" for every village; seeded),
 * "Mends" (repairs.model.RepairRecordModel, CreateDateTime in seconds; each uploaded photo is kept
 * and served at the address in Pictures), "PayProvinces" (Cities
 * inside; seeded), "PayProjects"/"PayUnits"/"PayProducts" (seeded), "PayBills" (the amounts the
 * utilities ask for, per project and account; seeded), "PayOrders" (chat.bean.OfPayInfoBean,
 * CreateTime in seconds), "Trades" (chat.bean.TradeInfo plus UserId). The balance is the user's
 * "Lm" in "Users" (UserEndpoints).
 * Payment: an order is paid here only when the balance alone covers it (currencytype "1");
 * otherwise the answer hands out a third-party pay string, and the app's Alipay stand-in answers
 * unpaid, so the order stays unpaid.
 */
package com.dorsario.stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class PropertyEndpoints {

	private PropertyEndpoints() {
	}

	static void register(ApiServer server) {
		seed(server.getStore());

		// 首页广告，按显示顺序 O
		server.register("Advertisement/GetAD", (req, store) -> {
			List<JsonObject> banners = new ArrayList<JsonObject>(store.table("Banners"));
			banners.sort((a, b) -> a.get("O").getAsInt() - b.get("O").getAsInt());
			JsonArray list = new JsonArray();
			for (JsonObject banner : banners) {
				list.add(banner.deepCopy());
			}
			return ApiServer.ok(list);
		});

		// 小区公告：该小区的公告和发给所有小区的公告，新的在前
		server.register("Announcement/FindList", (req, store) -> {
			String villageId = req.param("villageid");
			if (villageId.isEmpty()) {
				return ApiServer.fail("2001", "请选择小区");
			}
			List<JsonObject> notices = new ArrayList<JsonObject>();
			for (JsonObject notice : store.table("Announcements")) {
				String target = notice.get("VillageId").getAsString();
				if (target.equals("*") || target.equals(villageId)) {
					notices.add(notice);
				}
			}
			notices.sort((a, b) -> Long.compare(b.get("T").getAsLong(), a.get("T").getAsLong()));
			List<JsonObject> shown = new ArrayList<JsonObject>();
			for (JsonObject notice : notices) {
				JsonObject copy = notice.deepCopy();
				copy.addProperty("id", copy.remove("Id").getAsString());
				copy.remove("VillageId");
				shown.add(copy);
			}
			return ApiServer.ok(page(shown, req.param("pageindex"), req.param("pagesize")));
		});

		// 报修：带照片时是 multipart（picFile0..3），不带照片时是普通表单
		server.register("LifeMend/CreateMend", (req, store) -> {
			JsonObject user = store.first("Users", "Id", req.param("userId"));
			if (user == null) {
				return ApiServer.fail("1001", "用户不存在");
			}
			int mendType;
			try {
				mendType = Integer.parseInt(req.param("mendtype"));
			} catch (NumberFormatException e) {
				return ApiServer.fail("3001", "请选择报修类型");
			}
			if (req.param("villageid").isEmpty() || req.param("describe").trim().isEmpty()
					|| req.param("phone").trim().isEmpty()) {
				return ApiServer.fail("3002", "报修信息不完整");
			}
			List<String> pictures = new ArrayList<String>();
			if (!req.param("pictures").isEmpty()) {
				Collections.addAll(pictures, req.param("pictures").split(";"));
			}
			for (byte[] picture : req.files.values()) {
				String path = "Upload/Mend/" + server.files.size() + ".jpg";
				server.files.put(path, picture);
				pictures.add(server.getBaseUrl() + path);
			}
			JsonObject mend = new JsonObject();
			mend.addProperty("MendType", mendType);
			mend.addProperty("Describe", req.param("describe"));
			mend.addProperty("Pictures", String.join(";", pictures));
			mend.addProperty("Name", req.param("name"));
			mend.addProperty("Phone", req.param("phone"));
			mend.addProperty("HouseName", req.param("housename"));
			mend.addProperty("VillageName", req.param("villagename"));
			mend.addProperty("VillageId", req.param("villageid"));
			mend.addProperty("UserId", user.get("Id").getAsString());
			mend.addProperty("Status", 0);
			mend.addProperty("CreateDateTime", now());
			mend.add("MendReply", new JsonArray());
			store.insert("Mends", mend);
			return ApiServer.ok(mend.deepCopy());
		});

		// 我的报修记录，新的在前
		server.register("LifeMend/FindList", (req, store) -> {
			List<JsonObject> mends = new ArrayList<JsonObject>(store.find("Mends", "UserId", req.param("userId")));
			mends.sort((a, b) -> Long.compare(b.get("CreateDateTime").getAsLong(),
					a.get("CreateDateTime").getAsLong()));
			return ApiServer.ok(page(mends, req.param("pageindex"), req.param("pagesize")));
		});

		// 取消申请中的报修
		server.register("LifeMend/Cancel", (req, store) -> {
			JsonObject mend = store.first("Mends", "Id", req.param("id"));
			if (mend == null || !mend.get("UserId").getAsString().equals(req.param("userId"))) {
				return ApiServer.fail("3003", "报修记录不存在");
			}
			if (mend.get("Status").getAsInt() != 0) {
				return ApiServer.fail("3004", "该报修已在处理，不能取消");
			}
			mend.addProperty("Status", 3);
			return ApiServer.ok(mend.deepCopy());
		});

		// 回复报修
		server.register("LifeMend/CreateReply", (req, store) -> {
			JsonObject mend = store.first("Mends", "Id", req.param("mendid"));
			if (mend == null) {
				return ApiServer.fail("3003", "报修记录不存在");
			}
			if (req.param("content").trim().isEmpty()) {
				return ApiServer.fail("3005", "请输入回复内容");
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("Id", mend.get("Id").getAsString() + "-" + (mend.getAsJsonArray("MendReply").size() + 1));
			reply.addProperty("Content", req.param("content"));
			reply.addProperty("MendId", mend.get("Id").getAsString());
			reply.addProperty("PhotoUrl", "");
			reply.addProperty("ReplyUserId", req.param("userId"));
			reply.addProperty("ReplyUserName", req.param("username"));
			reply.addProperty("CreateDateTime", now());
			mend.getAsJsonArray("MendReply").add(reply);
			return ApiServer.ok(reply.deepCopy());
		});

		// 余额
		server.register("UserInfo/GetUserCoin", (req, store) -> {
			JsonObject user = store.first("Users", "Id", req.param("userid"));
			if (user == null) {
				return ApiServer.fail("1001", "用户不存在");
			}
			JsonObject coin = new JsonObject();
			coin.addProperty("ValidBalance", balance(user));
			return ApiServer.ok(coin);
		});

		// 收支记录：type 为空是全部，1 收入，2 支出
		server.register("CoinBank/FindTradeList", (req, store) -> {
			List<JsonObject> trades = new ArrayList<JsonObject>();
			for (JsonObject trade : store.find("Trades", "UserId", req.param("userid"))) {
				if (req.param("type").isEmpty() || trade.get("TradeType").getAsString().equals(req.param("type"))) {
					JsonObject copy = trade.deepCopy();
					copy.remove("UserId");
					copy.remove("Id");
					trades.add(copy);
				}
			}
			Collections.reverse(trades);
			return ApiServer.ok(page(trades, req.param("pageindex"), req.param("pagesize")));
		});

		// 缴费省份及城市
		server.register("OfPay/GetProvinceList", (req, store) -> {
			JsonArray list = new JsonArray();
			for (JsonObject province : store.table("PayProvinces")) {
				JsonObject copy = province.deepCopy();
				copy.remove("Id");
				list.add(copy);
			}
			return ApiServer.ok(list);
		});

		// 城市开通的缴费项目
		server.register("OfPay/GetPayProjectList", (req, store) -> {
			JsonArray list = new JsonArray();
			for (JsonObject project : store.find("PayProjects", "CityId", req.param("cityid"))) {
				list.add(pick(project, "PayProjectId", "PayProjectName"));
			}
			if (list.size() == 0) {
				return ApiServer.fail("4001", "该城市暂未开通缴费");
			}
			return ApiServer.ok(list);
		});

		// 缴费单位
		server.register("OfPay/GetPayUnitList", (req, store) -> {
			JsonArray list = new JsonArray();
			for (JsonObject unit : store.find("PayUnits", "CityId", req.param("cityid"))) {
				if (unit.get("PayProjectId").getAsString().equals(req.param("payprojectid"))) {
					list.add(pick(unit, "PayUnitId", "PayUnitName"));
				}
			}
			return ApiServer.ok(list);
		});

		// 缴费单位的产品
		server.register("OfPay/GetProductList", (req, store) -> {
			JsonArray list = new JsonArray();
			for (JsonObject product : store.find("PayProducts", "PayUnitId", req.param("payunitid"))) {
				list.add(pick(product, "ProductId", "ProductName"));
			}
			if (list.size() == 0) {
				return ApiServer.fail("4002", "该缴费单位暂无可缴费的产品");
			}
			return ApiServer.ok(list);
		});

		// 按户号查询欠费
		server.register("OfPay/QueryBalance", (req, store) -> {
			JsonObject bill = findBill(store, req.param("payunitid"), req.param("account"));
			if (bill == null) {
				return ApiServer.fail("4003", "未查询到该户号的缴费信息，请核对户号");
			}
			JsonObject balance = new JsonObject();
			balance.addProperty("AccountName", bill.get("AccountName").getAsString());
			balance.addProperty("Account", bill.get("Account").getAsString());
			balance.addProperty("Balance", money(bill.get("Amount").getAsDouble()));
			return ApiServer.ok(balance);
		});

		// 下单：ordertype 1 水费、2 电费、3 燃气费（按户号的欠费金额），4 手机充值
		server.register("OfPay/CreateOrder", (req, store) -> {
			JsonObject user = store.first("Users", "Id", req.param("userid"));
			if (user == null) {
				return ApiServer.fail("1001", "用户不存在");
			}
			String orderType = req.param("ordertype");
			JsonObject info = new JsonObject();
			double amount;
			if (orderType.equals("4")) {
				if (!req.param("telephone").matches("\\d{11}")) {
					return ApiServer.fail("4004", "请输入正确的手机号码");
				}
				amount = number(req.param("orderamount"));
			} else {
				JsonObject bill = findBill(store, req.param("payunitid"), req.param("account"));
				if (bill == null) {
					return ApiServer.fail("4003", "未查询到该户号的缴费信息，请核对户号");
				}
				amount = bill.get("Amount").getAsDouble();
				JsonObject unit = store.first("PayUnits", "PayUnitId", req.param("payunitid"));
				JsonObject province = store.first("PayProvinces", "ProvinceId", req.param("provinceid"));
				info.addProperty("Account", bill.get("Account").getAsString());
				info.addProperty("AccountName", bill.get("AccountName").getAsString());
				info.addProperty("CodeName", unit.get("PayUnitName").getAsString());
				info.addProperty("Code", unit.get("PayUnitId").getAsString());
				info.addProperty("PayProjectId", req.param("payprojectid"));
				info.addProperty("Provid", req.param("provinceid"));
				info.addProperty("Provname", province == null ? "" : province.get("ProvinceName").getAsString());
				info.addProperty("Cityid", req.param("cityid"));
				info.addProperty("Cityname", unit.get("CityName").getAsString());
				info.addProperty("OrderType", orderType);
				info.addProperty("UserId", req.param("userid"));
				info.addProperty("IsEnable", "1");
				info.addProperty("CreateTime", String.valueOf(now()));
			}
			if (amount <= 0) {
				return ApiServer.fail("4005", "没有需要缴纳的金额");
			}
			String currencyType = req.param("currencytype").isEmpty() ? "0" : req.param("currencytype");
			double balancePart = currencyType.equals("0") ? 0 : Math.min(number(req.param("balancepayamount")), amount);
			JsonObject order = new JsonObject();
			order.addProperty("CreateTime", String.valueOf(now()));
			order.addProperty("BillNo", new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date())
					+ String.format(Locale.ROOT, "%04d", store.table("PayOrders").size() + 1));
			order.addProperty("UserId", req.param("userid"));
			order.addProperty("TelePhone", orderType.equals("4") ? req.param("telephone") : user.get("Ln").getAsString());
			order.addProperty("OrderAmount", money(amount));
			order.addProperty("OrderType", orderType);
			order.addProperty("PayType", "0");
			order.addProperty("PayStatus", "0");
			order.addProperty("Status", "0");
			order.addProperty("CurrencyType", currencyType);
			order.addProperty("ThirdPayAmount", money(amount - balancePart));
			order.addProperty("BalancePayAmount", money(balancePart));
			order.addProperty("BalancePayStatus", "0");
			order.addProperty("IsDeetle", "0");
			order.addProperty("Remark", "");
			order.add("OfPayInfo", info);
			store.insert("PayOrders", order);
			return ApiServer.ok(orderView(order));
		});

		// 支付订单：余额够付（currencytype 1）时直接用余额付清，否则给出第三方支付串
		server.register("OfPay/PayOrder", (req, store) -> {
			JsonObject order = store.first("PayOrders", "Id", req.param("orderid"));
			if (order == null || !order.get("UserId").getAsString().equals(req.param("userid"))) {
				return ApiServer.fail("4006", "订单不存在");
			}
			if (!order.get("Status").getAsString().equals("0")) {
				return ApiServer.fail("4007", "订单已关闭");
			}
			if (order.get("PayStatus").getAsString().equals("1")) {
				return ApiServer.fail("4008", "订单已支付");
			}
			JsonObject user = store.first("Users", "Id", req.param("userid"));
			double amount = order.get("OrderAmount").getAsDouble();
			JsonObject answer = orderView(order);
			if (req.param("currencytype").equals("1")) {
				if (balance(user) < amount) {
					return ApiServer.fail("4009", "余额不足");
				}
				user.addProperty("Lm", balance(user) - amount);
				order.addProperty("PayStatus", "1");
				order.addProperty("BalancePayStatus", "1");
				order.addProperty("BalancePayAmount", money(amount));
				order.addProperty("ThirdPayAmount", money(0));
				order.addProperty("PayMentDay", String.valueOf(now()));
				JsonObject bill = findBill(store, order.getAsJsonObject("OfPayInfo").has("Code")
						? order.getAsJsonObject("OfPayInfo").get("Code").getAsString() : "", order
						.getAsJsonObject("OfPayInfo").has("Account") ? order.getAsJsonObject("OfPayInfo")
						.get("Account").getAsString() : "");
				if (bill != null) {
					bill.addProperty("Amount", 0);
				}
				JsonObject trade = new JsonObject();
				trade.addProperty("UserId", user.get("Id").getAsString());
				trade.addProperty("Amount", "-" + money(amount));
				trade.addProperty("Balance", money(balance(user)));
				trade.addProperty("TradeCatagoryName", orderName(order.get("OrderType").getAsString()));
				trade.addProperty("TradeNo", order.get("BillNo").getAsString());
				trade.addProperty("TradeStatusName", "交易成功");
				trade.addProperty("TradeTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
				trade.addProperty("TradeType", "2");
				trade.addProperty("TradeTypeName", "支出");
				store.insert("Trades", trade);
				answer.addProperty("PayStatus", "1");
			} else {
				answer.addProperty("PayStatus", "0");
			}
			return ApiServer.ok(answer);
		});

		// 取消未支付的订单
		server.register("OfPay/CancelOrder", (req, store) -> {
			JsonObject order = store.first("PayOrders", "Id", req.param("orderid"));
			if (order == null || !order.get("UserId").getAsString().equals(req.param("userid"))) {
				return ApiServer.fail("4006", "订单不存在");
			}
			if (order.get("PayStatus").getAsString().equals("1")) {
				return ApiServer.fail("4008", "订单已支付，不能取消");
			}
			order.addProperty("Status", "2");
			return ApiServer.ok(order.deepCopy());
		});

		// 缴费记录：paystatus 为空是全部，0 待付款，1 已付款；新的在前
		server.register("OfPay/FindOrderList", (req, store) -> {
			List<JsonObject> orders = new ArrayList<JsonObject>();
			for (JsonObject order : store.find("PayOrders", "UserId", req.param("userid"))) {
				String payStatus = req.param("paystatus");
				if (payStatus.isEmpty() || (order.get("PayStatus").getAsString().equals(payStatus)
						&& (!payStatus.equals("0") || order.get("Status").getAsString().equals("0")))) {
					orders.add(order.deepCopy());
				}
			}
			Collections.reverse(orders);
			return ApiServer.ok(page(orders, req.param("pageindex"), req.param("pagesize")));
		});
	}

	/** One page in the shape of the app's paged beans (PayAllInfo, RepairRecordResult, ...); also HouseEndpoints' lists. */
	static JsonObject page(List<JsonObject> all, String pageIndex, String pageSize) {
		int index = (int) Math.max(1, number(pageIndex));
		int size = (int) number(pageSize);
		if (size <= 0) {
			size = 20;
		}
		int from = Math.min((index - 1) * size, all.size());
		int to = Math.min(from + size, all.size());
		JsonArray list = new JsonArray();
		for (JsonObject record : all.subList(from, to)) {
			list.add(record);
		}
		JsonObject page = new JsonObject();
		page.addProperty("Total", all.size());
		page.addProperty("PageIndex", index);
		page.addProperty("PageSize", size);
		page.addProperty("PageTotal", (all.size() + size - 1) / size);
		page.addProperty("IsFirstPage", index == 1);
		page.addProperty("IsLastPage", to >= all.size());
		page.add("DataList", list);
		return page;
	}

	private static JsonObject pick(JsonObject record, String... fields) {
		JsonObject copy = new JsonObject();
		for (String field : fields) {
			copy.add(field, record.get(field));
		}
		return copy;
	}

	private static JsonObject findBill(ApiStore store, String unitId, String account) {
		for (JsonObject bill : store.find("PayBills", "Account", account.trim())) {
			if (bill.get("PayUnitId").getAsString().equals(unitId)) {
				return bill;
			}
		}
		return null;
	}

	/** The order as the app's PaymentOrderModel reads it. */
	private static JsonObject orderView(JsonObject order) {
		JsonObject view = new JsonObject();
		view.addProperty("OrderId", order.get("Id").getAsString());
		view.addProperty("BillNo", order.get("BillNo").getAsString());
		view.addProperty("OrderAmount", order.get("OrderAmount").getAsString());
		view.addProperty("ThirdPayAmount", order.get("ThirdPayAmount").getAsString());
		view.addProperty("PayInfo", "out_trade_no=\"" + order.get("BillNo").getAsString() + "\"&total_fee=\""
				+ order.get("ThirdPayAmount").getAsString() + "\"&subject=\""
				+ orderName(order.get("OrderType").getAsString()) + "\"");
		return view;
	}

	private static String orderName(String orderType) {
		switch (orderType) {
		case "1":
			return "水费";
		case "2":
			return "电费";
		case "3":
			return "燃气费";
		default:
			return "手机充值";
		}
	}

	private static double balance(JsonObject user) {
		return user.has("Lm") ? user.get("Lm").getAsDouble() : 0;
	}

	private static double number(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String money(double value) {
		return String.format(Locale.ROOT, "%.2f", value);
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** What the app can't create itself: banners, notices and the utilities' payment data. */
	private static void seed(ApiStore store) {
		String[][] banners = { { "1", "assets://banner/banner1.png", "" },
				{ "2", "assets://banner/banner2.png", "" }, { "3", "assets://banner/banner3.png", "" } };
		for (String[] b : banners) {
			JsonObject banner = new JsonObject();
			banner.addProperty("O", Integer.parseInt(b[0]));
			banner.addProperty("ShowImageUrl", b[1]);
			banner.addProperty("H", b[2]);
			banner.addProperty("I", "");
			store.insert("Banners", banner);
		}

		long day = 24 * 3600;
		long now = now();
		String[][] notices = {
				{ "停水通知", "因管道检修，本周六 8:00-12:00 小区停水，请提前储水。", "2" },
				{ "电梯年检通知", "下周一起各楼栋电梯依次年检，每部约两小时，请注意公告时间。", "5" },
				{ "物业费缴纳提醒", "本季度物业费可在物业服务中心或“生活缴费”中缴纳。", "9" } };
		for (String[] n : notices) {
			JsonObject notice = new JsonObject();
			notice.addProperty("VillageId", "*");
			notice.addProperty("N", n[0]);
			notice.addProperty("It", n[1]);
			notice.addProperty("T", now - Integer.parseInt(n[2]) * day);
			notice.addProperty("U", "data:text/html;charset=utf-8,<h3>" + n[0] + "</h3><p>" + n[1] + "</p>");
			store.insert("Announcements", notice);
		}

		// 省份、城市（SortLetters 为拼音首字母）
		String[][][] provinces = {
				{ { "v1000", "北京", "B" }, { "v1001", "北京", "B" } },
				{ { "v1900", "广东", "G" }, { "v1901", "广州", "G" }, { "v1902", "深圳", "S" } },
				{ { "v2200", "四川", "S" }, { "v2201", "成都", "C" }, { "v2202", "绵阳", "M" } },
				{ { "v2070", "重庆", "C" }, { "v2071", "重庆", "C" } } };
		for (String[][] p : provinces) {
			JsonObject province = new JsonObject();
			province.addProperty("ProvinceId", p[0][0]);
			province.addProperty("ProvinceName", p[0][1]);
			province.addProperty("SortLetters", p[0][2]);
			JsonArray cities = new JsonArray();
			for (int i = 1; i < p.length; i++) {
				JsonObject city = new JsonObject();
				city.addProperty("ProvinceId", p[0][0]);
				city.addProperty("ProvinceName", p[0][1]);
				city.addProperty("CityId", p[i][0]);
				city.addProperty("CityName", p[i][1]);
				city.addProperty("SortLetters", p[i][2]);
				cities.add(city);
			}
			province.add("Cities", cities);
			store.insert("PayProvinces", province);
		}

		// 缴费项目、单位、产品：城市, 项目, 单位名（北京未开通燃气费）
		String[][] units = { { "v2071", "水费", "重庆市自来水有限公司" }, { "v2071", "电费", "国网重庆市电力公司" },
				{ "v2071", "燃气费", "重庆燃气集团" }, { "v2201", "水费", "成都市自来水有限责任公司" },
				{ "v2201", "电费", "国网四川省电力公司成都供电公司" }, { "v2201", "燃气费", "成都城市燃气有限责任公司" },
				{ "v1901", "水费", "广州市自来水有限公司" }, { "v1901", "电费", "广州供电局" },
				{ "v1901", "燃气费", "广州燃气集团" }, { "v1902", "水费", "深圳市水务集团" },
				{ "v1902", "电费", "深圳供电局" }, { "v1001", "水费", "北京市自来水集团" },
				{ "v1001", "电费", "国网北京市电力公司" } };
		String[] projectIds = { "水费", "c2670", "电费", "c2680", "燃气费", "c2681" };
		for (int i = 0; i < units.length; i++) {
			String[] u = units[i];
			String projectId = u[1].equals("水费") ? projectIds[1] : u[1].equals("电费") ? projectIds[3] : projectIds[5];
			if (store.find("PayProjects", "CityId", u[0]).stream()
					.noneMatch(p -> p.get("PayProjectId").getAsString().equals(projectId))) {
				JsonObject project = new JsonObject();
				project.addProperty("CityId", u[0]);
				project.addProperty("PayProjectId", projectId);
				project.addProperty("PayProjectName", u[1]);
				store.insert("PayProjects", project);
			}
			JsonObject unit = new JsonObject();
			unit.addProperty("CityId", u[0]);
			unit.addProperty("CityName", cityName(provinces, u[0]));
			unit.addProperty("PayProjectId", projectId);
			unit.addProperty("PayUnitId", "u" + (3000 + i));
			unit.addProperty("PayUnitName", u[2]);
			store.insert("PayUnits", unit);
			JsonObject product = new JsonObject();
			product.addProperty("PayUnitId", "u" + (3000 + i));
			product.addProperty("ProductId", "p" + (5000 + i));
			product.addProperty("ProductName", u[2] + u[1]);
			store.insert("PayProducts", product);
		}

		// 各单位的户号和欠费：户号, 户名, 金额（金额为 0 的户号没有欠费）
		String[][] bills = { { "10001001", "张三", "85.50" }, { "20002002", "李四", "126.80" },
				{ "30003003", "王五", "45.00" }, { "10001000", "赵六", "0" } };
		for (JsonObject unit : store.table("PayUnits")) {
			String project = unit.get("PayProjectId").getAsString();
			for (String[] b : bills) {
				boolean matches = b[0].equals("10001000") || (project.equals("c2670") && b[0].startsWith("1"))
						|| (project.equals("c2680") && b[0].startsWith("2"))
						|| (project.equals("c2681") && b[0].startsWith("3"));
				if (matches) {
					JsonObject bill = new JsonObject();
					bill.addProperty("PayUnitId", unit.get("PayUnitId").getAsString());
					bill.addProperty("Account", b[0]);
					bill.addProperty("AccountName", b[1]);
					bill.addProperty("Amount", Double.parseDouble(b[2]));
					store.insert("PayBills", bill);
				}
			}
		}
	}

	private static String cityName(String[][][] provinces, String cityId) {
		for (String[][] p : provinces) {
			for (int i = 1; i < p.length; i++) {
				if (p[i][0].equals(cityId)) {
					return p[i][1];
				}
			}
		}
		return "";
	}
}
