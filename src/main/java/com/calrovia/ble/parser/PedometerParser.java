/*
 * Reassembles multi-frame packets from notification bytes and encodes outgoing command frames. A
 * header frame, recognised by PacketParser.isPacketHeader, is parsed by parsePacket and stored in
 * frameMap under its frame index minus one; frameMap is then registered in packetMap under the
 * packet's serial hex, and later non-header frames join the same map under currentKey. When
 * isComplete sees as many stored frames as the header announced, assemblePayload joins their data
 * and splits off the CRC. dispatchPacket then verifies it, hands a copy to the listener when one
 * is set, and clears both maps. onDataReceived is a separate path that buffers raw hex up to a
 * length read from a marked notification, while encodeFrames and buildRequest turn data into hex
 * frames.
 */
package com.calrovia.ble.parser;

import android.annotation.SuppressLint;

import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.core.log.Logger;
import com.calrovia.ble.core.PacketUuids;
import com.calrovia.ble.packet.DeviceDataPackage;
import com.calrovia.ble.util.PacketParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@SuppressLint("UseSparseArrays")
public class PedometerParser extends ProtocolHandler {

	private static final String TAG = PedometerParser.class.getSimpleName();
	private String deviceAddress;
	private ProtocolCallback listener;
	/**
	 * The packet built from the latest header frame; it receives the assembled payload, and
	 * assemblePayload writes the extracted CRC into it.
	 */
	private DeviceDataPackage currentPacket;
	/**
	 * The most recently parsed frame. A non-header frame is parsed only once this is non-null, so
	 * continuation bytes that come before any header are dropped.
	 */
	private DeviceDataPackage lastPacket;
	/**
	 * Maps frame index minus one (an Integer, so frame 1 is key 0) to its parsed frame. This same
	 * instance is the value stored in packetMap, so clearing it in dispatchPacket also empties the
	 * stored frames.
	 */
	private HashMap frameMap;
	/**
	 * Keys are the header's two serial bytes as uppercase hex; every value put here is frameMap
	 * itself.
	 */
	private Map packetMap;// number, list frame
	/**
	 * Set from the UUID of each received packet; it decides which listener callback dispatchPacket
	 * uses.
	 */
	private PackageType packageType;
	/**
	 * Frame total announced by the current header, compared in isComplete against the number of
	 * frames stored.
	 */
	private int frameCount;
	private int packetLength;
	/**
	 * Serial hex of the current header; continuation frames are stored only while packetMap still
	 * contains this key.
	 */
	private String currentKey;
	/**
	 * Byte count read from a marked notification in onDataReceived; the buffer is flushed once it
	 * holds twice this many hex characters.
	 */
	private int totalLength;
	private StringBuffer payloadBuffer;
	/**
	 * True while onDataReceived waits for a notification containing the marker; onError sets it
	 * again after each flush.
	 */
	private boolean headerPending;

	/**
	 * Starts with empty maps, an empty key and buffer, UNKNOWN type and headerPending set, so the
	 * first onDataReceived call looks for a marker.
	 */
	public PedometerParser(String address, ProtocolCallback listener) {
		this.deviceAddress = address;
		this.packageType = PackageType.UNKNOWN;
		this.listener = listener;
		this.packetMap = new HashMap();
		this.frameMap = new HashMap();
		this.currentKey = "";
		this.packetLength = 0;
		this.payloadBuffer = new StringBuffer();
		headerPending = true;
	}

	/**
	 * Counts non-null frames: i is reassigned to each inner map's size and then reduced for null
	 * entries, and a null or empty map gives 0. Because every value in packetMap is frameMap, the
	 * result is the number of stored frames.
	 */
	private int countPackets(Map paramMap) {
		int i = 0;
		if (paramMap == null)
			return i;
		Iterator localIterator = paramMap.entrySet().iterator();
		while (true) {
			if (!localIterator.hasNext())
				break;
			Map.Entry localEntry = (Map.Entry) localIterator.next();
			Object localObject = null;
			localObject = (Map) localEntry.getValue();
			if (localObject == null)
				continue;
			i = ((Map) localObject).size();
			Iterator localIterator2 = ((Map) localObject).values().iterator();
			while (localIterator2.hasNext()) {
				DeviceDataPackage localDeviceDataPackage = (DeviceDataPackage) localIterator2.next();
				if (localDeviceDataPackage != null)
					continue;
				i--;
			}
		}
		return i;
	}

