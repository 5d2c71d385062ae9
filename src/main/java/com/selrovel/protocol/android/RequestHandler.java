package com.selrovel.protocol.android;

import com.selrovel.protocol.callback.ResultCallback;

/**
 * Answers a request from the server; the answer goes to callback, possibly later.
 */
public interface RequestHandler<Q, R> {
    void handle(Q request, ResultCallback<R> callback);
}
