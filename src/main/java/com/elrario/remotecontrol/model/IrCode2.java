/*
 * Holds one TV code set from the library as strings: row id, IRbh number, IRlx type and one code
 * per key, all null until a setter runs. Each field has a getter and setter of its own name, and
 * extra names reach the same fields: setIrNumber and setIrType write irbh and irlx, and getAv,
 * getChannelPlus, getChannelMinus, getChannelUnder, getVolumeMinus, getNormalLock, getScreen,
 * getHodge and getStandby read existing fields. Each of those nine alias getters, and getA00 to
 * getA09, also exists on RemoteInfo, which answers them from its learned-key map instead of
 * fields.
 */
package com.elrario.remotecontrol.model;

import java.io.Serializable;

/**
 * 码库里一组电视红外码（表 IRTVData 的一行），每个按键一个十六进制码
 */
public class IrCode2 implements Serializable {

	/**
	 * Kept at 1L so instances serialized before a field was added still read back; changing the
	 * value makes ObjectInputStream reject old streams with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/** ID */
	private String id;
	/** IRbh 红外码编号 */
	private String irbh;
	/** IRlx 红外码类型 */
	private String irlx;
	/** 音量加 */
	private String volumePlus;
	/** 音量减 */
	private String volumeReduction;
	/** 数字 0 */
	private String a00;
	/** 数字 1 */
	private String a01;
	/** 数字 2 */
	private String a02;
	/** 数字 3 */
	private String a03;
	/** 数字 4 */
	private String a04;
	/** 数字 5 */
	private String a05;
	/** 数字 6 */
	private String a06;
	/** 数字 7 */
	private String a07;
	/** 数字 8 */
	private String a08;
	/** 数字 9 */
	private String a09;
	/** 电视/视频 */
	private String avTv;
	/** 频道加 */
	private String channelOn;
	/** 频道减 */
	private String channelUnderThe;
	/** 确定 */
	private String complete;
	/**
	 * Returned by getHodgeMachine and by getHodge; both hand back this one field.
	 */
	private String hodgeMachine;
	/** 左 */
	private String left;
	/** 菜单 */
	private String menu;
	/** 静音 */
	private String mute;
	/** 伴音 */
	private String nicam;
	/** 童锁 */
	private String normalChildLock;
	/** 上 */
	private String on;
	/** 画中画 */
	private String pip;
	/** 电源 */
	private String power;
	/** 回看 */
	private String reciprocating;
	/** 右 */
	private String right;
	/** 屏显 */
	private String screenDisplay;
	/** 设置 */
	private String setUp;
	/** 睡眠 */
	private String sleep;
	/** 声音 */
	private String sound;
	/** 待机 */
	private String standard;
	/** 下 */
	private String underThe;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * irbh is written by both setIrbh and setIrNumber, so the last of the two calls decides what
	 * this returns.
	 */
	public String getIrbh() {
		return irbh;
	}

	public void setIrbh(String irbh) {
		this.irbh = irbh;
	}

	/**
	 * Likewise irlx is written by setIrlx and setIrType; the later call wins.
	 */
	public String getIrlx() {
		return irlx;
	}

	public void setIrlx(String irlx) {
		this.irlx = irlx;
	}

	/**
	 * RemoteInfo has a getter of the same name that returns its learned "volume_up" entry instead.
	 */
	public String getVolumePlus() {
		return volumePlus;
	}

	public void setVolumePlus(String volumePlus) {
		this.volumePlus = volumePlus;
	}

	public String getVolumeReduction() {
		return volumeReduction;
	}

	public void setVolumeReduction(String volumeReduction) {
		this.volumeReduction = volumeReduction;
	}

	/**
	 * a00 to a09 hold digit keys 0 to 9 in order; RemoteInfo.getA00 to getA09 return its "digit0"
	 * to "digit9" entries.
	 */
	public String getA00() {
		return a00;
	}

	public void setA00(String a00) {
		this.a00 = a00;
	}

	public String getA01() {
		return a01;
	}

	public void setA01(String a01) {
		this.a01 = a01;
	}

	public String getA02() {
		return a02;
	}

	public void setA02(String a02) {
		this.a02 = a02;
	}

	public String getA03() {
		return a03;
	}

	public void setA03(String a03) {
		this.a03 = a03;
	}

	public String getA04() {
		return a04;
	}

	public void setA04(String a04) {
		this.a04 = a04;
	}

	public String getA05() {
		return a05;
	}

	public void setA05(String a05) {
		this.a05 = a05;
	}

	public String getA06() {
		return a06;
	}

	public void setA06(String a06) {
		this.a06 = a06;
	}

	public String getA07() {
		return a07;
	}

