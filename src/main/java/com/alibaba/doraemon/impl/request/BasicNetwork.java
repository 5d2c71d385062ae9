/*
 * Executes one HTTP request through a pluggable stack, retrying failures with growing pauses, and
 * turns the reply into a NetworkResponse holding the status, the headers and an optional pooled
 * body buffer. Before sending, it adds conditional cache headers and, for resumable requests, a
 * Range header based on the bytes the cache client already holds. After receiving, it rejects bad
 * status codes and bodies whose top-level content type differs from the one derived from the URL.
 * Bodies above 500 KB, or of unknown length, stream into a cache client, while smaller ones are
 * read into a pooled buffer and then saved. Each attempt reports its start, its outcome, its
 * traffic and its end to RequestClient listeners.
 */
package com.alibaba.doraemon.impl.request;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.image.memory.PooledByteBufferInputStream;
import com.alibaba.doraemon.image.memory.PooledByteBufferOutputStream;
import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.RetryPolicy;
import com.alibaba.doraemon.request.UrlRewriter;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.UrlUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.cookie.DateUtils;

/**
 * A network performing Volley requests over an {@link HttpStack}.
 */
public class BasicNetwork implements Network {
    /**
     * 响应 header 中的 content-type
     */
    private static final String CONTENT_TYPE_KEY = "Content-Type";
    /**
     * Set by setRangeHeader so that a download resumes from the end of the cached partial body.
     */
    private static final String RANGE_KEY = "Range";
    /**
     * 最大的超过此内容大小的内容存到文件
     */
    public static final int MaxContentSizeToFile = 500 * 1024;
    protected static final boolean DEBUG = VolleyLog.DEBUG;

    /**
     * The stack that sends requests; setUrlRewriter can reach it only when it is a HurlStack.
     */
    protected final HttpStack mHttpStack;
    /**
     * Global Context
     */
    protected final Context mContext;

    /**
     * Convenience constructor that passes a fresh ByteArrayPool to the three-argument constructor.
     */
    public BasicNetwork(HttpStack httpStack, Context context) {
        this(httpStack, new ByteArrayPool(), context);
    }

    /**
     * @param httpStack HTTP stack to be used
     * @param context
     */
    public BasicNetwork(HttpStack httpStack, ByteArrayPool pool, Context context) {
        // The stack is kept as given, but the context is swapped for its application context, so a
        // shorter-lived context passed in is not retained.
        mHttpStack = httpStack;
        mContext = context.getApplicationContext();
    }

    /**
     * The rewriter is applied only when the stack is a HurlStack; for any other stack this call
     * has no effect.
     */
    public void setUrlRewriter(UrlRewriter urlRewriter) {
        if (mHttpStack instanceof HurlStack) {
            ((HurlStack)mHttpStack).setUrlRewriter(urlRewriter);
        }
    }

    /**
     * Runs doPerformRequest up to the retry count, or 3 when the request has no policy. Only
     * VolleyError is retried, with a pause of 500 ms times the attempt number. With 3 tries the
     * pauses are 500 ms and then 1000 ms, and the third failure is rethrown. Runtime exceptions,
     * such as the one for a malformed URL, are not caught. A retry count of zero or less skips the
     * loop and returns null.
     */
    @Override
    public NetworkResponse performRequest(VolleyRequest<?> request) throws VolleyError {
        RetryPolicy retryPolicy = request.getRetryPolicy();
        int maxRetries = retryPolicy == null ? 3 : retryPolicy.getRetryCount();
        int retries = 0;
        while (retries < maxRetries) {
            try {
                return doPerformRequest(request);
            } catch (VolleyError e) {
                // The last allowed attempt rethrows instead of sleeping, so the caller receives
                // the final error.
                if (retries >= maxRetries - 1) {
                    throw e;
                }
                try {
                    Thread.sleep(500 * (retries + 1));
                } catch (InterruptedException ie) {
                    DoraemonLog.e("BasicNetwork", "InterruptedException:" + ie.getMessage());
                    // Restores the interrupt flag so callers can still see the interruption, then
                    // throws the pending error instead of retrying.
                    Thread.currentThread().interrupt();
                    throw e;
                }
                ++retries;
            }
        }
        return null;
    }

