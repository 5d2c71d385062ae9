package com.dorsario.stub.irbox;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the IR remote-control box (a Bluetooth SPP device). It answers the telecontrol
 * frames of com.dorsario.telecontrol.command.CommandBuilder: one text line per frame,
 * "@" + command char + data + 2-hex checksum; it answers "@" + the same char + status
 * ("00" ok, "01" refused, "02" bad frame) + data. Tests join it to the app's socket through
 * Robolectric's Bluetooth socket shadow (serve(in, out)).
 */
public class IrBox {

	private String pairCode;
	/** every frame received, in order */
	private final List<String> received = new ArrayList<String>();

	/** sub-devices by 24-char id: type code (3 chars) and the state (0/1) of each channel */
	private final Map<String, String> subTypes = new LinkedHashMap<String, String>();
	private final Map<String, int[]> subStates = new LinkedHashMap<String, int[]>();

	/** sub-devices in radio range that are not joined yet: the next search (70) joins the first */
	private final Map<String, String> nearbyTypes = new LinkedHashMap<String, String>();
	private final Map<String, Integer> nearbyChannels = new LinkedHashMap<String, Integer>();
	/** the IR codes the next learns (81) pick up, as if a remote's key were pressed at the box */
	private final List<String> keysToLearn = new ArrayList<String>();

	/** timers per sub-device id, by their number on the box: each the 33 chars after the number */
	private final Map<String, TreeMap<Integer, String>> timers = new LinkedHashMap<String, TreeMap<Integer, String>>();

	public IrBox(String pairCode) {
		this.pairCode = pairCode;
	}

	public synchronized String getPairCode() {
		return pairCode;
	}

	/** A sub-device the box already knows (a switch, plug, curtain…), all channels off. */
	public synchronized void addSubDevice(String type, String id, int channels) {
		subTypes.put(id, type);
		subStates.put(id, new int[channels]);
	}

	/** A sub-device in range that a search (70) will find and join. */
	public synchronized void addNearbySubDevice(String type, String id, int channels) {
		nearbyTypes.put(id, type);
		nearbyChannels.put(id, channels);
	}

	/** A remote key pressed at the box: the next learn (81) answers this hex code. */
	public synchronized void pressKeyToLearn(String hexCode) {
		keysToLearn.add(hexCode);
	}

	public synchronized int getChannelState(String id, int channel) {
		return subStates.get(id)[channel - 1];
	}

	/** The timers the box keeps for a sub-device, each as its 33 chars (enabled, status, mode, start, end, week flags). */
	public synchronized List<String> getTimers(String id) {
		TreeMap<Integer, String> kept = timers.get(id);
		return kept == null ? new ArrayList<String>() : new ArrayList<String>(kept.values());
	}

	public synchronized List<String> getReceived() {
		return new ArrayList<String>(received);
	}

