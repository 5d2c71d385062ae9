/*
 * Inherited parser that completes only on "SUCCSUCC" or FAIL in any casing, the same check as
 * SuccSuccResponse.
 */
package com.dorsario.lock.library.response;

public class TripleSuccResponse extends AbstractResponse {
    public TripleSuccResponse(String data) {
        super(data);
    }

    @Override
    protected boolean isFinal(String data) {
        return data.contains("SUCCSUCC") || data.toUpperCase().contains("FAIL");
    }
}
