/*
 * Creates and copies responses. of and Builder make an answer to a Request2 that takes the
 * request's id and protocol info, so the peer can match it to its request. The status is kept as a
 * raw int and turned into Constants.Status only when asked.
 */
package com.selrovel.protocol.core;

/**
 * A response: first line is the status code, the "mid" header names the request it answers.
 */
public class Response2 extends Message2 {

    /**
     * The raw code as read or given; codes outside Status still survive here and in
     * getRequestLine.
     */
    private final int statusCode;

    public Response2(int statusCode, ProtocolInfo protocolInfo) {
        super(protocolInfo);
        this.statusCode = statusCode;
    }

    /**
     * The answer to request with the given status, carrying the request's id.
     */
    public static Response2 of(Request2 request, Constants.Status status) {
        Response2 response = new Response2(status.code, request.getProtocolInfo());
        response.setRequestId(request.getRequestId());
        return response;
    }

    public static Builder builder(Request2 request, Constants.Status status) {
        return new Builder(request, status);
    }

    /**
     * Same status and protocol info; copyTo gives the copy its own header lists but shares the
     * payload array.
     */
    public Response2 mutableCopy() {
        Response2 copy = new Response2(statusCode, protocolInfo);
        copyTo(copy);
        return copy;
    }

    public void setRequestId(String requestId) {
        setId(requestId);
    }

    /**
     * An unknown code such as 404 comes back as UNKNOWN, while getStatusCode still gives 404.
     */
    public Constants.Status getStatus() {
        return Constants.Status.valueOf(statusCode);
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String getRequestLine() {
        return String.valueOf(statusCode);
    }

    public static class Builder {
        private final Request2 request;
        private final Constants.Status status;
        private byte[] payload;

        Builder(Request2 request, Constants.Status status) {
            this.request = request;
            this.status = status;
        }

        public Builder payload(byte[] payload) {
            this.payload = payload;
            return this;
        }

        public Response2 build() {
            // Going through of copies the request's id; a null payload leaves no body, so
            // MessageCodec.encode writes no len line.
            Response2 response = of(request, status);
            response.setPayload(payload);
            return response;
        }
    }
}
