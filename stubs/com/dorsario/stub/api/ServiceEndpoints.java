/*
 * Part of the API server stand-in (see ApiServer): the "service" screens of the other version —
 * meeting rooms (VSMO/Meeting/MeetingApp/*, VSMO/User/StaffInter/*) and the service home
 * (V3/Service/GetServiceInfo2).
 * Tables: "Staff" (Id, Name, Avatar, OrgName, Me: the staff record of the signed-in user),
 * "MeetingRooms" (Id, Name, Number, Type, TypeName, FlowId, SupportList), "MeetingFlowNodes"
 * (FlowId, NodeId, NodeName, StaffIds), "Meetings" (what addMeeting was sent, plus Status:
 * 1 awaiting approval, 2 approved, 5 rejected), "MeetingNodes" (MeetingId, NodeId, StaffId,
 * AuditStatus 1 waiting / 2 agreed / 3 rejected, Remark), "ServiceItems" (the service home's rows).
 * A meeting waits at its first node that is not yet agreed; it is approved when all nodes agree and
 * rejected when one rejects. Times are epoch seconds.
 */
package com.dorsario.stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

final class ServiceEndpoints {

	private static final String[] TYPE_NAMES = {"内部会议", "外部会议", "视频会议"};
	private static final String[] STATUS_NAMES = {"", "审批中", "未开始", "进行中", "已结束", "已驳回", "已撤销"};

