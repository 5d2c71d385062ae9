/*
 * Inherited parser built with null data; a reply completes only on "SUCCSUCC" or FAIL in any case.
 */
package com.dorsario.lock.library.response;

public class FixedSuccessResponse  extends AbstractResponse {
    protected FixedSuccessResponse() {
        super(null);
    }

    @Override
    protected boolean isFinal(String data) {
        return data.contains("SUCCSUCC") || data.toUpperCase().contains("FAIL");
    }
}
