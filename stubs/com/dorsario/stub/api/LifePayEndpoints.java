/*
 * Part of the API server stand-in (see ApiServer): order payment of the other version's life-pay,
 * property-bill ("DSQ") and phone top-up screens (the network/service PayService and OrderService).
 *
 * Tables: "HouseBills" (community.property.bean.PropertyBillBean plus HouseId and Paid: the bill
 * items a house owes; seeded, the app can't create them), "BillOrders" (one record serves both
 * community.pay.bean.OrderDetailBean and community.property.bean.PropertyOrderBean: OrderNo,
 * Status 0 unpaid / 1 failed / 2 cancelled / 3 paid, Type, CompanyName, Amount, CouponAmount,
 * BalanceAmount, ThirdChannel, CreateTime, ExpireTime in seconds, ProductList, ProductCount,
 * Ext, plus Coupon, the coupon a payment earned).
 * V3/Property/CreateOrder (BillIds, comma-separated) makes an unpaid order of a house's unpaid
 * bills, to be paid within 30 minutes; the bill-management screen that sends it is not in the
 * tree. V3/Pay/CreateCharge hands out a Ping++ charge for an unpaid order and a channel 1-3;
 * there is no pay gateway, so nothing here marks an order paid and the app's Ping++ stand-in
 * answers unpaid.
 */
