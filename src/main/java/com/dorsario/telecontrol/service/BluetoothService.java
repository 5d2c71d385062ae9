/*
 * Runs each command on one worker thread, so exchanges happen strictly one after another. exchange
 * reuses or opens an RFCOMM socket through connect, writes the line and reads until a line feed,
 * while a timer on the main thread closes the socket if no reply arrives. deliver then posts the
 * outcome. The socket and its address are only touched inside the synchronized connect and
 * closeSocket.
 */
package com.dorsario.telecontrol.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 与遥控盒子的蓝牙（SPP）通信。指令按顺序逐条发送：每条指令是一行文本（以 "\r\n" 结束），
 * 盒子回复一行文本。回复交给 setHandler 设置的 Handler：what = 请求码，arg1 = 1 收到回复 /
 * 0 连接、发送失败或超时，obj = 回复文本（失败时为null）。连接在 disconnect/close 之前保持。
 */
public class BluetoothService {
	private static final String TAG = "BluetoothService";

	public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/** 等待回复的最长时间 */
	private static final long REPLY_TIMEOUT = 8000;

	private static final String LINE_END = "\r\n";

	private volatile Handler handler;
	private BluetoothSocket socket;
	private String connectedAddress;
	/**
	 * A single thread keeps commands in submission order and stops a second write before the first
	 * reply has been read.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public BluetoothService() {
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 发送一条指令；指令为空或设备为空时返回false，否则排队发送并返回true
	 */
	public boolean sendCommand(Context context, final BluetoothDevice device, final String command, final int requestCode) {
		if (device == null || TextUtils.isEmpty(command)) {
			return false;
		}
		worker.execute(new Runnable() {
			@Override
			public void run() {
				String reply = exchange(device, command);
				deliver(requestCode, reply);
			}
		});
		return true;
	}

	private void deliver(int requestCode, String reply) {
		// The volatile field is read once, so a close() on another thread cannot null it between
		// the check and the send. After close(), replies are dropped.
		Handler h = handler;
		if (h == null) {
			return;
		}
		// arg1 is 1 for any received line, including an empty one, and 0 for null.
		Message msg = h.obtainMessage(requestCode, reply != null ? 1 : 0, 0, reply);
		h.sendMessage(msg);
	}

	/**
	 * This is one shared instance, so removeCallbacks cancels exactly the pending timeout. Closing
	 * the socket makes the blocked read throw, which ends the exchange through the catch.
	 */
	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			Log.w(TAG, "reply timeout");
			disconnect();
		}
	};

	/**
	 * 在工作线程里：需要时连接，写一行，读一行回复；失败返回null并断开
	 */
	private String exchange(BluetoothDevice device, String command) {
		try {
			BluetoothSocket s = connect(device);
			OutputStream out = s.getOutputStream();
			out.write((command + LINE_END).getBytes());
			out.flush();
			// The timer starts only after the write, so it limits the wait for the reply, not the
			// connect.
			mainHandler.postDelayed(timeout, REPLY_TIMEOUT);
			InputStream in = s.getInputStream();
			StringBuilder line = new StringBuilder();
			int c;
			// Each byte becomes one char, '\r' is skipped and '\n' ends the line, so "@T00\r\n"
			// yields "@T00".
			while ((c = in.read()) != -1) {
				if (c == '\n') {
					break;
				}
				if (c != '\r') {
					line.append((char) c);
				}
			}
			mainHandler.removeCallbacks(timeout);
			// The stream ended before a line feed; any partial text is discarded.
			if (c == -1) {
				disconnect();
				return null;
			}
			return line.toString();
		} catch (IOException e) {
			Log.w(TAG, "exchange with " + device.getAddress() + " failed", e);
			mainHandler.removeCallbacks(timeout);
			disconnect();
			return null;
		}
	}

	private synchronized BluetoothSocket connect(BluetoothDevice device) throws IOException {
		// The open socket is reused only for the same address; a different device closes it first,
		// so at most one box is connected.
		if (socket != null && device.getAddress().equals(connectedAddress)) {
			return socket;
		}
		closeSocket();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			// An ongoing discovery scan slows down connecting, so it is cancelled first.
			adapter.cancelDiscovery();
		}
		BluetoothSocket s = device.createRfcommSocketToServiceRecord(SPP_UUID);
		s.connect();
		socket = s;
		connectedAddress = device.getAddress();
		return s;
	}

	private synchronized void closeSocket() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				Log.w(TAG, "close", e);
			}
		}
		socket = null;
		connectedAddress = null;
	}

	/**
	 * 断开当前连接（下一条指令会重新连接）
	 */
	public void disconnect() {
		closeSocket();
	}

	/**
	 * 断开并不再回调
	 */
	public void close() {
		handler = null;
		closeSocket();
	}
}