	/** Reads frames from the app and writes the answers, on a background thread, until the link closes. */
	public Thread serve(final InputStream fromApp, final OutputStream toApp) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					StringBuilder line = new StringBuilder();
					int c;
					while ((c = fromApp.read()) != -1) {
						if (c == '\r') {
							continue;
						}
						if (c != '\n') {
							line.append((char) c);
							continue;
						}
						String answer = answer(line.toString());
						line.setLength(0);
						toApp.write((answer + "\r\n").getBytes("UTF-8"));
						toApp.flush();
					}
				} catch (IOException e) {
					// link closed
				}
			}
		}, "IrBox");
		t.setDaemon(true);
		t.start();
		return t;
	}

	/** The answer to one frame. */
	public synchronized String answer(String frame) {
		received.add(frame);
		if (frame.length() < 4 || frame.charAt(0) != '@') {
			return "@?02";
		}
		String body = frame.substring(0, frame.length() - 2);
		int sum = 0;
		for (int i = 0; i < body.length(); i++) {
			sum += body.charAt(i);
		}
		char cmd = frame.charAt(1);
		if (!String.format("%02X", sum & 0xFF).equals(frame.substring(frame.length() - 2))) {
			return "@" + cmd + "02";
		}
		String data = body.substring(2);
		switch (cmd) {
		case 'P': // 80 配对：配对码 [+ 新配对码]
			if (data.length() < 6 || !data.substring(0, 6).equals(pairCode)) {
				return "@P01";
			}
			if (data.length() == 12) {
				pairCode = data.substring(6);
			}
			return "@P00";
		case 'T': { // 84 查询：%02d 子设备数 + 每个 "0" + 类型(3) + 编号(24) + tId "00" + 通道数 %02d
			StringBuilder list = new StringBuilder(String.format("%02d", subTypes.size()));
			for (Map.Entry<String, String> e : subTypes.entrySet()) {
				list.append('0').append(e.getValue()).append(e.getKey()).append("00")
						.append(String.format("%02d", subStates.get(e.getKey()).length));
			}
			return "@T00" + list;
		}
		case '<': // 60 连接
			return "@<00";
		case 'F': { // 70 搜索子设备：找到时 "0" + 类型(3) + 编号(24) + tId "00" + 通道数 %02d，没有时数据为空
			if (nearbyTypes.isEmpty()) {
				return "@F00";
			}
			String id = nearbyTypes.keySet().iterator().next();
			String type = nearbyTypes.remove(id);
			int channels = nearbyChannels.remove(id);
			subTypes.put(id, type);
			subStates.put(id, new int[channels]);
			return "@F00" + '0' + type + id + "00" + String.format("%02d", channels);
		}
		case 'Q': // 81 学习：回复学到的十六进制码；没有按键时 "01"（超时）
			if (keysToLearn.isEmpty()) {
				return "@Q01";
			}
			return "@Q00" + keysToLearn.remove(0);
		case 'S': // 10 发射红外码：十六进制码
			return data.matches("[0-9A-F]+") ? "@S00" : "@S01";
		case 'G': // 71 开 / 72 关：编号(24) + 通道 %02X；回复 %02d 通道数 + 每路 通道%02d + 状态
		case 'H': // 通道 0x63 为整个设备（插座、窗帘）：71 开/上 -> 1，72 关/下 -> 2，73 停 -> 0
		case 'I': {
			if (data.length() != 26 || !subStates.containsKey(data.substring(0, 24))) {
				return "@" + cmd + "01";
			}
			int[] states = subStates.get(data.substring(0, 24));
			int channel = Integer.parseInt(data.substring(24), 16);
			if (channel == 0x63) {
				for (int i = 0; i < states.length; i++) {
					states[i] = cmd == 'G' ? 1 : cmd == 'H' ? 2 : 0;
				}
			} else if (cmd == 'I' || channel < 1 || channel > states.length) {
				return "@" + cmd + "01";
			} else {
				states[channel - 1] = cmd == 'G' ? 1 : 0;
			}
			StringBuilder out = new StringBuilder(String.format("%02d", states.length));
			for (int i = 0; i < states.length; i++) {
				out.append(String.format("%02d", i + 1)).append(states[i]);
			}
			return "@" + cmd + "00" + out;
		}
		case 'K': // 74/75/76 写定时：类型(2) + 编号(24) + 条数(2) + 每条 序号(2) + 开关(1) + 状态(2) + 模式(2) + 开始(10) + 结束(10) + 星期(8)
			return "@K" + writeTimers(data);
		default:
			return "@" + cmd + "02";
		}
	}

	/** Number 00 adds a timer, another number replaces that timer, or removes it when its switch is 0; answers the table. */
	private String writeTimers(String data) {
		if (data.length() < 28 || !data.substring(26, 28).matches("\\d{2}")) {
			return "02";
		}
		String id = data.substring(2, 26);
		int count = Integer.parseInt(data.substring(26, 28));
		if (!subTypes.containsKey(id)) {
			return "01";
		}
		if (data.length() != 28 + count * 35) {
			return "02";
		}
		TreeMap<Integer, String> kept = timers.get(id);
		if (kept == null) {
			kept = new TreeMap<Integer, String>();
			timers.put(id, kept);
		}
		for (int i = 0; i < count; i++) {
			String t = data.substring(28 + i * 35, 28 + (i + 1) * 35);
			int number = Integer.parseInt(t.substring(0, 2));
			String body = t.substring(2);
			if (number == 0) {
				kept.put(kept.isEmpty() ? 1 : kept.lastKey() + 1, body);
			} else if (body.charAt(0) == '0') {
				kept.remove(number);
			} else if (kept.containsKey(number)) {
				kept.put(number, body);
			} else {
				return "01";
			}
		}
		StringBuilder table = new StringBuilder("00").append(String.format("%02d", kept.size()));
		for (Map.Entry<Integer, String> e : kept.entrySet()) {
			table.append(String.format("%02d", e.getKey())).append(e.getValue());
		}
		return table.toString();
	}
}
