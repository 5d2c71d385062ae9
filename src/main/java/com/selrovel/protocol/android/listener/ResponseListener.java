/*
 * Receives a Response2; Request2 keeps one as its callback.
 */
package com.selrovel.protocol.android.listener;

import com.selrovel.protocol.core.Response2;

public interface ResponseListener {
    void onResponse(Response2 response);
}
