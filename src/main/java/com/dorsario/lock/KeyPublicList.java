/*
 * Lists the public keys of the office block passed under "office" and drives opening a door from a
 * chosen row. startAnimating swaps the row's images and posts message 1 to unlockHandler a second
 * later. unlock checks the validity window and the cipher, then sends an open command over BLE
 * whose results arrive on stateHandler, and sendKey hands the key to NetworkController as an open
 * record. resetItem clears the selection, and cancelOpening, also run in onPause, disconnects only
 * during an attempt.
 */
package com.dorsario.lock;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.lock.bean.MyKeyBean;
import com.dorsario.lock.bean.OfficeBlockBean;
import com.dorsario.lock.view.MyGifView;
import com.elrario.terminus.ble.BleCommandSender;

/**
 * 公用钥匙列表界面
 */
public class KeyPublicList extends BaseActivity {

	OfficeBlockBean officeBlock;
	MyKeyBean keyBean;
	KeyPublicAdapter adapter = null;
	View selectedView = null;
	int selectedType = -1;

	/**
	 * state holds one of these five codes, and the code only compares them with each other.
	 */
	final int stateNormal = 257;
	final int stateOpening = 258;
	final int stateFailed = 259;
	final int stateDone = 260;
	final int stateAnimating = 261;
	int state = stateNormal;

	private ListView listView;

	final void resetItem() {
		adapter.notifyDataSetChanged();
		this.selectedView = null;
		this.selectedType = -1;
		this.state = stateNormal;
	}

	@SuppressLint("HandlerLeak")
	private Handler unlockHandler = new UnlockHandler(this);
	@SuppressLint("HandlerLeak")
	private Handler stateHandler = new StateHandler(this);

	/**
	 * Does nothing while state is stateNormal, so state must first be moved off normal, and
	 * selectedView must be set. Types 1 and 3 get their own images; any other type gets the third
	 * pair.
	 */
	final void startAnimating() {
		if (state != stateNormal) {
			state = stateAnimating;
			ImageView imagelock = (ImageView) selectedView
					.findViewById(R.id.lock_select);
			MyGifView gifView = (MyGifView) selectedView
					.findViewById(R.id.lock_help);
			TextView stateView = (TextView) selectedView
					.findViewById(R.id.lock_state);
			stateView.setVisibility(View.GONE);
			if (this.selectedType == 1) {
				imagelock.setImageResource(R.drawable.jiesuos);
				gifView.setMovieResource(R.drawable.jiesuosv2);
			} else if (this.selectedType == 3)
			{
				imagelock.setImageResource(R.drawable.cheku_unlock);
				gifView.setMovieResource(R.drawable.cheku_unlockv2);
			} else {
				imagelock.setImageResource(R.drawable.anheis);
				gifView.setMovieResource(R.drawable.anheiv2);
			}
			unlockHandler.sendEmptyMessageDelayed(1, 1000);
		}
	}

	final void unlock() {
		long now = System.currentTimeMillis();
		// 处理时间部分
		long startTime = Long.parseLong(keyBean.getStartTime());
		// Times are in seconds, and 0 means no limit. For example, a start of 100 becomes 100000
		// ms and fails if now is earlier.
		if (startTime > 0 && startTime * 1000 > now) {// 尚未生效
			state = stateFailed;
			adapter.notifyDataSetChanged();
			showToast(R.string.key_not_in_time);
			return;
		}
		if (Long.parseLong(keyBean.getEndTime()) > 0
				&& Long.parseLong(keyBean.getEndTime()) * 1000 < now) {
			showToast(R.string.key_expired);
			state = stateFailed;
			adapter.notifyDataSetChanged();
			return;
		}
		String cipher = keyBean.getCipher();
		// Only null is rejected; an empty cipher is still sent.
		if (cipher == null) {
			showToast(R.string.cipher_error);
			state = stateFailed;
			adapter.notifyDataSetChanged();
			return;
		}
		keyBean.setOpenStartTime(now);
		state = stateOpening;
		BleCommandSender.openDoor(cipher, 17, stateHandler,
				this);
	}

	public void cancelOpening() {
		if (state == stateOpening) {
			BleCommandSender.disconnectLock(this, keyBean.getMac());
		}
		this.resetItem();
	}
	
	/**
	 * 把当前钥匙交给NetworkController上传
	 */
	final void sendKey() {
		NetworkController.getInstance().addOpenRecord(keyBean);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.key_public_list);

		officeBlock = (OfficeBlockBean) getIntent().getSerializableExtra(
				"office");

		setTitle3(officeBlock.getName());

		listView = (ListView) findViewById(R.id.key_public_list);
		adapter = new KeyPublicAdapter(this);

		listView.setAdapter(adapter);

	}

	@Override
	protected void onPause() {
		super.onPause();
		cancelOpening();
	}

}
