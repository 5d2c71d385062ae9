/*
 * Menu for adding a remote, where each entry opens another screen, most of them the search screen
 * with a fixed numeric type extra. Every created instance goes into the static openActivities
 * list, which CeshiTwoActivity also fills.
 */
package com.elrario.remotecontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;

import java.util.ArrayList;
import java.util.List;

public class AddYkqActivity extends BaseActivity {
	/**
	 * Screens of the add-remote flow, added on create by this class and CeshiTwoActivity. No code
	 * in these files removes entries.
	 */
	public static List<Activity> openActivities = new ArrayList<Activity>();

	public void onAction(View arg0) {
		switch (arg0.getId()) {
		case R.id.tv_bluetooth:
			startActivity(new Intent(this, ClickAddActivity.class));
			break;
		case R.id.tv_yaokongqi_add:
			Intent intent = new Intent(this, AdNameActivity.class);
			// The name screen gets mode 3 through the "what" extra.
			intent.putExtra("what", 3);
			startActivity(intent);
			break;
		case R.id.tv_tv:
			// Each appliance button passes its own fixed type number to the same search screen: 1,
			// 4, 2, 7 or 5.
			intent = new Intent(this, SerchChaZuoActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.tv_tuhan:
			intent = new Intent(this, SerchChaZuoActivity.class);
			intent.putExtra("type", 4);
			startActivity(intent);
			break;
		case R.id.tv_yintai:
			intent = new Intent(this, SerchChaZuoActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		case R.id.tv_fengshan:
			intent = new Intent(this, SerchChaZuoActivity.class);
			intent.putExtra("type", 7);
			startActivity(intent);
			break;
		case R.id.tv_kongtiao:
			intent = new Intent(this, SerchChaZuoActivity.class);
			intent.putExtra("type", 5);
			startActivity(intent);
			break;
		case R.id.tv_kong_jinhuaji:
			startActivity(new Intent(this, Tv_Type_Activity.class));
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ykq_add);
		// set title text which placed at top of the activity
		setTitle2(R.string.remote_add);
		openActivities.add(this);
	}
	
}
