/*
 * Holds one remote or sub-device on a box: identity, type, icon, on/off status, addresses, raw
 * codes and a map of learned key codes. Many fields answer to several names, such as mac through
 * getRemoteId, getRemoteCode and setDeviceAddress, status through getState and setState, channel
 * through getKeyNo and id through getControlId. Learned keys go into keyCodes under fixed names
 * like "power", "up" or "digit3", and several setter spellings write the same name, so the last
 * write wins. Example: setDyCode("A") then setPowerCode("B") leaves "B" for getPower and getDyCode
 * alike.
 */
package com.elrario.remotecontrol.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 盒子上的一个遥控器或子设备（插座、窗帘、空调……）
 */
public class RemoteInfo implements Serializable {

	/**
	 * Kept at 1L; keyCodes is a HashMap of Strings, so learned codes are serialized along with the
	 * other fields.
	 */
	private static final long serialVersionUID = 1L;

	/** 本地编号 */
	private int id;
	private String name;
	/** 类型：11空调 12空气净化 14窗帘 5门 15风扇 18加湿器 0其他 */
	private String type;
	private String typeName;
	/**
	 * Returned directly by getTypeLabel; KeyItem exposes its own typeLabel only as getCategory.
	 */
	private String typeLabel;
	/**
	 * Independent of icon: setIcon(int) writes the number as text into icon and leaves this field
	 * unchanged, so setIconRes is its only writer.
	 */
	private int iconRes;
	private String icon;
	/** "1" 开 / "0" 关 */
	private String status;
	/** 子设备编号（24位），学习的遥控器为空 */
	private String mac;
	/**
	 * Also returned by getKeyNo.
	 */
	private String channel;
	/** 所属盒子的MAC */
	private String boxMac;
	/**
	 * A separate field from mac and boxMac; setDeviceAddress writes mac, not this.
	 */
	private String address;
	/** 红外码（学习到的或码库里的） */
	private String code;
	/** 按键数据 */
	private String keyData;
	/** 两键遥控器学到的左、右键红外码 */
	private String leftCode;
	private String rightCode;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeLabel() {
		return typeLabel;
	}

	public void setTypeLabel(String typeLabel) {
		this.typeLabel = typeLabel;
	}