	public void setA07(String a07) {
		this.a07 = a07;
	}

	public String getA08() {
		return a08;
	}

	public void setA08(String a08) {
		this.a08 = a08;
	}

	public String getA09() {
		return a09;
	}

	public void setA09(String a09) {
		this.a09 = a09;
	}

	/**
	 * Also read as getAv; RemoteInfo.getAv looks up an "av" entry in its map.
	 */
	public String getAvTv() {
		return avTv;
	}

	public void setAvTv(String avTv) {
		this.avTv = avTv;
	}

	public String getChannelOn() {
		return channelOn;
	}

	public void setChannelOn(String channelOn) {
		this.channelOn = channelOn;
	}

	/**
	 * channelUnderThe has three readers, this one, getChannelMinus and getChannelUnder, all
	 * returning the same String.
	 */
	public String getChannelUnderThe() {
		return channelUnderThe;
	}

	public void setChannelUnderThe(String channelUnderThe) {
		this.channelUnderThe = channelUnderThe;
	}

	public String getComplete() {
		return complete;
	}

	public void setComplete(String complete) {
		this.complete = complete;
	}

	public String getHodgeMachine() {
		return hodgeMachine;
	}

	public void setHodgeMachine(String hodgeMachine) {
		this.hodgeMachine = hodgeMachine;
	}

	public String getLeft() {
		return left;
	}

	public void setLeft(String left) {
		this.left = left;
	}

	public String getMenu() {
		return menu;
	}

	public void setMenu(String menu) {
		this.menu = menu;
	}

	public String getMute() {
		return mute;
	}

	public void setMute(String mute) {
		this.mute = mute;
	}

	public String getNicam() {
		return nicam;
	}

	public void setNicam(String nicam) {
		this.nicam = nicam;
	}

	/**
	 * Also read as getNormalLock; RemoteInfo.getNormalLock looks up a "lock" entry in its map.
	 */
	public String getNormalChildLock() {
		return normalChildLock;
	}

	public void setNormalChildLock(String normalChildLock) {
		this.normalChildLock = normalChildLock;
	}

	public String getOn() {
		return on;
	}

	public void setOn(String on) {
		this.on = on;
	}

	public String getPip() {
		return pip;
	}

	public void setPip(String pip) {
		this.pip = pip;
	}

	public String getPower() {
		return power;
	}

	public void setPower(String power) {
		this.power = power;
	}

	public String getReciprocating() {
		return reciprocating;
	}

	public void setReciprocating(String reciprocating) {
		this.reciprocating = reciprocating;
	}

	public String getRight() {
		return right;
	}

	public void setRight(String right) {
		this.right = right;
	}

	/**
	 * Also read as getScreen; RemoteInfo.getScreen uses a "screen" map entry.
	 */
	public String getScreenDisplay() {
		return screenDisplay;
	}

	public void setScreenDisplay(String screenDisplay) {
		this.screenDisplay = screenDisplay;
	}

	public String getSetUp() {
		return setUp;
	}

	public void setSetUp(String setUp) {
		this.setUp = setUp;
	}

	/**
	 * RemoteInfo.getSleep, by the same name, returns its learned "play" entry.
	 */
	public String getSleep() {
		return sleep;
	}

	public void setSleep(String sleep) {
		this.sleep = sleep;
	}

	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public String getStandard() {
		return standard;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public String getUnderThe() {
		return underThe;
	}

	public void setUnderThe(String underThe) {
		this.underThe = underThe;
	}

	/** 同 setIrbh */
	public void setIrNumber(String irNumber) {
		this.irbh = irNumber;
	}

	/** 同 setIrlx */
	public void setIrType(String irType) {
		this.irlx = irType;
	}

	/** 同 getAvTv */
	public String getAv() {
		return avTv;
	}

	/** 同 getChannelOn */
	public String getChannelPlus() {
		return channelOn;
	}

	/** 同 getChannelUnderThe */
	public String getChannelMinus() {
		return channelUnderThe;
	}

	/** 同 getChannelUnderThe */
	public String getChannelUnder() {
		return channelUnderThe;
	}

	/** 同 getVolumeReduction */
	public String getVolumeMinus() {
		// volumeReduction is thereby readable under both getVolumeReduction and getVolumeMinus,
		// the same pair RemoteInfo also offers.
		return volumeReduction;
	}

	/** 同 getNormalChildLock */
	public String getNormalLock() {
		return normalChildLock;
	}

	/** 同 getScreenDisplay */
	public String getScreen() {
		return screenDisplay;
	}

	/** 同 getHodgeMachine */
	public String getHodge() {
		return hodgeMachine;
	}

	/** 同 getStandard（待机） */
	public String getStandby() {
		return standard;
	}
}
