/*
 * Builds outgoing BLE command frames as hex strings and reads protobuf responses. Most builders
 * fill a protobuf message that carries a version-1 header, serialize it, and pass the bytes to
 * buildFramedPackets. buildFramedPackets prefixes "fe01", a four-digit hex length, the packet type
 * in hex and the command code, then splitPackets cuts the frame into 40-character (20-byte)
 * chunks. The encrypted builders instead wrap the hex text of their data in an Encrypted message
 * with the KeyProvider key and frame it with fixed "7531" and "0000" fields. No state is kept
 * between calls.
 */
package com.calrovia.ble.protocol.packet;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.util.ByteUtils;
import com.calrovia.ble.util.CommonUtils2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PacketBuilder {
	private final static String TAG = PacketBuilder.class.getSimpleName();

	/**
	 * Every protobuf message built below gets this header, so changing the version affects all
	 * request, command and time-sync frames.
	 */
	public static Header2 createHeader() {
		HeaderBuilder headerBuilder = Header2.newBuilder();
		headerBuilder.setVersion(1);
		return headerBuilder.build();
	}
	
	/**
	 * Concatenates the header and suffix, "FE" and the weight in hundredths as hex padded to six
	 * digits, "FE" and the truncated fat value padded to six, then "01", the user and the time.
	 * For example, weight 72.5 becomes 7250, then "1c52", then "001c52". User and time are padded
	 * (to 8 and 6 digits) only when the header is "50". For other headers their length varies, and
	 * negative values come out as eight hex digits.
	 */
	public static String buildPayloadString(String header,float weight,float fatValue ,int userNumber,int time){
		String cmd = header+ CommonUtils2.getHeaderSuffix();
		String kg = Integer.toHexString((int)(weight*100));
		kg = padLeft(kg, 6);
		cmd +="FE"+kg;
		String fat = Integer.toHexString((int)fatValue);
		fat = padLeft(fat, 6);
		cmd += "FE"+fat;
		cmd +="01";
		String user = Integer.toHexString(userNumber);
		if(header.equals("50")){
			user = padLeft(user, 8);
		}
		cmd +=user;
		String timeString = Integer.toHexString(time);
		if(header.equals("50")){
			timeString = padLeft(timeString, 6);
		}
		cmd +=timeString;
		return cmd;
	}
	/**
	 * Adds zeros on the left up to padLen; input already that long or longer is returned
	 * unchanged, never cut.
	 */
	private static String padLeft(String str, int padLen) {
		String s = "";
		for(int i = 0;i < padLen-str.length();i++){
			s+="0";
		}
		s+=str;
		return s;
	}
	/**
	 * A malformed packet yields "", the same as a response whose text is empty, so callers cannot
	 * tell the two apart.
	 */
	public static String parseToString(byte[] data){
		String text;
		try {
			ParsedPacket response = ParsedPacket.parseFrom(data);
			Response reqponse = response.getResponse();
			text = reqponse.getText();
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
			text = "";
		}
		return text;
	}
	
	/**
	 * The command field holds the UTF-8 text "update mode", and the frame type is 20001 (hex
	 * "4e21").
	 */
	public static List buildUpdateModePackets(String commandCode) {
		ByteString commandMeta = ByteString.copyFromUtf8("update mode");
		Header2 header = createHeader();
		RequestBuilder requestBuilder = RequestFactory.newBuilder();
		requestBuilder.setHeader(header);
		requestBuilder.setCommand(commandMeta);
		Request request = requestBuilder.build();
		return buildFramedPackets(commandCode,request.toByteArray(),20001);
	}
	/**
	 * The param is the packetType text followed by "01" or "00", stored as UTF-8 characters rather
	 * than as the bytes those hex digits name.
	 */
	public static List buildFlaggedPackets(String commandCode, boolean isUpdate,String packetType){
		CommandBuilder requestBuilder = CommandFactory.newBuilder();
		Header2 header = createHeader();
		requestBuilder.setHeader(header);
		try {
			StringBuffer param = new StringBuffer();
			param.append(packetType);
			if(isUpdate){
				param.append("01");
			}else{
				param.append("00");
			}
			ByteString commandMeta = ByteString.copyFrom(param.toString(),"UTF-8");
			requestBuilder.setParam(commandMeta);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Command request = requestBuilder.build();
		return buildFramedPackets(commandCode,request.toByteArray(),20002);
	}
	/**
	 * The param is both type strings, a fixed "01", then the update flag as "01" or "00".
	 */
	public static List buildDoubleFlaggedPackets(String commandCode, boolean isUpdate,String packetType1,String packetType2){
		CommandBuilder requestBuilder = CommandFactory.newBuilder();
		Header2 header = createHeader();
		requestBuilder.setHeader(header);
		try {
			StringBuffer param = new StringBuffer();
			param.append(packetType1);
			param.append(packetType2);
			param.append("01");
			if(isUpdate){
				param.append("01");
			}else{
				param.append("00");
			}
			ByteString commandMeta = ByteString.copyFrom(param.toString(),"UTF-8");
			requestBuilder.setParam(commandMeta);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Command request = requestBuilder.build();
		return buildFramedPackets(commandCode,request.toByteArray(),20002);
	}
	/**
	 * The length field is 8 plus the payload byte count; a 10-byte payload gives 18, written as
	 * "0012". The commandCode is inserted verbatim, so its length decides where the payload
	 * starts.
	 */
	public static List buildFramedPackets(String commandCode,byte[] packetData,int packetType){
		String dataString = ByteUtils.bytesToHex(packetData);
		StringBuffer sb = new StringBuffer();
		sb.append("fe01").append(padLeft(Integer.toHexString(8+dataString.length()/2),4)).append(Integer.toHexString(packetType)).append(commandCode).append(dataString);
		return splitPackets(sb.toString(), packetType);
	}
	/**
	 * The payload's hex text, not its raw bytes, goes into the data field. The frame uses the
	 * fixed "7531" and "0000" where other frames put the type and command code. splitPackets gets
	 * 5555555 here, so the last chunk is left short.
	 */
	public static List buildEncryptedPackets(byte[] packetData){
		String dataString = ByteUtils.bytesToHexString(packetData);
		StringBuffer sb = new StringBuffer();
		sb.append(dataString);
		EncryptedBuilder builder = EncryptionFactory.newBuilder();
		builder.setKey(KeyProvider.getKey());
		try {
			builder.setData(ByteString.copyFrom(sb.toString(),"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Encrypted encrypted = builder.build();
		String dataValue = ByteUtils.bytesToHex(encrypted.toByteArray());
		StringBuffer valueStart = new StringBuffer();
		valueStart.append("fe01").append(padLeft(Integer.toHexString(8+dataValue.length()/2),4))
		.append("7531").append("0000").append(dataValue);
		return splitPackets(valueStart.toString(), 5555555);
	}

	/**
	 * Follows the same encrypted framing as buildEncryptedPackets, with the fixed three-byte
	 * payload 0x91, 0x01, 0x00.
	 */
	public static List buildDefaultPackets(){
		byte[] unEncrptPacket = new byte[] {(byte)0x91,1,0};
		String dataString = ByteUtils.bytesToHexString(unEncrptPacket);
		StringBuffer sb = new StringBuffer();
		sb.append(dataString);
		EncryptedBuilder builder = EncryptionFactory.newBuilder();
		builder.setKey(KeyProvider.getKey());
		try {
			builder.setData(ByteString.copyFrom(sb.toString(),"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Encrypted encrypted = builder.build();
		String dataValue = ByteUtils.bytesToHex(encrypted.toByteArray());
		StringBuffer valueStart = new StringBuffer();
		valueStart.append("fe01").append(padLeft(Integer.toHexString(8+dataValue.length()/2),4))
		.append("7531").append("0000").append(dataValue);
		return splitPackets(valueStart.toString(), 5555555);
	}
	/**
	 * Returns the re-serialized Response submessage as hex. When parsing fails, response stays
	 * null and "" is returned.
	 */
	public static String parseDecryptedString(byte[] packetData){
		ParsedPacket response = null;
		try {
			response = ParsedPacket.parseFrom(packetData);
		} catch (InvalidProtocolBufferException e1) {
			e1.printStackTrace();
		}
		if(response!=null){
			if(response.getResponse()!=null){
				return ByteUtils.bytesToHex(response.getResponse().toByteArray());
			}
		}
		return "";
	}

	private static byte[] buildQueryPayload(String commandCode){
		Header2 header = createHeader();
		RequestBuilder requestBuilder = RequestFactory.newBuilder();
		requestBuilder.setHeader(header);
		ByteString commandMeta = ByteString.copyFromUtf8("0");
		requestBuilder.setCommand(commandMeta);
		Request request = requestBuilder.build();
		return request.toByteArray();
	}
	
	/**
	 * Frames the single-character "0" query command as type 20001.
	 */
	public static List buildPacketsFromRequest(String commandCode) {
		return buildFramedPackets(commandCode,buildQueryPayload(commandCode),20001);
	}
	
	/**
	 * Builds the same param layout as buildFlaggedPackets: type text followed by "01" or "00",
	 * framed as type 20002.
	 */
	public static List buildFlaggedPacketsAlt(String commandCode, boolean valueFlag, String type){
		CommandBuilder requestBuilder = CommandFactory.newBuilder();
		Header2 header = createHeader();
		requestBuilder.setHeader(header);
		try {
			StringBuffer param = new StringBuffer();
			param.append(type);
			if(valueFlag){
				param.append("01");
			}else{
				param.append("00");
			}
			ByteString commandMeta = ByteString.copyFrom(param.toString(),"UTF-8");
			requestBuilder.setParam(commandMeta);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Command request = requestBuilder.build();
		return buildFramedPackets(commandCode,request.toByteArray(),20002);
	}
	/**
	 * The switch has only a default branch, so every non-null profile gives true. A null profile
	 * makes the enum switch throw NullPointerException.
	 */
	public static boolean isProfileSupported(PacketProfile profile) {
		switch (profile) {
		default:
			return true;
		}
	}
	
	/**
	 * Time-sync frames use type 20003 (hex "4e23").
	 */
	public static List buildTimeSyncPackets(String commandCode){
		return buildFramedPackets(commandCode,buildTimeSyncPayload(commandCode),20003);
	}

	private static byte[] buildTimeSyncPayload(String commandCode) {
		TimeSyncBuilder builder = TimeSyncFactory.newBuilder();
		builder.setHeader(createHeader());
		builder.setMode(1);
		builder.setType(2);
		Calendar calendar = Calendar.getInstance();
		// Raw offset leaves out daylight saving, and integer division drops partial hours, so a
		// +5:30 zone is sent as 5.
		int offset = calendar.getTimeZone().getRawOffset() / (3600 * 1000);
		builder.setTimeZone(offset);
		// Seconds since the epoch, narrowed to int.
		int second = (int) (calendar.getTimeInMillis() / 1000);
		builder.setTimestamp(second);
		TimeSync timeSync = builder.build();
		return timeSync.toByteArray();
	}

	/**
	 * Matches two-character codes ignoring case, so "C7" and "c7" are the same. Null, empty or
	 * unlisted codes give UNKNOWN.
	 */
	public static PacketProfile profileFromCode(String profileNumber) {

		if (profileNumber == null || profileNumber.length() <= 0) {
			return PacketProfile.UNKNOWN;
		}
		if (profileNumber.equalsIgnoreCase("c7"))
			return PacketProfile.PEDOMETER_DATA_C7;
		if (profileNumber.equalsIgnoreCase("ca"))
			return PacketProfile.PEDOMETER_DATA_CA;
		if (profileNumber.equalsIgnoreCase("c9"))
			return PacketProfile.PEDOMETER_DATA_C9;
		if(profileNumber.equalsIgnoreCase("ce"))
			return PacketProfile.PEDOMETER_DATA_CE;
		if (profileNumber.equalsIgnoreCase("cc"))
			return PacketProfile.WEIGHT_DATA_CC;
		if (profileNumber.equalsIgnoreCase("c3"))
			return PacketProfile.WEIGHT_DATA_C3;

		if (profileNumber.equalsIgnoreCase("80"))
			return PacketProfile.PEDOMETER_DATA_80;

		if (profileNumber.equalsIgnoreCase("82"))
			return PacketProfile.PEDOMETER_DATA_82;
		
		if (profileNumber.equalsIgnoreCase("8b"))
			return PacketProfile.PEDOMETER_DATA_8B;
		
		if (profileNumber.equalsIgnoreCase("83"))
			return PacketProfile.PEDOMETER_DATA_83;

		if (profileNumber.equalsIgnoreCase("8c"))
			return PacketProfile.PEDOMETER_DATA_8C;

		if (profileNumber.equalsIgnoreCase("50"))
			return PacketProfile.PEDOMETER_DEVIE_INFO;
		if (profileNumber.equalsIgnoreCase("51"))
			return PacketProfile.DAILY_MEASUREMENT_DATA;
		if (profileNumber.equalsIgnoreCase("52"))
			return PacketProfile.SLEEP_DATA;
		if (profileNumber.equalsIgnoreCase("98"))
			return PacketProfile.GLUCOSE_METER_98;

		if (profileNumber.equalsIgnoreCase("99"))
			return PacketProfile.GLUCOSE_METER_99;
		
		return PacketProfile.UNKNOWN;
	}
	
	// Splits the hex message into chunks of 40 characters (20 bytes); the last chunk is filled up for type 30001
	public static List splitPackets(String message, int packetType) {
		List packets = new ArrayList();

		int maxSize = 40;

		String messageString = message;

		// Counts only full 40-character chunks; a 90-character frame gives 2 here and leaves a
		// 10-character tail.
		int packetCount = messageString.length() / (maxSize);

		String result;

		int len = messageString.length();

		for (int i = 0; i < packetCount; i++) {
			result = messageString.substring(i * maxSize, i * maxSize + maxSize);
			packets.add(result.replace(" ", ""));
		}

		// A length that is an exact multiple of 40 adds no tail, and an empty message returns an
		// empty list.
		if (len % maxSize > 0) {
			result = messageString.substring(packetCount * maxSize, messageString.length());
			// Only type 30001 pads the tail to 40 characters through ByteUtils.fillToLength. Every
			// other type sends a shorter last chunk.
			if(packetType == 30001){
				result = ByteUtils.fillToLength(result, maxSize);
			}
			packets.add(result.replace(" ", ""));
		}

		return packets;
	}
}