	static void register(ApiServer server) {
		seed(server.getStore());
		registerServiceHome(server);
		String m = "VSMO/Meeting/MeetingApp/";
		server.register("VSMO/User/StaffInter/ListWithOrgGroup", (req, store) -> {
			JsonArray orgs = new JsonArray();
			List<String> names = new ArrayList<String>();
			for (JsonObject staff : store.table("Staff")) {
				String org = staff.get("OrgName").getAsString();
				if (!names.contains(org)) {
					names.add(org);
					JsonObject group = new JsonObject();
					group.addProperty("Id", String.valueOf(names.size()));
					group.addProperty("Name", org);
					JsonArray list = new JsonArray();
					for (JsonObject member : store.find("Staff", "OrgName", org)) {
						list.add(member);
					}
					group.add("StaffList", list);
					orgs.add(group);
				}
			}
			return ApiServer.ok(orgs);
		});
		server.register("VSMO/User/StaffInter/Me", (req, store) -> ApiServer.ok(store.first("Staff", "Me", "true")));
		server.register("VSMO/User/StaffInter/Info", (req, store) -> {
			JsonObject staff = store.first("Staff", "Id", req.param("Id"));
			return staff == null ? ApiServer.fail("-1", "没有这个员工") : ApiServer.ok(staff);
		});
		server.register(m + "GetMeetingType", (req, store) -> {
			JsonArray types = new JsonArray();
			for (int i = 0; i < TYPE_NAMES.length; i++) {
				JsonObject type = new JsonObject();
				type.addProperty("Type", i + 1);
				type.addProperty("Name", TYPE_NAMES[i]);
				types.add(type);
			}
			return ApiServer.ok(types);
		});
		server.register(m + "GetMeetingRoomInfo", (req, store) -> {
			JsonObject room = store.first("MeetingRooms", "Id", req.param("Id"));
			return room == null ? ApiServer.fail("-1", "会议室不存在") : ApiServer.ok(room);
		});
		server.register(m + "GetMeetingRoomTimePoint", (req, store) -> {
			long day;
			try {
				day = Long.parseLong(req.param("MeetingDate"));
			} catch (NumberFormatException e) {
				return ApiServer.fail("-1", "MeetingDate is not a number");
			}
			JsonArray times = new JsonArray();
			for (JsonObject meeting : activeMeetings(store, req.param("MeetingRoomId"))) {
				long start = meeting.get("StartTime").getAsLong();
				if (start >= day && start < day + 24 * 3600) {
					JsonObject time = new JsonObject();
					time.addProperty("StartTime", meeting.get("StartTime").getAsString());
					time.addProperty("EndTime", meeting.get("EndTime").getAsString());
					times.add(time);
				}
			}
			JsonObject data = new JsonObject();
			data.add("MeetingTimeList", times);
			return ApiServer.ok(data);
		});
		server.register(m + "GetFlowNode", (req, store) -> {
			JsonArray nodes = new JsonArray();
			for (JsonObject node : store.find("MeetingFlowNodes", "FlowId", req.param("FlowId"))) {
				JsonObject answer = node.deepCopy();
				JsonArray candidates = new JsonArray();
				for (String id : node.get("StaffIds").getAsString().split(",")) {
					candidates.add(store.first("Staff", "Id", id));
				}
				answer.add("StaffArr", candidates);
				// the approver chosen for this node at the last booking, or nobody yet
				JsonObject last = new JsonObject();
				last.addProperty("Id", "");
				for (JsonObject done : store.find("MeetingNodes", "NodeId", node.get("NodeId").getAsString())) {
					last = store.first("Staff", "Id", done.get("StaffId").getAsString());
				}
				answer.add("LastSelectedStaff", last);
				nodes.add(answer);
			}
			return ApiServer.ok(nodes);
		});
		server.register(m + "addMeeting", (req, store) -> {
			JsonObject room = store.first("MeetingRooms", "Id", req.param("MeetingRoomId"));
			if (room == null) {
				return ApiServer.fail("-1", "会议室不存在");
			}
			long start, end;
			try {
				start = Long.parseLong(req.param("StartTime"));
				end = Long.parseLong(req.param("EndTime"));
			} catch (NumberFormatException e) {
				return ApiServer.fail("-1", "请选择会议时间");
			}
			if (end <= start) {
				return ApiServer.fail("-1", "结束时间须晚于开始时间");
			}
			if (req.param("Title").isEmpty() || req.param("MeetingAccounts").isEmpty()) {
				return ApiServer.fail("-1", "请填写会议主题和参会人员");
			}
			for (JsonObject other : activeMeetings(store, room.get("Id").getAsString())) {
				if (start < other.get("EndTime").getAsLong() && other.get("StartTime").getAsLong() < end) {
					return ApiServer.fail("-1", "该时段已被预约");
				}
			}
			JsonArray flow = new JsonParser().parse(req.param("MeetingFlowNode").isEmpty() ? "[]" : req.param("MeetingFlowNode")).getAsJsonArray();
			JsonObject meeting = new JsonObject();
			for (String field : new String[]{"MeetingRoomId", "StaffId", "MeetingType", "Title", "StartTime", "EndTime", "Remark", "MeetingAccounts"}) {
				meeting.addProperty(field, req.param(field));
			}
			meeting.addProperty("Status", flow.size() == 0 ? 2 : 1);
			store.insert("Meetings", meeting);
			for (JsonElement element : flow) {
				JsonObject node = element.getAsJsonObject();
				JsonObject row = new JsonObject();
				row.addProperty("MeetingId", meeting.get("Id").getAsString());
				row.addProperty("NodeId", node.get("NodeId").getAsString());
				row.addProperty("StaffId", node.get("StaffId").getAsString());
				row.addProperty("AuditStatus", 1);
				store.insert("MeetingNodes", row);
			}
			return ApiServer.ok(meeting.get("Id").getAsString());
		});
		server.register(m + "GetMyCheckMeetingList", (req, store) -> {
			JsonObject me = store.first("Staff", "Me", "true");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject meeting : store.table("Meetings")) {
				JsonObject node = currentNode(store, meeting);
				if (node != null && node.get("StaffId").getAsString().equals(me.get("Id").getAsString())
						&& node.get("AuditStatus").getAsString().equals(req.param("AuditStatus"))) {
					JsonObject row = describe(store, meeting);
					row.addProperty("MeetingId", meeting.get("Id").getAsString());
					row.addProperty("MeetingFlowNodeId", node.get("Id").getAsString());
					found.add(row);
				}
			}
			int page = Math.max(1, Integer.parseInt(req.param("Page")));
			int size = Math.max(1, Integer.parseInt(req.param("PageSize")));
			JsonArray list = new JsonArray();
			for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
				list.add(found.get(i));
			}
			JsonObject data = new JsonObject();
			data.add("DataList", list);
			data.addProperty("Total", found.size());
			return ApiServer.ok(data);
		});
		server.register(m + "AuditMeeting", (req, store) -> {
			JsonObject meeting = store.first("Meetings", "Id", req.param("MeetingId"));
			JsonObject node = store.first("MeetingNodes", "Id", req.param("MeetingFlowNodeId"));
			if (meeting == null || node == null || node != currentNode(store, meeting)) {
				return ApiServer.fail("-1", "该会议不在待审批状态");
			}
			String status = req.param("AuditStatus");
			if (!"2".equals(status) && !"3".equals(status)) {
				return ApiServer.fail("-1", "AuditStatus must be 2 or 3");
			}
			node.addProperty("AuditStatus", Integer.parseInt(status));
			node.addProperty("Remark", req.param("Remark"));
			if ("3".equals(status)) {
				meeting.addProperty("Status", 5);
			} else if (currentNode(store, meeting) == null) {
				meeting.addProperty("Status", 2);
			}
			return ApiServer.ok(null);
		});
		server.register(m + "GetMeetingInfo", (req, store) -> {
			JsonObject meeting = store.first("Meetings", "Id", req.param("Id"));
			return meeting == null ? ApiServer.fail("-1", "会议不存在") : ApiServer.ok(describe(store, meeting));
		});
	}

	/** The meetings of a room that still hold their time (not rejected). */
	private static List<JsonObject> activeMeetings(ApiStore store, String roomId) {
		List<JsonObject> active = new ArrayList<JsonObject>();
		for (JsonObject meeting : store.find("Meetings", "MeetingRoomId", roomId)) {
			if (meeting.get("Status").getAsInt() != 5) {
				active.add(meeting);
			}
		}
		return active;
	}

	/** The first node of a waiting meeting that has not agreed yet, or null. */
	private static JsonObject currentNode(ApiStore store, JsonObject meeting) {
		if (meeting.get("Status").getAsInt() != 1) {
			return null;
		}
		for (JsonObject node : store.find("MeetingNodes", "MeetingId", meeting.get("Id").getAsString())) {
			if (node.get("AuditStatus").getAsInt() != 2) {
				return node;
			}
		}
		return null;
	}

	/** A meeting in the shape MeetingBean reads. */
	private static JsonObject describe(ApiStore store, JsonObject meeting) {
		JsonObject row = meeting.deepCopy();
		JsonObject room = store.first("MeetingRooms", "Id", meeting.get("MeetingRoomId").getAsString());
		row.addProperty("MeetingRoomName", room == null ? "" : room.get("Name").getAsString());
		JsonObject staff = store.first("Staff", "Id", meeting.get("StaffId").getAsString());
		if (staff == null) {
			staff = new JsonObject();
			staff.addProperty("Id", meeting.get("StaffId").getAsString());
			JsonObject user = store.first("Users", "Id", meeting.get("StaffId").getAsString());
			staff.addProperty("Name", user != null && user.has("N") ? user.get("N").getAsString() : "");
			staff.addProperty("OrgName", "");
		}
		row.add("MeetingStaff", staff);
		row.addProperty("StaffName", staff.get("Name").getAsString());
		row.addProperty("OrgName", staff.get("OrgName").getAsString());
		int status = meeting.get("Status").getAsInt();
		if (status == 2) {
			long now = System.currentTimeMillis() / 1000;
			status = now < meeting.get("StartTime").getAsLong() ? 2 : now < meeting.get("EndTime").getAsLong() ? 3 : 4;
		}
		row.addProperty("AppMeetingStatus", status);
		row.addProperty("AppMeetingStatusStr", STATUS_NAMES[status]);
		JsonArray accounts = new JsonArray();
		for (String id : meeting.get("MeetingAccounts").getAsString().split(",")) {
			JsonObject member = store.first("Staff", "Id", id);
			if (member != null) {
				accounts.add(member);
			}
		}
		row.add("MeetingAccounts", accounts);
		row.remove("Status");
		return row;
	}

	/** What the app can't create: the company's staff, meeting rooms and approval flows, the service items. */
	/**
	 * The service home (V3/Service/GetServiceInfo2): the components stored for the village, or the
	 * public ones (VillageId "0") when it has none; Zip is a fingerprint of what is sent. Also the
	 * coupon check (V3/Coupon/GetCouponList: "Coupons" with Status, none seeded) and the user's
	 * community projects (V3/Service/GetUserProjects: "Projects" with UserId, ProjectId, ProjectName).
	 */
	private static void registerServiceHome(ApiServer server) {
		server.register("V3/Service/GetServiceInfo2", (req, store) -> {
			String villageId = req.param("VillageId");
			List<JsonObject> rows = villageId.isEmpty() ? new ArrayList<JsonObject>() : store.find("ServiceItems", "VillageId", villageId);
			if (rows.isEmpty()) {
				rows = store.find("ServiceItems", "VillageId", "0");
			}
			JsonArray components = new JsonArray();
			for (JsonObject row : rows) {
				JsonObject component = row.deepCopy();
				component.remove("Id");
				component.remove("VillageId");
				components.add(component);
			}
			JsonObject info = new JsonObject();
			info.addProperty("VillageId", villageId);
			info.addProperty("VillageType", req.param("VillageType").isEmpty() ? "0" : req.param("VillageType"));
			JsonObject village = villageId.isEmpty() ? null : store.first("Villages", "Id", villageId);
			info.addProperty("VillageName", village == null ? "" : village.get("Name").getAsString());
			info.addProperty("Zip", Integer.toHexString(components.toString().hashCode()));
			info.add("Components", components);
			return ApiServer.ok(info);
		});
		server.register("V3/Coupon/GetCouponList", (req, store) -> {
			JsonArray list = new JsonArray();
			for (JsonObject coupon : store.find("Coupons", "Status", req.param("Status"))) {
				list.add(coupon);
			}
			JsonObject page = new JsonObject();
			page.add("DataList", list);
			page.addProperty("Total", list.size());
			return ApiServer.ok(page);
		});
		server.register("V3/Service/GetUserProjects", (req, store) -> {
			JsonArray list = new JsonArray();
			for (JsonObject project : store.find("Projects", "UserId", req.param("UserId"))) {
				list.add(project);
			}
			return ApiServer.ok(list);
		});
	}

	/** The public service home: a grid of the common services and a list of notices. */
	private static void seedServiceHome(ApiStore store) {
		String[][] components = {
				{"2", "常用服务", "4", "会议室预约,访客登记,物业缴费,报修"},
				{"5", "社区公告", "1", "本周六上午停水通知"}};
		for (String[] row : components) {
			JsonObject component = new JsonObject();
			component.addProperty("VillageId", "0");
			component.addProperty("Type", Integer.parseInt(row[0]));
			component.addProperty("Title", row[1]);
			component.addProperty("Columns", Integer.parseInt(row[2]));
			JsonArray items = new JsonArray();
			for (String name : row[3].split(",")) {
				JsonObject item = new JsonObject();
				item.addProperty("Name", name);
				items.add(item);
			}
			component.add("List", items);
			store.insert("ServiceItems", component);
		}
	}

	private static void seed(ApiStore store) {
		seedServiceHome(store);
		String[][] staff = {{"张明", "行政部"}, {"李华", "行政部"}, {"王芳", "技术部"}, {"赵强", "技术部"}};
		List<String> ids = new ArrayList<String>();
		for (String[] row : staff) {
			JsonObject bean = new JsonObject();
			bean.addProperty("Name", row[0]);
			bean.addProperty("OrgName", row[1]);
			bean.addProperty("Avatar", "");
			bean.addProperty("Me", String.valueOf(ids.isEmpty()));
			ids.add(store.insert("Staff", bean).get("Id").getAsString());
		}
		JsonObject flow = store.insert("MeetingFlows", new JsonObject());
		JsonObject node = new JsonObject();
		node.addProperty("FlowId", flow.get("Id").getAsString());
		node.addProperty("NodeName", "行政审批");
		node.addProperty("StaffIds", ids.get(0) + "," + ids.get(1));
		store.insert("MeetingFlowNodes", node);
		node.addProperty("NodeId", node.get("Id").getAsString());

		String[][] rooms = {{"一号会议室", "12", "1", "小型会议室", "投影仪,白板"}, {"大会议厅", "60", "2", "大型会议室", "投影仪,音响,视频会议"}};
		for (String[] row : rooms) {
			JsonObject room = new JsonObject();
			room.addProperty("Name", row[0]);
			room.addProperty("Number", row[1]);
			room.addProperty("Type", Integer.parseInt(row[2]));
			room.addProperty("TypeName", row[3]);
			room.addProperty("FlowId", flow.get("Id").getAsString());
			JsonArray supports = new JsonArray();
			for (String name : row[4].split(",")) {
				JsonObject support = new JsonObject();
				support.addProperty("SupportName", name);
				supports.add(support);
			}
			room.add("SupportList", supports);
			store.insert("MeetingRooms", room);
		}
	}
}
