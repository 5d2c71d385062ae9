/*
 * Part of the API server stand-in (see ApiServer): the endpoints of one area of the app, villages
 * and houses: the village/building/floor/house pickers, binding a user to a house, the user's
 * villages with their keys, the key sync of the other version's screens (the user's villages and houses, and
 * each key with the layers of its house), the message centre (categories, pages, read marks), key invitations,
 * feedback, and the public-housing locks (look-up by MAC, bind a MAC to a house, cancel, sync).
 *
 * Tables: "Villages" (Id, Name, ProvinceId, CityId, RegionId, Latitude, Longitude, IsInviting; seeded), "Buildings" (bean.BuildingInfoBean:
 * Id, Name, Village_Id, Address, Insert_UserId, plus ParentId ("" for a building, else the building
 * or floor above) and Level 1/2/3; seeded), "UserHouses" (UserId, VillageId, HouseId, Remark,
 * IsAdmin), "HouseApplies" (UserId, VillageId, HouseId, OwnerId, Remark, State),
 * "RemoteKeys" (bean.RemoteKeyBean plus UserId, VillageId, HouseId and, for the key sync, FunctionBits), "NoticeClasses" (bean.MessageCategoryBean
 * without the count; seeded), "Notices" (bean.NoticeBean plus UserId and TargetMobileNo, "" = every
 * user; seeded), "NoticeReads" (MessageId, UserId), "Invitations" (invite.bean.MyInvitedBean; seeded, as
 * the invite screens are not part of the running app), "Feedbacks" (UserId, Content, ContactInfo),
 * "GzfLocks" (bean.GZFInfo: VillageId, HouseId, Name, Password, IsEnable, MacAddress, IsBinding),
 * "GzfSyncs" (UserId, MacAddress, IsEnable, Password), "OpenRecords" (UserId, KeyId, MacAddress, Result, OpenTime),
 * "RemoteInvitations" (invite.bean.MyInvitedOnceBean plus HouseId).
 * A user's "V" and "L" in "Users" (UserEndpoints) are rewritten here whenever their houses change.
 */
