/*
 * Sends an upgrade image block by block on the calling thread, waiting for each reply from
 * BleCommandSender.sendAndWait before sending the next. A refusal or an unanswered block ends the
 * run. setHandler must come first, because every outcome goes to that handler; stop may be called
 * from another thread.
 */
package com.elrario.terminus.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.ble.core.HexEncoder;

/**
 * 把升级包分块写给锁（经典蓝牙，指令 30：钥匙密码 + 4位块序号 + 块的十六进制；最后一块后发
 * "E" + MD5，锁核对后回复 SUCC）。每块的结果经 BleCommandSender 回来；进度和结果发给
 * setHandler(handler) 设置的 handler：8003 进度（arg1 已发字节，arg2 总字节），8004 完成，
 * 8005 锁拒绝（钥匙密码或校验不对），8006 连不上锁。
 */
public class FirmwareUpgrader {
	public static final String CMD_UPGRADE = "30";
	public static final int MSG_PROGRESS = 8003;
	public static final int MSG_DONE = 8004;
	public static final int MSG_REFUSED = 8005;
	public static final int MSG_NOT_REACHED = 8006;
	/** 每块的字节数 */
	static final int BLOCK = 64;

	private Handler handler;
	private volatile boolean stopped;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 停止升级：还没发出的块不再发送
	 */
	public void stop() {
		stopped = true;
	}

	/**
	 * 在当前线程依次发送升级包的每一块，等锁逐块回复
	 */
	public void upgrade(Context context, UpgradeResult result) {
		// Because the flag is reset here, a stop() called before upgrade starts has no effect.
		stopped = false;
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(result.getMac());
		String pwd = BleUtils.getKeyPwd(context, result.getMac());
		if (pwd == null) {
			handler.sendEmptyMessage(MSG_REFUSED);
			return;
		}
		byte[] image = result.getImage();
		// Ceiling division: a 130-byte image gives (130+63)/64 = 3 blocks of 64, 64 and 2 bytes,
		// and the loop runs on to i = 3 for the closing MD5 frame.
		int blocks = (image.length + BLOCK - 1) / BLOCK;
		for (int i = 0; i <= blocks && !stopped; i++) {
			String data;
			if (i < blocks) {
				int start = i * BLOCK;
				int len = Math.min(BLOCK, image.length - start);
				StringBuilder hex = new StringBuilder();
				for (int j = start; j < start + len; j++) {
					hex.append(String.format("%02X", image[j] & 0xFF));
				}
				// The block number is zero-padded to four digits, so block 7 is "0007".
				data = pwd + String.format("%04d", i) + hex;
			} else {
				data = pwd + "E" + result.getMd5();
			}
			int what = BleCommandSender.sendAndWait(context, device,
					HexEncoder.buildFrame(CMD_UPGRADE, result.getMac(), data), 30);
			if (what == 256 || what == 255) {
				handler.sendEmptyMessage(MSG_REFUSED);
				return;
			} else if (what != 251) {
				handler.sendEmptyMessage(MSG_NOT_REACHED);
				return;
			}
			if (i < blocks) {
				// For the 130-byte example, progress reads 64, 128 and 130 of 130.
				handler.obtainMessage(MSG_PROGRESS, Math.min((i + 1) * BLOCK, image.length), image.length)
						.sendToTarget();
			}
		}
		// A stop at any point, even during the last frame, suppresses MSG_DONE.
		if (!stopped) {
			handler.sendEmptyMessage(MSG_DONE);
		}
	}
}
