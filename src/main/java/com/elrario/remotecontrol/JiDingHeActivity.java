package com.elrario.remotecontrol;

import android.os.Bundle;

import com.dorsario.lock.BaseActivity;

/**
 * Shows the set-top box add screen; it only sets layout and title.
 */
public class JiDingHeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_jiding);
		setTitleRes(R.string.add_device3);
	}
	
}
