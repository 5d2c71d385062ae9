package com.alibaba.doraemon.impl.request;

import android.annotation.TargetApi;
import android.net.TrafficStats;
import android.os.Build;

import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.Response;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Dispatches a single request, first trying to deliver it from cache.
 *
 * If no cached data can be delivered, the request is processed from the network via a specified Network interface.
 * Valid responses and errors are posted back to the caller via a ResponseDelivery interface.
 */
public class NetworkDispatcher implements Runnable {

    /** The request to dispatch. */
    private final VolleyRequest<?> mRequest;

    private final RequestClient mRequestClient;

    /** The network interface for processing requests. */
    private final Network mNetwork;

    /** The cache to read from. */
    private final Cache mCache;

    /** For posting responses and errors. */
    private final ResponseDelivery mDelivery;

    /**
     * One dispatcher serves a single request; run() does the cache check and the network call in
     * order.
     */
    public NetworkDispatcher(VolleyRequest<?> request, RequestClient requestClient,
    		Network network, Cache cache, ResponseDelivery delivery) {
        mRequest = request;
        mRequestClient = requestClient;
        mNetwork = network;
        mCache = cache;
        mDelivery = delivery;
    }

    @TargetApi(14)
    private void addTrafficStatsTag(VolleyRequest<?> request) {
        // Tag the request (if API >= 14)
        if (Build.VERSION.SDK_INT >= 14) {
            TrafficStats.setThreadStatsTag(request.getTrafficStatsTag());
        }
    }

    @Override
    public void run() {
    	// Listeners hear about a cache hit or miss before any network work starts.
    	if (deliveryDataFromCache()) {
    		RequestClient.notifyHitCacheSuccess(mRequest.getUrl(), (String) mRequest.getTag());
    	} else {
    		RequestClient.notifyHitCacheFailed(mRequest.getUrl(), (String) mRequest.getTag());
    		// 必须查询缓存的WS任务，一定不能跑到网络中去
			if (mRequest.getRequest().isReadCacheOnly()) {
				mDelivery.postError(mRequest, new VolleyError(new Exception("no hit cache!")));
				return;
    		}

    		VolleyRequest<?> request = mRequest;
            try {
                request.addMarker("network-queue-take");

                // If the request was cancelled already, do not perform the
                // network request.
                if (request.isCanceled()) {
                    request.finish("network-discard-cancelled");
                    return;
                }

                addTrafficStatsTag(request);

                // Perform the network request.
                NetworkResponse networkResponse = mNetwork.performRequest(request);
                request.addMarker("network-http-complete");

                // Parse the response here on the worker thread.
                VolleyResponse<?> response = request.parseNetworkResponse(networkResponse);
                request.addMarker("network-parse-complete");

                // Post the response back.
                request.markDelivered();
                mDelivery.postResponse(request, response);
            } catch (VolleyError volleyError) {
                parseAndDeliverNetworkError(request, volleyError);
            } catch (Exception e) {
                VolleyLog.e(e, "Unhandled exception %s", e.toString());
                mDelivery.postError(request, new VolleyError(e));
            }
    	}
    }

    private boolean deliveryDataFromCache() {
    	boolean deliveried = false;

		CacheClient client = mRequest.getCacheClient();
		if (client != null) {
			Response response = client.onReadData(mRequestClient);
			if (response != null) {
				// The cache entry is used only when its known length matches the body length; a
				// length of -1 means unknown and is skipped.
				long responseLength = response.getResponseBody().length();
				long parsedLength = response.dataLength();
				if (parsedLength != -1 && responseLength == parsedLength) {
					// A data-less OK response makes parseNetworkResponse take its cache branch, so
					// the stream comes from the cache clients.
					VolleyResponse<?> volleyResponse = mRequest.parseNetworkResponse(new NetworkResponse(HttpURLConnection.HTTP_OK,
							true, null, 0, null));
					if (volleyResponse != null) {
						if (volleyResponse.isSuccess()) {
							mDelivery.postResponse(mRequest, volleyResponse);
							return true;
						} else if (response.getResponseBody() != null) {
							try {
								response.getResponseBody().close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}

		// The fallback cache is used only when the client cache gave no usable response.
		deliveried = CacheDispatcher.deliveryFromCache(mRequest, mCache, mDelivery);

		return deliveried;
    }

    private void parseAndDeliverNetworkError(VolleyRequest<?> request, VolleyError error) {
        error = request.parseNetworkError(error);
        mDelivery.postError(request, error);
    }
}
