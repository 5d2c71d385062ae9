/*
 * Front door for choosing and reporting the connection endpoint. A configured fixed URI always
 * wins. Otherwise URI selection, success and failure reports, and refresh commands are passed to
 * one RouterManager, whose cache load is queued on the executor at construction.
 */
package com.selrovel.protocol.route;

import android.text.TextUtils;

import com.selrovel.protocol.android.ConnectionConfig;
import com.selrovel.protocol.callback.ResultCallback;
import com.selrovel.protocol.dispatch.CommandHandler;
import com.selrovel.protocol.executor.TaskExecutor;

import java.net.URI;
import java.util.Arrays;
import java.util.List;

public class RouterFacade implements CommandHandler {
    private RouterManager routerManager;
    private ConnectionConfig uriProvider;
    private URI defaultUri;
    private TaskExecutor executor;

    static {
        // Runs once when the class loads, so the JVM-wide header setting is in place before any
        // facade exists.
        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
    }

    public RouterFacade(TaskExecutor executor1, ConnectionConfig uriProvider) {
        this.defaultUri = null;
        this.executor = executor1;
        this.uriProvider = uriProvider;
        this.routerManager = new RouterManager(executor1, uriProvider);
        // The cache is read in the background, so the first getUri calls may find no vips; load
        // errors are discarded and leave the manager empty.
        this.executor.execute(new TaskExecutor.Task("load-lwp-route") {
            @Override
            public void run() {
                try {
                    RouterFacade.this.routerManager.loadFromCache();
                } catch (Throwable e) {
                }

            }
        });
    }

    public void setCallback(RouterManager.RouteListener callback) {
        if (this.routerManager != null) {
            this.routerManager.setCallback(callback);
        }
    }

    /**
     * A URI equal to the fixed URI is not promoted, since getUri returns the fixed URI directly
     * without consulting the vip list.
     */
    public synchronized void updateUri(URI uri) {
        if (this.uriProvider == null || this.uriProvider.getFixedUri() == null || !this.uriProvider.getFixedUri().equals(uri)) {
            this.routerManager.promoteUri(uri);
        }
    }

    public synchronized void reportFailure(URI uri) {
        if (uri != null) {
            this.routerManager.markUriFailed(uri);
        }
    }

    public URI getUri() {
        URI uri = null;
        if (this.uriProvider != null && this.uriProvider.getFixedUri() != null) {
            uri = this.uriProvider.getFixedUri();
        } else {
            RouteVip vip = null;

            // Up to three attempts, since a selection can come back null while a server lookup is
            // still filling the routes. When all three return null, defaultUri is returned, which
            // the constructor sets to null.
            for (int i = 0; i < 3; ++i) {
                vip = this.pickVip();
                if (vip != null) {
                    break;
                }
            }

            uri = vip == null ? this.defaultUri : vip.getUri();
        }

        return uri;
    }

    private synchronized RouteVip pickVip() {
        return this.routerManager.selectVip();
    }

    @Override
    public void handle(String command, ResultCallback<String> resultCallback) {
        // "refresh" clears all routes and queues an asynchronous lookup. Because reset empties the
        // host routes, hasRouting is false and the interval throttle does not hold the lookup
        // back.
        if ("refresh".equals(command)) {
            this.routerManager.reset();
            this.routerManager.loadFromServer(false);
        } else if (!TextUtils.isEmpty(command) && command.startsWith("uris ")) {
            // "uris a;b" yields two routes with expiry 0, which RouteVip.isExpired treats as
            // already past. Every "uris " occurrence is stripped, not only the prefix.
            List<RouteVip> routes = RouteUtils.createRoutes(Arrays.asList(command.replace("uris ", "").split(";")), 0L);
            if (!routes.isEmpty()) {
                this.routerManager.reset();
                this.routerManager.addVips(routes);
            }
        }
    }

    /**
     * Same effect as the "refresh" command.
     */
    public void refreshRoutes() {
        this.routerManager.reset();
        this.routerManager.loadFromServer(false);
    }
}
