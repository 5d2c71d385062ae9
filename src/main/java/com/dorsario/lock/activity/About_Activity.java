/*
 * About screen that shows the app version, offers an update check and a dial shortcut, and shows
 * the upgrade button only in developer mode.
 */
package com.dorsario.lock.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.net.UpdateChecker;
import com.dorsario.lock.util.PrefsUtil;

public class About_Activity extends BaseActivity {
    private TextView versionText;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle2(R.string.settings_about);

        versionText = (TextView) findViewById(R.id.tv_version);
        // The version name comes from the application object rather than a fixed string, so it
        // follows the installed build.
        versionText.setText(AppApplication.getInstance().getVersionName(this));

        if(PrefsUtil.isDeveloperMode(this)){
            findViewById(R.id.bt_upgrade).setVisibility(View.VISIBLE);
        }
    }

    public void onAction(View v){
        switch (v.getId()){
            case R.id.btn_refresh:
                // Runs an update check against the AppVer/CheckVer path; the true argument is
                // passed on as UpdateChecker defines it.
                new UpdateChecker(this, "AppVer/CheckVer", true).check();
                break;
            case R.id.ll_phone1:
                Uri uri = Uri.parse("tel:4000000000");
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                startActivity(new Intent(Intent.ACTION_DIAL, uri));
                break;
        }
    }
}
