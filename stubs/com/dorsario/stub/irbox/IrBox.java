package com.dorsario.stub.irbox;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

	public synchronized int getChannelState(String id, int channel) {
		return subStates.get(id)[channel - 1];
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
		case 'S': // 10 发射红外码：十六进制码
			return data.matches("[0-9A-F]+") ? "@S00" : "@S01";
		case 'G': // 71 开 / 72 关：编号(24) + 通道 %02X；回复 %02d 通道数 + 每路 通道%02d + 状态
		case 'H': {
			if (data.length() != 26 || !subStates.containsKey(data.substring(0, 24))) {
				return "@" + cmd + "01";
			}
			int[] states = subStates.get(data.substring(0, 24));
			int channel = Integer.parseInt(data.substring(24), 16);
			if (channel < 1 || channel > states.length) {
				return "@" + cmd + "01";
			}
			states[channel - 1] = cmd == 'G' ? 1 : 0;
			StringBuilder out = new StringBuilder(String.format("%02d", states.length));
			for (int i = 0; i < states.length; i++) {
				out.append(String.format("%02d", i + 1)).append(states[i]);
			}
			return "@" + cmd + "00" + out;
		}
		default:
			return "@" + cmd + "02";
		}
	}
}
