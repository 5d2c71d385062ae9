/*
 * Holds a custom-key remote as a Serializable value: id, name, type fields, icon text, the owning
 * box address and a fixed array of 30 key names. Keys are reached two ways over the same array, by
 * 1-based index through getKey and setKey or through the named pairs getKey1/setKey1 to
 * getKey30/setKey30, so either path sees the other's writes. The array is final and created with
 * the object, so its length never changes and unset slots read null.
 */
package com.elrario.remotecontrol.model;

import java.io.Serializable;

/**
 * 自定义按键的遥控器（类型14）：名称和30个按键的名称
 */
public class KeyItem implements Serializable {

	/**
	 * Fixed at 1L; since keys is serialized as a String array, the 30 names travel with the
	 * object.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String type;
	private String typeName;
	/** 类别，读作 getCategory */
	private String typeLabel;
	private String icon;
	/** 所属盒子的MAC */
	private String address;
	/** 30个按键的名称，未命名的为null */
	private final String[] keys = new String[30];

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

	/**
	 * Read back only through getCategory; there is no getTypeLabel here, unlike RemoteInfo.
	 */
	public void setTypeLabel(String typeLabel) {
		this.typeLabel = typeLabel;
	}

	public String getCategory() {
		return typeLabel;
	}

	/**
	 * Holds the text from whichever setIcon overload ran last.
	 */
	public String getIcon() {
		return icon;
	}

	/** 图标资源：保存为资源编号的文字 */
	public void setIcon(int iconRes) {
		// Example: setIcon(7) stores "7", overwriting any text from setIcon(String); getIcon
		// always returns text.
		this.icon = String.valueOf(iconRes);
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/** 第 n 个按键（1..30）的名称 */
	public String getKey(int n) {
		// n is 1-based: getKey(1) reads keys[0] and getKey(30) keys[29]; n of 0 or 31 throws
		// ArrayIndexOutOfBoundsException.
		return keys[n - 1];
	}

	public void setKey(int n, String name) {
		// Same slot rule as getKey: setKey(5, "Fan") equals setKey5("Fan"), and a null name clears
		// the slot back to unnamed.
		keys[n - 1] = name;
	}

	/**
	 * Each getKeyN/setKeyN pair, N from 1 to 30, uses the fixed slot N-1, so these accessors never
	 * throw.
	 */
	public String getKey1() {
		return keys[0];
	}

	public void setKey1(String key1) {
		keys[0] = key1;
	}

	public String getKey2() {
		return keys[1];
	}

	public void setKey2(String key2) {
		keys[1] = key2;
	}

	public String getKey3() {
		return keys[2];
	}

	public void setKey3(String key3) {
		keys[2] = key3;
	}

	public String getKey4() {
		return keys[3];
	}

	public void setKey4(String key4) {
		keys[3] = key4;
	}

	public String getKey5() {
		return keys[4];
	}

	public void setKey5(String key5) {
		keys[4] = key5;
	}

	public String getKey6() {
		return keys[5];
	}

	public void setKey6(String key6) {
		keys[5] = key6;
	}

	public String getKey7() {
		return keys[6];
	}

	public void setKey7(String key7) {
		keys[6] = key7;
	}

	public String getKey8() {
		return keys[7];
	}

	public void setKey8(String key8) {
		keys[7] = key8;
	}

	public String getKey9() {
		return keys[8];
	}

	public void setKey9(String key9) {
		keys[8] = key9;
	}

	public String getKey10() {
		return keys[9];
	}

	public void setKey10(String key10) {
		keys[9] = key10;
	}

	public String getKey11() {
		return keys[10];
	}

	public void setKey11(String key11) {
		keys[10] = key11;
	}

	public String getKey12() {
		return keys[11];
	}

	public void setKey12(String key12) {
		keys[11] = key12;
	}

	public String getKey13() {
		return keys[12];
	}

	public void setKey13(String key13) {
		keys[12] = key13;
	}

	public String getKey14() {
		return keys[13];
	}

	public void setKey14(String key14) {
		keys[13] = key14;
	}

	public String getKey15() {
		return keys[14];
	}

	public void setKey15(String key15) {
		keys[14] = key15;
	}

	public String getKey16() {
		return keys[15];
	}

	public void setKey16(String key16) {
		keys[15] = key16;
	}

	public String getKey17() {
		return keys[16];
	}

	public void setKey17(String key17) {
		keys[16] = key17;
	}

	public String getKey18() {
		return keys[17];
	}

	public void setKey18(String key18) {
		keys[17] = key18;
	}

	public String getKey19() {
		return keys[18];
	}

	public void setKey19(String key19) {
		keys[18] = key19;
	}

	public String getKey20() {
		return keys[19];
	}

	public void setKey20(String key20) {
		keys[19] = key20;
	}

	public String getKey21() {
		return keys[20];
	}

	public void setKey21(String key21) {
		keys[20] = key21;
	}

	public String getKey22() {
		return keys[21];
	}

	public void setKey22(String key22) {
		keys[21] = key22;
	}

	public String getKey23() {
		return keys[22];
	}

	public void setKey23(String key23) {
		keys[22] = key23;
	}

	public String getKey24() {
		return keys[23];
	}

	public void setKey24(String key24) {
		keys[23] = key24;
	}

	public String getKey25() {
		return keys[24];
	}

	public void setKey25(String key25) {
		keys[24] = key25;
	}

	public String getKey26() {
		return keys[25];
	}

	public void setKey26(String key26) {
		keys[25] = key26;
	}

	public String getKey27() {
		return keys[26];
	}

	public void setKey27(String key27) {
		keys[26] = key27;
	}

	public String getKey28() {
		return keys[27];
	}

	public void setKey28(String key28) {
		keys[27] = key28;
	}

	public String getKey29() {
		return keys[28];
	}

	public void setKey29(String key29) {
		keys[28] = key29;
	}

	/**
	 * Highest slot, index 29; a key 31 would need a larger array, not just new accessors.
	 */
	public String getKey30() {
		return keys[29];
	}

	public void setKey30(String key30) {
		keys[29] = key30;
	}
}