	/**
	 * Turns one frame's bytes into a DeviceDataPackage, taking a header or a continuation layout
	 * depending on PacketParser.isPacketHeader; null bytes give null.
	 */
	private DeviceDataPackage parsePacket(byte[] bytes, int index, int frameLen, String prevDataByHex, String cmdVer) {
		DeviceDataPackage frame = null;
		if (bytes == null)
			return frame;
		frame = new DeviceDataPackage();
		// Header layout: bytes 0–1 packet serial, byte 2 declared length, byte 3 frame index. Then
		// comes either the command at byte 4 or, when bytes 4–5 match cmdVer, a two-byte version
		// followed by the command at byte 6.
		if (PacketParser.isPacketHeader(bytes)) {
			// Fewer than 5 bytes cannot hold the four header fields plus a command byte, so null
			// is returned before any indexing.
			if (bytes.length < 5) {
				return null;
			}
			// 包头
			byte[] packetLenByBytes = new byte[2];
			packetLenByBytes[0] = bytes[0];
			packetLenByBytes[1] = bytes[1];
			String packetLenByHex = bytesToHex(packetLenByBytes);

			// 包长度
			byte[] packetTotalLenByBytes = new byte[1];
			packetTotalLenByBytes[0] = bytes[2];
			String packetTotalLenByHex = bytesToHex(packetTotalLenByBytes);
			// 帧序号.
			byte[] frameIndexByBytes = new byte[1];
			frameIndexByBytes[0] = bytes[3];
			String frameIndexByHex = bytesToHex(frameIndexByBytes);

			// 包命令
			String cmdByHex = null;
			String version = extractMatchingKey(bytes, cmdVer);

			// A version match moves the command to byte 6, so 7 bytes are then required.
			if (version != null) {
				if (bytes.length < 7) {
					return null;
				}
				version = extractMatchingKey(bytes, cmdVer);
				byte temp[] = new byte[1];
				temp[0] = bytes[6];
				cmdByHex = bytesToHex(temp);
			} else {
				byte temp[] = new byte[1];
				temp[0] = bytes[4];
				cmdByHex = bytesToHex(temp);
			}
			// Everything after serial, length and index. The copied data therefore starts with the
			// command (and version) bytes.
			int payloadLen = bytes.length - packetLenByBytes.length - packetTotalLenByBytes.length
					- frameIndexByBytes.length;
			// Payload Data+CRC32值
			byte[] payloadAndCrc32Data = null;
			// If the declared length exceeds what this frame holds, the rest of the frame is kept
			// and no CRC is set. Otherwise exactly the declared count is copied and its last 4
			// bytes become the CRC. Example: a 20-byte frame declaring 0x0A gives payloadLen 16,
			// copies bytes 4–13 and takes the CRC from bytes 10–13.
			if (Integer.parseInt(packetTotalLenByHex, 16) > payloadLen) {
				payloadAndCrc32Data = new byte[bytes.length - packetLenByBytes.length - packetTotalLenByBytes.length
						- frameIndexByBytes.length];
			} else {
				payloadAndCrc32Data = new byte[Integer.parseInt(packetTotalLenByHex, 16)];
				if (Integer.parseInt(packetTotalLenByHex, 16) == payloadLen) {
					byte[] crc32Bytes = new byte[4];
					crc32Bytes[0] = bytes[bytes.length - 4];
					crc32Bytes[1] = bytes[bytes.length - 3];
					crc32Bytes[2] = bytes[bytes.length - 2];
					crc32Bytes[3] = bytes[bytes.length - 1];
					frame.setCrc32Value(bytesToHex(crc32Bytes));
				} else {
					// tmp is the excess beyond the declared length; subtracting it moves the CRC
					// window to the last 4 bytes of the declared region instead of the frame end.
					int tmp = payloadLen - Integer.parseInt(packetTotalLenByHex, 16);
					byte[] crc32Bytes = new byte[4];
					crc32Bytes[0] = bytes[bytes.length - 4 - tmp];
					crc32Bytes[1] = bytes[bytes.length - 3 - tmp];
					crc32Bytes[2] = bytes[bytes.length - 2 - tmp];
					crc32Bytes[3] = bytes[bytes.length - 1 - tmp];
					frame.setCrc32Value(bytesToHex(crc32Bytes));
				}
			}
			for (int i = 0; i < payloadAndCrc32Data.length; i++) {
				int dataIndex = i + 4;
				payloadAndCrc32Data[i] = bytes[dataIndex];
			}
			String payloadData = bytesToHex(payloadAndCrc32Data);
			frame.setPacketSerialNumber(packetLenByHex);
			frame.setTotalPacketLength(Integer.parseInt(packetTotalLenByHex, 16));
			// Assumes 16 length units in the first frame and 19 in each later one. A declared 54
			// gives ceil(38/19)+1 = 3, and any value from 0 to 16 gives 1.
			frame.setFrameCount((int) (Math.ceil((Integer.parseInt(packetTotalLenByHex, 16) - 16) / 19.0) + 1));
			frame.setFrameSerialNumber(Integer.parseInt(frameIndexByHex, 16));
			frame.setPacketCommand(cmdByHex);
			frame.setFrameLength(payloadAndCrc32Data.length);
			frame.setData(payloadData);
			frame.setCommandVersion(version);
			return frame;
		} else {
			// Continuation layout: byte 0 is the frame index and every following byte is data. No
			// serial, length or CRC is set, so assemblePayload treats the frame as data only.
			if (bytes.length < 1) {
				return null;
			}
			byte[] frameIndexByBytes = new byte[1];
			frameIndexByBytes[0] = bytes[0];
			frame.setFrameSerialNumber(Integer.parseInt(bytesToHex(frameIndexByBytes), 16));
			byte[] framePayloadAndCrc32ByBytes = new byte[bytes.length - frameIndexByBytes.length];
			for (int j = 0; j < framePayloadAndCrc32ByBytes.length; j++) {
				int dataIndex2 = j + 1;
				framePayloadAndCrc32ByBytes[j] = bytes[dataIndex2];
			}
			String framePayloadAndCrc32ByHex = bytesToHex(framePayloadAndCrc32ByBytes);
			frame.setData(framePayloadAndCrc32ByHex);
			frame.setFrameLength(framePayloadAndCrc32ByBytes.length);
			return frame;
		}
	}

