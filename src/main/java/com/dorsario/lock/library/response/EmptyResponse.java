/*
 * Adds nothing to AbstractResponse; its parsing and completion checks are inherited unchanged.
 */
package com.dorsario.lock.library.response;

public class EmptyResponse extends AbstractResponse {
    public EmptyResponse(String data) {
        super(data);
    }
}
