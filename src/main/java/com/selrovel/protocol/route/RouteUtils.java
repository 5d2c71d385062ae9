/*
 * Builds route lists from domain strings and fetches an edge list over HTTP. lookupLws optionally
 * resolves the host through the config's HTTP DNS, issues a GET, requires status 200, derives an
 * expiry from the Max-Age header and hands the body to parseResponse, which joins its lines and
 * passes them to DomainParser. Timing and success of each lookup are logged in a finally block
 * whether it returns or throws.
 */
package com.selrovel.protocol.route;

import android.net.TrafficStats;
import android.os.Build;
import android.os.SystemClock;

import com.selrovel.protocol.android.ConnectionConfig;
import com.selrovel.protocol.log.LogManager2;
import com.selrovel.protocol.log.Logger;
import com.selrovel.protocol.log.StatLog;
import com.selrovel.protocol.util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class RouteUtils {

    private static Logger log = LogManager2.getSdkLogger();
    /**
     * Create VIP list from domains
     *
     * @param domains The domains
     * @return The list of vip
     */
    public static List<RouteVip> createRoutes(List<String> domains, long expireAt) {
        // Blank entries are skipped and a domain that URI.create rejects is logged and left out,
        // so the result may be shorter than the input; every route shares the same expireAt.
        List<RouteVip> vips = new ArrayList<RouteVip>();
        for (String domain : domains) {
            try {
                if (!StringUtils.isEmpty(domain)) {
                    vips.add(new RouteVip(URI.create(domain.trim()), expireAt));
                }
            } catch (Exception e) {
                log.errorWithThrowable("[RouteUtils] toVips " + domain, e);
            }
        }
        return vips;
    }

    public static RouteLookupResult lookupLws(URI uri, int timeout, ConnectionConfig config) throws IOException {
        HttpURLConnection conn = null;
        RouteLookupResult result = null;
        long lookupReqTm = SystemClock.elapsedRealtime();
        long lookupRespTm = 0l;
        boolean isLookupOk = true;
        try {
            // Traffic stats tagging exists only from API 14, so older releases skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                TrafficStats.setThreadStatsTag(40961);
            }
            String httpHost = null;
            String httpIp = null;
            if (config != null && config.getHttpDns() != null) {
                httpHost = uri.getHost();
                httpIp = config.getHttpDns().getIpByHost(httpHost);
                log.error("[RouteUtils] lookupLwsFromAladdin use http dns " + httpHost + ", " + httpIp);
                // With a resolved IP, the first occurrence of the host in the URL is replaced by
                // it and the Host header keeps the name so the server still sees the domain; an
                // empty or null IP falls through to the plain URL below.
                if (httpIp != null && httpIp.length() > 0) {
                    String httpUri = uri.toString().replaceFirst(httpHost, httpIp);
                    conn = (HttpURLConnection) URI.create(httpUri).toURL().openConnection();
                    conn.setRequestProperty("Host", httpHost);
                }
            }

            if (conn == null) {
                conn = (HttpURLConnection) uri.toURL().openConnection();
                log.error("[RouteUtils] lookupLwsFromAladdin use local dns " + uri);
            }

            {
                log.error("[RouteUtils] lookupLwsFromAladdin nothing keepalive");
            }

            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // Redirects are not followed, so a 3xx answer reaches the non-200 branch and fails the
            // lookup.
            conn.setInstanceFollowRedirects(false);
            
            try {
                conn.connect();
            } catch (SocketTimeoutException e) {
                // The timeout is reported against the host and IP pair only when HTTP DNS supplied
                // that IP; the exception is still rethrown.
                if (config != null &&
                        config.getHttpDns() != null && httpHost != null && httpIp != null) {
                    config.getHttpDns().requestTimeout(httpHost, httpIp);
                }
                throw e;
            } finally {
                // Recorded in finally so the connect time is logged even when connect fails.
                lookupRespTm = SystemClock.elapsedRealtime();
            }
            
            // default and minimum cache lifetime, in seconds
            int maxAge = 3600;
            int statusCode = conn.getResponseCode();
            String cacheControl = null;
            if (statusCode == HttpURLConnection.HTTP_OK) {
                cacheControl = conn.getHeaderField("Max-Age");
            } else {
                // A 408 status is reported to HTTP DNS just like a connect timeout, then fails
                // like any other non-200 status.
                if (statusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT && config != null && 	
                		config.getHttpDns() != null && httpHost != null && httpIp != null) {
                    config.getHttpDns().requestTimeout(httpHost, httpIp);
                }
                throw new IllegalStateException("Status code is " + statusCode);
            }

            if (cacheControl != null) {
                try {
                    maxAge = Integer.valueOf(cacheControl);
                    // Positive values below 3600 are raised to 3600 and larger ones kept; 0 or
                    // negative stay as given, and an unparsable header keeps the 3600 default.
                    // Example: "600" gives 3600, "7200" gives 7200, "0" gives 0, an expiry of now.
                    if (maxAge > 0 && maxAge < 3600) {
                        maxAge = 3600;
                    }
                } catch (NumberFormatException e) {

                }
            }

            // Example: maxAge 3600 gives an expiry 3,600,000 ms from now. maxAge * 1000L is long
            // arithmetic, so large values do not overflow.
            long expireAt = System.currentTimeMillis() + (maxAge * 1000L);
            InputStream is = conn.getInputStream();
            try {
                result = parseResponse(is, expireAt);
            } finally {
                is.close();
            }
        } catch (Throwable e) {
            // The failure flag is set before rethrowing so the finally log records this lookup as
            // failed; the connection is disconnected on both paths.
            isLookupOk = false;
            throw e;
        } finally {
            StatLog.logCounts(lookupRespTm - lookupReqTm, SystemClock.elapsedRealtime() - lookupReqTm, isLookupOk);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    private static RouteLookupResult parseResponse(InputStream input, long expireAt) throws IOException {
        RouteLookupResult result;
        BufferedReader rd = new BufferedReader(new InputStreamReader(input));
        StringBuilder sb = new StringBuilder();
        String line;
        // Lines are trimmed and joined with no separator, so blank lines and line breaks vanish;
        // the reader decodes with the platform default charset.
        while ((line = rd.readLine()) != null) {
            line = line.trim();
            if (!StringUtils.isEmpty(line)) {
                sb.append(line);
            }
        }

        if (sb.length() <= 0) {
            // An empty body yields no sticky node, empty lists and an expiry of 0, not the
            // expireAt passed in.
            result = new RouteLookupResult(null,
                    new ArrayList<String>(),
                    new ArrayList<String>(), 0);
        } else {
            EdgeBundle edgeBundle = DomainParser.parseDomains(sb.toString());
            List<String> edges = DomainParser.getIpList(edgeBundle);
            List<String> fastEdges = DomainParser.getFastIpList(edgeBundle);
            String stickyNode = DomainParser.getStickyIp(edgeBundle);

            result = new RouteLookupResult(
                    stickyNode,
                    edges,
                    fastEdges,
                    expireAt);
        }
        return result;
    }

}
