/*
 * Holds a user's body data, unit preferences, weekly and daily targets and detection settings, and
 * packs subsets of them into byte arrays. Each encode method writes a fixed leading byte and keeps
 * byte 1 as a flag byte whose bits mark which optional fields follow. Present fields are packed
 * back to back, so the offsets of later fields shift when earlier ones are missing. The arrays
 * have fixed lengths, and unused tail bytes stay zero. The has and isValid predicates let callers
 * check the same conditions ahead of time.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.HourSystem;
import com.calrovia.ble.bean.constant.LengthUnit;
import com.calrovia.ble.bean.constant.PedometerTargetState;
import com.calrovia.ble.bean.constant.SexType;
import com.calrovia.ble.util.ByteUtils;
import com.calrovia.ble.util.DataUtils;

/**
 * 用户信息
 *
 */
public class PedometerSettings {
	/** API_DOC  设备Id*/
	private String deviceId;
	/** API_DOC  成员Id */
	@Deprecated
	private String memberId;
	/** API_DOC  产品用户编号 */
	private byte productUserNumber = 1;

	/** API_DOC  用户步幅 */
	private float stride;
	/** API_DOC  身高 */
	private float height;
	/** API_DOC  体重 */
	private float weight;
	/** API_DOC  每周第一天 */
	private int weekStart;
	/** API_DOC  每周的目标步数 */
	private int weekTargetSteps;
	/** API_DOC  每周的目标热量 */
	private float weekTargetCalories;
	/** API_DOC  每周的目标距离 */
	private float weekTargetDistance;
	/** API_DOC  每周的目标运动量 */
	private float weekTargetExerciseAmount;
	/** API_DOC  重量的单位  */
	private String weightUnit;
	/** API_DOC  单位 */
	@Deprecated
	private byte unit;
	/** API_DOC  公英制 */
	private LengthUnit lengthUnit;
	/** API_DOC  12/24小时制 */
	private HourSystem hourSystem;
	/** API_DOC  年龄 */
	private int age;
	/** API_DOC  性别 */
	private SexType userGender;
	/** API_DOC  运动水平 */
	private int athleteActivityLevel;

	/** API_DOC  是否是运动员 */
	private boolean isAthlete;
	/** API_DOC  设备的mac地址 */
	private String macAddress;
	/** API_DOC  目标状态 */
	private PedometerTargetState targetState;
	/** API_DOC  之前设备的步数 */
	@Deprecated
	private int previousDeviceSteps;
	@Deprecated
	private boolean isClearData;
	/** API_DOC 是否开启心率检测功能 */
	private boolean enableHeartRateDetect;
 	/** API_DOC 关闭检测开始时间 **/
	private String disableDetectStartTime;
	/** API_DOC 关闭检测结束时间 **/
	private String disableDetectEndTime;
	/** 计步器的目标：步数、热量、距离、运动量 */
	private int stepTarget;
	private float caloriesTarget;
	private float distanceTarget;
	private float exerciseTarget;
	/** 提醒开关 */
	private boolean reminderEnabled;
	/** 是否计步 */
	private boolean stepCountEnabled = true;
	/** 提醒的起止时间 HH:mm */
	private String startTime;
	private String endTime;
	/** API_DOC  广播Id */
	private String broadcastId;
	
	/**
	 * Maps gender and the athlete flag to a code: male gives 1 and female gives 2, plus 2 for an
	 * athlete, so a male athlete gives 3 and a female athlete 4. Any other gender, including null,
	 * falls back to 1, though encodeAthleteInfo calls this only for MALE or FEMALE.
	 */
	private int encodeGender(){
		if(userGender==SexType.MALE){
			if(isAthlete)
				return 3;
			else
				return 1;
		}else if(userGender==SexType.FEMALE){
			if(isAthlete)
				return 4;
			else
				return 2;
		}
		else{
			return 1;
		}
	}

	public float getWeight() {
		return weight;
	}

	public boolean isClearData() {
		return isClearData;
	}

	/**
	 * True only when weight, height and age are all positive. encodeUserInfo instead checks each
	 * one on its own and writes whichever are present.
	 */
	public boolean hasBodyInfo(){
		return weight>0&&height>0&&age>0;
	}
 

	public boolean isEnableHeartRateDetect() {
		return enableHeartRateDetect;
	}

	public boolean hasDisplayUnits(){
		// True if either the hour system or the length unit holds one of the listed values. A null
		// field just fails its half of the test.
		return hourSystem==HourSystem.HOUR_12||hourSystem==HourSystem.HOUR_24||lengthUnit==LengthUnit.KILOMETER||lengthUnit==LengthUnit.MILE;

	}

	public boolean isWeekStartValid(){
		return weekStart==1||weekStart==2;

	}

