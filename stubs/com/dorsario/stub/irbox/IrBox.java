package com.dorsario.stub.irbox;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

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

	public IrBox(String pairCode) {
		this.pairCode = pairCode;
	}

	public synchronized String getPairCode() {
		return pairCode;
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
		default:
			return "@" + cmd + "02";
		}
	}
}
