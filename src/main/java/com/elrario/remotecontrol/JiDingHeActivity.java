/*
 * Shows the activity_jiding layout titled with the add_device3 string, and does nothing more.
 */
package com.elrario.remotecontrol;

import android.os.Bundle;

import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;

public class JiDingHeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_jiding);
		setTitle2(R.string.add_device3);
	}
	
}
