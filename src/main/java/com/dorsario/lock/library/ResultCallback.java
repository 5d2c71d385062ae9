/*
 * Receives either a completed response or a numeric error code.
 */
package com.dorsario.lock.library;

public interface ResultCallback {
    void onResponse(Response2 response);
    void onError(int errCode);
}
