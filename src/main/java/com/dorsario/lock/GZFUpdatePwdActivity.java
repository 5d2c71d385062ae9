/*
 * Shows the password-update screen with a Bluetooth progress image over it.
 */
package com.dorsario.lock;

import android.os.Bundle;

public class GZFUpdatePwdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        setTitle3("修改密码");
        showProgressImage(R.drawable.bluetooth_5);
    }
}
