package com.dorsario.lock.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorsario.lock.SmartMainGZF;

/**
 * The other version's main screen, brought only as far as the NFC notification needs it: its tabs
 * (通行/服务/消息/我的, "extra.change_tab") are not in this build, so it opens the app's own main
 * screen, whose first page is the door-opening one, and closes.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, SmartMainGZF.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
