/*
 * Gathers shared constants and one helper that formats a packed IPv4 int as dotted text. The
 * constants are preference keys for SIP, talk and zone settings, broadcast action names, numeric
 * codes for device commands, zone types, arming modes and call states. It also holds label tables
 * for the zone settings screens.
 */
package com.dorsario.lock.talk.util;

public final class Constant {
	public static final String SIP_PREFIX = "sip:";

	public static final String KEY_SIP_SWITCH = "sip.switch";
		
	public static final String KEY_SIP_PROXY_IP = "sip.proxy.ip";

	public static final String KEY_SIP_USER = "sip.user";

	public static final String KEY_SIP_PASSWORD = "sip.password";

	public static final String KEY_OTHER_MANAGE_SERVER_IP = "manage.server.ip";
	
	public static final String KEY_OTHER_VIDEO_BITRATE = "video_bitrate";

	public static final String KEY_TALK_FAMILY = "talk.family";
	
	public static final String KEY_TALK_USER = "talk.user";
	
	public static final String KEY_TALK_PASSWORD = "talk.password";
	
	public static final String KEY_TALK_DCODE = "talk.dcode";
	
	public static final String KEY_TALK_SYNC = "talk.sync";
	
	public static final String KEY_TALK_BUILDING = "talk.building";
	
	public static final String KEY_TALK_UNIT = "talk.unit";
	
	public static final String KEY_TALK_FLOOR = "talk.floor";
	
	public static final String ETHACTION = "android.intent.action.ETH_STATE";

    public static final String WIFIACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	
	/**
	 * AutoStartReceiver compares incoming intent actions against this string.
	 */
	public static final String bootCompleted = "android.intent.action.BOOT_COMPLETED";

	// 联动智能指令定义

	public static final int DEVICE_OFF = 0;
	public static final int DEVICE_ON = 1;

	public static final int WATER_FLOWER = 0;
	public static final int FEED_FISH = 1;
	public static final int SWEEP_FLOOR = 2;

	public static final int ASSIST_ONOFF = 1;
	public static final int CURTAIN_PAUSE = 2;

	// 智能家居配置

	public static final int SECURITY_DELAY = 0;
	public static final int SECURITY_ENERGY = 1;
	public static final int SECURITY_24H = 2;

	/**
	 * Arming mode codes, numbered 0 to 3.
	 */
	public static final int SECURITY_WITHDRAW = 0;
	public static final int SECURITY_OUTHOME = 1;
	public static final int SECURITY_INHOME = 2;
	public static final int SECURITY_SLEEP = 3;
	public static final int UNIT_MAX_COUNT = 10;
	public static final int SMART_KITCHEN_DEVICES_COUNT = 9;

	/**
	 * Number of zones, used together with the zone.* preference keys below.
	 */
	public static final int max_zone = 16;
	public static final String KEY_ZONE_INDEX = "zone.index";
	public static final String KEY_ZONE_TYPE = "zone.type";
	public static final String KEY_ZONE_SCENES = "zone.scenes";
	public static final String KEY_ZONE_DEFENCE = "zone.defence";
	public static final String KEY_ZONE_DELAY = "zone.delay";
	public static final String KEY_ZONE_SENSOR = "zone.sensor";
	public static final String KEY_ZONE_MSG = "zone.msg";

	/**
	 * Query timeout in milliseconds: 15 * 1000 = 15000, that is 15 seconds.
	 */
	public static final int QUERY_TIME = 15 * 1000;
	public static final int STATE_CALL_IN = 0;
	public static final int STATE_CALL_OUT = 1;
	public static final int STATE_MONITOR = 2;

	public static final String sipQueryTimeoutAction = "com.dnake.smarthome.SipQueryTimeoutAction";
	public static final String updateSecurityStateAction = "com.dnake.smarthome.UpdateSecurityState";

	public static final String callStateAction = "com.dnake.smarthome.CallStateAction";
	public static final String updateDevicesStateAction = "com.dnake.smarthome.UpdateDevicesState";

	/**
	 * Chinese labels for zone types: delay, emergency and 24-hour.
	 */
	public static final String[] typeString = {"延时", "紧急", "24小时"};
	/**
	 * Delay choices kept as text, eight entries from 0 to 60.
	 */
	public static final String[] delayString = {"0", "5", "10", "15", "20", "25", "40", "60"};
	/**
	 * Chinese labels for the nine sensor kinds: smoke, gas, infrared, door contact, window
	 * contact, emergency button, water leak, emergency cord and bedside button.
	 */
	public static final String[] sensorString = {"烟感", "煤气", "红外", "门磁", "窗磁", "紧急按钮", "水浸", "紧急绳索", "床头按钮"};

	public static final int[]  airMode = {0, 1, 2, 3, 4};

	//zone scenes sensors
	public static final String LIGHT_ROOM_ID = "light";
	public static final String AIR_ROOM_ID = "air";
	public static final String CURTAIN_ROOM_ID = "curtain";


	public static String intToIp(int i) {
		return ( i & 0xFF) + "." + ((i >> 8) & 0xFF) + "."
				+ ((i >> 16) & 0xFF) + "." + ( i >> 24 & 0xFF);
	}
	
}
