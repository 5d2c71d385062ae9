package com.selrovel.protocol.connection;

import com.alibaba.wukong.auth.AuthInfo;

public class SessionState {

    private AuthInfo authInfo;
    private boolean enabled;
    private String tag;

    public void reset() {
        authInfo = null;
        enabled = false;
        tag = null;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public AuthInfo getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        // Enabling only takes effect when auth info exists with version 1 or above; otherwise the
        // flag is forced to false.
        if (authInfo != null && authInfo.getVersion() >= 1) {
            this.enabled = enabled;
        } else {
            this.enabled = false;
        }
    }
}
