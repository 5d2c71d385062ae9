package com.elrario.terminus.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ble.core.HexEncoder;
import com.elrario.ble.Api.TerminusBLEApiManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

/**
 * 经典蓝牙（SPP）发送锁指令。指令与回复和 TerminusBLEConnectManager 相同：指令后加结束符
 * "\u000b|}~"，回复按 controlFlag 的成功标记判断；结果发给调用者的 Handler：
 * what=251 成功，256 "faild"，255 其他失败，2 连接失败或超时，obj 为收到的回复；
 * arg1 为同一结果的简码（CODE_SENT / CODE_REFUSED / CODE_NOT_REACHED，即 BleCommons 的码）；
 * 用户列表的数据随后另有一条（CODE_READ，见 sendRead）。
 */
public class BleCommandSender {
	private static final String TAG = BleCommandSender.class.getSimpleName();

	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/** 连接并收到回复的最长时间 */
	private static final long TIMEOUT = 7000;

	private static final String END = String.valueOf((char) 11) + '|' + '}' + (char) 126;

	private static Context appContext;
	private static BluetoothAdapter adapter;
	private static SendThread current;
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 初始化：记下应用上下文和蓝牙适配器；没有适配器时返回false
	 */
	public static boolean init(Context context) {
		appContext = context.getApplicationContext();
		adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null;
	}

	/**
	 * 发送一条指令；参数不全返回-1，否则返回1，结果经 handler 回来。正在进行的发送会被取消。
	 */
	public static int send(Context context, BluetoothDevice device, String data, int controlFlag, Handler handler) {
		if (context == null || device == null || TextUtils.isEmpty(data) || handler == null) {
			return -1;
		}
		if (appContext == null) {
			init(context);
		}
		synchronized (BleCommandSender.class) {
			if (current != null) {
				current.cancel();
			}
			current = new SendThread(device, data, controlFlag, handler);
			current.start();
		}
		return 1;
	}

	/**
	 * 断开与这把锁的连接：正在进行的发送被取消，它的结果不再报告
	 */
	public static void disconnect(Context context, String mac) {
		synchronized (BleCommandSender.class) {
			if (current != null && current.device.getAddress().equalsIgnoreCase(mac)) {
				current.cancel();
				current = null;
			}
		}
	}

	/**
	 * 用钥匙密文开门：密文（远程指令）里有锁的MAC和按MAC加密的钥匙密码，发给这把锁核对；
	 * 密文不对时直接报告锁拒绝（255）。返回与 send 相同。
	 */
	public static int openDoor(String cipher, int controlFlag, Handler handler, Context context) {
		List<String> command = HexEncoder.parseCommand(cipher);
		if (command == null) {
			Message message = handler.obtainMessage(255, CODE_REFUSED, 0);
			handler.sendMessage(message);
			return -1;
		}
		String mac = HexEncoder.toColonAddress(command.get(1));
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
		return send(context, device, HexEncoder.buildFrame(HexEncoder.CMD_LOCAL_OPEN_DOOR, mac, command.get(3)),
				controlFlag, handler);
	}

	/**
	 * 断开与这把锁的连接（与 disconnect 相同）
	 */
	public static void disconnectLock(Context context, String mac) {
		disconnect(context, mac);
	}

	/**
	 * 停止正在进行的发送
	 */
	static void cancel() {
		synchronized (BleCommandSender.class) {
			if (current != null) {
				current.cancel();
				current = null;
			}
		}
	}

