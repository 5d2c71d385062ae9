/*
 * Checks that the air-conditioner screen sends fixed library codes to the bound box for a tap and
 * for a held key. Each assert compares the last frame the box received with one built by
 * CommandBuilder for MAC with command type 10.
 */
package com.elrario.remotecontrol;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The air-conditioner remote sends the IR library's AC codes (its last code group, "902" at NEC address B2) at the box. */
@RunWith(RobolectricTestRunner.class)
public class KongtiaoTest extends BoxTest {

	/**
	 * Returns the newest frame; with nothing received, get(-1) throws instead of returning null.
	 */
	private String lastFrame() {
		List<String> frames = box.getReceived();
		return frames.get(frames.size() - 1);
	}

	@Test
	public void powerAndTemperatureKeysSendTheLibraryCodes() throws Exception {
		bindBox();
		Intent intent = new Intent(app, KongtiaoActivity.class).putExtra("ykq_name", "卧室空调");
		KongtiaoActivity ac = Robolectric.buildActivity(KongtiaoActivity.class, intent).setup().get();
		settle();
		assertEquals("卧室空调", ((TextView) ac.findViewById(R.id.title)).getText().toString());
		ac.findViewById(R.id.kongtiao_power).performClick();
		settle();
		// Type 10 is given literally here, unlike the other tests, which pass CMD_SEND.
		assertEquals(CommandBuilder.buildSendCommand(app, MAC, 10, "B24D40BF"), lastFrame());
		ac.findViewById(R.id.kongtiao_up).performClick();
		settle();
		assertEquals(CommandBuilder.buildSendCommand(app, MAC, 10, "B24D41BE"), lastFrame());
	}

	@Test
	public void holdingTemperatureUpRepeatsIt() throws Exception {
		bindBox();
		KongtiaoActivity ac = Robolectric.buildActivity(KongtiaoActivity.class).setup().get();
		settle();
		int before = box.getReceived().size();
		View up = ac.findViewById(R.id.kongtiao_up);
		// Only DOWN is sent, so the key stays held for two seconds and at least two more frames
		// are expected; the UP at the end stops any further repeats.
		up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Thread.sleep(2000);
		settle();
		assertTrue(box.getReceived().size() >= before + 2);
		assertEquals(CommandBuilder.buildSendCommand(app, MAC, 10, "B24D41BE"), lastFrame());
		up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}
}