	public boolean hasWeekTargetSteps(){
		return weekTargetSteps>0;
	}

	//封装本地个人信息
	public byte[] encodeUserInfo(){
		// Builds the 18-byte record: byte 0 is 5, byte 1 collects flags, byte 2 holds unit bits
		// and byte 3 the product user number, so optional fields start at offset 4.
		int index=0;
		byte[] info = new byte[18];
		info[index++]=5;
		info[index++]=0;//标记
		info[index]=0;
		// Unit bits are 8 for 12-hour time and 4 for miles. 24-hour time, kilometers or null leave
		// them clear.
		if(hourSystem==HourSystem.HOUR_12)
			info[index]|=8;
		if(lengthUnit==LengthUnit.MILE)
			info[index]|=1<<2;
		// ORing with 0 changes nothing; this step only moves index past the unit byte.
		info[index++]|=0;
		info[index++]=productUserNumber;

		// Flag bit 1 is set on both branches, so it is always present. Bit 2 also marks the four
		// weight bytes at offsets 4 to 7.
		if (weight>0){
			//体重
			info[1]|=2;
			info[1]|=1;
			byte[] bytes1 = ByteUtils.toWeightBytes(weight);
			for (int i=0;i<4;i++){
				info[index++]=bytes1[i];
			}

		}else{
			info[1]|=1;
		}
		// Height takes the next two bytes: offsets 8 and 9 when weight is present, 4 and 5 when it
		// is not.
		if (height>0){
			info[1]|=8;
			byte[] bytes1 = ByteUtils.toHeightBytes(height);
			for (int i=0;i<2;i++){
				info[index++]=bytes1[i];
			}
		}
		// The byte cast keeps only the low 8 bits, so an age above 127 comes out negative.
		if (age>0){
			info[1]|=64;
			info[index++]=(byte)age;
		}
		// For example, weight 60, height 170 and age 30 in 24-hour kilometers give flag byte
		// 1|2|8|64 = 75, with weight at offsets 4 to 7, height at 8 and 9, age at 10, and zeros
		// from 11 to 17.
		return info;
	}

	public String getDisableDetectEndTime() {
		// Reads and writes of the two detection-window times lock on this instance; the other
		// fields are accessed without a lock.
		synchronized (this) {
			return disableDetectEndTime;
		}
	}

	public String getDisableDetectStartTime() {
		synchronized (this) {
			return disableDetectStartTime;
		}
	}

	public PedometerTargetState getTargetState() {
		return targetState;
	}


	/**
	 * Writes the same first three bytes as encodeUserInfo, but leaves the flag byte at 0 and adds
	 * nothing after the unit bits.
	 */
	public byte[] encodeUnitSettings(){
		int index=0;
		byte[] info = new byte[3];
		info[index++]=5;
		info[index++]=0;
		info[index]=0;
		if(hourSystem==HourSystem.HOUR_12)
			info[index]|=8;
		if(lengthUnit==LengthUnit.MILE)
			info[index]|=1<<2;
		return info;

	}
	public byte[] encodeAthleteInfo(){
		int index=0;
		// Builds an 11-byte record: byte 0 is 4, byte 1 holds flags, byte 2 is fixed at 100 and
		// byte 3 is the product user number. i tracks the next free offset, starting at 4.
		byte[] info = new byte[11];
		info[index++]=4;
		info[index++]=0;
		info[index++]=100;

		info[index++]=productUserNumber;

		int i = 4;
		// A known gender sets flag bits 1 and 2 and fills offset 4. Otherwise only bit 1 is set,
		// and the later fields move up to start at offset 4.
		if(userGender==SexType.FEMALE||userGender==SexType.MALE){
			info[1]|=2;
			info[1]|=1;
			info[i]= (byte) encodeGender();
			i=5;
		}else{
			info[1]|=1;

		}

		if(athleteActivityLevel>=1&&athleteActivityLevel<=5){
			info[1]|=4;
			info[i] = (byte) athleteActivityLevel;
			i=i+1;
		}


		// For example, a female athlete at level 3 who starts the week on day 2 gives flags
		// 1|2|4|16 = 23 and the bytes 4, 3 and 2 at offsets 4 to 6.
		if(weekStart==1||weekStart==2)
		{
			info[1]|=16;
			info[i]=(byte)weekStart;

		}

		return info;

	}



	public byte[] encodeWeekTarget(){
		int index=0;
		// Builds a 19-byte record: byte 0 is 8, byte 1 holds flags, byte 2 is the product user
		// number, and the step target fills offsets 3 to 6 when it is positive. The weekly
		// calorie, distance and exercise targets are not written.
		byte[] info = new byte[19];
		info[index++]=8;
		info[index++]=0;

		info[index++]=productUserNumber;
		// Flag bit 1 is set either way; bit 2 appears only when the four bytes from
		// DataUtils.intToBytes follow.
		if(weekTargetSteps>0){
			info[1]|=2;
			info[1]|=1;
			byte[] bytes1 = DataUtils.intToBytes(weekTargetSteps);
			for(int i=0;i<4;i++){
				info[index++]=bytes1[i];
			}

		}else{
			info[1]|=1;
		}
		return info;

	}

