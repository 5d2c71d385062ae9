/*
 * Response that needs no parsing: any text yields code 0 and counts as final, and it is built with
 * no raw input.
 */
package com.dorsario.lock.library.response;

public class EmptyResponse2 extends com.dorsario.lock.library.Response2 {

    @Override
    protected int parseResult(String text) {
        return 0;
    }

    @Override
    protected boolean isFinal(String rawValue) {
        return true;
    }

    protected EmptyResponse2() {
        super(null);
    }
}
