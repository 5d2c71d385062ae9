/*
 * Settings screen with an on/off toggle plus rows that open help, about and the welcome guide.
 * onCreate reads the isOpen preference to set the toggle and status text, and shows the extra rows
 * only in developer mode. Toggle changes go to OpenToggleListener. onCheckedChanged writes 1 or 0
 * through PrefsUtil.saveOpenFlag, the same values onCreate compares against.
 */
package com.dorsario.lock.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.ui.login.WeclomeActivity;
import com.dorsario.lock.util.PrefsUtil;
import com.zcw.togglebutton.ToggleButton;

public class NewSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
    TextView statusText;
    private ToggleButton openToggle;
    SharedPreferences prefs;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_activity_setting);
        setTitle3(getString(R.string.siting));

        prefs = PrefsUtil.getPreferences(this);
        statusText = (TextView) findViewById(R.id.tv_open);
        openToggle = (ToggleButton) findViewById(R.id.toggle_open);
        openToggle.setOnToggleChanged(new OpenToggleListener(this));
        // Only a stored 1 shows the open state; a 0, any other value, or a missing key shows the
        // closed state.
        if(prefs.getInt("isOpen", 0) ==  1){
            statusText.setText(getString(R.string.open_status));
            openToggle.toggleOn();
        }else{
            statusText.setText(getString(R.string.close_status));
            openToggle.toggleOff();
        }

        // The more_layout rows stay hidden unless developer mode is on.
        if(PrefsUtil.isDeveloperMode(this)){
            findViewById(R.id.more_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            PrefsUtil.saveOpenFlag(prefs, 1);
        }else{
            PrefsUtil.saveOpenFlag(prefs, 0);
        }
    }

    public void onAction(View v){
        switch (v.getId()){

            case R.id.help_layout:
                startActivity(new Intent(this, HelpActivity.class));
                break;
            case R.id.about_layout:
                startActivity(new Intent(this, About_Activity.class));
                break;
            case R.id.guide_layout:
                // Opens WeclomeActivity with the extra what set to 1, which that screen reads.
                Intent intent = new Intent(this, WeclomeActivity.class);
                intent.putExtra("what",1);
                startActivity(intent);
                break;

        }
    }
}