	/**
	 * 在调用者的线程里发送一条指令并等锁回复（升级时逐块发送用）；返回与 send 相同的 what：
	 * 251 成功，256/255 锁拒绝，2 连不上或没有回复
	 */
	static int sendAndWait(Context context, BluetoothDevice device, String data, int controlFlag) {
		if (data == null) {
			return 255;
		}
		BluetoothSocket socket = null;
		StringBuilder reply = new StringBuilder();
		Runnable timeout = null;
		try {
			socket = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
			final BluetoothSocket s = socket;
			timeout = new Runnable() {
				@Override
				public void run() {
					try {
						s.close();
					} catch (IOException e) {
						Log.w(TAG, "close", e);
					}
				}
			};
			mainHandler.postDelayed(timeout, TIMEOUT);
			socket.connect();
			OutputStream out = socket.getOutputStream();
			out.write((data + END).getBytes());
			out.flush();
			InputStream in = socket.getInputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) > 0) {
				reply.append(new String(buffer, 0, len));
				int what = result(reply.toString(), controlFlag);
				if (what != 0) {
					return what;
				}
			}
		} catch (IOException e) {
			Log.w(TAG, "send to " + device.getAddress() + " failed", e);
		} finally {
			if (timeout != null) {
				mainHandler.removeCallbacks(timeout);
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					Log.w(TAG, "close", e);
				}
			}
		}
		return 2;
	}

	/**
	 * 每个 controlFlag 对应的成功标记（与 TerminusBLEConnectManager.HandleCommonData 相同）
	 */
	static String[] tips(int controlFlag) {
		switch (controlFlag) {
		case 3:
			return new String[] { "SUCCO" };
		case 5:
		case 6:
		case 17:
			return new String[] { "PSUCC" };
		case 7:
		case 177:
			return new String[] { "SUCCE", "SUCCH" };
		case 8:
		case 9:
			return new String[] { "MSUCC", "USUCC" };
		case 13:
			return new String[] { "SUCC1" };
		case 14:
			return new String[] { "SUCC0" };
		case 15:
			return new String[] { "MSUCCM" };
		case 16:
			return new String[] { "SUCCUI", "FULLUI" };
		case 18:
		case 19:
		case 20:
		case 21:
			return new String[] { "SUCCSUCC" };
		case 27:
			return new String[] { "SUCCSUCC", "SUCCALL" };
		default:
			return new String[] { "SUCC" };
		}
	}

	private static boolean matches(String data, String[] tips) {
		for (String tip : tips) {
			if (data.contains(tip) || data.contains(tip.toLowerCase()) || data.contains(tip.toUpperCase())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 0 = 还没有结果，否则为发给调用者的 what
	 */
	static int result(String data, int controlFlag) {
		if (matches(data, tips(controlFlag))) {
			return 251;
		} else if (data.contains("faild")) {
			return 256;
		} else if (data.contains("FAILELSE") || data.contains("fail")) {
			return 255;
		}
		return 0;
	}

	/** arg1 of the result message: the command went through and the lock agreed */
	public static final int CODE_SENT = 1;
	/** arg1: the lock answered but refused the command (wrong password, not its frame) */
	public static final int CODE_REFUSED = 4;
	/** arg1: the lock could not be reached or did not answer in time */
	public static final int CODE_NOT_REACHED = 5;
	/** arg1: a block of data the lock read out (the user list), in the "data" extra */
	public static final int CODE_READ = 6;

	/**
	 * 用户列表的回复（controlFlag 27，以 SUCCALL 结束）在成功之后再作一块读出的数据发给调用者：
	 * arg1=CODE_READ，"data" 为结束标记前的内容
	 */
	public static void sendRead(Handler handler, int controlFlag, String reply) {
		int end = reply.indexOf("SUCCALL");
		if (controlFlag == 27 && end >= 0) {
			Message message = handler.obtainMessage(251, CODE_READ, 0);
			message.getData().putString("data", reply.substring(0, end));
			handler.sendMessage(message);
		}
	}

	static int code(int what) {
		switch (what) {
		case 251:
			return CODE_SENT;
		case 255:
		case 256:
			return CODE_REFUSED;
		default:
			return CODE_NOT_REACHED;
		}
	}

	private static class SendThread extends Thread {
		private final BluetoothDevice device;
		private final String data;
		private final int controlFlag;
		private final Handler handler;
		private BluetoothSocket socket;
		private volatile boolean done;

		SendThread(BluetoothDevice device, String data, int controlFlag, Handler handler) {
			this.device = device;
			this.data = data;
			this.controlFlag = controlFlag;
			this.handler = handler;
		}

		private final Runnable timeout = new Runnable() {
			@Override
			public void run() {
				report(2, null);
				closeSocket();
			}
		};

		/**
		 * 只报告一次结果
		 */
		private synchronized boolean report(int what, String reply) {
			if (done) {
				return false;
			}
			done = true;
			mainHandler.removeCallbacks(timeout);
			Message message = handler.obtainMessage();
			message.what = what;
			message.arg1 = code(what);
			message.obj = reply;
			handler.sendMessage(message);
			if (what == 251) {
				sendRead(handler, controlFlag, reply);
			}
			return true;
		}

		void cancel() {
			synchronized (this) {
				done = true;
			}
			mainHandler.removeCallbacks(timeout);
			closeSocket();
		}

		private void closeSocket() {
			BluetoothSocket s = socket;
			if (s != null) {
				try {
					s.close();
				} catch (IOException e) {
					Log.w(TAG, "close", e);
				}
			}
		}

		@Override
		public void run() {
			mainHandler.postDelayed(timeout, TIMEOUT);
			if (adapter != null) {
				adapter.cancelDiscovery();
			}
			StringBuilder reply = new StringBuilder();
			try {
				socket = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
				socket.connect();
				OutputStream out = socket.getOutputStream();
				out.write((data + END).getBytes());
				out.flush();
				InputStream in = socket.getInputStream();
				byte[] buffer = new byte[1024];
				int len;
				while (!done && (len = in.read(buffer)) > 0) {
					reply.append(new String(buffer, 0, len));
					int what = result(reply.toString(), controlFlag);
					if (what != 0) {
						// 复位成功后删除本地钥匙
						if (what == 251 && controlFlag == 89 && appContext != null) {
							TerminusBLEApiManager.deleteUserKey(appContext, device.getAddress());
						}
						report(what, reply.toString());
						break;
					}
				}
				if (!done) {
					report(2, reply.toString());
				}
			} catch (IOException e) {
				Log.w(TAG, "send to " + device.getAddress() + " failed", e);
				report(2, reply.toString());
			} finally {
				closeSocket();
			}
		}
	}
}