	/**
	 * Prepends zeros until the string reaches length, and a longer string comes back unchanged:
	 * padLeft("1a", 4) gives "001a", padLeft("12345", 4) gives "12345".
	 */
	@SuppressLint("DefaultLocale")
	private static String padLeft(String paramString, int length) {
		String temp = "";
		for (int i = 0; i < length - paramString.length(); ++i)
			temp = temp + "0";
		return temp + paramString;
	}

	/**
	 * Returns bytes 4–5 as uppercase hex when they equal key ignoring case, else null. Null bytes
	 * or key, an empty key, or fewer than 6 bytes also give null. parsePacket takes a non-null
	 * result to mean a version comes before the command.
	 */
	private String extractMatchingKey(byte[] bytes, String key) {
		String mStr = null;
		if (bytes == null || key == null || key.length() <= 0 || bytes.length < 6) {
			return null;
		}
		byte[] temp = new byte[2];
		System.arraycopy(bytes, 4, temp, 0, temp.length);
		String keyByHex = bytesToHex(temp);
		if (keyByHex != null) {
			if (key.equalsIgnoreCase(keyByHex)) {
				mStr = keyByHex;
			}
		}
		return mStr;
	}

	/**
	 * Fills the 256-entry lookup table for the reflected polynomial 0xEDB88320: each index is
	 * shifted right eight times, and the polynomial is XORed in whenever the low bit is set.
	 */
	private void fillCrcTable(long[] cache) {
		for (int i = 0; i < 256; i++) {
			long c = i;
			for (int j = 0; j < 8; j++) {
				if ((c & 1) == 1) {
					c = 0xedb88320L ^ (c >> 1);
				} else {
					c = c >> 1;
				}
			}
			cache[i] = c;
		}
	}

