/*
 * Mutable builder that splits a Uri into scheme, host, path and an ordered list of query
 * parameters, lets callers replace or append parts through chained setters, and rebuilds a Uri
 * with build. Parameters keep insertion order and duplicates are allowed, so adding the same key
 * twice emits it twice.
 */
package com.dorsario.baselib.format;

import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedList;

public class UriUtils {

    private final LinkedList<QueryParam> params = new LinkedList<>();
    private String scheme;
    private String host;
    private StringBuilder pathBuilder;

    public static UriUtils from(Uri uri) {
        UriUtils result = new UriUtils();
        // Copies every component of the source. setQuery parses its query, and a Uri with no query
        // passes null, which leaves the list empty.
        result.setScheme(uri.getScheme())
                .setHost(uri.getHost())
                .setPath(uri.getPath())
                .setQuery(uri.getEncodedQuery());
        return result;
    }

    public UriUtils setHost(String host) {
        assert host != null;
        this.host = host;
        return this;
    }

    public UriUtils setPath(String path) {
        assert path != null;
        pathBuilder = new StringBuilder(path);
        return this;
    }

    public UriUtils setQuery(String query) {
        params.clear();
        return addQueryString(query);
    }

    public UriUtils addParam(String key, String value) {
        assert key != null;
        assert value != null;
        params.add(new QueryParam(Uri.encode(key), Uri.encode(value)));
        return this;
    }

    public UriUtils addQueryString(String queryString) {
        if (queryString != null) {
            // Splits on '&' and then on '='. For example, "a=1&b&c=2=3" yields a=1 and a valueless
            // b, while c=2=3 has three parts and is only logged and dropped. An empty segment,
            // such as the one between "&&", splits into no parts and is also only logged.
            String[] rawParams = TextUtils.split(queryString, "&");
            for (String rawParam : rawParams) {
                String[] rawPairs = TextUtils.split(rawParam, "=");
                if (rawPairs.length == 2) {
                    String key = rawPairs[0];
                    String value =rawPairs[1];
                    params.add(new QueryParam(key, value));
                } else if (rawPairs.length == 1) {
                    String key = rawPairs[0];
                    params.add(new QueryParam(key));
                } else {
                    Logger.warn("UriBuilder", "Invalid query parameter: " + rawParam);
                }
            }
        }
        return this;
    }

    public UriUtils setScheme(String scheme) {
        assert scheme != null;
        this.scheme = scheme;
        return this;
    }

    public Uri build() {
        return new Uri.Builder()
                .scheme(scheme)
                .authority(host)
                .path(pathBuilder == null ? "" : pathBuilder.toString())
                .encodedQuery(TextUtils.join("&", params))
                .build();
    }

    @Override
    public String toString() {
        return build().toString();
    }

    public static class QueryParam {

        private final String key;

        private final String value;

        public QueryParam(String key) {
            assert key != null;
            this.key = key;
            this.value = null;
        }

        public QueryParam(String key, String value) {
            assert key != null;
            assert value != null;
            this.key = key;
            this.value = value;
        }

        public boolean hasValue() {
            return value != null;
        }

        @Override
        public String toString() {
            // A parameter with no value prints as the bare key, e.g. "b" rather than "b=".
            return hasValue() ? key + '=' + value : key;
        }
    }
}
