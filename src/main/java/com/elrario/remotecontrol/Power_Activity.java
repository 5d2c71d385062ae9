/*
 * Power-control screen: onCreate only inflates the power layout and sets its title, with no state
 * or actions.
 */
package com.elrario.remotecontrol;

import android.os.Bundle;

import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;

public class Power_Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.power);
		setTitle3(getString(R.string.module_powerControl));
	}
}
