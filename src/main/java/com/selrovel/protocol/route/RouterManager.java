/*
 * Keeps the per-network routing table and the ordered list of candidate endpoints, and decides
 * which endpoint to use. Routes are seeded from persisted settings by loadFromCache and refreshed
 * by askAladdinServer, which runs a lookup on the executor under a lock with an interval throttle.
 * The results are merged in applyLookupResult, which also persists them through saveRoutes.
 * Selection prefers the sticky vip, then the current network's preferred edge node, then the head
 * of the vip list; success and failure reports reorder that list and, after repeated failures,
 * prune edge nodes. hostRoutes, vips and stickyVip are shared between caller threads and executor
 * tasks.
 */
package com.selrovel.protocol.route;

import android.os.SystemClock;

import com.selrovel.protocol.ProtocolConfig;
import com.selrovel.protocol.android.ConnectionConfig;
import com.selrovel.protocol.executor.TaskExecutor;
import com.selrovel.protocol.log.LogManager2;
import com.selrovel.protocol.log.LogUploader;
import com.selrovel.protocol.log.Logger;
import com.selrovel.protocol.network.state.NetworkInfo2;
import com.selrovel.protocol.network.state.NetworkType;
import com.selrovel.protocol.util.ProtocolSettings;
import com.selrovel.protocol.util.StringUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

public class RouterManager {
    /**
     * Routing entries keyed by the network name from ProtocolSettings.getNetworkInfo; saveRoutes
     * may swap in a trimmed map of at most ten entries.
     */
    private Map<String, EdgeItem> hostRoutes;
    /**
     * Failure counts per endpoint; promoteUri sets an endpoint's count back to zero.
     */
    private Map<URI, AtomicInteger> failCounts;
    private Logger log;
    private TaskExecutor executor;
    /**
     * Candidate endpoints in preference order; the head is what nextVipFromList hands out.
     */
    private LinkedList<RouteVip> vips;
    /**
     * When set, selectVip returns it ahead of everything else, without checking its expiry.
     */
    private RouteVip stickyVip;
    private RouteListener callback;
    /**
     * Held for the whole lookup task, so at most one lookup runs at a time.
     */
    private final ReentrantLock lock;
    /**
     * elapsedRealtime of the last successful lookup, used for throttling; 0 until the first one.
     */
    private AtomicLong lastAskTime;
    private ConnectionConfig uriProvider;

    public RouterManager(TaskExecutor executor1, ConnectionConfig uriProvider) {
        this.lock = new ReentrantLock();
        this.lastAskTime = new AtomicLong(0L);
        this.log = LogManager2.getSdkLogger();
        this.hostRoutes = new ConcurrentHashMap<>();
        this.executor = executor1;
        this.vips = new LinkedList<>();
        this.uriProvider = uriProvider;
        this.failCounts = new ConcurrentHashMap<>();
    }

    /**
     * Saved edges take precedence. Only when none are stored is the newline-separated list under
     * "sc_h" read, with the single expiry from "sc_e" applied to every entry. From saved edges,
     * the first one supplies the sticky vip and the vip list (fast nodes before ip nodes), and
     * every named edge goes into hostRoutes. A malformed address makes URI.create throw, which
     * stops the load part way.
     */
    public void loadFromCache() throws IOException {
        EdgeResponse edgeConfig = ProtocolSettings.loadEdges();
        if (edgeConfig == null) {
            String vipsList = ProtocolSettings.getString("sc_h");
            if (vipsList != null) {
                long expireTime = ProtocolSettings.getLong("sc_e");
                List<RouteVip> vips = this.readVips(new ByteArrayInputStream(vipsList.getBytes()), expireTime);
                this.vips = new LinkedList<>(vips);
            }
        } else {
            List<EdgeItem> allEdges = edgeConfig.edgeList;
            if (allEdges != null && allEdges.size() > 0) {
                EdgeItem item = allEdges.get(0);
                if (StringUtils.isNotEmpty(item.stickyNode)) {
                    this.stickyVip = new RouteVip(URI.create(item.stickyNode), item.expireTime);
                    this.log.info("[RouterManager] init, sticky vip " + this.stickyVip);
                }
                LinkedList<RouteVip> vips = new LinkedList<>();
                if (item.fastNodes != null && item.fastNodes.size() > 0) {
                    for (String it : item.fastNodes) {
                        RouteVip vip = new RouteVip(URI.create(it), item.expireTime);
                        vips.add(vip);
                        this.log.info("[RouterManager] init, fast node vip " + vip);
                    }
                }

                if (item.ipNodes != null && item.ipNodes.size() > 0) {
                    for (String it : item.ipNodes) {
                        RouteVip vip = new RouteVip(URI.create(it), item.expireTime);
                        vips.add(vip);
                        this.log.info("[RouterManager] init, ip node vip " + vip);
                    }
                }

                // An empty node set keeps the current list rather than clearing it.
                if (vips.size() > 0) {
                    this.vips = vips;
                }
                for (EdgeItem alladdin : allEdges) {
                    if (alladdin.name != null) {
                        hostRoutes.put(alladdin.name, alladdin);
                        log.info("[RouterManager] init, init " + alladdin.name + " done");
                    }
                }
            }
        }
    }

