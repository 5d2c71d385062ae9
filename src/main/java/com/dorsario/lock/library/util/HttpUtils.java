/*
 * Posts URL-encoded form parameters and returns the response body as UTF-8 text, blocking the
 * calling thread. The stored address is passed through HttpClient.resolve on every call. Any
 * non-200 answer or I/O error surfaces as an IOException.
 */
package com.dorsario.lock.library.util;

import android.content.Context;

import com.dorsario.lock.http.client.HttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 同步的表单 POST（在后台线程调用）；主机换成配置的服务器地址。
 */
public class HttpUtils {

    private final String url;

    public HttpUtils(String url) throws IOException {
        this.url = url;
    }

    public String post(Context context, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (form.length() > 0) form.append('&');
            // Null values are sent empty, so {a="1 2", b=null} becomes "a=1+2&b=".
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(HttpClient.resolve(context, url)).openConnection();
        try {
            // Each timeout is 15 seconds, applied separately to connecting and to each read.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200 aborts before the body is read; the finally block still
            // disconnects.
            if (conn.getResponseCode() != 200) {
                throw new IOException("http " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Copies the stream in 1024-byte blocks until read returns -1, then decodes the whole
            // body as UTF-8.
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) body.write(buf, 0, n);
            in.close();
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