	/**
	 * The two alternatives reduce to frameNumber <= frameCount with the stored count equal to
	 * frameCount, so the packet completes on whichever frame arrives last. Example: with
	 * frameCount 3 and frames 1, 3, 2 received, frame 2 arrives with 3 frames stored and completes
	 * it. A null packet gives false.
	 */
	private boolean isComplete(DeviceDataPackage packet) {
		boolean flag = false;
		if (packet != null) {
			int frameNumber = packet.getFrameSerialNumber();
			if ((frameNumber == frameCount && frameCount == countPackets(packetMap))
					|| (frameNumber < frameCount && frameCount == countPackets(packetMap))) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Null or empty on either side gives false, so a packet with no CRC value is never marked
	 * verified.
	 */
	private boolean matchesIgnoreCase(String paramString1, String paramString2) {
		boolean flag = false;
		if (paramString1 == null || paramString1.length() <= 0 || paramString2 == null || paramString2.length() <= 0) {
			return flag;
		}
		flag = paramString1.equalsIgnoreCase(paramString2);
		return flag;
	}

	/**
	 * Packs hex digit pairs into bytes, high nibble first, so "0A1F" becomes {0x0A, 0x1F}. An odd
	 * length throws before any work, and a non-hex digit throws from hexDigit with its position.
	 */
	private byte[] charsToBytes(char[] array) {
		int len = array.length;
		if ((len & 0x01) != 0) {
			throw new RuntimeException("Odd number of characters.");
		}
		byte[] temp = new byte[len >> 1];
		for (int i = 0, j = 0; j < len; i++) {
			int f = hexDigit(array[j], j);
			j++;
			f = f << 4;
			f = f | hexDigit(array[j], j);
			j++;
			temp[i] = (byte) (f & 0xFF);
		}
		return temp;
	}

	/**
	 * Rebuilds the table on each call, starts from 0 and applies no final inversion, so an empty
	 * array yields 0. Each byte is XORed into the low 8 bits of the running value to pick a table
	 * entry, which is then XORed with the value shifted right by 8.
	 */
	private long crc32(byte[] buf) {
		long[] crcTable = new long[256];
		this.fillCrcTable(crcTable);
		long crc = 0;
		for (byte b : buf) {
			crc = crcTable[(int) ((crc ^ b) & 0xFF)] ^ (crc >> 8);
		}
		return crc;
	}

	/**
	 * Writes two uppercase hex digits per byte with no separators: {0x0A, (byte) 0xFF} gives
	 * "0AFF". The & 0xFF keeps a negative byte from becoming eight digits, and an empty array
	 * gives "".
	 */
	@SuppressLint("DefaultLocale")
	private String bytesToHex(byte[] bytes) {
		String tempStr = "";
		String mStr = "";
		for (int i = 0; i < bytes.length; i++) {
			tempStr = Integer.toHexString(bytes[i] & 0xFF);

			if (tempStr.length() == 1)
				mStr = mStr + "0" + tempStr;
			else
				mStr = mStr + tempStr;
		}
		return mStr.toUpperCase().trim();
	}

	/**
	 * Builds a text request as hex frames: a length byte (4 plus the data byte count), index 01,
	 * type 00, the data bytes, then a four-digit checksum of 1 plus the byte values, split in
	 * steps of 39 characters. Input over 33 bytes is cut to its first 11 characters, and null or
	 * empty input returns null. Example: "AB" gives checksum 1+65+66 = 0x84, body
	 * "060100"+"4142"+"0084", and one frame "0106010041420084".
	 */
	public static List buildRequest(String data) {
		List localArrayList = null;
		if (data == null || data.length() <= 0) {
			return localArrayList;
		}
		StringBuffer localStringBuffer = new StringBuffer();
		byte[] localDataByBytes = data.getBytes();
		if (localDataByBytes.length > 33) {
			data = data.substring(0, 11);
			localDataByBytes = data.getBytes();
		}
		String dataByHex = toSpacedHex(data);
		int checkSum = 1;
		for (int i = 0; i < localDataByBytes.length; i++) {
			// Negative bytes are lifted by 256 to their unsigned value before they are summed.
			checkSum += localDataByBytes[i] < 1 ? 256 + localDataByBytes[i] : (int) localDataByBytes[i];
		}
		// check bytes.
		String sumByBytes = padLeft(Integer.toHexString(checkSum), 4);
		String lengthByHex = Integer.toHexString(4 + localDataByBytes.length);
		String indexByHex = Integer.toHexString(1);
		String typeByHex = Integer.toHexString(0);
		lengthByHex = padLeft(lengthByHex, 2);
		indexByHex = padLeft(indexByHex, 2);
		typeByHex = padLeft(typeByHex, 2);
		int start = 0;
		int end = 39;
		localStringBuffer.append(lengthByHex).append(indexByHex).append(typeByHex).append(dataByHex).append(sumByBytes);
		// The spaces written by toSpacedHex are removed before splitting.
		localArrayList = splitFrames(localStringBuffer.toString().replace(" ", ""), start, end);
		return localArrayList;
	}

	/**
	 * Copies data, CRC, lengths, serial, command, frame count and version into a fresh object;
	 * rawData and dataType are not carried over. It then sets verified from the stored CRC and one
	 * recomputed over the data. With no listener it returns at once and leaves the maps as they
	 * are.
	 */
	private void dispatchPacket(DeviceDataPackage deviceDataPackage) {
		if (listener == null) {
			return;
		}
		DeviceDataPackage dataPackage = new DeviceDataPackage();
		dataPackage.setData(deviceDataPackage.getData());
		dataPackage.setCrc32Value(deviceDataPackage.getCrc32Value());
		dataPackage.setFrameLength(deviceDataPackage.getFrameLength());
		dataPackage.setFrameSerialNumber(deviceDataPackage.getFrameSerialNumber());
		dataPackage.setPacketCommand(deviceDataPackage.getPacketCommand());
		dataPackage.setPacketSerialNumber(deviceDataPackage.getPacketSerialNumber());
		dataPackage.setTotalPacketLength(deviceDataPackage.getTotalPacketLength());
		dataPackage.setFrameCount(deviceDataPackage.getFrameCount());
		dataPackage.setCommandVersion(deviceDataPackage.getCommandVersion());
		boolean verified = false;
		String checkCrc32Code = crc32Hex(dataPackage.getData());
		// crc32Hex yields lowercase digits while parsed CRCs are uppercase, so the comparison has
		// to ignore case.
		verified = matchesIgnoreCase(dataPackage.getCrc32Value(), checkCrc32Code);
		dataPackage.setVerified(verified);
		// Only LOGIN_REQUEST_PACKAGE goes to onLoginRequestPackage; every other type, including
		// UNKNOWN, goes to onMeasureDataPackage.
		if (packageType == PackageType.LOGIN_REQUEST_PACKAGE) {
			listener.onLoginRequestPackage(deviceAddress, dataPackage);
		} else {
			listener.onMeasureDataPackage(deviceAddress, dataPackage);
		}

		// Clearing frameMap also empties the map held in packetMap, so the next header starts with
		// no frames and isNewKey returns false for it.
		frameMap.clear();
		packetMap.clear();
	}

	/**
	 * Re-arms marker detection in onDataReceived and passes the buffered hex to onRawData when a
	 * listener is set.
	 */
	private void onError(String exceptionData) {
		headerPending = true;
		if (listener != null)
			listener.onRawData(deviceAddress, exceptionData);
	}

	/**
	 * Null or empty gives UNKNOWN. Text that does not parse as hex leaves EXCEPTION after printing
	 * the stack trace, and otherwise the parsed integer is mapped by PacketParser.toPacketProfile.
	 */
	public static PacketProfile parseProfile(String hexString) {
		PacketProfile profile = null;
		if (hexString == null || hexString.length() == 0) {
			return PacketProfile.UNKNOWN;
		}
		profile = PacketProfile.EXCEPTION;
		try {
			Integer number = Integer.parseInt(hexString, 16);
			profile = PacketParser.toPacketProfile(number);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return profile;
	}

	/**
	 * Decodes pairs of hex digits after uppercasing; length / 2 drops a trailing odd digit. Null
	 * or empty input returns null, which crc32Hex turns into an empty array.
	 */
	@SuppressLint("DefaultLocale")
	private byte[] hexToBytes(String hexString) {
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		hexString = hexString.toUpperCase();
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			d[i] = (byte) (hexValue(hexChars[pos]) << 4 | hexValue(hexChars[pos + 1]));
		}
		return d;
	}

	/**
	 * Wraps Character.digit in radix 16 and throws with the character and its index for anything
	 * outside 0–9, a–f and A–F.
	 */
	private int hexDigit(char c, int index) {
		int int16 = 16;
		int d = Character.digit(c, int16);
		if (d == -1) {
			throw new RuntimeException("Illegal hexadecimal character " + c + " at index " + index);
		}
		return d;
	}

	/**
	 * True only when packets are already stored and the key is not among them. The first header
	 * after construction, or after dispatchPacket cleared the maps, never counts as new.
	 */
	private boolean isNewKey(String key) {
		if (packetMap != null && !packetMap.isEmpty() && !packetMap.containsKey(key))
			return true;
		return false;
	}

	/**
	 * Strips spaces, decodes the hex and returns the CRC as at least eight lowercase hex digits;
	 * empty data yields "00000000".
	 */
	@SuppressLint("DefaultLocale")
	private String crc32Hex(String data) {
		String crc32 = null;
		data = data.replace(" ", "");
		byte[] dataBytes = hexToBytes(data.toUpperCase());
		if (dataBytes == null) {
			dataBytes = new byte[0];
		}
		crc32 = Long.toHexString(crc32(dataBytes));
		crc32 = padLeft(crc32, 8);
		return crc32;
	}

	/**
	 * Cuts hex into frames, each prefixed with a two-digit hex index starting at 01. Each full
	 * step takes the substring from length*i to length*i+length-1 (38 characters when length is
	 * 39), and any remainder becomes one last frame.
	 */
	private static List splitFrames(String frameSectionHex, int pos, int length) {
		List frameList = new ArrayList();
		int frameCount = frameSectionHex.length() / length;
		int addFrameLength = frameSectionHex.length();
		for (int i = 0; i < frameCount; i++) {
			int start = length * i;
			int end = length * i + length - 1;
			String frameHex = frameSectionHex.substring(start, end);
			frameHex = padLeft(Integer.toHexString(i + 1), 2) + frameHex;
			frameList.add(frameHex);
		}
		int b = addFrameLength % length;
		if (b > 0) {
			int i = frameCount;
			String frameHex;
			// With no full step the remainder is the whole string. The i*length - 1 start is used
			// only when i is at least 1, which keeps the start index from going negative.
			if (i == 0) {
				frameHex = frameSectionHex.substring(i * length, frameSectionHex.length());
			} else {
				frameHex = frameSectionHex.substring(i * length - 1, frameSectionHex.length());
			}
			frameHex = padLeft(Integer.toHexString(i + 1), 2) + frameHex;
			frameList.add(frameHex);

		}
		return frameList;
	}

	/**
	 * Encodes the string in the platform default charset and writes each byte as two uppercase hex
	 * digits plus a space, trimming the last space: "AB" gives "41 42".
	 */
	private static String toSpacedHex(String paramString) {
		char[] arrayOfChar = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		StringBuilder localStringBuilder = new StringBuilder("");
		byte[] arrayOfByte = paramString.getBytes();
		for (int i = 0;; i++) {
			if (i >= arrayOfByte.length) {
				return localStringBuilder.toString().trim();
			}
			localStringBuilder.append(arrayOfChar[((arrayOfByte[i] & 0xF0) >> 4)]);
			localStringBuilder.append(arrayOfChar[(arrayOfByte[i] & 0xF)]);
			localStringBuilder.append(' ');
		}
	}

	/**
	 * Joins the data of each inner map's frames by reading keys 0, 1, … below the map size, so it
	 * relies on the Integer keys written in the handlers. Missing keys in that range and empty
	 * data are skipped. The header frame, the one with a serial number, supplies totalLen.
	 */
	private String assemblePayload(Map paramMap) {
		String str = null;
		StringBuffer localStringBuffer = new StringBuffer();
		Iterator localIterator = paramMap.entrySet().iterator();
		int totalLen = 0;
		while (localIterator.hasNext()) {
			Map.Entry localEntry = (Map.Entry) localIterator.next();
			HashMap localObject = null;
			localObject = (HashMap) localEntry.getValue();
			if (localObject == null)
				continue;
			for (int m = 0; m < localObject.size(); m++) {
				DeviceDataPackage deviceDataPackage = (DeviceDataPackage) localObject.get(m);
				if (deviceDataPackage == null)
					continue;
				String s = deviceDataPackage.getPacketSerialNumber();
				if (s != null && s.length() > 0) {
					totalLen = deviceDataPackage.getTotalPacketLength();
				}
				String data = deviceDataPackage.getData();
				if (data == null || data.length() <= 0)
					continue;
				localStringBuffer.append(deviceDataPackage.getData());
			}
		}
		str = localStringBuffer.toString().replace(" ", "");
		// totalLen counts command, payload and CRC bytes, so the data part is 2*(totalLen-4) hex
		// characters and the CRC is the next 8. Example: totalLen 10 gives endIndex 12, the CRC
		// from characters 12–19 and a returned string of 12 characters. Shorter data is returned
		// whole, and currentPacket's CRC is left as it was.
		if (totalLen >= 4 && str.length() >= 2 * (totalLen - 4) + 8) {
			int endIndex = 2 * (totalLen - 4);
			String temp = str.substring(0, endIndex + 8);
			String crc32 = temp.substring((temp.length() - 8), temp.length());
			currentPacket.setCrc32Value(crc32);
			str = str.substring(0, endIndex);
		}
		return str;
	}

	/**
	 * Returns the digit's position in an uppercase digit string, so callers must uppercase first;
	 * any other character gives -1.
	 */
	private byte hexValue(char ch) {
		return (byte) "0123456789ABCDEF".indexOf(ch);
	}

	/**
	 * Buffers raw notification hex apart from frame reassembly. While headerPending is set, a
	 * notification containing "FE01" in either case and at least 8 hex characters sets totalLength
	 * from hex characters 4–7, which are bytes 2–3 of that notification. The buffer is reset on
	 * every waiting call.
	 */
	public void onDataReceived(UUID mUUID, byte[] value) {
		String valueStr = null;
		StringBuilder sb = null;
		if (value == null || value.length <= 0) {
			return;
		}
		sb = new StringBuilder(value.length);
		for (byte byteChar : value) {
			sb.append(String.format("%02X ", byteChar));
		}
		valueStr = sb.toString().replace(" ", "");
		if (headerPending) {
			if ((valueStr.contains("FE01") || valueStr.contains("fe01")) && valueStr.length() >= 8) {
				String lengthStr = valueStr.substring(4, 8);
				totalLength = Integer.valueOf(lengthStr, 16);
				headerPending = false;
			} else totalLength = 0;
			payloadBuffer.replace(0, payloadBuffer.length(), "");
		}

		// Appends only while short of the target, so a marked notification is itself the first
		// thing buffered; then exactly totalLength*2 characters are flushed via onError. Example:
		// bytes 2–3 of 0x001A give 26, flushed once 52 hex characters are held. A waiting
		// notification without the marker sets totalLength to 0, so an empty string is flushed at
		// once.
		if (payloadBuffer.length() < (totalLength * 2)) {
            payloadBuffer.append(valueStr);
        }
		String body = payloadBuffer.toString();
		if (body.length() >= (totalLength * 2))
			onError(body.substring(0, (totalLength * 2)));
	}

	/**
	 * Runs the same steps as onPacketReceived on the same shared state, passing version to
	 * parsePacket as the command version.
	 */
	public void handlePacket(UUID mUUID, byte[] value,String version){
		if (value == null) 
			return;
		if (mUUID == null)
			packageType = PackageType.MEASURE_DATA_PACKAGE;
		else if (PacketUuids.LOGIN_REQUEST_UUID.equals(mUUID))
			packageType = PackageType.LOGIN_REQUEST_PACKAGE;
		else
			packageType = PackageType.MEASURE_DATA_PACKAGE;
		if (PacketParser.isPacketHeader(value)) {
			DeviceDataPackage deviceDataPackage = parsePacket(value, 0, 0, "", version);
			if (deviceDataPackage == null || deviceDataPackage.getPacketSerialNumber() == null
					|| deviceDataPackage.getPacketSerialNumber().length() <= 0) {
				Logger.log(this, "Error,failed to parse pedometer data package....", 1);
				return;
			}
			boolean newPackageId = isNewKey(deviceDataPackage.getPacketSerialNumber());
			if (newPackageId) {
				if (listener != null) {
					Map map = (HashMap) packetMap.get(currentKey);
					listener.onIncompleteFrames(deviceAddress, map.values());
				}
			}
			currentPacket = deviceDataPackage;
			lastPacket = deviceDataPackage;
			packetLength = deviceDataPackage.getTotalPacketLength();
			currentKey = deviceDataPackage.getPacketSerialNumber();
			frameCount = deviceDataPackage.getFrameCount();
			int serialNumber = deviceDataPackage.getFrameSerialNumber();
			frameMap.put((serialNumber - 1), deviceDataPackage);
			packetMap.put(deviceDataPackage.getPacketSerialNumber(), frameMap);
			if (isComplete(currentPacket)) {
				String payload = assemblePayload(packetMap);
				currentPacket.setData(payload);
				dispatchPacket(currentPacket);
			}
		} else if (lastPacket != null) {
			byte[] bytes1 = value;
			int packetLength = this.packetLength;
			int frameLength = lastPacket.getFrameLength();
			String temp = lastPacket.getData();
			DeviceDataPackage deviceDataPackage = parsePacket(bytes1, packetLength, frameLength, temp, version);
			if (deviceDataPackage == null)
				return;
			if (packetMap != null && packetMap.containsKey(currentKey)) {
				Map localMap = null;
				localMap = (HashMap) packetMap.get(currentKey);
				if (localMap == null)
					return;
				localMap.put((deviceDataPackage.getFrameSerialNumber() - 1), deviceDataPackage);
				packetMap.remove(currentKey);
				packetMap.put(currentKey, localMap);
				lastPacket = deviceDataPackage;
				if (isComplete(deviceDataPackage)) {
					String payload = assemblePayload(packetMap);
					currentPacket.setData(payload);
					currentPacket.setFrameLength(((payload.length()) / 2 + 4));
					dispatchPacket(currentPacket);
				}
			}
		}
	}
	/**
	 * Routes one frame into reassembly: a header frame starts or restarts the current packet, and
	 * a continuation frame is added to it; a completed packet is assembled and dispatched. Null
	 * values are ignored.
	 */
	@Override
	public void onPacketReceived(UUID mUUID, byte[] value, String cmdVersion) {
		if (value == null) 
			return;
		// The UUID is checked on every call, so packageType follows the latest frame; a null UUID
		// counts as measure data.
		if (mUUID == null)
			packageType = PackageType.MEASURE_DATA_PACKAGE;
		else if (PacketUuids.LOGIN_REQUEST_UUID.equals(mUUID))
			packageType = PackageType.LOGIN_REQUEST_PACKAGE;
		else
			packageType = PackageType.MEASURE_DATA_PACKAGE;
		if (PacketParser.isPacketHeader(value)) {
			DeviceDataPackage deviceDataPackage = parsePacket(value, 0, 0, "", cmdVersion);
			if (deviceDataPackage == null || deviceDataPackage.getPacketSerialNumber() == null
					|| deviceDataPackage.getPacketSerialNumber().length() <= 0) {
				Logger.log(this, "Error,failed to parse pedometer data package....", 1);
				return;
			}
			// When a header with a different serial arrives while frames are stored, the frames
			// held under the previous key are reported through onIncompleteFrames before the state
			// is overwritten.
			boolean newPackageId = isNewKey(deviceDataPackage.getPacketSerialNumber());
			if (newPackageId) {
				if (listener != null) {
					Map map = (HashMap) packetMap.get(currentKey);
					listener.onIncompleteFrames(deviceAddress, map.values());
				}
			}
			currentPacket = deviceDataPackage;
			lastPacket = deviceDataPackage;
			packetLength = deviceDataPackage.getTotalPacketLength();
			currentKey = deviceDataPackage.getPacketSerialNumber();
			frameCount = deviceDataPackage.getFrameCount();
			int serialNumber = deviceDataPackage.getFrameSerialNumber();
			// Frame indexes on the wire start at 1; storing index - 1 lets assemblePayload read
			// them from key 0.
			frameMap.put((serialNumber - 1), deviceDataPackage);
			packetMap.put(deviceDataPackage.getPacketSerialNumber(), frameMap);
			// A single-frame packet completes here, with frameCount 1 and one frame stored.
			if (isComplete(currentPacket)) {
				String payload = assemblePayload(packetMap);
				currentPacket.setData(payload);
				dispatchPacket(currentPacket);
			}
		} else if (lastPacket != null) {
			// Continuation frames need an earlier header. A frame that arrives after
			// dispatchPacket cleared the maps is dropped, because currentKey is no longer present.
			byte[] bytes1 = value;
			int packetLength = this.packetLength;
			int frameLength = lastPacket.getFrameLength();
			String temp = lastPacket.getData();
			DeviceDataPackage deviceDataPackage = parsePacket(bytes1, packetLength, frameLength, temp, cmdVersion);
			if (deviceDataPackage == null)
				return;
			if (packetMap != null && packetMap.containsKey(currentKey)) {
				Map localMap = null;
				localMap = (HashMap) packetMap.get(currentKey);
				if (localMap == null)
					return;
				localMap.put((deviceDataPackage.getFrameSerialNumber() - 1), deviceDataPackage);
				// Remove followed by put stores the same map again under currentKey.
				packetMap.remove(currentKey);
				packetMap.put(currentKey, localMap);
				lastPacket = deviceDataPackage;
				if (isComplete(deviceDataPackage)) {
					String payload = assemblePayload(packetMap);
					currentPacket.setData(payload);
					// The reassembled frameLength is the payload byte count plus 4.
					currentPacket.setFrameLength(((payload.length()) / 2 + 4));
					dispatchPacket(currentPacket);
				}
			}
		}

	}

	/**
	 * Builds a command as hex, then bytes: the command, a one-byte length (data bytes + 4), then
	 * frames each led by a two-digit index. custom is put before the payload only when it is
	 * longer than two characters, and the CRC from crc32Hex covers both. A null or empty command,
	 * or a null payload, gives null. command must be hex digits so that charsToBytes sees an
	 * even-length string.
	 */
	@Override
	public byte[] encodeFrames(String command, byte[] payload, String custom) {
		String voStr = null;
		if (command == null || command.length() <= 0 || payload == null) {
			return null;
		}
		StringBuffer buffer = new StringBuffer();
		voStr = bytesToHex(payload);
		if (custom != null && custom.length() > 2) {
			voStr = custom + voStr;
		}
		String crc32Str = crc32Hex(voStr);
		String payloadLenByHex = Integer.toHexString((voStr.length()) / 2 + 4);
		payloadLenByHex = padLeft(payloadLenByHex, 2);
		int get_length = Integer.parseInt(payloadLenByHex, 16);
		// Uses the same frame count rule as parsePacket: the length is 4 more than the data bytes,
		// so up to 12 data bytes fit a single frame.
		int frameCount = (int) (Math.ceil((get_length - 16) / 19.0) + 1);
		if (frameCount > 1) {
			// In the multi-frame form the CRC travels as the tail of the split data. The first
			// frame carries 32 hex characters (16 bytes), each later one 38 (19 bytes), and the
			// last takes what remains. Example: 20 payload bytes give length 0x18 and ceil(8/19)+1
			// = 2 frames, with the 48 characters split as "01"+32 and "02"+16.
			voStr = voStr + crc32Str;
			buffer.append(command);
			buffer.append(payloadLenByHex);
			// Payload
			int pos = 0;
			int flag = 0;
			for (int i = 1; i <= frameCount; i++) {
				int indexByte = Byte.parseByte(Integer.toHexString(i), 16);
				buffer.append(String.format("%02X", indexByte));
				flag = voStr.length() - 32;
				if (i == 1) {
					if (flag >= 0) {
						String buf1To32 = voStr.substring(pos, 32);
						buffer.append(buf1To32);
						pos = 32;
					} else {
						String last = voStr.substring(pos, voStr.length());
						buffer.append(last);
						pos = voStr.length();
					}
				} else {
					flag = voStr.length() - (pos + 38);
					if (flag >= 0) {
						String buf34To72 = voStr.substring(pos, (pos + 38));
						buffer.append(buf34To72);
						pos += 38;
					} else {
						String last20 = voStr.substring(pos, voStr.length());
						buffer.append(last20);
						pos = voStr.length();
					}
				}
			}
		} else {
			// Single frame: command, length, index 01, data, then the CRC in one piece.
			buffer.append(command);
			buffer.append(payloadLenByHex);
			buffer.append("01");
			buffer.append(voStr);
			buffer.append(crc32Str);
		}
		byte[] result = charsToBytes(buffer.toString().toCharArray());
		return result;
	}

	/**
	 * Produces the same bytes as encodeFrames for the same arguments, running the same steps.
	 */
	public byte[] encodeFramesAlt(String command, byte[] payload, String custom) {
		String voStr = null;
		if (command == null || command.length() <= 0 || payload == null) {
			return null;
		}
		StringBuffer buffer = new StringBuffer();
		voStr = bytesToHex(payload);
		if (custom != null && custom.length() > 2) {
			voStr = custom + voStr;
		}
		String crc32Str = crc32Hex(voStr);
		String payloadLenByHex = Integer.toHexString((voStr.length()) / 2 + 4);
		payloadLenByHex = padLeft(payloadLenByHex, 2);
		int get_length = Integer.parseInt(payloadLenByHex, 16);
		int frameCount = (int) (Math.ceil((get_length - 16) / 19.0) + 1);
		if (frameCount > 1) {
			voStr = voStr + crc32Str;
			buffer.append(command);
			buffer.append(payloadLenByHex);
			// Payload
			int pos = 0;
			int flag = 0;
			for (int i = 1; i <= frameCount; i++) {
				int indexByte = Byte.parseByte(Integer.toHexString(i), 16);
				buffer.append(String.format("%02X", indexByte));
				flag = voStr.length() - 32;
				if (i == 1) {
					if (flag >= 0) {
						String buf1To32 = voStr.substring(pos, 32);
						buffer.append(buf1To32);
						pos = 32;
					} else {
						String last = voStr.substring(pos, voStr.length());
						buffer.append(last);
						pos = voStr.length();
					}
				} else {
					flag = voStr.length() - (pos + 38);
					if (flag >= 0) {
						String buf34To72 = voStr.substring(pos, (pos + 38));
						buffer.append(buf34To72);
						pos += 38;
					} else {
						String last20 = voStr.substring(pos, voStr.length());
						buffer.append(last20);
						pos = voStr.length();
					}
				}
			}
		} else {
			buffer.append(command);
			buffer.append(payloadLenByHex);
			buffer.append("01");
			buffer.append(voStr);
			buffer.append(crc32Str);
		}
		byte[] result = charsToBytes(buffer.toString().toCharArray());
		return result;
	}

}