package com.dorsario.stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class LifePayEndpoints {

	private static final String[] CHANNELS = {"", "alipay", "wx", "upacp"};

	static void register(ApiServer server) {
		seedBills(server.getStore());
		seedLifePay(server.getStore());
		registerLifePay(server);

		server.register("V3/Property/CreateOrder", (req, store) -> {
			JsonArray products = new JsonArray();
			double amount = 0;
			String company = "";
			for (String id : req.param("BillIds").split(",")) {
				JsonObject bill = store.first("HouseBills", "Id", id.trim());
				if (bill == null || bill.get("Paid").getAsBoolean()) {
					return ApiServer.fail("-1", "账单不存在或已缴清");
				}
				products.add(bill);
				amount += bill.get("Amount").getAsDouble();
				company = bill.get("PropertyCompanyName").getAsString();
			}
			long now = System.currentTimeMillis() / 1000L;
			JsonObject order = CommunityEndpoints.billOrder("P" + now + store.table("BillOrders").size(), "", 6, company,
					Math.round(amount * 100) / 100.0, now);
			order.add("ProductList", products);
			order.addProperty("ProductCount", products.size());
			store.insert("BillOrders", order);
			return ApiServer.ok(order);
		});

		server.register("V3/Pay/CreateCharge", (req, store) -> {
			JsonObject order = store.first("BillOrders", "OrderNo", req.param("OrderNo"));
			if (order == null) {
				return ApiServer.fail("-1", "订单不存在");
			}
			if (order.get("Status").getAsInt() != 0) {
				return ApiServer.fail("-1", "订单已不能支付");
			}
			int channel;
			try {
				channel = Integer.parseInt(req.param("Channel"));
			} catch (NumberFormatException e) {
				channel = 0;
			}
			if (channel < 1 || channel > 3) {
				return ApiServer.fail("-1", "请选择支付方式");
			}
			order.addProperty("ThirdChannel", channel);
			JsonObject charge = new JsonObject();
			charge.addProperty("id", "ch_" + order.get("OrderNo").getAsString() + "_" + channel);
			charge.addProperty("object", "charge");
			charge.addProperty("order_no", order.get("OrderNo").getAsString());
			charge.addProperty("channel", CHANNELS[channel]);
			charge.addProperty("amount", Math.round(order.get("Amount").getAsDouble() * 100));
			charge.addProperty("paid", false);
			JsonObject data = new JsonObject();
			data.addProperty("Charge", charge.toString());
			return ApiServer.ok(data);
		});

		server.register("V3/Pay/OrderStatus", (req, store) -> {
			JsonObject order = store.first("BillOrders", "OrderNo", req.param("OrderNo"));
			return order == null ? ApiServer.fail("-1", "订单不存在") : ApiServer.ok(asPropertyOrder(order));
		});

		server.register("V3/Pay/PayResult", (req, store) -> {
			JsonObject order = store.first("BillOrders", "OrderNo", req.param("OrderNo"));
			if (order == null) {
				return ApiServer.fail("-1", "订单不存在");
			}
			JsonObject result = new JsonObject();
			result.addProperty("OrderNo", order.get("OrderNo").getAsString());
			// only a paid order can have earned a coupon
			JsonElement coupon = order.get("Coupon");
			result.add("Coupon", order.get("Status").getAsInt() == 3 && coupon != null ? coupon : JsonNull.INSTANCE);
			return ApiServer.ok(result);
		});

		server.register("V3/Pay/CancelOrder", (req, store) -> {
			JsonObject order = store.first("BillOrders", "OrderNo", req.param("OrderNo"));
			if (order == null) {
				return ApiServer.fail("-1", "订单不存在");
			}
			if (order.get("Status").getAsInt() != 0) {
				return ApiServer.fail("-1", "订单已不能取消");
			}
			order.addProperty("Status", 2);
			return ApiServer.ok(null);
		});

		server.register("V3/Pay/OrderDetail", (req, store) -> {
			JsonObject order = store.first("BillOrders", "OrderNo", req.param("OrderNo"));
			if (order == null) {
				return ApiServer.fail("-1", "订单不存在");
			}
			JsonObject detail = order.deepCopy();
			detail.remove("ProductList");
			detail.addProperty("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
					.format(new Date(order.get("CreateTime").getAsLong() * 1000L)));
			return ApiServer.ok(detail);
		});
	}

	/**
	 * Life pay (network/service LifePayApi and PayService.getLifeOrders). Tables: "LifePayCities"
	 * (Name, CityId, LifeCode, Types "1,2,3", Hot), "LifePayCompanies" (CityId, Type, CompanyId,
	 * CompanyName, TradeStart, TradeEnd, InvoiceNotice, BillKeyNotice), "LifePayBills" (what an account
	 * number owes: BillKey, CompanyId, PayAmount, Penalty, CustomerName, Address, AmountLimit ">=" any
	 * amount from the bill up / "=" exactly it, FormalName, BillMonth) are seeded; "LifePayAccounts"
	 * (PayAcountBean fields plus UserId) is what a bill query saves for the user. A life-pay order is a
	 * "BillOrders" record of Type 1-3 (see above), paid through V3/Pay/CreateCharge like the others.
	 */
	private static void registerLifePay(ApiServer server) {
		// the help page that the life-pay and top-up screens open (缴费帮助)
		server.register("lifePaymentHelp/help.html", (req, store) -> "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>缴费帮助</title></head><body>\n"
				+ "<h3>缴费帮助</h3>\n"
				+ "<p>1. 可缴水费、电费、燃气费（以所在城市开通的为准）和手机话费。</p>\n"
				+ "<p>2. 订单须在30分钟内支付，未支付的订单可在缴费记录、充值记录中继续支付或取消。</p>\n"
				+ "<p>3. 支付成功后，到账时间以缴费单位为准。</p>\n"
				+ "<p>4. 遇到问题请拨打客服电话 400-000-0000。</p>\n"
				+ "</body></html>\n");
		server.register("V3/LifePay/GetAccounts", (req, store) -> {
			JsonArray list = new JsonArray();
			for (JsonObject account : store.find("LifePayAccounts", "UserId", req.param("userid"))) {
				if (req.param("Keyword").isEmpty() || account.get("BillKey").getAsString().contains(req.param("Keyword"))) {
					list.add(account);
				}
			}
			return ApiServer.ok(list);
		});

		server.register("V3/LifePay/DeleteAccount", (req, store) -> {
			JsonObject account = store.first("LifePayAccounts", "Id", req.param("Id"));
			if (account == null || !account.get("UserId").getAsString().equals(req.param("userid"))) {
				return ApiServer.fail("-1", "账户不存在");
			}
			store.table("LifePayAccounts").remove(account);
			return ApiServer.ok(null);
		});

		server.register("V3/LifePay/Cities", (req, store) -> {
			JsonArray all = new JsonArray();
			JsonArray hot = new JsonArray();
			for (JsonObject city : store.table("LifePayCities")) {
				if (req.param("Type").isEmpty() || hasType(city, req.param("Type"))) {
					all.add(asCity(city));
					if (city.get("Hot").getAsBoolean()) hot.add(asCity(city));
				}
			}
			JsonObject data = new JsonObject();
			data.add("AllCityies", all);
			data.add("HotCities", hot);
			return ApiServer.ok(data);
		});

		server.register("V3/LifePay/CityTypes", (req, store) -> {
			JsonObject city = findCity(store, req.param("CityId"), req.param("CityName"));
			if (city == null) {
				// a city without life pay supports no kind
				JsonObject none = new JsonObject();
				none.addProperty("CityId", req.param("CityId"));
				none.add("Types", new JsonArray());
				return ApiServer.ok(none);
			}
			JsonObject data = new JsonObject();
			data.addProperty("CityId", city.get("CityId").getAsString());
			JsonArray types = new JsonArray();
			for (String type : city.get("Types").getAsString().split(",")) types.add(type);
			data.add("Types", types);
			return ApiServer.ok(data);
		});

		server.register("V3/LifePay/QueryBill", (req, store) -> {
			JsonObject company = store.first("LifePayCompanies", "CompanyId", req.param("CompanyId"));
			if (company == null) {
				// no company chosen yet: the city's company of that kind
				for (JsonObject c : store.find("LifePayCompanies", "CityId", req.param("CityId"))) {
					if (c.get("Type").getAsString().equals(req.param("Type"))) company = c;
				}
			}
			if (company == null) {
				return ApiServer.fail("-1", "该城市暂不支持此项缴费");
			}
			JsonObject owed = null;
			for (JsonObject b : store.find("LifePayBills", "BillKey", req.param("BillKey"))) {
				if (b.get("CompanyId").getAsString().equals(company.get("CompanyId").getAsString())) owed = b;
			}
			if (owed == null) {
				return ApiServer.fail("-1", "未查询到该户号的账单，请核对户号");
			}
			saveAccount(store, req, company);
			JsonObject bill = owed.deepCopy();
			bill.remove("Id");
			for (String field : new String[]{"Type", "CompanyId", "CompanyName", "CityId", "InvoiceNotice", "BillKeyNotice"}) {
				bill.add(field, company.get(field));
			}
			bill.addProperty("SeqNum", "S" + System.currentTimeMillis());
			bill.add("Ext", new JsonArray());
			return ApiServer.ok(bill);
		});

		server.register("V3/LifePay/CreateOrder", (req, store) -> {
			JsonObject company = store.first("LifePayCompanies", "CompanyId", req.param("CompanyId"));
			JsonObject owed = null;
			for (JsonObject b : store.find("LifePayBills", "BillKey", req.param("BillKey"))) {
				if (company != null && b.get("CompanyId").getAsString().equals(company.get("CompanyId").getAsString())) owed = b;
			}
			if (owed == null) {
				return ApiServer.fail("-1", "账单不存在");
			}
			double amount;
			try {
				amount = Double.parseDouble(req.param("Amount"));
			} catch (NumberFormatException e) {
				amount = 0;
			}
			double due = owed.get("PayAmount").getAsDouble();
			boolean exact = "=".equals(owed.get("AmountLimit").getAsString());
			if (amount <= 0 || amount > 10000 || amount < due || (exact && Math.abs(amount - due) > 0.001)) {
				return ApiServer.fail("-1", "缴费金额不正确");
			}
			long now = System.currentTimeMillis() / 1000L;
			JsonObject order = CommunityEndpoints.billOrder("L" + now + store.table("BillOrders").size(), req.param("SeqNum"),
					company.get("Type").getAsInt(), company.get("CompanyName").getAsString(), Math.round(amount * 100) / 100.0, now);
			order.addProperty("BillKey", req.param("BillKey"));
			order.addProperty("UserId", req.param("userid"));
			store.insert("BillOrders", order);
			JsonObject data = new JsonObject();
			data.addProperty("ProductId", order.get("OrderNo").getAsString());
			return ApiServer.ok(data);
		});

		// one page of the user's life-pay orders, newest first; LastId = how many are shown already
		server.register("V3/LifePay/OrderList", (req, store) -> {
			java.util.List<JsonObject> mine = new java.util.ArrayList<>();
			for (JsonObject order : store.find("BillOrders", "UserId", req.param("userid"))) {
				int type = order.get("Type").getAsInt();
				if (type >= 1 && type <= 3) mine.add(0, order);
			}
			int from;
			try {
				from = Math.max(0, Integer.parseInt(req.param("LastId")));
			} catch (NumberFormatException e) {
				from = 0;
			}
			int to = Math.min(mine.size(), from + 20);
			JsonArray page = new JsonArray();
			for (int i = from; i < to; i++) {
				JsonObject detail = mine.get(i).deepCopy();
				detail.remove("ProductList");
				detail.addProperty("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
						.format(new Date(mine.get(i).get("CreateTime").getAsLong() * 1000L)));
				page.add(detail);
			}
			JsonObject data = new JsonObject();
			data.add("DataList", page);
			data.addProperty("NextString", to < mine.size() ? String.valueOf(to) : "");
			data.addProperty("Total", mine.size());
			return ApiServer.ok(data);
		});
	}

	/** The user's account of this number at this company, made or updated (alias) by a bill query. */
	private static void saveAccount(ApiStore store, ApiServer.Request req, JsonObject company) {
		JsonObject account = null;
		for (JsonObject a : store.find("LifePayAccounts", "UserId", req.param("userid"))) {
			if (a.get("BillKey").getAsString().equals(req.param("BillKey"))
					&& a.get("CompanyId").getAsString().equals(company.get("CompanyId").getAsString())) account = a;
		}
		if (account == null) {
			account = new JsonObject();
			account.addProperty("UserId", req.param("userid"));
			account.addProperty("BillKey", req.param("BillKey"));
			for (String field : new String[]{"Type", "CompanyId", "CompanyName", "CityId", "TradeStart", "TradeEnd",
					"InvoiceNotice", "BillKeyNotice"}) {
				account.add(field, company.get(field));
			}
			JsonObject city = store.first("LifePayCities", "CityId", company.get("CityId").getAsString());
			account.addProperty("LifeCode", city == null ? "" : city.get("LifeCode").getAsString());
			store.insert("LifePayAccounts", account);
		}
		if (!req.param("Remark").isEmpty()) account.addProperty("Remark", req.param("Remark"));
	}

	private static boolean hasType(JsonObject city, String type) {
		return java.util.Arrays.asList(city.get("Types").getAsString().split(",")).contains(type);
	}

	private static JsonObject findCity(ApiStore store, String cityId, String name) {
		JsonObject city = cityId.isEmpty() ? null : store.first("LifePayCities", "CityId", cityId);
		if (city == null) {
			for (JsonObject c : store.table("LifePayCities")) {
				// a located city may come with or without its "市"
				String cityName = c.get("Name").getAsString();
				if (!name.isEmpty() && (name.equals(cityName) || name.equals(cityName + "市"))) city = c;
			}
		}
		return city;
	}

	private static JsonObject asCity(JsonObject city) {
		JsonObject copy = new JsonObject();
		copy.add("Name", city.get("Name"));
		copy.add("CityId", city.get("CityId"));
		copy.add("LifeCode", city.get("LifeCode"));
		return copy;
	}

	/** The cities, companies and bills of life pay (the app has no screen that makes them). */
	private static void seedLifePay(ApiStore store) {
		String[][] cities = {
				// Name, CityId, LifeCode, Types, Hot
				{"北京", "110100", "beijing", "1,2,3", "true"},
				{"上海", "310100", "shanghai", "1,2", "true"},
				{"杭州", "330100", "hangzhou", "2", "false"},
		};
		for (String[] row : cities) {
			JsonObject city = new JsonObject();
			city.addProperty("Name", row[0]);
			city.addProperty("CityId", row[1]);
			city.addProperty("LifeCode", row[2]);
			city.addProperty("Types", row[3]);
			city.addProperty("Hot", Boolean.parseBoolean(row[4]));
			store.insert("LifePayCities", city);
		}
		String[][] companies = {
				// CityId, Type, CompanyId, CompanyName
				{"110100", "1", "C1101001", "示例自来水公司"},
				{"110100", "2", "C1101002", "示例供电公司"},
				{"110100", "3", "C1101003", "示例燃气公司"},
				{"310100", "1", "C3101001", "示例水务公司"},
				{"310100", "2", "C3101002", "示例电力公司"},
				{"330100", "2", "C3301002", "示例电网公司"},
		};
		for (String[] row : companies) {
			JsonObject company = new JsonObject();
			company.addProperty("CityId", row[0]);
			company.addProperty("Type", Integer.parseInt(row[1]));
			company.addProperty("CompanyId", row[2]);
			company.addProperty("CompanyName", row[3]);
			company.addProperty("TradeStart", 0);
			company.addProperty("TradeEnd", 2359);
			company.addProperty("InvoiceNotice", "如需发票，请凭户号到营业厅开具");
			company.addProperty("BillKeyNotice", "户号见账单左上角，共10位数字");
			store.insert("LifePayCompanies", company);
		}
		String[][] bills = {
				// BillKey, CompanyId, PayAmount, Penalty, AmountLimit, CustomerName, BillMonth
				{"1000123456", "C1101001", "86.5", "0", ">=", "张*", "201902"},
				{"2000123456", "C1101002", "120", "1.2", ">=", "张*", "201902"},
				{"3000123456", "C1101003", "45.8", "0", "=", "张*", ""},
		};
		for (String[] row : bills) {
			JsonObject bill = new JsonObject();
			bill.addProperty("BillKey", row[0]);
			bill.addProperty("CompanyId", row[1]);
			bill.addProperty("PayAmount", Double.parseDouble(row[2]));
			bill.addProperty("Penalty", Double.parseDouble(row[3]));
			bill.addProperty("AmountLimit", row[4]);
			bill.addProperty("CustomerName", row[5]);
			bill.addProperty("Address", "1栋1单元101");
			bill.addProperty("FormalName", "K" + row[0]);
			bill.addProperty("BillMonth", row[6]);
			store.insert("LifePayBills", bill);
		}
	}

	private static JsonObject asPropertyOrder(JsonObject order) {
		JsonObject copy = order.deepCopy();
		copy.remove("Ext");
		copy.remove("Coupon");
		return copy;
	}

	/** What a house owes its property company (the app has no screen that makes bills). */
	private static void seedBills(ApiStore store) {
		String houseId = "";
		for (JsonObject building : store.table("Buildings")) {
			if (building.has("Level") && building.get("Level").getAsInt() == 3) {
				houseId = building.get("Id").getAsString();
				break;
			}
		}
		String[][] rows = {
				// BillNo, StartDate, EndDate (s), PropertyFee, PoolFee, LateFee
				{"B201901", "1546272000", "1548950399", "180.5", "20", "0"},
				{"B201902", "1548950400", "1551369599", "180.5", "25.2", "3.6"},
		};
		for (String[] row : rows) {
			double propertyFee = Double.parseDouble(row[3]);
			double poolFee = Double.parseDouble(row[4]);
			double lateFee = Double.parseDouble(row[5]);
			JsonObject bill = new JsonObject();
			bill.addProperty("HouseId", houseId);
			bill.addProperty("BillNo", row[0]);
			bill.addProperty("StartDate", Long.parseLong(row[1]));
			bill.addProperty("EndDate", Long.parseLong(row[2]));
			bill.addProperty("PropertyCompanyName", "示例物业服务有限公司");
			bill.addProperty("HouseAddress", "1栋1单元101");
			bill.addProperty("HouseHolderName", "业主");
			bill.addProperty("SettlementType", 1);
			bill.addProperty("HouseArea", 90.25);
			bill.addProperty("UnitPrice", 2.0);
			bill.addProperty("PropertyFee", propertyFee);
			bill.addProperty("AreaFee", 0);
			bill.addProperty("LateFee", lateFee);
			bill.addProperty("PoolFee", poolFee);
			bill.addProperty("OtherFee", 0);
			bill.addProperty("Amount", Math.round((propertyFee + poolFee + lateFee) * 100) / 100.0);
			bill.addProperty("Paid", false);
			store.insert("HouseBills", bill);
		}
	}
}