    public void setCallback(RouteListener callback) {
        this.callback = callback;
    }

    /**
     * Without a named, connected network the routing table cannot be keyed, so the plain vip list
     * is used.
     */
    public RouteVip selectVip() {
        NetworkInfo2 networkInfo = ProtocolSettings.getNetworkInfo(null);
        final String network = networkInfo.name;
        return this.stickyVip != null ? this.stickyVip : ( 
            !StringUtils.isEmpty(network) && networkInfo.type != NetworkType.NONE ? 
            this.resolveVip(network) : this.nextVipFromList());
    }

    /**
     * With no route for the network, the list head is returned and a lookup is started, which
     * blocks only when the list is empty; after that blocking lookup the new route's preferred
     * node is used. With a route, its preferred node is returned while unexpired; otherwise a
     * lookup is started (blocking if the route has no preferred node) and the possibly stale node
     * is still returned.
     */
    private RouteVip resolveVip(final String network) {
        EdgeItem alladdin = hostRoutes.get(network);
        if (alladdin == null) {
            RouteVip vip = this.nextVipFromList();
            this.loadFromServer(vip == null);
            if (vip == null) {
                alladdin = hostRoutes.get(network);
                if (alladdin != null) {
                    vip = toVip(alladdin);
                    // Expiry is an absolute wall-clock time. An expired route is removed from the
                    // table but its node is still returned this once.
                    boolean isExpired = alladdin.expireTime.longValue() - System.currentTimeMillis() <= 0L;
                    if (isExpired) {
                        hostRoutes.remove(network);
                    }
                }
            }
            return vip;
        } else {
            RouteVip vip = toVip(alladdin);
            final Long expireTime = alladdin.expireTime;
            if (vip != null && expireTime != null &&
                    expireTime - System.currentTimeMillis() > 0L) {
                return vip;
            } else {
                this.loadFromServer(vip == null);
                this.log.info("[RouterManager] reverseGetVip vip " + vip + " expired");
                return vip;
            }
        }
    }

    /**
     * Builds a vip from the edge's preferred node and the edge's expiry; returns null when there
     * is no preferred node.
     */
    private RouteVip toVip(EdgeItem alladdin) {
        final String preferredNode = alladdin.getPreferredNode();
        if (StringUtils.isNotEmpty(preferredNode)) {
            final RouteVip vip = new RouteVip(URI.create(preferredNode), alladdin.expireTime.longValue());
            return vip;
        }
        return null;
    }

    /**
     * Returns the head even when it has expired, but removes it so the next call moves on:
     * [A(expired), B] returns A and leaves [B]. The last entry is never removed, so a single
     * expired vip keeps being returned.
     */
    private synchronized RouteVip nextVipFromList() {
        RouteVip vip = null;
        if (!this.vips.isEmpty()) {
            vip = this.vips.get(0);
            if (vip.isExpired() && this.vips.size() > 1) {
                this.vips.remove(0);
            }
        }
        return vip;
    }