    /**
     * The cached body length becomes the first byte requested, so 2048 cached bytes give
     * "bytes=2048-". The request's own cache client is used, falling back to the default one. When
     * there is no client, no cached response or an empty cached body, no header is added.
     */
    private void setRangeHeader(VolleyRequest request, Map<String, String> headers) {
        CacheClient cacheClient = request.getCacheClient();
        if (cacheClient == null) {
            cacheClient = CacheClientManager.getInstance().getDefaultCacheClient();
        }
        Response response = null;
        long position = 0;
        if (cacheClient != null) {
            response = cacheClient.onReadData(request.getRequest());
            if (response != null) {
                position = response.getResponseBody().length();
            }
        }
        if (position > 0) {
            headers.put(RANGE_KEY, "bytes=" + position + "-");
        }
    }

    /**
     * Performs one attempt. Headers are gathered and the request is sent. The status code, the
     * content type and the entity are then checked in that order, and each failure notifies
     * listeners and throws a NetworkError carrying a Content error code. The body is read by
     * entityToBytes. Transport exceptions are mapped to VolleyError types, and the finally block
     * reports traffic and the request end on every path.
     */
    private NetworkResponse doPerformRequest(VolleyRequest<?> request) throws VolleyError {
        // The start time is set first so that every failure path below can report elapsed
        // milliseconds from getStartTime.
        RequestClient.notifyRequestStart(request.getUrl(), (String) request.getTag());
        request.setStartTime(System.currentTimeMillis());
        HttpResponse httpResponse = null;
        // Declared outside the try so the finally block can count the added header bytes even when
        // sending fails.
        Map<String, String> headers = new HashMap<String, String>();
        Content content = null;
        try {
            // Gather headers.
            addCacheHeaders(headers, request.getCacheEntry());
            // Range is added after the cache headers, so a resumed request can carry both.
            if (request.isSurpportRange()) {
                setRangeHeader(request, headers);
            }

            httpResponse = mHttpStack.performRequest(request, headers);
            StatusLine statusLine = httpResponse.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            // A 401 is reported with its own error code before the general status check below
            // would catch it.
            if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
                RequestClient.notifyResultFailed(statusCode, (int)(System.currentTimeMillis() - request.getStartTime()), request.getUrl(), (String) request.getTag(),
                        Content.ERROR_MSG_AUTHENTICATION_FAILED);
                throw new NetworkError(new NetworkResponse(statusCode, false, null, Content.ERROR_AUTHENTICATION_FAILED, null));
            }

            // Any status outside 200..299, other than 304, 301 and 302 which are handled below, is
            // reported here as a NetworkError with ERROR_IO_EXCEPTION and the real status code.
            if ((statusCode < HttpStatus.SC_OK || statusCode > 299)
                    && statusCode != HttpStatus.SC_NOT_MODIFIED
                    && statusCode != HttpStatus.SC_MOVED_PERMANENTLY
                    && statusCode != HttpStatus.SC_MOVED_TEMPORARILY) {
                RequestClient.notifyResultFailed(statusCode, (int)(System.currentTimeMillis() - request.getStartTime()), request.getUrl(), (String) request.getTag(),
                        Content.ERROR_MSG_IO_EXCEPTION);
                throw new NetworkError(new NetworkResponse(statusCode, false, null, Content.ERROR_IO_EXCEPTION, null));
            }

            Map<String, String> responseHeaders = convertHeaders(httpResponse.getAllHeaders());
            String oriContentType = UrlUtil.getMimeType(request.getUrl()).toLowerCase();
            // The HashMap lookup is case-sensitive, so a header sent as "content-type" is not
            // found and the type check is skipped.
            String responseContentType = responseHeaders.get(CONTENT_TYPE_KEY);
            // Only the part before the slash is compared, so image/jpeg against image/png passes
            // but image/jpeg against text/html fails. The check is skipped when either type is
            // empty.
            if (!TextUtils.isEmpty(responseContentType) && !TextUtils.isEmpty(oriContentType)) {
                responseContentType = responseContentType.toLowerCase();
                if (!oriContentType.substring(0, oriContentType.indexOf('/')).equals(responseContentType.substring(0, responseContentType.indexOf('/')))) {
                    // On a mismatch, range support is switched off and the cached data is removed,
                    // so a retry starts again from byte zero. Listeners are told 503, while the
                    // thrown response keeps the real status.
                    request.setSurpportRange(false);
                    CacheClient removeClient = request.getCacheClient();
                    if (removeClient == null) {
                        removeClient = CacheClientManager.getInstance().getDefaultCacheClient();
                    }
                    if (removeClient != null) {
                        removeClient.onRemoveData(request.getRequest());
                    }
                    RequestClient.notifyResultFailed(503, (int)(System.currentTimeMillis() - request.getStartTime()), request.getUrl(), (String) request.getTag(),
                            Content.ERROR_MSG_CONTENT_TYPE);
                    throw new NetworkError(new NetworkResponse(statusCode, false, null, Content.ERROR_CONTENT_TYPE, responseHeaders));
                }
            }

            // A 304 counts as success only when the request has a cache entry to revalidate; the
            // response returned carries no body buffer.
            if (statusCode == HttpStatus.SC_NOT_MODIFIED) {
                if (request.getCacheEntry() == null) {
                    RequestClient.notifyResultFailed(statusCode, (int)(System.currentTimeMillis() - request.getStartTime()), request.getUrl(), (String) request.getTag(),
                            Content.ERROR_MSG_NOT_MODIFIED);
                    throw new NetworkError(new NetworkResponse(statusCode, false, null, Content.ERROR_NOT_MODIFIED, responseHeaders));
                }
                request.finish("not-modified");
                return new NetworkResponse(HttpStatus.SC_NOT_MODIFIED, true, null, Content.NO_ERROR, responseHeaders);
            }

            // For 301 and 302 the Location header is recorded on the request, but the body is
            // still read and returned below with the redirect status.
            if (HttpStatus.SC_MOVED_PERMANENTLY == statusCode || HttpStatus.SC_MOVED_TEMPORARILY == statusCode) {
                request.setRedirectUrl(responseHeaders.get("Location"));
            }

            // This Content exists only so the finally block finds a non-null content; its
            // downloadSize is 0, so no body bytes are reported.
            if (httpResponse.getEntity() == null) {
                RequestClient.notifyResultFailed(0, (int)(System.currentTimeMillis() - request.getStartTime()), request.getUrl(), (String) request.getTag(),
                        Content.ERROR_MSG_GET_CONTENT);
                content = new Content();
                content.isSuccess = false;
                content.errorCode = Content.ERROR_GET_CONTENT;
                throw new NetworkError(new NetworkResponse(statusCode, false, null, Content.ERROR_GET_CONTENT, responseHeaders));
            }

            // entityToBytes may return isSuccess false with an error code for a range mismatch, a
            // save failure or a cancel. That result is returned, not thrown, and only a success
            // notifies listeners.
            content = entityToBytes(httpResponse, request, responseHeaders);
            if (content.isSuccess) {
                RequestClient.notifyResultSuccess(content.downloadSize, (int)(System.currentTimeMillis() - request.getStartTime()), request.getUrl(), (String) request.getTag());
            }

            return new NetworkResponse(statusCode, content.isSuccess, content.byteBuffer, content.errorCode, responseHeaders);
        } catch (SocketTimeoutException e) {
            // Both kinds of timeout are reported as 408 and wrapped as a plain VolleyError, which
            // performRequest retries.
            RequestClient.notifyResultFailed(HttpStatus.SC_REQUEST_TIMEOUT, (int)(System.currentTimeMillis() - request.getStartTime()), request.getUrl(), (String) request.getTag(),
                    "Request time out exception!");
            // wrap it to VolleyError
            throw new VolleyError(e);
        } catch (ConnectTimeoutException e) {
            RequestClient.notifyResultFailed(HttpStatus.SC_REQUEST_TIMEOUT, (int)(System.currentTimeMillis() - request.getStartTime()), request.getUrl(), (String) request.getTag(),
                    "Request time out exception!");
            // wrap it to VolleyError
            throw new VolleyError(e);
        } catch (MalformedURLException e) {
            // Thrown as a RuntimeException rather than a VolleyError, so performRequest does not
            // retry it.
            RequestClient.notifyResultFailed(HttpStatus.SC_BAD_REQUEST, (int)(System.currentTimeMillis() - request.getStartTime()), request.getUrl(), (String) request.getTag(),
                    "MalformedURLException");
            throw new RuntimeException("Bad URL " + request.getUrl(), e);
        } catch (IOException e) {
            // If a response was already received, the failure happened after the status line, so
            // that status goes into a NetworkError. Without a response, the connection itself
            // failed and NoConnectionError is thrown.
            if (httpResponse != null) {
                StatusLine statusLine = httpResponse.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                RequestClient.notifyResultFailed(statusCode, (int)(System.currentTimeMillis() - request.getStartTime()), request.getUrl(), (String) request.getTag(),
                        Content.ERROR_MSG_IO_EXCEPTION);
                throw new NetworkError(new NetworkResponse(statusCode, false, null, Content.ERROR_IO_EXCEPTION, null));
            } else {
                RequestClient.notifyResultFailed(0, (int)(System.currentTimeMillis() - request.getStartTime()), request.getUrl(), (String) request.getTag(),
                        Content.ERROR_MSG_IO_EXCEPTION);
                throw new NoConnectionError(e);
            }
        } finally {
            // Upload size is the request estimate plus the characters of every added header key
            // and value. For example, a 100-byte estimate with only "Range: bytes=2048-" adds 5 +
            // 11, giving 116. Traffic is sent only when a size is positive, but the end
            // notification always goes out.
            long requestSize = calculateRequestTrafficLength(request);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                String key = header.getKey();
                String value = header.getValue();
                requestSize += key.length() + value.length();
            }
            long downloadSize = content != null ? content.downloadSize : 0;
            if (requestSize > 0 || downloadSize > 0) {
                RequestClient.notifyTrafficState(requestSize, downloadSize, request.getUrl(), (String) request.getTag());
            }
            RequestClient.notifyRequestEnd(request.getUrl(), (String) request.getTag());
        }
    }

    /**
     * Checks the cache headers and add if-modified-since and if-none-match.
     */
    private void addCacheHeaders(Map<String, String> headers, Cache.Entry entry) {
        // With no entry, no conditional headers are added and the request goes out
        // unconditionally.
        if (entry == null) {
            return;
        }

        if (entry.etag != null) {
            headers.put("If-None-Match", entry.etag);
        }

        // serverDate is in epoch milliseconds and is formatted as an HTTP date; zero or a negative
        // value is skipped.
        if (entry.serverDate > 0) {
            headers.put("If-Modified-Since", DateUtils.formatDate(new Date(entry
                    .serverDate)));
        }
    }

    /**
     * Holds the result of reading one body: a success flag, the in-memory body, an error code and
     * the bytes received. Each int code pairs with the ERROR_MSG string that is passed to
     * listeners.
     */
    public static class Content {
        public static final int NO_ERROR = 0;
        public static final int ERROR_SAVE_DATA = 1;
        public static final String ERROR_MSG_SAVE_DATA = "request save data error!";
        public static final int ERROR_GET_CONTENT = 2;
        public static final String ERROR_MSG_GET_CONTENT = "request get content error !";
        public static final int ERROR_IS_CANCEL = 3;
        public static final String ERROR_MSG_IS_CANCEL = "request is cancel";
        public static final int ERROR_IO_EXCEPTION = 4;
        public static final String ERROR_MSG_IO_EXCEPTION = "request io exception";
        public static final int ERROR_NOT_MODIFIED = 5;
        public static final String ERROR_MSG_NOT_MODIFIED = "request not modified";
        public static final int ERROR_CONTENT_RANGE = 6;
        public static final String ERROR_MSG_CONTENT_RANGE = "Content-Range Header is invalid";
        /**
         * 身份验证失败
         */
        public static final int ERROR_AUTHENTICATION_FAILED = 7;
        public static final String ERROR_MSG_AUTHENTICATION_FAILED = "Authentication failed";

        public static final int ERROR_CONTENT_TYPE = 8;
        public static final String ERROR_MSG_CONTENT_TYPE = "response get error content type!";

        boolean isSuccess;
        /**
         * Set only on the in-memory path; the file path leaves it null, and that body lives in the
         * cache client.
         */
        PooledByteBuffer byteBuffer;
        int errorCode;

        /**
         * Counts the serialized response headers plus the body bytes read in this attempt, not
         * bytes already cached before a resume.
         */
        int downloadSize;
    }

    /**
     * 读取输入流内容,如果比较小,直接放在内存,如果比较大,流放到文件
     *
     * @param httpResponse
     * @param request
     * @return the body content
     * @throws IOException
     */
    private Content entityToBytes(HttpResponse httpResponse, VolleyRequest<?> request, Map<String, String> responseHeaders)
            throws IOException, VolleyError {
        // downloadSize starts at the byte length of the headers serialized as JSON, so header
        // traffic is counted even when no body arrives.
        String headerConent = CommonUtils.map2JSONString(responseHeaders);
        Content content = new Content();
        content.isSuccess = false;
        content.errorCode = Content.NO_ERROR;
        content.downloadSize = headerConent.getBytes().length;
        content.byteBuffer = null;

        HttpEntity entity = httpResponse.getEntity();
        long offset = 0L;
        long totalSize = entity.getContentLength();
        long total = totalSize;
        CacheClient cacheClient;
        // Cacheable requests save into their own client or the default one, and read its current
        // data to learn the resume offset. Other requests use the temporary client with an offset
        // of zero.
        if (request.shouldCache()) {
            cacheClient = request.getCacheClient();
            if (cacheClient == null) {
                cacheClient = CacheClientManager.getInstance().getDefaultCacheClient();
            }
            Response response = cacheClient.onReadData(request.getRequest());
            if (response != null) {
                offset = response.getResponseBody().length();
            }
        } else {
            cacheClient = CacheClientManager.getInstance().getTmpCacheClient();
        }
        // The range math applies only to a range response with a known length. For example, 2048
        // cached bytes plus a Content-Length of 1000 give a total of 3048, and Content-Range must
        // contain "bytes 2048-3047". Otherwise ERROR_CONTENT_RANGE is returned before any body is
        // read.
        boolean isRangeRequeat = HttpUtils.isSupportRange(httpResponse);
        if (isRangeRequeat && totalSize > 0) {
            total = totalSize + offset;
            String contentRange = HttpUtils.getHeader(httpResponse, "Content-Range");
            if (!TextUtils.isEmpty(contentRange)) {
                String range = "bytes " + offset + "-" + (total - 1);
                if (TextUtils.indexOf(contentRange, range) == -1) {
                    DoraemonLog.e("BasicNetwork", "The Content-Range Header is invalid Assume[" + range + "] vs Real[" + contentRange + "], please remove the download file .");
                    content.isSuccess = false;
                    content.errorCode = Content.ERROR_CONTENT_RANGE;
                    return content;
                }
            }
            // The content-length header is replaced with the full size, so the headers saved
            // alongside the data describe the whole file, not just the part received.
            responseHeaders.put("content-length", "" + total);
        } else {
            // Without a usable range response the body is a full copy, so the offset is reset and
            // saving starts from the beginning.
            isRangeRequeat = false;
            total = totalSize;
            offset = 0;
        }

        // 超过 512000 写到 file, 否则直接全读出来
        if (total > MaxContentSizeToFile || total <= 0) {
            // Bodies with a total above 512000 bytes, or of zero or unknown length, stream
            // straight into the cache client through a wrapper that reports each read. The
            // do/while(false) only gives break a place to leave early.
            InputStreamWrapper in = null;
            try {
                content.isSuccess = false;
                do {
                    InputStream inputStream = entity.getContent();
                    if (inputStream == null) {
                        content.errorCode = Content.ERROR_GET_CONTENT;
                        break;
                    }
                    in = new InputStreamWrapper(inputStream, request);
                    // The monitor starts at the offset, so progress includes bytes already cached,
                    // e.g. 2048 of 3048 before the first read.
                    InputStreamMonitorImpl monitor = new InputStreamMonitorImpl(offset, total, request);
                    in.setMonitor(monitor);
                    // The headers are serialized again here so that the content-length rewrite
                    // above is saved with the data.
                    content.isSuccess = cacheClient.onSaveData(request.getRequest(), in, total, CommonUtils.map2JSONString(responseHeaders).getBytes());
                    content.downloadSize += monitor.getDownloadSize();
                    if (!content.isSuccess) {
                        content.errorCode = Content.ERROR_SAVE_DATA;
                        // A failed full download drops what was saved, while a failed range
                        // download keeps the existing prefix that setRangeHeader resumes from.
                        if (!isRangeRequeat) {
                            cacheClient.onRemoveData(request.getRequest());
                        }
                        break;
                    }
                } while (false);
            } finally {
                // consumeContent runs on every exit, including the breaks and a thrown save error,
                // and before the wrapper is closed.
                entity.consumeContent();
                if (in != null) {
                    in.close();
                }
            }
        } else {
            // Bodies with a known length up to 512000 bytes are copied in 1024-byte chunks into a
            // pooled buffer sized to the content length.
            PooledByteBufferOutputStream outputStream = null;
            PooledByteBufferInputStream pooledInputStream = null;
            byte[] buffer = null;
            try {
                outputStream = PoolFactory.getInstance().getPooledByteBufferFactory().newOutputStream((int)entity.getContentLength());
                InputStream inputStream = entity.getContent();
                if (inputStream == null) {
                    // A missing stream is thrown as ServerError; the finally block still releases
                    // the entity and the pooled buffers.
                    throw new ServerError();
                }
                buffer = ByteArrayPool.getBuf(1024);
                int count;
                long transfer = 0;
                while ((count = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, count);
                    content.downloadSize += count;
                    transfer += count;
                    // Progress is sent after each chunk and then cancellation is checked, so a
                    // cancel stops within one chunk and returns ERROR_IS_CANCEL without saving.
                    request.deliverProgress(total, transfer);
                    if (request.isCanceled()) {
                        content.isSuccess = false;
                        if (content.byteBuffer != null) {
                            content.byteBuffer.close();
                        }
                        content.byteBuffer = null;
                        content.errorCode = Content.ERROR_IS_CANCEL;
                        return content;
                    }
                }
                content.isSuccess = true;
                // The result keeps one buffer from the stream, while a second buffer feeds
                // onSaveData; the finally block releases that second buffer through
                // closeByteBuffer.
                content.byteBuffer = outputStream.toByteBuffer();
                pooledInputStream = new PooledByteBufferInputStream(outputStream.toByteBuffer());
                cacheClient.onSaveData(request.getRequest(), pooledInputStream, content.byteBuffer.size(), CommonUtils.map2JSONString(responseHeaders).getBytes());
            } finally {
                try {
                    // Close the InputStream and release the resources by
                    // "consuming the content".
                    entity.consumeContent();
                } catch (IOException e) {
                    // This can happen if there was an exception above that
                    // left the entity in
                    // an invalid state.
                    VolleyLog.e("Error occured when calling consumingContent");
                }
                // Cleanup runs in this order: the chunk goes back to the pool, the output stream
                // is closed, then the save buffer is released. On cancel the result buffer is also
                // closed, so no data is returned.
                ByteArrayPool.returnBuf(buffer);
                if (outputStream != null) {
                    outputStream.close();
                }
                if (pooledInputStream != null) {
                    pooledInputStream.closeByteBuffer();
                }
                if (request.isCanceled()) {
                    if (content.byteBuffer != null) {
                        content.byteBuffer.close();
                    }
                    content.byteBuffer = null;
                }
            }
        }

        return content;
    }

    private void byteBufferToStream() {
    }

    /**
     * Converts Headers[] to Map<String, String>.
     */
    private static Map<String, String> convertHeaders(Header[] headers) {
        // For duplicate header names only the last value is kept, and keys keep the server's case.
        Map<String, String> result = new HashMap<String, String>();
        for (int i = 0; i < headers.length; i++) {
            result.put(headers[i].getName(), headers[i].getValue());
        }
        return result;
    }

    /**
     * Estimates upload bytes. It takes the Content-Length request header, or else the POST body
     * for method 1, then adds the getBody length and the URL query bytes. For example, a GET with
     * Content-Length "500", no body and query "a=1&b=2" gives 500 + 7 = 507. Read failures and an
     * unparsable length count as zero.
     */
    private final long calculateRequestTrafficLength(VolleyRequest<?> request) {
        long trafficLength = 0;
        String contentLengthValue = null;
        try {
            contentLengthValue = request.getHeaders().get("Content-Length");
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(contentLengthValue)) {
            try {
                trafficLength = Long.parseLong(contentLengthValue);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            // 1 is the POST method
            if (1 == request.getMethod()) {
                try {
                    byte[] postBody = request.getPostBody();
                    if (postBody != null) {
                        trafficLength = postBody.length;
                    }
                } catch (AuthFailureError e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            byte[] body = request.getBody();
            if (body != null) {
                trafficLength += body.length;
            }
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }
        final Uri uri = Uri.parse(request.getUrl());
        if (uri != null) {
            final String query = uri.getQuery();
            if (query != null && query.length() > 0) {
                byte[] bytes = query.getBytes();
                if (bytes != null) {
                    trafficLength += bytes.length;
                }
            }
        }
        return trafficLength;
    }

    /**
     * Tracks reads through InputStreamWrapper on the file path. mReadCount holds the resume offset
     * plus new bytes and is used for progress, while mDownloadSize counts only the bytes of this
     * attempt.
     */
    public static class InputStreamMonitorImpl implements InputStreamWrapper.InputStreamMonitor {
        private long mReadCount;
        private long mTotalCount;
        private int mDownloadSize;
        private VolleyRequest<?> mRequest;

        InputStreamMonitorImpl(long readCount, long totalCount, VolleyRequest<?> request) {
            mReadCount = readCount;
            mTotalCount = totalCount;
            mDownloadSize = 0;
            mRequest = request;
        }

        @Override
        public void onReadCount(int count) {
            // Counts of zero or less are ignored and change neither total.
            if (count > 0) {
                mDownloadSize += count;
                mReadCount += count;
                // Progress is sent only while the count stays within the total, so an unknown
                // total of zero or less delivers no progress.
                if (mReadCount <= mTotalCount) {
                    mRequest.deliverProgress(mTotalCount, mReadCount);
                }
            }
        }

        public int getDownloadSize() {
            return mDownloadSize;
        }
    }
}
