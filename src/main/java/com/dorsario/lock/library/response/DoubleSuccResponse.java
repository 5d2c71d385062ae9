/*
 * Keeps the inherited parsing, but a reply counts as complete only after "SUCCSUCC" or FAIL in any
 * case.
 */
package com.dorsario.lock.library.response;

public class DoubleSuccResponse extends AbstractResponse {
    public DoubleSuccResponse(String data) {
        super(data);
    }

    @Override
    protected boolean isFinal(String data) {
        return data.contains("SUCCSUCC") || data.toUpperCase().contains("FAIL");
    }

}
