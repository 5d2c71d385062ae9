package com.dorsario.lock.ui.login;

import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

/**
 * Answer of the push alias set after registering. Code 6002 is a timeout: the same alias and tags
 * are set once more.
 */
class JPushAliasCallback implements TagAliasCallback {

    private final RegisterUi activity;
    private final String token;
    private boolean retried = false;

    JPushAliasCallback(RegisterUi activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public void gotResult(int code, String alias, Set<String> tags) {
        Log.i("JPush", "setAliasAndTags " + code + " alias=" + alias);
        if (code == 6002 && !retried) {
            retried = true;
            JPushInterface.setAliasAndTags(activity.getApplicationContext(), token, tags, this);
        }
    }
}
