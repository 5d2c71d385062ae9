/*
 * Pairs an endpoint URI with an expiry time so that router lists can hold, compare and age out
 * endpoints.
 */
package com.selrovel.protocol.route;

import android.os.SystemClock;

import java.net.URI;

public class RouteVip {
    private URI uri;
    private long expiredAt;

    public RouteVip(URI uri, long expiredAt) {
        this.uri = uri;
        this.expiredAt = expiredAt;
    }

    public URI getUri() {
        return this.uri;
    }

    /**
     * Identity is the URI alone, so two vips with different expiry match. RouterManager relies on
     * this when it searches its list with throwaway vips built with expiry 0.
     */
    @Override
    public boolean equals(Object o) {
        boolean isEquals;
        if (this == o) {
            isEquals = true;
        } else if (!(o instanceof RouteVip)) {
            isEquals = false;
        } else {
            RouteVip vip = (RouteVip) o;
            isEquals = this.uri.equals(vip.uri);
        }

        return isEquals;
    }

    /**
     * Expiry values are wall-clock millis (RouteUtils, DomainParser).
     */
    public boolean isExpired() {
        return expiredAt < System.currentTimeMillis();
    }

    public long getExpireAt() {
        return this.expiredAt;
    }

    /**
     * Hashes only the URI to stay consistent with equals.
     */
    @Override
    public int hashCode() {
        return this.uri.hashCode();
    }

    @Override
    public String toString() {
        return "Vip{uri=" + this.uri + ", expiredAt=" + this.expiredAt + "}";
    }
}
