/*
 * Thread that opens one RFCOMM connection to a device on the serial port UUID, closes it at once,
 * and posts CONNECTED or CONNECT_FAILED with the device as obj. The secure flag chooses between an
 * encrypted and an unencrypted socket. cancel may be called from another thread to close the
 * socket and end a blocking connect.
 */
package com.elrario.terminus.Service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

/**
 * 经典蓝牙连接一把门锁（SPP），看它是否可以配对：连上后立即断开，把结果发给 handler：
 * what=CONNECTED 或 CONNECT_FAILED，obj 为设备。secure 为 true 时用加密的 RFCOMM。
 */
public class ConnectThread extends Thread {
	public static final int CONNECTED = 3;
	public static final int CONNECT_FAILED = 4;

	private static final String TAG = ConnectThread.class.getSimpleName();
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final BluetoothDevice device;
	private final Handler handler;
	private final boolean secure;
	private final Context context;
	private BluetoothSocket socket;

	public ConnectThread(BluetoothDevice device, Handler handler, boolean secure, Context context) {
		this.device = device;
		this.handler = handler;
		this.secure = secure;
		this.context = context;
	}

	@Override
	public void run() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			// Discovery is stopped first, since an ongoing scan slows down connecting.
			adapter.cancelDiscovery();
		}
		// The result stays CONNECT_FAILED unless connect returns, including when creating the
		// socket throws.
		int what = CONNECT_FAILED;
		try {
			socket = secure ? device.createRfcommSocketToServiceRecord(SPP_UUID)
					: device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
			socket.connect();
			what = CONNECTED;
		} catch (IOException e) {
			Log.w(TAG, "connect " + device.getAddress(), e);
		} finally {
			// The socket is closed in both outcomes, so success only means the connect went
			// through.
			cancel();
		}
		handler.obtainMessage(what, device).sendToTarget();
	}

	public void cancel() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				Log.w(TAG, "close", e);
			}
		}
	}
}
