/*
 * Holds one air-conditioner code group from the library as plain strings, every field null until
 * its setter runs and none checked or defaulted. Setters take any value, including null, and a
 * null power or temperature code is handed back unchanged by its key getter. Unlike IrCode and
 * IrCode2 it does not implement Serializable, so writing it with ObjectOutputStream throws
 * NotSerializableException.
 */
package com.elrario.remotecontrol.model;

/**
 * 码库 IRACData 的一行：一个空调码组的各个按键的红外码。开关、温度加、温度减的码也按按键名读出
 * （setOpenOff = getPowerKey，setTemperaturePlus = getTempUpKey，setTemperatureReduction = getTempDownKey）
 */
public class IrRecord {

	private String id;
	private String irNumber;
	private String irType;
	private String airVolume;
	private String clock;
	private String confirm;
	private String economics;
	private String electricHeating;
	private String healthVentilation;
	private String light;
	private String onTheWind;
	private String openOff;
	private String pattern;
	private String setUp;
	private String sleep;
	private String strong;
	private String temperaturePlus;
	private String temperatureReduction;
	private String timeOff;
	private String timingStarting;
	private String zuoYoufeng;

	public void setId(String id) {
		this.id = id;
	}

	/** 码组编号（IRbh） */
	public void setIrNumber(String irNumber) {
		this.irNumber = irNumber;
	}

	/** 码的格式（IRlx） */
	public void setIrType(String irType) {
		this.irType = irType;
	}

	public void setAirVolume(String airVolume) {
		this.airVolume = airVolume;
	}

	public void setClock(String clock) {
		this.clock = clock;
	}

	public void setConfirm(String confirm) {
		this.confirm = confirm;
	}

	public void setEconomics(String economics) {
		this.economics = economics;
	}

	public void setElectricHeating(String electricHeating) {
		this.electricHeating = electricHeating;
	}

	public void setHealthVentilation(String healthVentilation) {
		this.healthVentilation = healthVentilation;
	}

	public void setLight(String light) {
		this.light = light;
	}

	public void setOnTheWind(String onTheWind) {
		this.onTheWind = onTheWind;
	}

	/**
	 * Last call wins; a later setOpenOff replaces what getPowerKey returns.
	 */
	public void setOpenOff(String openOff) {
		this.openOff = openOff;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public void setSetUp(String setUp) {
		this.setUp = setUp;
	}

	public void setSleep(String sleep) {
		this.sleep = sleep;
	}

	public void setStrong(String strong) {
		this.strong = strong;
	}

	/**
	 * Read back through getTempUpKey; the getter and setter names differ, so search for both when
	 * renaming.
	 */
	public void setTemperaturePlus(String temperaturePlus) {
		this.temperaturePlus = temperaturePlus;
	}

	/**
	 * Read back through getTempDownKey under a different name, as with the temperature-up code.
	 */
	public void setTemperatureReduction(String temperatureReduction) {
		this.temperatureReduction = temperatureReduction;
	}

	public void setTimeOff(String timeOff) {
		this.timeOff = timeOff;
	}

	public void setTimingStarting(String timingStarting) {
		this.timingStarting = timingStarting;
	}

	public void setZuoYoufeng(String zuoYoufeng) {
		this.zuoYoufeng = zuoYoufeng;
	}

	/** 开关键的码（open_off） */
	public String getPowerKey() {
		// Returns null when the record was filled without setOpenOff.
		return openOff;
	}

	/** 温度加的码（temperature_plus） */
	public String getTempUpKey() {
		// Null until setTemperaturePlus has been called.
		return temperaturePlus;
	}

	/** 温度减的码（temperature_reduction） */
	public String getTempDownKey() {
		return temperatureReduction;
	}
}