    /**
     * Exceptions are logged, not thrown; an interrupt during a blocking wait restores the thread's
     * interrupt flag.
     */
    public void loadFromServer(boolean sync) {
        try {
            if (sync) {
                log.info("[RouterManager] loadFromServer post sync ask aladdin task");
            } else {
                log.info("[RouterManager] loadFromServer post async ask aladdin task");
            }
            this.askAladdinServer(sync);
        } catch (Exception e) {
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            this.log.errorWithThrowable("[RouteManager] loadFromServer failed to lookup lws uri", e);
        }

    }

    /**
     * Queues the lookup task. When isSync is true, it waits up to routeLookupTimeout ms for the
     * task to count down; an async call returns at once.
     */
    public void askAladdinServer(final boolean isSync) throws InterruptedException {
        final CountDownLatch countDownAwait = new CountDownLatch(1);
        executor.execute(new TaskExecutor.Task("lookup", 0L, true) {
            @Override
            public void run() {
                try {
                    lock.lock();
                    long lastTime = lastAskTime.get();
                    long current = SystemClock.elapsedRealtime();
                    long diff = current - lastTime;
                    boolean hasRoute = hasRouting();
                    // The lookup runs when forced, when the throttle interval has passed, or when
                    // the current network has no route. For example, with an interval of 60000 ms,
                    // a last lookup 20000 ms ago, a route present and an async call, the lookup is
                    // skipped.
                    if (isSync || !(diff < ProtocolConfig.routeLookupInterval) || !hasRoute) {
                        final URI uri = uriProvider.getAladdinUri();
                        if (callback != null) {
                            // The listener hears the lookup URI before the request is made.
                            callback.onUriChanged(uri.toString());
                        }

                        log.info("[RouterManager] askAladdinServer url " + uri + ", sync " + isSync + ", interval " + diff + ", hasRouting " + hasRoute);
                        RouteLookupResult lookupResult = RouteUtils.lookupLws(uri, ProtocolConfig.routeLookupTimeout, uriProvider);
                        log.info("[RouterManager] askAladdinServer result vip " + lookupResult.getIpList() + " fast vip " + lookupResult.getFastIpList());
                        // The timestamp is set only after lookupLws returns, so a lookup that
                        // threw is retried on the next call without waiting out the interval.
                        lastAskTime.set(current);
                        applyLookupResult(lookupResult);
                        countDownAwait.countDown();
                    } else {
                        log.infoFormat("[RouterManager] askAladdinServer interval %s(ms) less than %s(ms)", diff, ProtocolConfig.routeLookupInterval);
                    }
                } catch (Throwable e) {
                    // Failures release a waiting caller. They are reported only while a network is
                    // available; offline errors are only logged.
                    countDownAwait.countDown();
                    log.errorWithThrowable("[RouterManager] askAladdinServer load from server error", e);
                    NetworkInfo2 networkInfo = ProtocolSettings.getNetworkInfo(null);
                    if (NetworkType.NONE != networkInfo.type) {
                        LogUploader.reportError("route", null, e);
                    }
                } finally {
                    lock.unlock();
                }
            }
        });
        if (isSync) {
            countDownAwait.await(ProtocolConfig.routeLookupTimeout, TimeUnit.MILLISECONDS);
        }
    }

    public boolean hasRouting() {
        final String currentNetwork = ProtocolSettings.getNetworkInfo(null).name;
        final boolean hasRouting = hostRoutes.get(currentNetwork) != null;
        if (!hasRouting) {
            log.debugFormat("[RouterManager] %s hasRouting false, allEdges %s", currentNetwork, hostRoutes);
        }
        return hasRouting;
    }

