/*
 * Callback given the clicked view together with a content string.
 */
package com.dorsario.lock.service.callback;

import android.view.View;

public interface ReasonCallback {
    public abstract void onClick(View v, String content);
}