	public int getIconRes() {
		return iconRes;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

	public String getIcon() {
		return icon;
	}

	/** 图标资源：保存为资源编号的文字 */
	public void setIcon(int iconRes) {
		this.icon = String.valueOf(iconRes);
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getBoxMac() {
		return boxMac;
	}

	public void setBoxMac(String boxMac) {
		this.boxMac = boxMac;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/** 子设备编号，同 getMac */
	public String getRemoteId() {
		return mac;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getKeyData() {
		return keyData;
	}

	public void setKeyData(String keyData) {
		this.keyData = keyData;
	}

	public String getLeftCode() {
		return leftCode;
	}

	public void setLeftCode(String leftCode) {
		this.leftCode = leftCode;
	}

	public String getRightCode() {
		return rightCode;
	}

	public void setRightCode(String rightCode) {
		this.rightCode = rightCode;
	}

	/**
	 * 学习到的各个按键的红外码，按按键名保存（学习界面用 setXxxCode/setXxxKey 写入，遥控器界面用 getXxx 读出；
	 * 同一按键的不同写法落在同一个键上）。左、右键用 leftCode/rightCode。
	 */
	private HashMap<String, String> keyCodes = new HashMap<String, String>();

	/**
	 * Returns the live map, not a copy, so a caller's put or remove changes what every key getter
	 * here returns.
	 */
	public HashMap<String, String> getKeyCodes() {
		return keyCodes;
	}

	/**
	 * Keeps the caller's map by reference; passing null makes every key setter and getter below
	 * throw NullPointerException.
	 */
	public void setKeyCodes(HashMap<String, String> keyCodes) {
		this.keyCodes = keyCodes;
	}

	/**
	 * Returns null both for a key never learned and for one stored with a null code, since HashMap
	 * allows null values.
	 */
	private String keyCode(String key) {
		return keyCodes.get(key);
	}

	/**
	 * Replaces any earlier code under the same key; there is no separate space per setter
	 * spelling, so every spelling that targets a key overwrites it.
	 */
	private void putKeyCode(String key, String code) {
		keyCodes.put(key, code);
	}

	/** 自定义遥控器的按键布局（JSON），同 keyData */
	public void setKeyLayout(String keyLayout) {
		// Overwrites keyData, so a later setKeyData replaces the layout and getKeyData and
		// getKeyMapJson return the same string.
		this.keyData = keyLayout;
	}

	/** 自定义遥控器的按键布局（JSON），同 keyData */
	public String getKeyMapJson() {
		return keyData;
	}

	/** 重新学习自定义遥控器时写入的按键码：与 DragViewTestActivity 的 setXxxKey 落在同一按键上 */
	public void setBackCode(String code) {
		putKeyCode("back", code);
	}

	/**
	 * Same "channel_up" entry as setChannelUpKey; read by getChannelPlus and getChannelOn.
	 */
	public void setChJiaCode(String code) {
		putKeyCode("channel_up", code);
	}

	/**
	 * Same "channel_down" entry as setChannelDownKey; read by getChannelMinus and getChannelUnder.
	 */
	public void setChJianCode(String code) {
		putKeyCode("channel_down", code);
	}

	/**
	 * setKey0Code to setKey9Code, setDigit0Code to setDigit9Code and setKey0 to setKey9 all write
	 * "digit0" to "digit9"; example setKey3Code("X") makes getA03 and getKey3Code return "X".
	 */
	public void setKey0Code(String code) {
		putKeyCode("digit0", code);
	}

	public void setKey1Code(String code) {
		putKeyCode("digit1", code);
	}

	public void setKey2Code(String code) {
		putKeyCode("digit2", code);
	}

	public void setKey3Code(String code) {
		putKeyCode("digit3", code);
	}

	public void setKey4Code(String code) {
		putKeyCode("digit4", code);
	}

	public void setKey5Code(String code) {
		putKeyCode("digit5", code);
	}

	public void setKey6Code(String code) {
		putKeyCode("digit6", code);
	}

	public void setKey7Code(String code) {
		putKeyCode("digit7", code);
	}

	public void setKey8Code(String code) {
		putKeyCode("digit8", code);
	}

	public void setKey9Code(String code) {
		putKeyCode("digit9", code);
	}

	/**
	 * Writes "power", shared with setPowerCode and setDyKey; read by getPower and getDyCode.
	 */
	public void setDyCode(String code) {
		putKeyCode("power", code);
	}

	/**
	 * The "fz" entry is read back only by getFzCode.
	 */
	public void setFzCode(String code) {
		putKeyCode("fz", code);
	}

	/**
	 * Writes "enter", as do setEnterCode and setOkKey; getComplete and getOkCode read it.
	 */
	public void setOkCode(String code) {
		putKeyCode("enter", code);
	}

	public void setYlJiaCode(String code) {
		putKeyCode("volume_up", code);
	}

	public void setYlJianCode(String code) {
		putKeyCode("volume_down", code);
	}

	/**
	 * Writes "up", as do setUpCode and setTopKey; getOn and getTopCode read it.
	 */
	public void setTopCode(String code) {
		putKeyCode("up", code);
	}

	/**
	 * Writes "home", as do setHomeCode and setSetKey; getSetUp reads it.
	 */
	public void setSetCode(String code) {
		putKeyCode("home", code);
	}

	/** 所属盒子的地址，同 mac（学习的遥控器按盒子地址保存） */
	public void setDeviceAddress(String deviceAddress) {
		// Also changes what getMac, getRemoteId and getRemoteCode return, since all four share
		// mac.
		this.mac = deviceAddress;
	}

	/** 子设备编号（24位），同 mac */
	public String getRemoteCode() {
		return mac;
	}

	/** 类型，同 type */
	public String getRemoteType() {
		return type;
	}

	/** 状态，同 status */
	public String getState() {
		return status;
	}

	/**
	 * Writes the same status field as setStatus; getStatus and getState stay equal.
	 */
	public void setState(String state) {
		this.status = state;
	}

	/** 通道，同 channel */
	public String getKeyNo() {
		return channel;
	}

	/** 本地编号，同 id */
	public int getControlId() {
		return id;
	}

	/**
	 * Left and right codes live in their own fields, not keyCodes, so getKeyCodes never contains
	 * them; setLeftCode and setLeftKey are interchangeable.
	 */
	public void setLeftKey(String code) {
		this.leftCode = code;
	}

	public void setRightKey(String code) {
		this.rightCode = code;
	}

	public String getLeft() {
		return leftCode;
	}

	public String getRight() {
		return rightCode;
	}

	public void setPowerCode(String code) {
		putKeyCode("power", code);
	}

	/**
	 * "play" is read back by getSleep, the only getter here that uses that key.
	 */
	public void setPlayCode(String code) {
		putKeyCode("play", code);
	}

	public void setMuteCode(String code) {
		putKeyCode("mute", code);
	}

	public void setUpCode(String code) {
		putKeyCode("up", code);
	}

	public void setEnterCode(String code) {
		putKeyCode("enter", code);
	}

	public void setDownCode(String code) {
		putKeyCode("down", code);
	}

	public void setHomeCode(String code) {
		putKeyCode("home", code);
	}

	/**
	 * "voice" is read back by getSound.
	 */
	public void setVoiceCode(String code) {
		putKeyCode("voice", code);
	}

	public void setVolumeDownCode(String code) {
		putKeyCode("volume_down", code);
	}

	public void setVolumeUpCode(String code) {
		putKeyCode("volume_up", code);
	}

	/**
	 * Writes "back", as do setBackCode and setBackKey; getHodge, getHodgeMachine and getBackCode
	 * read it.
	 */
	public void setReturnCode(String code) {
		putKeyCode("back", code);
	}

	public void setMenuCode(String code) {
		putKeyCode("menu", code);
	}

	public void setDigit0Code(String code) {
		putKeyCode("digit0", code);
	}

	public void setDigit1Code(String code) {
		putKeyCode("digit1", code);
	}

	public void setDigit2Code(String code) {
		putKeyCode("digit2", code);
	}

	public void setDigit3Code(String code) {
		putKeyCode("digit3", code);
	}

	public void setDigit4Code(String code) {
		putKeyCode("digit4", code);
	}

	public void setDigit5Code(String code) {
		putKeyCode("digit5", code);
	}

	public void setDigit6Code(String code) {
		putKeyCode("digit6", code);
	}

	public void setDigit7Code(String code) {
		putKeyCode("digit7", code);
	}

	public void setDigit8Code(String code) {
		putKeyCode("digit8", code);
	}

	public void setDigit9Code(String code) {
		putKeyCode("digit9", code);
	}

	public void setBackKey(String code) {
		putKeyCode("back", code);
	}

	public void setChannelUpKey(String code) {
		putKeyCode("channel_up", code);
	}

	public void setChannelDownKey(String code) {
		putKeyCode("channel_down", code);
	}

	public void setKey0(String code) {
		putKeyCode("digit0", code);
	}

	public void setKey1(String code) {
		putKeyCode("digit1", code);
	}

	public void setKey2(String code) {
		putKeyCode("digit2", code);
	}

	public void setKey3(String code) {
		putKeyCode("digit3", code);
	}

	public void setKey4(String code) {
		putKeyCode("digit4", code);
	}

	public void setKey5(String code) {
		putKeyCode("digit5", code);
	}

	public void setKey6(String code) {
		putKeyCode("digit6", code);
	}

	public void setKey7(String code) {
		putKeyCode("digit7", code);
	}

	public void setKey8(String code) {
		putKeyCode("digit8", code);
	}

	public void setKey9(String code) {
		putKeyCode("digit9", code);
	}

	public void setDownKey(String code) {
		putKeyCode("down", code);
	}

	public void setDyKey(String code) {
		putKeyCode("power", code);
	}

	public void setFzKey(String code) {
		putKeyCode("fz", code);
	}

	public void setOkKey(String code) {
		putKeyCode("enter", code);
	}

	public void setVolumeUpKey(String code) {
		putKeyCode("volume_up", code);
	}

	public void setVolumeDownKey(String code) {
		putKeyCode("volume_down", code);
	}

	public void setTopKey(String code) {
		putKeyCode("up", code);
	}

	public void setMenuKey(String code) {
		putKeyCode("menu", code);
	}

	public void setMuteKey(String code) {
		putKeyCode("mute", code);
	}

	public void setSetKey(String code) {
		putKeyCode("home", code);
	}

	/**
	 * Each key getter returns null until some setter or the shared map supplies that key.
	 */
	public String getPower() {
		return keyCode("power");
	}

	public String getMenu() {
		return keyCode("menu");
	}

	/**
	 * Reads "home", not a field named setUp; IrCode2.getSetUp by contrast returns its own field.
	 */
	public String getSetUp() {
		return keyCode("home");
	}

	public String getOn() {
		return keyCode("up");
	}

	public String getUnderThe() {
		return keyCode("down");
	}

	public String getSleep() {
		return keyCode("play");
	}

	public String getMute() {
		return keyCode("mute");
	}

	public String getVolumePlus() {
		return keyCode("volume_up");
	}

	public String getVolumeMinus() {
		return keyCode("volume_down");
	}

	/**
	 * Same "volume_down" lookup as getVolumeMinus and getYlJianCode.
	 */
	public String getVolumeReduction() {
		return keyCode("volume_down");
	}

	public String getChannelPlus() {
		return keyCode("channel_up");
	}

	public String getChannelMinus() {
		return keyCode("channel_down");
	}

	public String getComplete() {
		return keyCode("enter");
	}

	public String getHodge() {
		return keyCode("back");
	}

	public String getHodgeMachine() {
		return keyCode("back");
	}

	/**
	 * No setter in this class writes "standby", "pip", "screen", "nicam", "av" or "lock"; those
	 * entries come only from a map given to setKeyCodes or filled through getKeyCodes, else these
	 * getters return null.
	 */
	public String getStandby() {
		return keyCode("standby");
	}

	public String getPip() {
		return keyCode("pip");
	}

	public String getScreen() {
		return keyCode("screen");
	}

	public String getNicam() {
		return keyCode("nicam");
	}

	public String getAv() {
		return keyCode("av");
	}

	public String getChannelOn() {
		return keyCode("channel_up");
	}

	public String getChannelUnder() {
		return keyCode("channel_down");
	}

	public String getSound() {
		return keyCode("voice");
	}

	public String getNormalLock() {
		return keyCode("lock");
	}

	/**
	 * getA00 to getA09 read "digit0" to "digit9", the same entries getKey0Code to getKey9Code
	 * read.
	 */
	public String getA00() {
		return keyCode("digit0");
	}

	public String getA01() {
		return keyCode("digit1");
	}

	public String getA02() {
		return keyCode("digit2");
	}

	public String getA03() {
		return keyCode("digit3");
	}

	public String getA04() {
		return keyCode("digit4");
	}

	public String getA05() {
		return keyCode("digit5");
	}

	public String getA06() {
		return keyCode("digit6");
	}

	public String getA07() {
		return keyCode("digit7");
	}

	public String getA08() {
		return keyCode("digit8");
	}

	public String getA09() {
		return keyCode("digit9");
	}

	/** 重新学习电视遥控器（样式2）读出的已学按键码：与 setKeyN/setXxxKey/setXxxCode 写入的是同一按键 */
	public String getKey0Code() {
		return keyCode("digit0");
	}

	public String getKey1Code() {
		return keyCode("digit1");
	}

	public String getKey2Code() {
		return keyCode("digit2");
	}

	public String getKey3Code() {
		return keyCode("digit3");
	}

	public String getKey4Code() {
		return keyCode("digit4");
	}

	public String getKey5Code() {
		return keyCode("digit5");
	}

	public String getKey6Code() {
		return keyCode("digit6");
	}

	public String getKey7Code() {
		return keyCode("digit7");
	}

	public String getKey8Code() {
		return keyCode("digit8");
	}

	public String getKey9Code() {
		return keyCode("digit9");
	}

	public String getDyCode() {
		return keyCode("power");
	}

	public String getMenuCode() {
		return keyCode("menu");
	}

	public String getOkCode() {
		return keyCode("enter");
	}

	public String getTopCode() {
		return keyCode("up");
	}

	public String getDownCode() {
		return keyCode("down");
	}

	public String getYlJiaCode() {
		return keyCode("volume_up");
	}

	public String getYlJianCode() {
		return keyCode("volume_down");
	}

	public String getFzCode() {
		return keyCode("fz");
	}

	public String getBackCode() {
		return keyCode("back");
	}
}