    /**
     * Does nothing unless the ip list is non-empty; then the current network's table entry is
     * replaced. The sticky vip and the vip list are taken from the result only when the vip list
     * is empty and the result is unexpired; an existing list is left as it is.
     */
    private void applyLookupResult(RouteLookupResult lookupResult) {
        final NetworkInfo2 networkType = ProtocolSettings.getNetworkInfo(null);
        final long now = System.currentTimeMillis();
        if (lookupResult.getIpList() != null && !lookupResult.getIpList().isEmpty()) {
            final EdgeItem item = new EdgeItem();
            item.name = networkType.name;
            item.ipNodes = lookupResult.getIpList();
            item.fastNodes = lookupResult.getFastIpList();
            item.stickyNode = lookupResult.getStickyIp();
            item.expireTime = lookupResult.getExpireAt();
            item.lastLoginTime = now;
            hostRoutes.put(networkType.name, item);
            boolean isExpired = lookupResult.getExpireAt() - now <= 0L;
            log.infoFormat("[RouterManager] addNewRouters %s, expire at %s, isExpire %s", networkType.name, lookupResult.getExpireAt(), isExpired);
            if (this.vips.isEmpty() && !isExpired) {
                if (this.stickyVip == null && lookupResult.getStickyIp() != null) {
                    this.stickyVip = new RouteVip(URI.create(lookupResult.getStickyIp()), lookupResult.getExpireAt());
                } else if (this.stickyVip != null && lookupResult.getStickyIp() == null) {
                    this.stickyVip = null;
                }

                // Both calls replace the list, so a non-empty fast list wins. An empty or null
                // fast list makes the second call do nothing, leaving the ip list in place.
                this.updateVipList(RouteUtils.createRoutes(lookupResult.getIpList(), lookupResult.getExpireAt()), true, true);
                this.updateVipList(RouteUtils.createRoutes(lookupResult.getFastIpList(), lookupResult.getExpireAt()), true, true);
            }

            // An already expired result clears the vip list and is not persisted, though its table
            // entry stays.
            if (isExpired) {
                log.infoFormat("[RouterManager] addNewRouters %s expired, clear all history ips", networkType.name);
                synchronized (this) {
                    this.vips.clear();
                }
            } else {
                this.saveRoutes();
            }
        }

    }

    /**
     * Acts only when the current network has a route. The URI moves to the front only if it is
     * already in the vip list: [A,B,C] promoting C gives [C,A,B]. Its failure count restarts at
     * zero, and settings are saved when the head was not already this URI.
     */
    public synchronized void promoteUri(final URI uri) {
        final String currentNetwork = ProtocolSettings.getNetworkInfo(null).name;
        if (hostRoutes.containsKey(currentNetwork)) {
            RouteVip newRoute = new RouteVip(uri, 0L);
            RouteVip first = null;
            if (this.vips != null && this.vips.size() > 0) {
                first = this.vips.get(0);
            }

            boolean needSave = first == null || !first.equals(newRoute);
            this.updateVipList(Arrays.asList(newRoute), true, false);
            if (this.failCounts.containsKey(uri)) {
                this.failCounts.get(uri).set(0);
            }
            if (needSave) {
                this.saveRoutes();
            }
        }
    }

    /**
     * Failures while offline are ignored. Otherwise the failure is counted and a listed URI moves
     * to the back: [A,B,C] failing A gives [B,C,A].
     */
    public void markUriFailed(URI uri) {
        NetworkInfo2 networkType = ProtocolSettings.getNetworkInfo(null);
        if (!networkType.type.equals(NetworkType.NONE)) {
            this.countFailure(uri);
            RouteVip curRoute = new RouteVip(uri, 0L);
            if (this.vips.indexOf(curRoute) >= 0) {
                this.updateVipList(Arrays.asList(curRoute), false, false);
            }

        }
    }

    /**
     * Drops the routing table, the sticky vip and the vip list; failure counts and the last lookup
     * time are kept.
     */
    public void reset() {
        hostRoutes.clear();
        this.stickyVip = null;
        this.vips = new LinkedList<>();
    }

    public void addVips(List<RouteVip> vipList) {
        this.updateVipList(vipList, true, false);
    }

    /**
     * Counts are per URI across all networks and restart only through promoteUri; the edge that
     * gets changed is the current network's.
     */
    private void countFailure(URI uri) {
        AtomicInteger failCount = this.failCounts.get(uri);
        if (failCount == null) {
            failCount = new AtomicInteger();
            this.failCounts.put(uri, failCount);
        }

        int count = failCount.incrementAndGet();
        final String currentNetwork = ProtocolSettings.getNetworkInfo(null).name;
        EdgeItem alladdin = hostRoutes.get(currentNetwork);
        if (alladdin != null) {
            // from the third failure on the node is dropped; an edge left without nodes is forgotten
            if (count < 3) {
                alladdin.promoteNode(uri.toString());
            } else {
                alladdin.removeNode(uri.toString());
                if (alladdin.isEmpty()) {
                    hostRoutes.remove(currentNetwork);
                }
            }
        }

    }

