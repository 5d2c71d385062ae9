/*
 * Wraps an InputStreamRequest as a Request: the setters fill the wrapped request, and the
 * constructor wires its success, error and progress listeners to build a Response. start() queues
 * the client on the shared Volley queue. The protected execute, trigger, launch and deliver steps
 * each receive a Thread, store it and run one stage. Launch dispatches by URL scheme to
 * NetworkDispatcher or LocalFileDispatcher, and deliver hands the stored Response to the receiver
 * and then closes its body. Pause and cancel flags gate those steps, and resume() replays the step
 * that matches mState using the stored threads. Group membership and a static list of statistics
 * listeners are kept alongside.
 */
package com.alibaba.doraemon.impl.request;

import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.RequestStatisticsListener;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.request.RetryPolicy;
import com.alibaba.doraemon.request.UrlRewriter;
import com.alibaba.doraemon.threadpool.Thread;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class RequestClient implements Request {

    /**
     * When true, a paused request still passes the pause check in trigger and launch. It does not
     * bypass the pause check in deliver.
     */
    private boolean mBinded2SomeReq;

    /**
     * The four thread handles are kept so cancel can cancel each one and resume can restart the
     * right stage with the same thread.
     */
    private Thread mTriggerThread;

    private Thread mStartThread;

    private Thread mDeliverThread;

    private Thread mRunThread;

    /**
     * Shared by all instances; add, remove and every notify loop also lock on this list.
     */
    static List<RequestStatisticsListener> sStatisticsListeners = new CopyOnWriteArrayList<RequestStatisticsListener>();

    /**
     * Group names in insertion order. The group-wide operations act on the last one, so they need
     * at least one group.
     */
    private List<String> mGroups = new ArrayList<String>();

    /**
     * Created on first pause; holds the joined groups that are currently paused. When it has as
     * many entries as mGroups, the whole request is paused.
     */
    private List<String> mPausedGroup;

    private boolean mIsHugeDownload;
    private String mPerfTag;
    private boolean mIsPaused;
    private boolean mIsReadCacheOnly;
    private boolean mIsCancel;

    /**
     * The order matters because getState returns the ordinal: Composing is 0, Waiting 1, Triggered
     * 2, Started 3, RequestFinsh 4 and Completed 5.
     */
    enum RequestState {

        Composing,

        Waiting,

        Triggered,

        Started,

        RequestFinsh,

        Completed;
    }

    /**
     * Composing means not yet started; setReadCacheOnly and queue-side group registration both
     * test for it.
     */
    private RequestState mState = RequestState.Composing;

    /**
     * Set by sendResponse or deliverWithResponse; read later by the delivery runnable.
     */
    protected Response mResponse = null;

    private InputStreamRequest mRequest = null;

    private ResponseReceiver mReceiver = null;

    /**
     * Only stored and returned by getPriority; it is not passed to the wrapped request.
     */
    private Priority mPrority;

    protected RequestClient() {
        mIsPaused = false;
        mBinded2SomeReq = false;
        mIsHugeDownload = false;
        mPerfTag = "";// for analytic
        mIsReadCacheOnly = false;
        mRequest = new InputStreamRequest();
        mRequest.setRequest(this);
        mRequest.setTag(mPerfTag);

        // A failure becomes a Response whose isSuccess is false, with no headers, no body and a
        // length of 0.
        mRequest.setErrorListener(new VolleyResponse.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                sendResponse(new Response() {
                    @Override
                    public boolean isSuccess() {
                        return false;
                    }

                    @Override
                    public String getErrorDescription() {
                        return error.getLocalizedMessage();
                    }

                    @Override
                    public int getStatusCode() {
                        // Falls back to 0 when the error carries no network response, for example
                        // when the URL is empty or the scheme is unsupported.
                        return error.networkResponse == null ? 0 : error.networkResponse.statusCode;
                    }

                    @Override
                    public Map<String, String> getResponseHeaders() {
                        return null;
                    }

                    @Override
                    public String getResponseHeader(String key) {
                        return null;
                    }

                    @Override
                    public RequestInputStream getResponseBody() {
                        return null;
                    }

                    @Override
                    public long dataLength() {
                        return 0;
                    }
                });
            }
        });

        // A success captures the status code, stream, length and headers in a Response that
        // sendResponse stores until delivery.
        mRequest.setListener(new VolleyResponse.Listener<RequestInputStream>() {
            public void onResponse(final int statusCode, final RequestInputStream content, final long length, final Map<String, String> headers) {
                sendResponse(new Response() {
                    @Override
                    public boolean isSuccess() {
                        return true;
                    }

                    @Override
                    public String getErrorDescription() {
                        return null;
                    }

                    @Override
                    public int getStatusCode() {
                        return statusCode;
                    }

                    @Override
                    public Map<String, String> getResponseHeaders() {
                        return headers;
                    }

                    @Override
                    public String getResponseHeader(String key) {
                        // A null header map or a missing key both yield null.
                        if (headers != null && headers.containsKey(key))
                            return headers.get(key);
                        return null;
                    }

                    @Override
                    public RequestInputStream getResponseBody() {
                        return content;
                    }

                    @Override
                    public long dataLength() {
                        return length;
                    }
                });
            }

            @Override
            public void onProgressChange(long speed, long totalSize) {
                // Progress is forwarded only if a receiver is set at the time of the callback.
                if (mReceiver != null)
                    mReceiver.onProgressChange(RequestClient.this, speed, totalSize);
            }
        });
    }

    @Override
    public synchronized void start() {

        // Only the first start from Composing has any effect; later calls return at once.
        if(mState != RequestState.Composing){
            return;
        }

        Volley volley = Volley.instance(null);
        // The client is queued before the URL is checked. With an empty URL the error is posted,
        // onRequestStarted is not called and the state stays Composing.
        volley.queue().execute(this);// queue the request for manager
        if (TextUtils.isEmpty(mRequest.getUrl())) {
            volley.delivery().postError(mRequest, new VolleyError("request url is null !"));
        }else {
            if (mReceiver != null) {
                mReceiver.onRequestStarted(this);
            }
            mState = RequestState.Waiting;
        }
    }

    /**
     * This step only records the thread, so cancel can reach it.
     */
    protected synchronized void execute(Thread thread) {
        mStartThread = thread;
    }

    protected synchronized void launch(Thread thread) {

        // The thread is stored even when the step is blocked, so resume from Triggered can call
        // launch again with it.
        mRunThread = thread;
        // Blocked when cancelled, or when paused and not bound to another request.
        if(mIsCancel || (mIsPaused && !mBinded2SomeReq)){
            return;
        }

        thread.start(new Runnable() {
            @Override
            public void run() {
                Volley volley = Volley.instance(null);

                String url = mRequest.getUrl();
                if (TextUtils.isEmpty(url)) {
                    volley.delivery().postError(mRequest, new VolleyError("request url is null !"));
                }else {
                    String lowCaseUrl = url.toLowerCase();
                    if (lowCaseUrl.startsWith("http://") || lowCaseUrl.startsWith("https://")) {
                        NetworkDispatcher networkDispatcher = new NetworkDispatcher(mRequest, RequestClient.this, volley.network(), volley.cache(), volley.delivery());
                        networkDispatcher.run();
                    } else if (lowCaseUrl.startsWith("file://") || lowCaseUrl.startsWith("/")) {
                        LocalFileDispatcher localFileDispatcher = new LocalFileDispatcher(mRequest, volley.delivery());
                        localFileDispatcher.run();
                    } else {
                        volley.delivery().postError(mRequest, new VolleyError("scheme is not support !"));
                    }
                }
            }
        });
        // The state becomes Started as soon as the runnable is handed to the thread, not when the
        // dispatch finishes.
        mState = RequestState.Started;
    }

    protected synchronized void trigger(Thread thread) {
        // As in launch, the thread is stored before the gate so resume from Waiting can reuse it.
        mTriggerThread = thread;
        if(mIsCancel || (mIsPaused && !mBinded2SomeReq)){
            return;
        }
        mTriggerThread.start(new Runnable() {
            @Override
            public void run() {
                Volley volley = Volley.instance(null);
                // The trigger stage does no work itself; it asks the queue to launch this client.
                volley.queue().launch(RequestClient.this);
            }
        });
        mState = RequestState.Triggered;
    }

    /**
     * The response must be stored before deliver, because the delivery runnable reads mResponse.
     */
    protected void deliverWithResponse(Thread thread, Response r) {
        mResponse = r;
        deliver(thread);
    }

    protected synchronized void deliver(Thread thread) {
        mDeliverThread = thread;
        // Unlike trigger and launch, a paused request does not deliver even when bound; resume
        // replays this step later.
        if(mIsPaused || mIsCancel){
            return;
        }

        mDeliverThread.start(new Runnable() {
            @Override
            public void run() {

                final Volley volley = Volley.instance(null);
                volley.delivery().postResponse(mRequest, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Cancellation is checked again here, so a cancel that lands after
                            // scheduling suppresses the receiver callback.
                            if (mReceiver != null && !isCanceled()) {
                                mReceiver.onRequestFinsh(RequestClient.this, mResponse);
                            }
                        } finally {
                            if (mResponse != null) {
                                RequestInputStream stream = mResponse.getResponseBody();
                                if (stream != null) {
                                    try {
                                        stream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                });
                // The queue is told delivery finished right after postResponse returns on the
                // deliver thread.
                volley.queue().deliverFinsh(RequestClient.this);
            }
        });

        // The state is set to Completed once delivery is scheduled. After that, the group add and
        // remove calls are ignored.
        mState = RequestState.Completed;
    }

    /***
     * Marks this request as bound to another request; a bound request
     * resumes immediately and keeps running even while paused.
     */
    protected void bind2Request(boolean isTagged) {
        mBinded2SomeReq = isTagged;
        // Resuming here does not clear mIsPaused; the bound flag is what lets trigger and launch
        // pass.
        if (mBinded2SomeReq) {
            resume();
        }

    }

    private void sendResponse(final Response r) {
        // The state becomes RequestFinsh before the queue is notified, so a paused request resumed
        // later knows to deliver.
        mState = RequestState.RequestFinsh;
        mResponse = r;

        // finished the response.
        Volley.instance(null).queue().onRequestFinished(this);
    }

    @Override
    public synchronized boolean cancel(boolean isInterrupted) {
        // Only the first call does any work, and every call returns true. Each stored thread is
        // cancelled, then the queue drops the client.
        if (!mIsCancel) {

            mIsCancel = true;

            if (mStartThread != null) {
                mStartThread.cancel(isInterrupted);
            }

            if (mTriggerThread != null) {
                mTriggerThread.cancel(isInterrupted);
            }

            if (mDeliverThread != null) {
                mDeliverThread.cancel(isInterrupted);
            }

            if (mRunThread != null) {
                mRunThread.cancel(isInterrupted);
            }

            Volley.instance(null).queue().cancelRequest(this);

            // The wrapped request is cancelled only when interruption is requested.
            if (isInterrupted) {
                mRequest.cancel();
            }
        }

        return true;
    }

    @Override
    public boolean isCanceled() {
        return mIsCancel;
    }

    @Override
    public Request setRequestUrl(String url) {
        mRequest.setUrl(url);
        return this;
    }

    @Override
    public Request setRequestParam(String key, String value) {
        mRequest.addRequestParams(key, value);
        return this;
    }

    @Override
    public Request setRequestParams(Map<String, String> params) {
        mRequest.addReqeustParams(params);
        return this;
    }

    @Override
    public Request setRequestBody(byte[] body) {
        mRequest.setRequestBody(body);
        return this;
    }

    @Override
    public Request setRequestPolicy(RetryPolicy policy) {
        mRequest.setRetryPolicy(policy);
        return this;
    }

    @Override
    public boolean isCacheable() {
        return mRequest.shouldCache();
    }

    @Override
    public Request setCacheable(boolean cacheable) {
        mRequest.setShouldCache(cacheable);
        return this;
    }

    /**
     * The method code is passed straight to the wrapped request; this setter is not part of
     * Request and does not return this.
     */
    public void setMethod(int method) {
        mRequest.setMethod(method);
    }

    /**
     * set priority for request.
     */
    @Override
    public Request setPriority(Priority priority) {
        this.mPrority = priority;
        return this;
    }

    /**
     * Per-request tags keyed by int; getTag returns null for a missing key.
     */
    private final SparseArray<Object> mTags = new SparseArray<Object>();

    @Override
    public Request setTag(int key, Object value) {
        mTags.put(key, value);
        return this;
    }

    @Override
    public Object getTag(int key) {
        return mTags.get(key, null);
    }

    @Override
    public void addReqest2Group(String groupName) {
        // Ignored once the request is cancelled or has finished. Duplicate names are ignored too.
        if(mIsCancel || mState == RequestState.Completed || mState == RequestState.RequestFinsh){
            return;
        }

        if (!mGroups.contains(groupName)) {
            mGroups.add(groupName);
            // Before start the name is only kept locally; after start the queue is also told.
            if(mState != RequestState.Composing){
                Volley.instance(null).queue().addRequest2Group(this, groupName);
            }

        }
    }

    protected List<String> getGroups() {
        return mGroups;
    }

    @Override
    public void removeReqFromGroup(String groupName) {
        if(mIsCancel || mState == RequestState.Completed || mState == RequestState.RequestFinsh){
            return;
        }

        // The queue is told only if the name was present and the request has started. The paused
        // list is cleaned up either way, but pausing is not re-evaluated.
        if (mGroups.remove(groupName)) {
            if(mState != RequestState.Composing){
                Volley.instance(null).queue().removeRequestFromGroup(this, groupName);
            }
        }

        if(mPausedGroup != null){
            mPausedGroup.remove(groupName);
        }
    }

    /**
     * The request pauses only when every joined group is paused. Example: groups [a, b]; pausing a
     * gives one of two, so it keeps running; pausing b gives two of two, so pauseRequset runs.
     */
    protected void pauseReqInGroup(String groupName) {
        if(mGroups.contains(groupName)){
            if(mPausedGroup == null){
                mPausedGroup = new ArrayList<String>();
            }

            if(!mPausedGroup.contains(groupName)) {
                mPausedGroup.add(groupName);
                if(mGroups.size() == mPausedGroup.size()) {
                    pauseRequset();
                }
            }
        }
    }

    /**
     * Leaving a group cancels the request only if it was the last group, and only then returns
     * true. For example, with [a, b], removing a returns false and keeps the request alive.
     */
    protected boolean cancelReqInGroup(String groupName, boolean isInterrupted) {
        boolean canceled = false;
        if(mGroups.remove(groupName) && mGroups.size() == 0) {
            cancel(isInterrupted);
            canceled = true;
        }
        return canceled;
    }

    /**
     * Resuming any one joined group resumes the whole request, even if other groups are still
     * paused. Nothing happens if no group was ever paused.
     */
    protected void resumeReqInGroup(String groupName) {
        if(mGroups.contains(groupName)){
            if(mPausedGroup != null) {
                mPausedGroup.remove(groupName);
                resumeRequest();
            }
        }
    }

    @Override
    public void cancelGroupRequest(boolean isInterrupted) {
        Volley volley = Volley.instance(null);
        // Acts on the most recently added group, not on every group this request has joined.
        volley.queue().cancelRequestsInGroup(mGroups.get(mGroups.size() - 1), isInterrupted);
    }

    @Override
    public void pauseGroupRequset() {
        Volley volley = Volley.instance(null);
        volley.queue().pauseRequestInGroup(mGroups.get( mGroups.size() - 1));
    }

    @Override
    public void resumeGroupRequest() {
        Volley volley = Volley.instance(null);
        volley.queue().resumeRequestsInGroup(mGroups.get(mGroups.size() - 1));
    }

    @Override
    public void setUrlRewriter(UrlRewriter urlRewriter) {
        // The rewriter is set on the shared Volley instance rather than on this request.
        Volley volley = Volley.instance(null);
        volley.setUrlRewriter(urlRewriter);
    }

    @Override
    public synchronized void pauseRequset() {
        mIsPaused = true;
    }

    @Override
    public synchronized void resumeRequest() {
        // No effect when cancelled or not paused.
        if (!mIsCancel && mIsPaused) {
            mIsPaused = false;
            resume();
        }
    }

    /**
     * Replays the blocked stage for the current state: Triggered relaunches and RequestFinsh
     * redelivers. Waiting retriggers if a trigger thread is stored; otherwise control falls
     * through to the RequestFinsh case. Other states do nothing.
     */
    public void resume() {
        switch (mState) {
            case Triggered:
                if (mRunThread != null) {
                    launch(mRunThread);
                }
                break;
            case Waiting:
                if (mTriggerThread != null) {
                    trigger(mTriggerThread);
                    break;
                }
            case RequestFinsh:
                if (mDeliverThread != null) {
                    deliver(mDeliverThread);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only sets a flag that isHugeDownload reports; nothing in this class reads it.
     */
    @Override
    public Request markHugeDownload() {
        mIsHugeDownload = true;

        return this;
    }

    @Override
    public boolean isHugeDownload() {
        return mIsHugeDownload;
    }

    @Override
    public Request setPerfTag(String tag) {
        // The tag is kept both here and on the wrapped request.
        mPerfTag = tag;
        if (null != mRequest) {
            mRequest.setTag(mPerfTag);
        }
        return this;
    }

    @Override
    public String getCacheKey() {
        return mRequest.getCacheKey();
    }

    @Override
    public Request setReadCacheOnly(boolean onlyReadCache) {
        // Ignored after start, so the flag cannot change while the request is in flight.
        if(mState == RequestState.Composing)
            mIsReadCacheOnly = onlyReadCache;

        return this;
    }

    @Override
    public boolean isReadCacheOnly() {
        return mIsReadCacheOnly;
    }

    /**
     * The given string becomes the cache key of the wrapped request.
     */
    @Override
    public Request setCacheKey(String url) {
        mRequest.setCacheKey(url);
        return this;
    }

    @Override
    public Request setResponseReceiver(ResponseReceiver receiver) {
        mReceiver = receiver;
        return this;
    }

    @Override
    public String getRequestUrl() {
        return mRequest.getUrl();
    }

    @Override
    public Request setCacheClient(CacheClient cache) {
        mRequest.setCacheClient(cache);
        return this;
    }

    @Override
    public Priority getPriority() {
        return mPrority;
    }

    @Override
    public void registerStatisticsListener(RequestStatisticsListener lis) {
        // Null is ignored, but the same listener can be added more than once and is then notified
        // once per entry.
        if (lis != null) {
            synchronized (sStatisticsListeners) {
                sStatisticsListeners.add(lis);
            }
        }
    }

    @Override
    public void unregisterStatisticsListener(RequestStatisticsListener lis) {
        synchronized (sStatisticsListeners) {
            sStatisticsListeners.remove(lis);
        }
    }

    /**
     * Returns the RequestState ordinal, 0 for Composing through 5 for Completed.
     */
    public int getState() {
        return mState.ordinal();
    }

    /**
     * Each notify helper calls every registered listener in turn while holding the list lock.
     */
    public static void notifyTrafficState(long dataLen, long speed, String url, String perfTag) {

        synchronized (sStatisticsListeners) {
            if (sStatisticsListeners.size() > 0) {
                for (RequestStatisticsListener lis : sStatisticsListeners) {
                    lis.onRequestTraffic(dataLen, speed, url, perfTag);
                }
            }
        }
    }

    public static void notifyResultSuccess(long takesTime, long dataLen, String url, String perfTag) {

        synchronized (sStatisticsListeners) {
            if (sStatisticsListeners.size() > 0) {
                for (RequestStatisticsListener lis : sStatisticsListeners) {
                    lis.onRequestSuccess(takesTime, dataLen, url, perfTag);
                }
            }
        }
    }

    public static void notifyResultFailed(long takesTime, long dataLen, String url, String perfTag, String errType) {

        synchronized (sStatisticsListeners) {
            if (sStatisticsListeners.size() > 0) {
                for (RequestStatisticsListener lis : sStatisticsListeners) {
                    lis.onRequestFailed(takesTime, dataLen, url, perfTag, errType);
                }
            }
        }
    }

    public static void notifyHitCacheSuccess(String url, String perfTag) {

        synchronized (sStatisticsListeners) {
            if (sStatisticsListeners.size() > 0) {
                for (RequestStatisticsListener lis : sStatisticsListeners) {
                    lis.onHitCacheSuccess(url, perfTag);
                }
            }
        }
    }

    public static void notifyHitCacheFailed(String url, String perfTag) {

        synchronized (sStatisticsListeners) {
            if (sStatisticsListeners.size() > 0) {
                for (RequestStatisticsListener lis : sStatisticsListeners) {
                    lis.onHitCacheFailed(url, perfTag);
                }
            }
        }
    }

    public static void notifyRequestStart(String url, String perfTag) {

        synchronized (sStatisticsListeners) {
            if (sStatisticsListeners.size() > 0) {
                for (RequestStatisticsListener lis : sStatisticsListeners) {
                    lis.onRequestStart(url, perfTag);
                }
            }
        }
    }

    public static void notifyRequestEnd(String url, String perfTag) {

        synchronized (sStatisticsListeners) {
            if (sStatisticsListeners.size() > 0) {
                for (RequestStatisticsListener lis : sStatisticsListeners) {
                    lis.onRequestEnd(url, perfTag);
                }
            }
        }
    }
}