	public float getWeekTargetCalories() {
		return weekTargetCalories;
	}

	public float getWeekTargetDistance() {
		return weekTargetDistance;
	}


	public float getWeekTargetExerciseAmount() {
		return weekTargetExerciseAmount;
	}


	public int getWeekTargetSteps() {
		return weekTargetSteps;
	}


	public void setTargetState(PedometerTargetState targetState) {
		this.targetState = targetState;
	}



	public void setHeight(float height) {
		this.height = height;
	}

	public void setWeekTargetCalories(float weekTargetCalories) {
		this.weekTargetCalories = weekTargetCalories;
	}


	public void setWeekTargetDistance(float weekTargetDistance) {
		this.weekTargetDistance = weekTargetDistance;
	}


	public void setWeekTargetExerciseAmount(float weekTargetExerciseAmount) {
		this.weekTargetExerciseAmount = weekTargetExerciseAmount;
	}


	public void setWeight(float weight) {
		this.weight = weight;
	}

	public void setClearData(boolean isClearData) {
		this.isClearData = isClearData;
	}

	public void setEnableHeartRateDetect(boolean enableHeartRateDetect) {
		this.enableHeartRateDetect = enableHeartRateDetect;
	}

	public void setDisableDetectEndTime(String disableDetectEndTime) {
		synchronized (this) {
			this.disableDetectEndTime = disableDetectEndTime;
		}
	}

	public void setDisableDetectStartTime(String disableDetectStartTime) {
		synchronized (this) {
			this.disableDetectStartTime = disableDetectStartTime;
		}
	}


	public String getDeviceId() {
		return deviceId;
	}


	public float getHeight() {
		return height;
	}
	public void setPreviousDeviceSteps(int previousDeviceSteps) {
		this.previousDeviceSteps = previousDeviceSteps;
	}
	public void setWeekTargetSteps(int weekTargetSteps) {
		this.weekTargetSteps = weekTargetSteps;
	}
	public int getStepTarget() {
		return stepTarget;
	}

	public void setStepTarget(int stepTarget) {
		this.stepTarget = stepTarget;
	}

	public float getCaloriesTarget() {
		return caloriesTarget;
	}

	public void setCaloriesTarget(float caloriesTarget) {
		this.caloriesTarget = caloriesTarget;
	}

	public float getDistanceTarget() {
		return distanceTarget;
	}

	public void setDistanceTarget(float distanceTarget) {
		this.distanceTarget = distanceTarget;
	}

	public float getExerciseTarget() {
		return exerciseTarget;
	}

	public void setExerciseTarget(float exerciseTarget) {
		this.exerciseTarget = exerciseTarget;
	}

	public boolean isReminderEnabled() {
		return reminderEnabled;
	}

	public void setReminderEnabled(boolean reminderEnabled) {
		this.reminderEnabled = reminderEnabled;
	}

	public boolean isStepCountEnabled() {
		return stepCountEnabled;
	}

	public void setStepCountEnabled(boolean stepCountEnabled) {
		this.stepCountEnabled = stepCountEnabled;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	@Override
	public String toString() {
		return "PedometerUserInfo [deviceId=" + deviceId + ", broadcastId="
				+ broadcastId + ", memberId=" + memberId
				+ ", productUserNumber=" + productUserNumber + ", stride="
				+ stride + ", height=" + height + ", weight=" + weight
				+ ", weekStart=" + weekStart + ", weekTargetSteps="
				+ weekTargetSteps + ", weekTargetCalories="
				+ weekTargetCalories + ", weekTargetDistance="
				+ weekTargetDistance + ", weekTargetExerciseAmount="
				+ weekTargetExerciseAmount + ", weightUnit=" + weightUnit
				+ ", unit=" + unit + ", lengthUnit=" + lengthUnit
				+ ", hourSystem=" + hourSystem + ", age=" + age
				+ ", userGender=" + userGender + ", athleteActivityLevel="
				+ athleteActivityLevel + ", isAthlete=" + isAthlete
				+ ", macAddress=" + macAddress + ", targetState=" + targetState
				+ ", previousDeviceSteps=" + previousDeviceSteps
				+ ", isClearData=" + isClearData + ", enableHeartRateDetect="
				+ enableHeartRateDetect + ", disableDetectStartTime="
				+ disableDetectStartTime + ", disableDetectEndTime="
				+ disableDetectEndTime + "]";
	}

}