    // replace swaps in the new list; otherwise the known vips are moved to the front or back, keeping at most four
    private synchronized void updateVipList(List<RouteVip> newVips, boolean allowDegrade, boolean replace) {
        if (newVips != null && !newVips.isEmpty()) {
            LinkedList<RouteVip> vips;
            if (replace) {
                vips = new LinkedList<>(newVips);
            } else {
                vips = this.vips;
                // Without replace, nothing changes unless every given vip is already listed.
                if (!vips.containsAll(newVips)) {
                    return;
                }

                vips = new LinkedList<>(vips);

                for (RouteVip vip : newVips) {
                    // Removes every copy, not just the first, so each moved vip appears once. With
                    // addFirst, moves apply in order, so the last vip given ends up at the head.
                    for (int i = vips.indexOf(vip); i != -1; i = vips.indexOf(vip)) {
                        vips.remove(i);
                    }

                    if (allowDegrade) {
                        vips.addFirst(vip);
                    } else {
                        vips.addLast(vip);
                    }
                }

                if (vips.size() > 4) {
                    vips = new LinkedList<>(vips.subList(0, 4));
                }
            }

            // An empty result never replaces the current list.
            if (!vips.isEmpty()) {
                this.vips = vips;
            }
        }
    }

    /**
     * Reads one address per line, trimming each line and skipping blank lines and repeats while
     * keeping first-seen order; every route gets the same expiry.
     */
    private List<RouteVip> readVips(InputStream inputStream, long expireAt) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        ArrayList ipList = new ArrayList();

        while (true) {
            String ip;
            while ((ip = reader.readLine()) != null) {
                ip = ip.trim();
                if (!StringUtils.isEmpty(ip) && !ipList.contains(ip)) {
                    ipList.add(ip);
                }
            }

            return RouteUtils.createRoutes(new ArrayList(ipList), expireAt);
        }
    }

    /**
     * Nothing is written while the table is empty. The table is sorted by EdgeItem's own ordering.
     * Above ten entries it is cut to the first ten, and the cut map replaces hostRoutes.
     */
    public synchronized void saveRoutes() {
        if (hostRoutes.size() > 0) {
            List<EdgeItem> allEdges = new ArrayList<>(hostRoutes.values());
            Collections.sort(allEdges);
            if (allEdges.size() > 10) {
                allEdges = allEdges.subList(0, 10);
                Map<String, EdgeItem> edges = new ConcurrentHashMap<>();

                for (EdgeItem edge : allEdges) {
                    edges.put(edge.name, edge);
                }
                hostRoutes = edges;
            }

            EdgeResponse edgeConfig = new EdgeResponse();
            // The snapshot edge holds the sticky vip and the first four vips as ip nodes, taking
            // the expiry of the last one written; with six vips, entries 0 to 3 are stored. With
            // no vips, the first sorted edge is used instead.
            if (vips != null && vips.size() > 0) {

                EdgeItem item = new EdgeItem();
                if (this.stickyVip != null) {
                    item.stickyNode = this.stickyVip.getUri().toString();
                }

                ArrayList<String> nodes = new ArrayList<>();
                for (int i = 0; i < this.vips.size() && i <= 3; i++) {
                    RouteVip vip = this.vips.get(i);
                    nodes.add(vip.getUri().toString());
                    item.expireTime = vip.getExpireAt();
                    item.lastLoginTime = 0L;
                }

                item.ipNodes = nodes;
                edgeConfig.edge = item;
            }

            if (edgeConfig.edge == null) {
                edgeConfig.edge = allEdges.get(0);
            }

            edgeConfig.edgeList = allEdges;
            ProtocolSettings.saveEdges(edgeConfig);
        }
    }

    /**
     * Receives the lookup URI just before each lookup request is sent.
     */
    public interface RouteListener {
        void onUriChanged(String uri);
    }
}
