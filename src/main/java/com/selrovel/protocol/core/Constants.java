/*
 * Holds the response status codes used across the protocol classes, with a lookup from an integer
 * code back to its Status.
 */
package com.selrovel.protocol.core;

public class Constants {

    /**
     * Response status. Codes from the server are HTTP-like; the 6xx codes are produced locally.
     */
    public enum Status {
        OK(200),
        BAD_REQUEST(400),
        UNAUTHORIZED(401),
        REQUEST_TIMEOUT(408),
        INTERNAL_SERVER_ERROR(500),
        TRY_LATER(503),
        NETWORK_BROKEN(600),
        REQUEST_CANCELLED(601),
        UNKNOWN(-1);

        public final int code;

        Status(int code) {
            this.code = code;
        }

        /**
         * Scans values() in order; an unlisted code such as 404 gives UNKNOWN, never null or an
         * exception, so Response2.getStatus cannot fail.
         */
        public static Status valueOf(int code) {
            for (Status status : values()) {
                if (status.code == code) {
                    return status;
                }
            }
            return UNKNOWN;
        }
    }
}