package com.dorsario.stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class HouseEndpoints {

	private HouseEndpoints() {
	}

	static void register(final ApiServer server) {
		seed(server.getStore());

		// 小区：按区（没有区时按市）查
		server.register("Village/GetList", (req, store) -> {
			String regionId = req.param("regionid");
			String cityId = req.param("cityid");
			JsonArray list = new JsonArray();
			for (JsonObject village : store.table("Villages")) {
				boolean match = regionId.isEmpty() ? cityId.equals(text(village, "CityId"))
						: regionId.equals(text(village, "RegionId"));
				if (match) {
					JsonObject item = new JsonObject();
					item.addProperty("Id", text(village, "Id"));
					item.addProperty("Name", text(village, "Name"));
					item.addProperty("IsApplyWithoutLock", true);
					list.add(item);
				}
			}
			return ApiServer.ok(list);
		});

		// 楼栋、楼层、房号
		server.register("VillageInfo/FindBuildingListById", (req, store) -> {
			JsonArray list = new JsonArray();
			for (JsonObject building : store.find("Buildings", "Village_Id", req.param("villageid"))) {
				if (text(building, "ParentId").isEmpty()) {
					list.add(buildingView(building));
				}
			}
			return ApiServer.ok(list);
		});
		server.register("VillageInfo/FindChildListById", (req, store) -> {
			JsonArray list = new JsonArray();
			for (JsonObject child : store.find("Buildings", "ParentId", req.param("parentid"))) {
				list.add(buildingView(child));
			}
			return ApiServer.ok(list);
		});

		// 绑定房屋：第一个绑定的人是业主；绑定后得到这一户的钥匙
		server.register("VillageInfo/BindHouse", (req, store) -> {
			JsonObject user = store.first("Users", "Id", req.param("userid"));
			if (user == null) {
				return ApiServer.fail("1001", "请先登录");
			}
			JsonObject house = house(store, req.param("villageid"), req.param("houseid"));
			if (house == null) {
				return ApiServer.fail("3001", "房屋不存在");
			}
			if (userHouse(store, req.param("userid"), req.param("houseid")) != null) {
				return ApiServer.fail("3002", "您已绑定该房屋");
			}
			boolean owner = store.find("UserHouses", "HouseId", req.param("houseid")).isEmpty();
			bind(store, req.param("userid"), house, req.param("remark"), owner, "");
			return ApiServer.ok(null);
		});

		// 与业主共享：记下申请，通知业主
		server.register("VillageInfo/ApplyHouse", (req, store) -> {
			JsonObject user = store.first("Users", "Id", req.param("userid"));
			if (user == null) {
				return ApiServer.fail("1001", "请先登录");
			}
			JsonObject house = house(store, req.param("villageid"), req.param("houseid"));
			if (house == null) {
				return ApiServer.fail("3001", "房屋不存在");
			}
			JsonObject apply = new JsonObject();
			apply.addProperty("UserId", req.param("userid"));
			apply.addProperty("VillageId", req.param("villageid"));
			apply.addProperty("HouseId", req.param("houseid"));
			apply.addProperty("OwnerId", req.param("ownerid"));
			apply.addProperty("Remark", req.param("remark"));
			apply.addProperty("State", 0);
			store.insert("HouseApplies", apply);
			for (JsonObject owner : store.find("UserHouses", "HouseId", req.param("houseid"))) {
				if (owner.get("IsAdmin").getAsBoolean()) {
					notice(store, text(owner, "UserId"), "", 0, "房屋共享申请",
							text(user, "Ln") + " 申请与您共享 " + houseName(store, house), "");
				}
			}
			return ApiServer.ok(null);
		});

		// 我的小区（含房屋和钥匙）
		server.register("VillageInfo/FindUserVillageList", (req, store) -> {
			if (store.first("Users", "Id", req.param("userid")) == null) {
				return ApiServer.fail("1001", "请先登录");
			}
			return ApiServer.ok(villagesOf(store, req.param("userid")));
		});

		// 钥匙同步（KeyAuthService.listLayers）：用户的小区，各带其门牌（VillageBean 的字段名）；
		// 用户是其中某户的业主时可分享
		server.register("V3/AuthKey/LayerList", (req, store) -> {
			if (store.first("Users", "Id", req.param("userid")) == null) {
				return ApiServer.fail("1001", "请先登录");
			}
			JsonArray villages = new JsonArray();
			for (JsonObject link : store.find("UserHouses", "UserId", req.param("userid"))) {
				JsonArray layers = layers(store, text(link, "HouseId"));
				JsonObject village = null;
				for (JsonElement element : villages) {
					if (text(element.getAsJsonObject(), "id").equals(text(link, "VillageId"))) {
						village = element.getAsJsonObject();
					}
				}
				if (village == null) {
					village = layers.get(0).getAsJsonObject();
					village.add("houses", new JsonArray());
					villages.add(village);
				}
				JsonObject house = layers.get(layers.size() - 1).getAsJsonObject();
				house.addProperty("admin", link.get("IsAdmin").getAsBoolean() ? 1 : 0);
				if (link.get("IsAdmin").getAsBoolean()) {
					village.addProperty("isShareable", 1);
				}
				village.getAsJsonArray("houses").add(house);
			}
			return ApiServer.ok(villages);
		});

		// 钥匙同步（KeyAuthService.listPublicKeys）：用户的每把钥匙（LayerKeyBean），挂在它那一户上
		server.register("V3/AuthKey/PublicList", (req, store) -> {
			if (store.first("Users", "Id", req.param("userid")) == null) {
				return ApiServer.fail("1001", "请先登录");
			}
			JsonArray list = new JsonArray();
			for (JsonObject key : store.find("RemoteKeys", "UserId", req.param("userid"))) {
				JsonObject auth = new JsonObject();
				auth.addProperty("id", text(key, "Id"));
				auth.addProperty("alias", text(key, "Alias"));
				auth.addProperty("cipher", text(key, "Cipher"));
				auth.addProperty("isShareable", key.get("IsShareable").getAsBoolean());
				auth.addProperty("type", key.get("Type").getAsInt());
				auth.addProperty("authType", key.get("AuthType").getAsInt());
				auth.addProperty("startTime", Long.parseLong(text(key, "StartTime")));
				auth.addProperty("endTime", Long.parseLong(text(key, "EndTime")));
				auth.addProperty("userFromMobile", text(key, "UserFromMobile"));
				auth.addProperty("sort", key.get("Sort").getAsInt());
				auth.addProperty("isShow", 1);
				// 钥匙的功能位（如 0x10 可NFC开门），由物业的系统给出
				auth.addProperty("functionBits", key.has("FunctionBits") ? key.get("FunctionBits").getAsInt() : 0);
				JsonObject layerKey = new JsonObject();
				layerKey.addProperty("LayId", text(key, "HouseId"));
				layerKey.addProperty("Sign", text(key, "Id"));
				layerKey.addProperty("Private", 0);
				layerKey.addProperty("IsSmartOffice", 0);
				layerKey.add("Attr", auth);
				layerKey.add("Layers", layers(store, text(key, "HouseId")));
				list.add(layerKey);
			}
			return ApiServer.ok(list);
		});

		// 消息分类及未读数
		server.register("PushAppMessage/FindClassList", (req, store) -> {
			JsonObject user = store.first("Users", "Id", req.param("userid"));
			if (user == null) {
				return ApiServer.fail("1001", "请先登录");
			}
			JsonArray list = new JsonArray();
			for (JsonObject type : store.table("NoticeClasses")) {
				int unread = 0;
				for (JsonObject notice : visibleNotices(store, user, type.get("SendClassType").getAsInt())) {
					if (!isRead(store, notice, user)) {
						unread++;
					}
				}
				JsonObject item = type.deepCopy();
				item.remove("Id");
				item.addProperty("NoReadCount", unread);
				list.add(item);
			}
			return ApiServer.ok(list);
		});

		// 一个分类的消息，新的在前，分页（PageIndex 从1开始）
		server.register("PushAppMessage/FindPageList", (req, store) -> {
			JsonObject user = store.first("Users", "Id", req.param("userid"));
			if (user == null) {
				return ApiServer.fail("1001", "请先登录");
			}
			List<JsonObject> notices = visibleNotices(store, user, number(req.param("SendClassType"), 0));
			notices.sort((a, b) -> Long.compare(b.get("CreateDateTime").getAsLong(),
					a.get("CreateDateTime").getAsLong()));
			int size = Math.max(1, number(req.param("PageSize"), 20));
			int from = (Math.max(1, number(req.param("PageIndex"), 1)) - 1) * size;
			JsonArray page = new JsonArray();
			for (int i = from; i < notices.size() && i < from + size; i++) {
				JsonObject item = notices.get(i).deepCopy();
				item.remove("Id");
				item.remove("UserId");
				item.remove("TargetMobileNo");
				item.addProperty("IsRead", isRead(store, notices.get(i), user));
				page.add(item);
			}
			return ApiServer.ok(page);
		});

		server.register("PushAppMessage/SetRead", (req, store) -> {
			JsonObject notice = store.first("Notices", "MessageId", req.param("MessageId"));
			if (notice == null) {
				return ApiServer.fail("4004", "消息不存在");
			}
			markRead(store, req.param("MessageId"), req.param("userid"));
			return ApiServer.ok(null);
		});

		server.register("PushAppMessage/SetReadAll", (req, store) -> {
			JsonObject user = store.first("Users", "Id", req.param("userid"));
			if (user == null) {
				return ApiServer.fail("1001", "请先登录");
			}
			for (JsonObject notice : visibleNotices(store, user, number(req.param("SendClassType"), 0))) {
				markRead(store, text(notice, "MessageId"), req.param("userid"));
			}
			return ApiServer.ok(null);
		});

		// 钥匙邀请
		server.register("Family/Get", (req, store) -> {
			JsonObject invitation = store.first("Invitations", "Id", req.param("id"));
			if (invitation == null) {
				return ApiServer.fail("5001", "邀请不存在");
			}
			return ApiServer.ok(invitation);
		});
		server.register("Family/Accept", (req, store) -> answerInvitation(store, req, true));
		server.register("Family/Refused", (req, store) -> answerInvitation(store, req, false));

		server.register("Feedback/CompleteFeedback", (req, store) -> {
			if (req.param("content").trim().isEmpty()) {
				return ApiServer.fail("6001", "反馈内容不能为空");
			}
			JsonObject feedback = new JsonObject();
			feedback.addProperty("UserId", req.param("userid"));
			feedback.addProperty("Content", req.param("content"));
			feedback.addProperty("ContactInfo", req.param("contactinfo"));
			feedback.addProperty("CreateDateTime", System.currentTimeMillis());
			store.insert("Feedbacks", feedback);
			return ApiServer.ok(null);
		});

		// 邀请家人：一套房最多邀请 INVITE_LIMIT 人，答应剩余名额
		server.register("Family/GetInviteQuota", (req, store) -> {
			JsonObject user = store.first("Users", "Id", req.param("userid"));
			JsonObject link = user == null ? null : userHouse(store, text(user, "Id"), req.param("houseid"));
			if (link == null || !link.get("IsAdmin").getAsBoolean()) {
				return ApiServer.fail("5004", "只有房屋管理员可以邀请");
			}
			int used = 0;
			for (JsonObject invitation : store.find("Invitations", "HouseId", req.param("houseid"))) {
				used += invitation.get("State").getAsInt() == 2 ? 0 : 1;
			}
			return ApiServer.ok(Math.max(0, INVITE_LIMIT - used));
		});

		// 发出邀请：mobilenos、names 以 ";" 分隔；每人一条邀请和一条“钥匙邀请”消息
		server.register("Family/Invite", (req, store) -> {
			JsonObject user = store.first("Users", "Id", req.param("userid"));
			JsonObject link = user == null ? null : userHouse(store, text(user, "Id"), req.param("houseid"));
			if (link == null || !link.get("IsAdmin").getAsBoolean()) {
				return ApiServer.fail("5004", "只有房屋管理员可以邀请");
			}
			String[] mobiles = req.param("mobilenos").split(";");
			String[] names = req.param("names").split(";", -1);
			JsonObject house = store.first("Buildings", "Id", req.param("houseid"));
			JsonObject village = store.first("Villages", "Id", text(house, "Village_Id"));
			for (int i = 0; i < mobiles.length; i++) {
				if (mobiles[i].trim().length() < 11 || mobiles[i].trim().equals(text(user, "Ln"))) {
					return ApiServer.fail("5005", "手机号不正确：" + mobiles[i]);
				}
			}
			for (int i = 0; i < mobiles.length; i++) {
				JsonObject invitation = new JsonObject();
				invitation.addProperty("CreateTime", System.currentTimeMillis() / 1000);
				invitation.addProperty("HouseId", text(house, "Id"));
				invitation.addProperty("HouseName", houseName(store, house));
				invitation.addProperty("IsDelete", false);
				invitation.addProperty("IsTargetDelete", false);
				invitation.addProperty("Remark", i < names.length ? names[i] : "");
				invitation.addProperty("State", 0);
				invitation.addProperty("TargetMobileNo", mobiles[i].trim());
				invitation.addProperty("TargetUserName", i < names.length ? names[i] : "");
				invitation.addProperty("UserId", text(user, "Id"));
				invitation.addProperty("UserMobileNo", text(user, "Ln"));
				invitation.addProperty("UserName", text(user, "N"));
				invitation.addProperty("VillageId", text(village, "Id"));
				invitation.addProperty("VillageName", text(village, "Name"));
				store.insert("Invitations", invitation);
				notice(store, "", mobiles[i].trim(), 1, "钥匙邀请", text(user, "N") + "邀请您使用 "
						+ text(village, "Name") + " " + houseName(store, house) + " 的钥匙", text(invitation, "Id"));
			}
			return ApiServer.ok(mobiles.length);
		});

		// 我发出的邀请（某套房），分页
		server.register("Family/FindList", (req, store) -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject invitation : store.find("Invitations", "UserId", req.param("userid"))) {
				if (text(invitation, "HouseId").equals(req.param("houseid"))) {
					list.add(invitation);
				}
			}
			return ApiServer.ok(PropertyEndpoints.page(list, req.param("pageindex"), req.param("pagesize")));
		});

		// 远程邀请：给一个手机号一段时间的钥匙
		server.register("Family/InviteRemote", (req, store) -> {
			JsonObject user = store.first("Users", "Id", req.param("userid"));
			if (user == null) {
				return ApiServer.fail("1001", "请先登录");
			}
			String mobile = req.param("mobileno").trim();
			if (mobile.length() < 11 || mobile.equals(text(user, "Ln"))) {
				return ApiServer.fail("5005", "手机号不正确：" + mobile);
			}
			long start = (long) number(req.param("starttime"), 0);
			long end = (long) number(req.param("endtime"), 0);
			if (end <= start) {
				return ApiServer.fail("5006", "结束时间必须晚于开始时间");
			}
			JsonObject house = store.first("Buildings", "Id", req.param("houseid"));
			JsonObject floor = house == null ? null : store.first("Buildings", "Id", text(house, "ParentId"));
			JsonObject once = new JsonObject();
			once.addProperty("BuildingName", req.param("villagename"));
			once.addProperty("CompanyName", "");
			once.addProperty("CountryCode", req.param("countrycode"));
			once.addProperty("StartTime", start);
			once.addProperty("EndTime", end);
			once.addProperty("FloorName", floor == null ? "" : text(floor, "Name"));
			once.addProperty("HouseId", req.param("houseid"));
			once.addProperty("IsAccepted", false);
			once.addProperty("Memo", "");
			once.addProperty("State", 0);
			once.addProperty("UserFrom", text(user, "Id"));
			once.addProperty("UserFromMobile", text(user, "Ln"));
			once.addProperty("UserTo", mobile);
			store.insert("RemoteInvitations", once);
			return ApiServer.ok(null);
		});

		// 我发出的远程邀请，分页
		server.register("Family/FindRemoteList", (req, store) -> {
			return ApiServer.ok(PropertyEndpoints.page(store.find("RemoteInvitations", "UserFrom", req.param("userid")),
					req.param("pageindex"), req.param("pagesize")));
		});

		// 开门记录（NetworkController 有网时上传）
		server.register("OpenRecord/Add", (req, store) -> {
			if (req.param("keyid").isEmpty()) {
				return ApiServer.fail("1002", "钥匙不存在");
			}
			JsonObject record = new JsonObject();
			record.addProperty("UserId", req.param("userid"));
			record.addProperty("KeyId", req.param("keyid"));
			record.addProperty("MacAddress", req.param("mac"));
			record.addProperty("Result", req.param("result"));
			record.addProperty("OpenTime", req.param("opentime"));
			store.insert("OpenRecords", record);
			return ApiServer.ok(null);
		});

		// 公租房：按扫描到的 MAC（"['AA:..','BB:..']"）查门锁所在房屋
		server.register("PublicHousing/FindListBy", (req, store) -> {
			List<String> macs = new ArrayList<String>();
			String raw = req.param("macaddresslist").trim();
			if (raw.startsWith("[")) {
				for (JsonElement mac : JsonParser.parseString(raw).getAsJsonArray()) {
					macs.add(mac.getAsString().toUpperCase());
				}
			} else if (!raw.isEmpty()) {
				macs.add(raw.toUpperCase());
			}
			JsonArray list = new JsonArray();
			for (JsonObject lock : store.find("GzfLocks", "VillageId", req.param("villageid"))) {
				if (macs.contains(text(lock, "MacAddress").toUpperCase())) {
					JsonObject item = lock.deepCopy();
					item.remove("Id");
					list.add(item);
				}
			}
			return ApiServer.ok(list);
		});

		server.register("PublicHousing/SetMacAddress", (req, store) -> {
			if (store.first("GzfUsers", "Id", req.param("userid")) == null) {
				return ApiServer.fail("2003", "请先登录公租房管理账号");
			}
			JsonObject house = house(store, req.param("villageid"), req.param("houseid"));
			if (house == null) {
				return ApiServer.fail("3001", "房屋不存在");
			}
			String mac = req.param("macaddress").toUpperCase();
			if (mac.isEmpty()) {
				return ApiServer.fail("2004", "门锁地址为空");
			}
			JsonObject lock = null;
			for (JsonObject record : store.table("GzfLocks")) {
				if (text(record, "MacAddress").equalsIgnoreCase(mac)) {
					lock = record;
				}
			}
			if (lock != null && lock.get("IsBinding").getAsBoolean()
					&& !text(lock, "HouseId").equals(req.param("houseid"))) {
				return ApiServer.fail("2005", "该门锁已关联其他房屋");
			}
			for (JsonObject other : store.find("GzfLocks", "HouseId", req.param("houseid"))) {
				if (other != lock && other.get("IsBinding").getAsBoolean()) {
					return ApiServer.fail("2006", "该房屋已关联其他门锁");
				}
			}
			if (lock == null) {
				lock = new JsonObject();
				lock.addProperty("MacAddress", mac);
				lock.addProperty("Password", "");
				lock.addProperty("IsEnable", true);
				store.insert("GzfLocks", lock);
			}
			lock.addProperty("VillageId", req.param("villageid"));
			lock.addProperty("HouseId", req.param("houseid"));
			lock.addProperty("Name", houseName(store, house));
			lock.addProperty("IsBinding", true);
			return ApiServer.ok(null);
		});

		server.register("PublicHousing/Cancel", (req, store) -> {
			if (store.first("GzfUsers", "Id", req.param("userid")) == null) {
				return ApiServer.fail("2003", "请先登录公租房管理账号");
			}
			JsonObject lock = null;
			for (JsonObject record : store.find("GzfLocks", "HouseId", req.param("houseid"))) {
				if (text(record, "VillageId").equals(req.param("villageid"))
						&& record.get("IsBinding").getAsBoolean()) {
					lock = record;
				}
			}
			if (lock == null) {
				return ApiServer.fail("2007", "该房屋没有关联门锁");
			}
			lock.addProperty("IsBinding", false);
			lock.addProperty("HouseId", "");
			lock.addProperty("Name", "");
			return ApiServer.ok(null);
		});

		// 同步管理员在门锁上做的启用、禁用、改密码
		server.register("PublicHousing/SyncList", (req, store) -> {
			if (store.first("GzfUsers", "Id", req.param("userid")) == null) {
				return ApiServer.fail("2003", "请先登录公租房管理账号");
			}
			int count = 0;
			for (JsonElement element : JsonParser.parseString(req.param("list")).getAsJsonArray()) {
				JsonObject item = element.getAsJsonObject();
				String mac = text(item, "MacAddress");
				for (JsonObject lock : store.table("GzfLocks")) {
					if (text(lock, "MacAddress").equalsIgnoreCase(mac)) {
						lock.addProperty("IsEnable", item.get("IsEnable").getAsBoolean());
						if (!text(item, "Password").isEmpty()) {
							lock.addProperty("Password", text(item, "Password"));
						}
					}
				}
				JsonObject sync = item.deepCopy();
				sync.addProperty("UserId", req.param("userid"));
				store.insert("GzfSyncs", sync);
				count++;
			}
			return ApiServer.ok(count);
		});
	}

	/** The villages, houses and keys of one user, in the shape bean.VillageInfoBean reads. */
	static JsonArray villagesOf(ApiStore store, String userId) {
		JsonArray villages = new JsonArray();
		for (JsonObject link : store.find("UserHouses", "UserId", userId)) {
			JsonObject village = null;
			for (JsonElement element : villages) {
				if (text(element.getAsJsonObject(), "Id").equals(text(link, "VillageId"))) {
					village = element.getAsJsonObject();
				}
			}
			if (village == null) {
				JsonObject record = store.first("Villages", "Id", text(link, "VillageId"));
				village = new JsonObject();
				village.addProperty("Id", text(link, "VillageId"));
				village.addProperty("N", record == null ? "" : text(record, "Name"));
				village.addProperty("Type", 0);
				village.addProperty("IsApplyWithoutLock", true);
				village.addProperty("IsInviting", record != null && record.has("IsInviting") && record.get("IsInviting").getAsBoolean());
				village.add("H", new JsonArray());
				village.add("L", new JsonArray());
				villages.add(village);
			}
			JsonObject house = store.first("Buildings", "Id", text(link, "HouseId"));
			JsonObject floor = house == null ? null : store.first("Buildings", "Id", text(house, "ParentId"));
			JsonObject building = floor == null ? null : store.first("Buildings", "Id", text(floor, "ParentId"));
			JsonObject item = new JsonObject();
			item.addProperty("Id", text(link, "HouseId"));
			item.addProperty("N", house == null ? "" : text(house, "Name"));
			item.addProperty("Fid", floor == null ? "" : text(floor, "Id"));
			item.addProperty("Fn", floor == null ? "" : text(floor, "Name"));
			item.addProperty("Bid", building == null ? "" : text(building, "Id"));
			item.addProperty("Bn", building == null ? "" : text(building, "Name"));
			item.addProperty("IsAdmin", link.get("IsAdmin").getAsBoolean());
			item.add("L", new JsonArray());
			village.getAsJsonArray("H").add(item);
			for (JsonObject key : store.find("RemoteKeys", "UserId", userId)) {
				if (text(key, "HouseId").equals(text(link, "HouseId"))) {
					village.getAsJsonArray("L").add(keyView(key));
				}
			}
		}
		return villages;
	}

	/** A house's layers from its village down (village, building, floor, house), in VillageBean's field names. */
	private static JsonArray layers(ApiStore store, String houseId) {
		JsonArray layers = new JsonArray();
		JsonObject house = store.first("Buildings", "Id", houseId);
		JsonObject floor = house == null ? null : store.first("Buildings", "Id", text(house, "ParentId"));
		JsonObject building = floor == null ? null : store.first("Buildings", "Id", text(floor, "ParentId"));
		JsonObject village = house == null ? null : store.first("Villages", "Id", text(house, "Village_Id"));
		for (JsonObject node : new JsonObject[] { village, building, floor, house }) {
			if (node != null) {
				JsonObject layer = new JsonObject();
				layer.addProperty("id", text(node, "Id"));
				layer.addProperty("name", text(node, "Name"));
				layer.addProperty("type", node == village ? 0 : node.get("Level").getAsInt());
				if (node == village && village.has("Latitude")) {
					layer.addProperty("latitude", village.get("Latitude").getAsDouble());
					layer.addProperty("longitude", village.get("Longitude").getAsDouble());
				}
				layers.add(layer);
			}
		}
		if (house != null) {
			JsonObject last = layers.get(layers.size() - 1).getAsJsonObject();
			last.addProperty("buildingId", text(building, "Id"));
			last.addProperty("buildingName", text(building, "Name"));
			last.addProperty("floorId", text(floor, "Id"));
			last.addProperty("floorName", text(floor, "Name"));
			last.addProperty("address", houseName(store, house));
		}
		return layers;
	}

	/** The remote keys of one user, in the shape bean.RemoteKeyBean reads. */
	static JsonArray keysOf(ApiStore store, String userId) {
		JsonArray keys = new JsonArray();
		for (JsonObject key : store.find("RemoteKeys", "UserId", userId)) {
			keys.add(keyView(key));
		}
		return keys;
	}

	private static String answerInvitation(ApiStore store, ApiServer.Request req, boolean accept) {
		JsonObject invitation = store.first("Invitations", "Id", req.param("id"));
		if (invitation == null) {
			return ApiServer.fail("5001", "邀请不存在");
		}
		JsonObject user = store.first("Users", "Id", req.param("userid"));
		if (user == null) {
			return ApiServer.fail("1001", "请先登录");
		}
		String target = text(invitation, "TargetMobileNo");
		if (!target.isEmpty() && !target.equals(text(user, "Ln"))) {
			return ApiServer.fail("5002", "该邀请不是发给您的");
		}
		if (invitation.get("State").getAsInt() != 0) {
			return ApiServer.fail("5003", "该邀请已处理");
		}
		invitation.addProperty("State", accept ? 1 : 2);
		invitation.addProperty("TargetUserId", text(user, "Id"));
		invitation.addProperty("TargetUserName", text(user, "N"));
		if (accept && userHouse(store, text(user, "Id"), text(invitation, "HouseId")) == null) {
			JsonObject house = store.first("Buildings", "Id", text(invitation, "HouseId"));
			bind(store, text(user, "Id"), house, text(invitation, "HouseName"), false,
					text(invitation, "UserMobileNo"));
		}
		return ApiServer.ok(null);
	}

	/** Links the user to the house, gives a key for it and rewrites the user's V and L. */
	private static void bind(ApiStore store, String userId, JsonObject house, String remark, boolean owner,
			String fromMobile) {
		JsonObject link = new JsonObject();
		link.addProperty("UserId", userId);
		link.addProperty("VillageId", text(house, "Village_Id"));
		link.addProperty("HouseId", text(house, "Id"));
		link.addProperty("Remark", remark);
		link.addProperty("IsAdmin", owner);
		store.insert("UserHouses", link);

		JsonObject key = new JsonObject();
		key.addProperty("UserId", userId);
		key.addProperty("VillageId", text(house, "Village_Id"));
		key.addProperty("HouseId", text(house, "Id"));
		key.addProperty("Cipher", UUID.randomUUID().toString().replace("-", "").toUpperCase());
		key.addProperty("Alias", remark.isEmpty() ? houseName(store, house) : remark);
		key.addProperty("UserFromMobile", fromMobile);
		key.addProperty("Type", 1);
		key.addProperty("StartTime", "0");
		key.addProperty("EndTime", "0");
		key.addProperty("Sort", store.find("RemoteKeys", "UserId", userId).size());
		key.addProperty("AuthType", 0);
		key.addProperty("IsShareable", owner);
		store.insert("RemoteKeys", key);

		JsonObject user = store.first("Users", "Id", userId);
		if (user != null) {
			user.add("V", villagesOf(store, userId));
			user.add("L", keysOf(store, userId));
		}
	}

	private static JsonObject keyView(JsonObject key) {
		JsonObject view = key.deepCopy();
		view.remove("UserId");
		view.remove("VillageId");
		view.remove("HouseId");
		return view;
	}

	private static JsonObject buildingView(JsonObject building) {
		JsonObject view = building.deepCopy();
		view.remove("ParentId");
		view.remove("Level");
		return view;
	}

	/** A house (level 3) of the village, or null. */
	private static JsonObject house(ApiStore store, String villageId, String houseId) {
		JsonObject house = store.first("Buildings", "Id", houseId);
		if (house == null || !text(house, "Village_Id").equals(villageId)
				|| house.get("Level").getAsInt() != 3) {
			return null;
		}
		return house;
	}

	private static JsonObject userHouse(ApiStore store, String userId, String houseId) {
		for (JsonObject link : store.find("UserHouses", "UserId", userId)) {
			if (text(link, "HouseId").equals(houseId)) {
				return link;
			}
		}
		return null;
	}

	/** "1栋 2层 201" */
	private static String houseName(ApiStore store, JsonObject house) {
		JsonObject floor = store.first("Buildings", "Id", text(house, "ParentId"));
		JsonObject building = floor == null ? null : store.first("Buildings", "Id", text(floor, "ParentId"));
		return (building == null ? "" : text(building, "Name") + " ") + (floor == null ? "" : text(floor, "Name") + " ")
				+ text(house, "Name");
	}

	/** The notices one user sees: sent to them, or to everyone (optionally only to one phone). */
	private static List<JsonObject> visibleNotices(ApiStore store, JsonObject user, int type) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject notice : store.table("Notices")) {
			if (notice.get("SendClassType").getAsInt() != type) {
				continue;
			}
			String to = text(notice, "UserId");
			String mobile = text(notice, "TargetMobileNo");
			if (to.equals(text(user, "Id"))
					|| (to.isEmpty() && (mobile.isEmpty() || mobile.equals(text(user, "Ln"))))) {
				list.add(notice);
			}
		}
		return list;
	}

	private static boolean isRead(ApiStore store, JsonObject notice, JsonObject user) {
		for (JsonObject read : store.find("NoticeReads", "MessageId", text(notice, "MessageId"))) {
			if (text(read, "UserId").equals(text(user, "Id"))) {
				return true;
			}
		}
		return false;
	}

	private static void markRead(ApiStore store, String messageId, String userId) {
		for (JsonObject read : store.find("NoticeReads", "MessageId", messageId)) {
			if (text(read, "UserId").equals(userId)) {
				return;
			}
		}
		JsonObject read = new JsonObject();
		read.addProperty("MessageId", messageId);
		read.addProperty("UserId", userId);
		store.insert("NoticeReads", read);
	}

	private static JsonObject notice(ApiStore store, String userId, String mobile, int type, String title,
			String content, String recordId) {
		JsonObject notice = new JsonObject();
		notice.addProperty("MessageId", UUID.randomUUID().toString().replace("-", ""));
		notice.addProperty("UserId", userId);
		notice.addProperty("TargetMobileNo", mobile);
		notice.addProperty("SendClassType", type);
		notice.addProperty("SendType", type);
		notice.addProperty("Title", title);
		notice.addProperty("content", content);
		notice.addProperty("RecordId", recordId);
		notice.addProperty("CreateDateTime", System.currentTimeMillis());
		return store.insert("Notices", notice);
	}

	/** What the app can't create: the address data's villages with their buildings, floors and houses,
	 *  the public-housing village of the seeded administrator with its houses, the message categories,
	 *  a few notices and one key invitation (to the phone 13800138000). */
	private static void seed(ApiStore store) {
		// 公租房管理员所在的小区（UserEndpoints 中的 GzfUsers）
		String gzfVillageId = "1";
		if (!store.table("GzfUsers").isEmpty()) {
			gzfVillageId = text(store.table("GzfUsers").get(0), "VillageId");
		}
		JsonObject gzfVillage = village("公租房一期", "440000", "440300", "440304");
		gzfVillage.addProperty("Id", gzfVillageId);
		store.table("Villages").add(gzfVillage);
		buildings(store, gzfVillageId, 2);

		// 名称、省市区，及坐标（纬度、经度）
		String[][] villages = { { "阳光花园", "440000", "440300", "440305", "22.5431", "113.9298" },
				{ "海景小区", "440000", "440300", "440305", "22.4870", "113.9050" },
				{ "望京花园", "110000", "110100", "110105", "39.9965", "116.4703" },
				{ "天河公寓", "440000", "440100", "440106", "23.1247", "113.3612" } };
		String invitedHouse = null;
		String invitedVillage = null;
		for (String[] v : villages) {
			JsonObject village = store.insert("Villages", village(v[0], v[1], v[2], v[3]));
			village.addProperty("Latitude", Double.parseDouble(v[4]));
			village.addProperty("Longitude", Double.parseDouble(v[5]));
			String house = buildings(store, text(village, "Id"), 2);
			// 第一个小区开通了远程邀请
			village.addProperty("IsInviting", invitedHouse == null);
			if (invitedHouse == null) {
				invitedHouse = house;
				invitedVillage = text(village, "Id");
			}
		}

		String[][] classes = { { "0", "系统消息" }, { "1", "钥匙邀请" }, { "2", "物业通知" } };
		for (String[] c : classes) {
			JsonObject type = new JsonObject();
			type.addProperty("SendClassType", Integer.parseInt(c[0]));
			type.addProperty("SendClassTypeName", c[1]);
			store.insert("NoticeClasses", type);
		}
		notice(store, "", "", 0, "欢迎使用智能门锁", "绑定房屋后即可在“我的钥匙”中看到您的钥匙。", "");
		notice(store, "", "", 2, "停水通知", "本周六 9:00-12:00 小区停水检修，请提前储水。", "");

		JsonObject house = store.first("Buildings", "Id", invitedHouse);
		JsonObject invitation = new JsonObject();
		invitation.addProperty("CreateTime", System.currentTimeMillis() / 1000);
		invitation.addProperty("HouseId", invitedHouse);
		invitation.addProperty("HouseName", houseName(store, house));
		invitation.addProperty("IsDelete", false);
		invitation.addProperty("IsTargetDelete", false);
		invitation.addProperty("Remark", "");
		invitation.addProperty("State", 0);
		invitation.addProperty("TargetMobileNo", "13800138000");
		invitation.addProperty("UserId", "");
		invitation.addProperty("UserMobileNo", "13900139000");
		invitation.addProperty("UserName", "张先生");
		invitation.addProperty("VillageId", invitedVillage);
		invitation.addProperty("VillageName", text(store.first("Villages", "Id", invitedVillage), "Name"));
		store.insert("Invitations", invitation);
		notice(store, "", "13800138000", 1, "钥匙邀请", "张先生邀请您使用 " + text(invitation, "VillageName")
				+ " " + text(invitation, "HouseName") + " 的钥匙", text(invitation, "Id"));
	}

	private static JsonObject village(String name, String provinceId, String cityId, String regionId) {
		JsonObject village = new JsonObject();
		village.addProperty("Name", name);
		village.addProperty("ProvinceId", provinceId);
		village.addProperty("CityId", cityId);
		village.addProperty("RegionId", regionId);
		return village;
	}

	/** count buildings of 2 floors with 2 houses each; returns the first house's id. */
	private static String buildings(ApiStore store, String villageId, int count) {
		String first = null;
		for (int b = 1; b <= count; b++) {
			JsonObject building = store.insert("Buildings", building(villageId, b + "栋", "", 1));
			for (int f = 1; f <= 2; f++) {
				JsonObject floor = store.insert("Buildings", building(villageId, f + "层", text(building, "Id"), 2));
				for (int h = 1; h <= 2; h++) {
					JsonObject house = store.insert("Buildings",
							building(villageId, f + "0" + h, text(floor, "Id"), 3));
					if (first == null) {
						first = text(house, "Id");
					}
				}
			}
		}
		return first;
	}

	private static JsonObject building(String villageId, String name, String parentId, int level) {
		JsonObject building = new JsonObject();
		building.addProperty("Name", name);
		building.addProperty("Village_Id", villageId);
		building.addProperty("Address", "");
		building.addProperty("Insert_UserId", "");
		building.addProperty("ParentId", parentId);
		building.addProperty("Level", level);
		return building;
	}

	private static final int INVITE_LIMIT = 10;
	private static String text(JsonObject record, String field) {
		return record.has(field) && !record.get(field).isJsonNull() ? record.get(field).getAsString() : "";
	}

	private static int number(String value, int fallback) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
