/*
 * Holds one session's auth info, enabled flag and tag; reset clears all three to null or false.
 */
package com.selrovel.protocol.connection;

import com.alibaba.wukong.auth.di;

public class SessionState {

    private di authInfo;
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

    public di getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(di authInfo) {
        this.authInfo = authInfo;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        // The flag sticks only when auth info is set and its version is at least 1; otherwise it
        // is forced to false, so setAuthInfo has to come first.
        if (authInfo != null && authInfo.getVersion() >= 1) {
            this.enabled = enabled;
        } else {
            this.enabled = false;
        }
    }
}
