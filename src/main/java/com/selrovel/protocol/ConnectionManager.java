/*
 * Keeps a client's protocol connections alive: one master connection, an optional backup that can
 * take the master's place, and up to a bounded number of slaver connections for messages flagged
 * for the slaver queue. Outgoing messages enter send, where requests are registered in
 * pendingRequests with a scheduled timeout task. They then wait in masterQueue or slaverQueue
 * until a connection takes them through pollRequest, and onMessage matches each response by id,
 * cancels its timeout and runs its reply. Connection callbacks (onConnected, markAuthed, onError,
 * onClosed) drive the state, start token or device authentication through ConnectAuthTask, requeue
 * unanswered work through retryPending and notify listeners through NotifyTask. Most delayed or
 * background work runs as Task objects on the shared taskExecutor, and removal from
 * pendingRequests is what marks a request as settled.
 */
package com.selrovel.protocol;

import android.os.SystemClock;

import com.selrovel.json.converter.Converter;
import com.selrovel.json.converter.Converters;
import com.selrovel.protocol.config.ProtoConfigData;
import com.selrovel.protocol.config.ProtoConfigWrapper;
import com.selrovel.protocol.android.ConnectionConfig;
import com.selrovel.protocol.android.ConnectionConfigWrapper;
import com.selrovel.protocol.android.ConnectionListener;
import com.selrovel.protocol.android.DeviceListener;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.ResponseCallback;
import com.selrovel.protocol.android.TokenListener;
import com.selrovel.protocol.attribute.ConnAttributes;
import com.selrovel.protocol.callback.ResultCallback;
import com.selrovel.protocol.connection.BioConnector;
import com.selrovel.protocol.connection.Connection;
import com.selrovel.protocol.connection.ConnectionFactory;
import com.selrovel.protocol.connection.ConnectionRole;
import com.selrovel.protocol.connection.NioConnector;
import com.selrovel.protocol.connection.SessionState;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Constants.Status;
import com.selrovel.protocol.core.Message2;
import com.selrovel.protocol.core.MessageQueue;
import com.selrovel.protocol.core.Request2;
import com.selrovel.protocol.core.Response2;
import com.selrovel.protocol.core.RetryPolicy;
import com.selrovel.protocol.dispatch.CommandRouter;
import com.selrovel.protocol.dispatch.RequestDispatcher;
import com.selrovel.protocol.executor.TaskExecutor;
import com.selrovel.protocol.executor.TaskExecutor.Task;
import com.selrovel.protocol.log.LogManager2;
import com.selrovel.protocol.log.LogUploader;
import com.selrovel.protocol.log.Logger;
import com.selrovel.protocol.log.StatLog;
import com.selrovel.protocol.network.info.NetworkInfo2;
import com.selrovel.protocol.network.info.NetworkType;
import com.selrovel.protocol.route.RouterFacade;
import com.selrovel.protocol.route.RouterManager;
import com.selrovel.protocol.util.AppInfo;
import com.selrovel.protocol.util.ProtocolSettings;
import com.selrovel.protocol.util.StringUtils;

import java.io.IOException;
import java.net.SocketException;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Serves as its own callback target: every connection the factory creates is given this object as
 * listener and handler, and createConnector passes it to the factory too. The connections then
 * call onConnected, onMessage, onError, onClosed, pollRequest, onSent, onReady and onResponse.
 */
public class ConnectionManager implements ConnAttributes, Connection.ConnectionListener, Connection.ConnectionHandler, HeaderSource,
        CommandRouter.CommandHandler {

    // connection states
    public enum ConnectionState {

        /**
         * The codes run from -1 to 2 in the order a master moves through them. initConnection sets
         * CONNECTING, onConnected sets CONNECTED, markAuthed sets AUTHED, and onError or onClosed
         * on the master sets DISCONNECTED again.
         */
        DISCONNECTED(-1),
        CONNECTING(0),
        CONNECTED(1),
        AUTHED(2);

        public int code;

        private ConnectionState(int code) {
            this.code = code;
        }

    }

    /**
     * applyConfig replaces this with a ConnectionConfigWrapper. When the constructor receives
     * null, the field stays null, yet buildHeaders, connectAsync and the auth tasks read it
     * directly, so a config is needed before connections start.
     */
    ConnectionConfig connectionConfig;
    Logger logger = LogManager2.getSdkLogger();
    /**
     * Messages waiting for a connection. masterQueue feeds the master and the backup, which also
     * carries the MASTER role, through pollMaster; slaverQueue feeds slaver connections. The
     * connection callbacks below pause, resume and wake both queues.
     */
    MessageQueue masterQueue = new MessageQueue();
    MessageQueue slaverQueue = new MessageQueue();
    TaskExecutor taskExecutor;
    ConnectionFactory connectionFactory;

    /**
     * Executor tasks and connection callbacks write these, hence volatile. resetMaster nulls
     * masterConnection and markAuthed swaps it with backupConnection. slaverConnections is
     * replaced by a fresh list whenever all slavers are dropped, so read the field once per use.
     */
    volatile Connection masterConnection;
    volatile Connection backupConnection;
    volatile List<Connection> slaverConnections;

    /**
     * Requests still waiting for a result, keyed by request id. onMessage and RequestTimeoutTask
     * act only if their own remove finds the entry, so whichever of them comes second does
     * nothing. failRequest and retryPending also remove entries when they settle or requeue a
     * request.
     */
    final Map<String, Request2> pendingRequests = Collections.synchronizedMap(new HashMap<String, Request2>());
    /**
     * Both listener lists are copy-on-write, so NotifyTask and the route callback can iterate them
     * while addListener appends.
     */
    List<ConnectionListener> listeners;
    List<ResetListener> resetListeners;
    RouterFacade addressProvider;
    /**
     * Auth session shared by the master line. It is handed to master and backup connections at
     * creation and never to slavers. Its enabled flag lets a reconnecting master skip a token
     * round trip in onConnected.
     */
    SessionState authSession;
    private ConnectionState state;
    /**
     * The device registration and master token auth requests currently in progress.
     * ConnectAuthTask uses them as guards so only one of each is outstanding; their own replies
     * and resetMaster clear them.
     */
    private Request2 deviceRegRequest = null;
    private Request2 masterAuthRequest = null;
    /**
     * At most one of each timer is held, both guarded by timerLock. pingTimer runs while slaver
     * work is queued and idleTimer counts down once the slaver queue drains. send and
     * switchToIdleTimer stop one timer when they start the other.
     */
    private SlaverIdleTask idleTimer = null;
    private SlaverPingTask pingTimer = null;
    private ReentrantLock timerLock = new ReentrantLock();
    /**
     * Master-bound requests sent with trackInFlightKey. When the master closes, onClosed fails
     * each of them with NETWORK_BROKEN instead of leaving them to their timeouts.
     */
    private List<Request2> inFlightRequests = new CopyOnWriteArrayList<Request2>();
    /**
     * The last state passed to onNetworkChanged, null until the first call. onConnected may
     * replace it with a fresh reading from ProtocolSettings.
     */
    NetworkInfo2 networkInfo;
    /**
     * Tokens for user and device authentication, read by ConnectAuthTask on an executor thread. An
     * empty or null authToken sends ConnectAuthTask down the device registration path.
     */
    private volatile String authToken = null;
    private volatile String deviceToken = null;

    /**
     * Only stores its collaborators and creates the session. No connection opens until start,
     * onNetworkChanged or a slaver send reaches initConnection.
     */
    public ConnectionManager(TaskExecutor executorService, ConnectionConfig connectionContext,
                             RouterFacade routerFacade) {
        this.connectionConfig = connectionContext;
        this.slaverConnections = new CopyOnWriteArrayList<Connection>();
        this.taskExecutor = executorService;
        this.listeners = new CopyOnWriteArrayList<ConnectionListener>();
        this.resetListeners = new CopyOnWriteArrayList<ResetListener>();
        this.addressProvider = routerFacade;

        if (connectionContext != null) {
            applyConfig(connectionContext);
        }

        authSession = new SessionState();

        if (addressProvider != null) {
            // Route updates from the address provider reach every listener as a progress event
            // with zero byte counts and the route info as its label.
            addressProvider.setCallback(new RouterManager.RouteListener() {

                @Override
                public void onRouteUpdate(String info) {
                    for (ConnectionListener l : listeners) {
                        l.onProgress(0, 0, info);
                    }
                }

            });
        }

        // Starts as DISCONNECTED; only events on the master connection change it later.
        this.state = ConnectionState.DISCONNECTED;
    }

    /**
     * Wraps the caller's config, then writes the user id and then the vhost into the tags of both
     * queues. It also publishes the app key globally through AppInfo. Later reads go through the
     * wrapper, not the object passed in.
     */
    public void applyConfig(ConnectionConfig config) {
        connectionConfig = new ConnectionConfigWrapper(config);
        masterQueue.setTag(config.getUserId());
        masterQueue.setTag(config.getVhost());
        slaverQueue.setTag(config.getUserId());
        slaverQueue.setTag(config.getVhost());
        AppInfo.appKey = config.getAppKey();
    }

    /**
     * reset session state and close all connections
     */
    public void connect() {
        // Only tears down: tokens, queues and pending requests are dropped and the connections
        // closed. Nothing here opens a new connection.
        resetState(Connection.resetCloseException);
    }

    /**
     * get connection state
     */
    public ConnectionState getState() {
        return state;
    }

    /**
     * Queued and pending requests are discarded without their replies being called. Timeout tasks
     * that are still scheduled will later find their request gone from pendingRequests and do
     * nothing.
     */
    private void resetState(IOException toThrow) {
        authToken = null;
        deviceToken = null;
        deviceRegRequest = null;
        masterAuthRequest = null;
        masterQueue.clear();
        slaverQueue.clear();
        pendingRequests.clear();
        authSession.reset();

        // Reset listeners run synchronously, before close, which only schedules close tasks on the
        // executor.
        for (ResetListener l : resetListeners) {
            l.onReset();
        }

        // close covers the master and the slavers; a backup connection is not closed here.
        close(toThrow);
    }

    /**
     * ensure connection available
     */
    private void ensureConnections() {
        // Opens the master if none exists, and one more slaver only when slaver work is already
        // queued. initConnection itself refuses a second master and slavers beyond maxCount.
        if (masterConnection == null) {
            initConnection(ProtocolConfig.defaultIoMode, ConnectionRole.MASTER);
        }

        if (!slaverQueue.isEmpty()) {
            initConnection(ProtocolConfig.defaultIoMode, ConnectionRole.SLAVER);
        }
    }

    /**
     * Synchronized, so two callers cannot both see masterConnection as null and create two
     * masters. The factory is rebuilt for ioMode first. A master gets authSession, a slaver gets
     * none, and the role attribute is set before connectAsync because pollRequest, onSent and
     * retryPending route by it.
     */
    synchronized void initConnection(Connection.IoMode ioMode, ConnectionRole role) {
        Connection con = null;
        createConnector(ioMode);

        if (role == ConnectionRole.MASTER) {
            if (masterConnection != null) {
                logger.infoFormat("[Connection] master connection already init %s", masterConnection.describe());
                return;
            }
            else {
                con = this.connectionFactory.create(this, this, authSession, true);
                // state becomes CONNECTING only for a new master; creating a slaver leaves it
                // unchanged.
                state = ConnectionState.CONNECTING;
                masterConnection = con;
            }
        }
        else if (slaverConnections.size() < ConnectionRole.SLAVER.maxCount){
            con = this.connectionFactory.create(this, this, null, false);
            slaverConnections.add(con);
        }

        if (con != null) {
            con.attr(roleKey).set(role);
            logger.infoFormat("[Connection] init connection %s %s to %s",
                    ioMode, role, con.describe());
            connectAsync(con);
        }
    }

    /**
     * Headers in order of precedence: the config's vhost, which is written whenever it is set;
     * non-blank cache headers from the config; non-blank sticky headers from LWP; and finally
     * generated defaults for ua, did and net-type. For example, cache headers {ua: A} and sticky
     * headers {ua: B, x: 1} give ua=A and x=1.
     */
    @Override
    public Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, String> cacheHeaders = connectionConfig.getCacheHeaders();

        if (cacheHeaders != null) {
            for (Map.Entry<String, String> e : cacheHeaders.entrySet()) {
                String key = e.getKey();
                String val = e.getValue();
                if (StringUtils.isBlank(key) || StringUtils.isBlank(val)) {
                    logger.infoFormat("[cacheHeaders] kv pair empty %s %s", key, val);
                }
                else {
                    headers.put(key, val);
                }
            }
        }
        // Sticky entries only fill keys that the config's cache headers left unset.
        Map<String, String> globalCacheHeaders = LWP.stickyHeaders;
        if (globalCacheHeaders != null) {
            for (Map.Entry<String, String> e : globalCacheHeaders.entrySet()) {
                String key = e.getKey();
                String val = e.getValue();
                if (StringUtils.isBlank(key) || StringUtils.isBlank(val)) {
                    logger.infoFormat("[cacheHeaders] sticky kv pair empty %s %s", key, val);
                }
                else if (!headers.containsKey(key)) {
                    headers.put(key, val);
                }
            }
        }

        // The ua that ends up in the headers, supplied or generated, is also copied to
        // ProtocolConfig.userAgent when it is not empty.
        if (!headers.containsKey("ua")) {
            headers.put("ua", ProtocolSettings.getUserAgent());
        }
        String ua = headers.get("ua");
        if (StringUtils.isNotEmpty(ua)) {
            ProtocolConfig.userAgent = ua;
        }
        // The second test looks at the raw cache headers. A did key present there with a blank
        // value, skipped above, still stops the generated device id from being added.
        if (!headers.containsKey("did")
            && (cacheHeaders == null || !cacheHeaders.containsKey("did"))) {
            headers.put("did", ProtocolSettings.getDeviceId());
        }

        // vhost is put without a containsKey check, so it overrides any vhost from cache or sticky
        // headers.
        if (this.connectionConfig != null && this.connectionConfig.getVhost() != null) {
            headers.put("vhost", this.connectionConfig.getVhost());
        }

        // The network type comes from a fresh ProtocolSettings reading at call time, not from the
        // networkInfo field.
        if (!headers.containsKey("net-type")) {
            headers.put("net-type", ProtocolSettings.getNetworkInfo(null).type.name);
        }

        return headers;
    }

    /**
     * Keeps a single connection factory of the requested kind. A factory of the same class is
     * reused; one of the other class is stopped and replaced by a newly started one. Exceptions
     * are only logged, so callers carry on with whatever factory is left in the field.
     */
    void createConnector(Connection.IoMode ioMode) {
        if (ioMode == Connection.IoMode.NIO) {
            try {
                if (connectionFactory != null) {
                    if (connectionFactory instanceof NioConnector) {
                        return;
                    }
                    else {
                        this.connectionFactory.stop();
                    }
                }
                this.connectionFactory = new NioConnector(
                        taskExecutor,
                        this,
                        connectionConfig.getReadBufferSize(),
                        connectionConfig.getWriteBufferSize());
                this.connectionFactory.start();
            }
            catch (Exception e) {
                logger.errorWithThrowable("[IO] nio poll error", e);
            }
        }

        if (ioMode == Connection.IoMode.BIO) {
            try {
                if (connectionFactory != null) {
                    if (connectionFactory instanceof BioConnector) {
                        return;
                    }
                    else {
                        this.connectionFactory.stop();
                    }
                }
                this.connectionFactory = new BioConnector(
                        taskExecutor,
                        this,
                        connectionConfig.getReadBufferSize(),
                        connectionConfig.getWriteBufferSize());
                this.connectionFactory.start();
            }
            catch (Exception e) {
                logger.errorWithThrowable("[IO] bio poll error", e);
            }
        }
    }

    /**
     * connect asynchronously
     */
    private void connectAsync(final Connection con) {
        // The connect step runs as an executor task that asks the address provider for a URI when
        // it runs. A null URI goes through onError, so the usual failure handling applies: pending
        // work is requeued, the master is reset and the route failure is reported.
        taskExecutor.execute(new Task("connect") {
                                 @Override
                                 public void run() {
                                     if (con != null) {
                                         URI uri = addressProvider.getUri();
                                         logger.infoFormat("[Connection] start connection %s to %s",
                                                 uri, con.describe());
                                         if (uri == null) {
                                             onError(con, new SocketException("uri is null"));
                                         }
                                         else {
                                             con.connect(uri, connectionConfig.getVhost());
                                         }
                                     }
                                 }
                             }
        );

        connectionFactory.shutdown();

        // A 60000 ms watchdog closes the connection with a HandshakeException if it is still
        // neither connected nor closed. It acts only while connected is false, so once onConnected
        // sets the flag it does nothing, even if auth has not finished.
        Task connectTimeout = new Task("connect-timeout",
                60000L) {
            @Override
            public void run() {
                if (con != null && !con.connected && !con.closed) {
                    con.closeWithError(new Connection.HandshakeException("connect timeout"));
                }
            }
        };
        taskExecutor.execute(connectTimeout);
        if (con != null) {
            // The watchdog is stored under the connection's timeoutKey, where markAuthed and
            // onError find it and cancel it.
            con.attr(timeoutKey).set(connectTimeout);
        }
    }

    /**
     * send request
     */

    public void send(Message2 msg) {
        // A request gets a default retry policy if it has none, an enqueue time, an entry in
        // pendingRequests and one scheduled task that ends in a timeout. Any message then goes to
        // slaverQueue if it carries the slaver flag, otherwise to masterQueue. Registration
        // happens before queueing, so the request is pending by the time a connection can send it.
        if (msg instanceof Request2) {
            Request2 request = (Request2)msg;

            if (request.getRetryPolicy() == null) {
                request.setRetryPolicy(RetryPolicy.defaultPolicy());
            }

            request.markEnqueue(SystemClock.elapsedRealtime());

            String requestId = request.getId();
            pendingRequests.put(requestId, request);

            // Only master-bound requests that ask for in-flight tracking are listed, each at most
            // once, so that onClosed on the master can fail them.
            if (!msg.isFlag(slaverFlagKey)
                    && request.isFlag(trackInFlightKey) && !inFlightRequests.contains(request)) {
                inFlightRequests.add(request);
            }

            // Without a known connected network, requests not flagged requireAuthKey are capped at
            // defaultTimeout. If defaultTimeout were 10000, a 30000 ms request would wait 10000
            // ms, while a 5000 ms request keeps 5000.
            if ((networkInfo == null || !networkInfo.connected)
                    && !request.hasFlag(requireAuthKey) && request.getTimeout() > ProtocolConfig.defaultTimeout) {
                request.setTimeout(ProtocolConfig.defaultTimeout);
            }

            Task timeoutTask;

            // With backups enabled and a ready master, auth-requiring requests first wait
            // backupDelay in BackupConnectTask. That task may open a backup and then schedules the
            // RequestTimeoutTask, so the total wait before a timeout is backupDelay plus the
            // request timeout, for example 3000 + 10000 = 13000 ms. BackupConnectTask does not set
            // timeoutKey; it checks pendingRequests when it runs.
            if (ProtocolConfig.backupEnabled && masterConnection != null && masterConnection.ready && request.hasFlag(requireAuthKey)) {
                timeoutTask = new BackupConnectTask(request, ProtocolConfig.backupDelay);
            }
            else {
                timeoutTask = new RequestTimeoutTask(request);
            }

            taskExecutor.execute(timeoutTask);
        }

        if (msg.isFlag(slaverFlagKey)) {
            // The unlocked test only skips locking in the common case. Both timers are checked
            // again under timerLock before the idle timer is stopped or the ping timer is started.
            if (idleTimer != null || pingTimer == null) {
                try {
                    timerLock.lock();
                    if (idleTimer != null) {
                        logger.info("[Connection] send again, remove idle timer");
                        idleTimer.stop();
                        taskExecutor.cancel(idleTimer);
                        idleTimer = null;
                    }

                    if (pingTimer == null) {
                        pingTimer = new SlaverPingTask("slaver-ping");
                        taskExecutor.execute(pingTimer);
                        logger.info("[Connection] slave ping timer start");
                    }
                }
                finally {
                    timerLock.unlock();
                }
            }

            // Each slaver send may add one more slaver connection until maxCount are open;
            // initConnection checks the bound again inside its own lock.
            if (slaverConnections.size() < ConnectionRole.SLAVER.maxCount) {
                // start a new worker
                initConnection(ProtocolConfig.defaultIoMode, ConnectionRole.SLAVER);
            }

            slaverQueue.add(msg);
        }
        else {
            // Messages that only prefer a slaver still go to the master queue; the flag just opens
            // a slaver connection if there is room.
            if (msg.isFlag(slaverPreferredKey)) {
                if (slaverConnections.size() < ConnectionRole.SLAVER.maxCount) {
                    initConnection(ProtocolConfig.defaultIoMode, ConnectionRole.SLAVER);
                }
            }
            masterQueue.add(msg);
        }

        if (connectionFactory != null) {
            connectionFactory.shutdown();
        }
    }

    /**
     * on response or push
     */

    @Override
    public void onMessage(Connection con, Message2 msg) {
        // Responses are matched to requests by id through pendingRequests. A miss means the
        // request was already settled, normally by RequestTimeoutTask, and the late response is
        // dropped. Any other message type is treated as a server push and cast to Request2.
        if (msg instanceof Response2) {
            String requestId = msg.getId();
            Request2 request = pendingRequests.remove(requestId);
            if (request == null) {
                logger.warnFormat("[Request] Receive response after timeout %s %s",
                        msg.getPath(), requestId);
            }
            else {
                inFlightRequests.remove(request);

                // Cancelling the timeout and removing the connection's response map entry stop
                // RequestTimeoutTask and retryPending from later failing or resending an answered
                // request.
                Task timeoutTask = (Task) request.attr(timeoutKey).get();
                if (timeoutTask != null) {
                    taskExecutor.cancel(timeoutTask);
                }
                con.getResponseMap().remove(requestId);

                request.markReceive(SystemClock.elapsedRealtime());
                Response2 response = (Response2)msg;

                // A finished slaver request may mean the slaver queue has drained, in which case
                // switchToIdleTimer swaps the ping timer for the idle timer.
                if (request.isFlag(slaverFlagKey)) {
                    switchToIdleTimer();
                }

                recordAccess(request, response, listeners);

                // localDeliveryKey sends the response to LWP.deliver instead of the reply
                // callback; a request with neither only gets an error log.
                if (request.hasFlag(localDeliveryKey)) {
                    // local delivery
                    LWP.deliver(response);
                }
                else if (request.getReply() == null) {
                    logger.error("[Request] Reply is null " + request.getPath());
                }
                else {
                    request.getReply().onResult(response);
                }
            }
        }
        else {
            // For a push, the two byte counters are summed for logging and progress. A reply is
            // attached so the handler's answer is queued back on the master queue.
            // RequestDispatcher gets the first chance to handle it, and pushes it does not take go
            // to LWP.deliver.
            final Request2 pushRequest = (Request2)msg;

            int inLen = (Integer) pushRequest.attr(sendBytesKey).get();
            int outLen = (Integer) pushRequest.attr(recvBytesKey).get();

            logger.infoFormat("[Push] receive %s %s %s", pushRequest.getPath(), pushRequest.getId(),
                    inLen + outLen);
            logger.debugFormat("[Push] size %s %s", inLen, outLen);

            // progress
            for (ConnectionListener l : listeners) {
                l.onProgress(0, inLen + outLen, pushRequest.getPath());
            }

            pushRequest.setReply(new ResponseCallback<Response2>() {
                @Override
                public void onResult(Response2 response) {
                    // A true suppressRequeueKey on the push keeps its answer from being queued;
                    // null or false lets the answer through.
                    Boolean suppress = (Boolean) pushRequest.attr(suppressRequeueKey).get();
                    if (suppress == null || !suppress) {
                        masterQueue.add(response);
                    }
                    logger.infoFormat("[Push] callback %s %s %s",
                            pushRequest.getPath(),
                            pushRequest.getId(),
                            response.getPath()
                    );
                }
            });

            // Pushes that RequestDispatcher.dispatch does not take are flagged localDeliveryKey
            // and passed to LWP.deliver.
            if (!RequestDispatcher.dispatch(pushRequest)) {
                pushRequest.attr(localDeliveryKey).set(true);
                LWP.deliver(pushRequest);
            }
        }
    }

    /**
     * Runs after each slaver request settles and acts only when the slaver queue is empty. It
     * starts a single idle timer and stops the ping timer, both under timerLock; the unlocked
     * check of idleTimer is repeated inside the lock.
     */
    private void switchToIdleTimer() {
        if (idleTimer == null && slaverQueue.isEmpty()) {
            timerLock.lock();
            try {
                if (idleTimer == null) {
                    // start a new timer
                    idleTimer = new SlaverIdleTask("slaver-idle");
                    taskExecutor.execute(idleTimer);

                    logger.info("[Connection] slave idle timer start");
                }

                if (pingTimer != null) {
                    pingTimer.stop();
                    taskExecutor.cancel(pingTimer);
                    pingTimer = null;

                    logger.info("[Connection] slave ping timer stop");
                }
            }
            finally {
                timerLock.unlock();
            }
        }
    }

    /**
     * poll message
     */

    @Override
    public Message2 pollRequest(Connection con, long timeout) {
        // Called by a connection to take its next message, waiting up to timeout. The connection's
        // role picks the queue, and for requests the flow-control delay is fetched and, when
        // positive, logged and counted. An exception is logged and returns null, the same as an
        // empty poll.
        Message2 message = null;

        try {
            if (con.attr(roleKey).get() == ConnectionRole.MASTER) {
                message = pollMaster(con, timeout);
                if (message instanceof Request2) {

                    // On a known non-WiFi network, a cellular-limited request is failed with
                    // REQUEST_CANCELLED and the poll repeats recursively. Several such requests in
                    // a row are therefore skipped within one call, one recursion level each.
                    if (message.hasFlag(cellularLimitedKey) && networkInfo != null && networkInfo.type != NetworkType.WIFI) {
                        failRequest((Request2)message, Status.REQUEST_CANCELLED);
                        message = this.pollRequest(con, timeout);
                    }
                    else {

                        String path = ((Request2)message).getPath();
                        // The limit behind this delay is set by handleProtoConfig from the auth
                        // response; positive delays are logged and counted per path.
                        long sleep = ProtocolConfig.masterFlowControl.acquireDelay();
                        if (sleep > 0) {
                            logger.debugFormat("[FlowControl] master limit %s %s ms",
                                    path, sleep);
                            StatLog.logCounted(path, sleep);
                        }
                    }
                }

            }
            else {
                // Slaver connections poll slaverQueue directly, without the closed and ready
                // checks that pollMaster applies.
                message = slaverQueue.poll(timeout);
                if (message instanceof Request2) {

                    String path = ((Request2)message).getPath();
                    long sleep = ProtocolConfig.slaverFlowControl.acquireDelay();
                    if (sleep > 0) {
                        logger.debugFormat("[FlowControl] slaver limit %s %s ms",
                                path, sleep);
                        StatLog.logCounted(path, sleep);
                    }
                }
            }
        }
        catch (Exception e) {
            logger.errorWithThrowable("[IO] poll message error", e);
        }

        return message;
    }

    /**
     * put message back into the queue of its connection role
     */

    @Override
    public void onSent(Connection con, Message2 msg) {
        // Returns the message to the queue of the connection's role. A connection whose role is
        // not MASTER, including one with no role set, sends it to slaverQueue.
        logger.info(String.format("[Request] put back %s %s",
                msg.getPath(), msg.getId()));

        if (con.attr(roleKey).get() == ConnectionRole.MASTER) {
            masterQueue.add(msg);
        }
        else {
            slaverQueue.add(msg);
        }
    }

    /**
     * wake up waiting queues
     */

    @Override
    public void onReady() {
        // The master queue is always woken; the slaver queue only when it holds work.
        masterQueue.wakeUp();

        if (!slaverQueue.isEmpty()) {
            slaverQueue.wakeUp();
        }
    }

    /**
     * mark request as sent through the connection
     */

    @Override
    public void onResponse(Message2 request, Connection connection) {
        // Stamps the send time and records the carrying connection in sentViaKey, which
        // recordAccess reads for its connection id. Messages that are not requests are ignored.
        if (request instanceof Request2) {
            ((Request2)request).markSend(SystemClock.elapsedRealtime());

            request.attr(sentViaKey).set(connection);
        }
    }

    /**
     * auth token
     */
    public synchronized void auth(String token, ResponseCallback<Response2> callback) {
        // A null callback becomes a no-op so every branch can call it. Results: 400 for a null
        // token, 200 for the current token, 600 when there is no master; a master that is not
        // ready gets a ConnectAuthTask carrying the callback. Backup and slaver connections that
        // are not ready are then authenticated without a callback. The method shares the object
        // lock with deviceAuth.
        if (callback == null) {
            logger.error("[Auth] callback empty");
            callback = new ResponseCallback<Response2>() {
                @Override
                public void onResult(Response2 response) {

                }
            };
        }

        if (token == null) {
            logger.error("[Auth] token is null");
            callback.onResult(new Response2(400));
        }
        else if (token.equals(this.authToken)) {
            logger.info("[Auth] same auth token " + token.hashCode());
            callback.onResult(new Response2(200));
        }
        else {
            logger.info("[Auth] new token " + token.hashCode() + " last token "
                    + (this.authToken == null ? null : this.authToken.hashCode()));

            // A new user token clears the device token, so device registration will need a fresh
            // one.
            deviceToken = null;
            this.authToken = token;
            if (masterConnection != null && !masterConnection.ready) {
                authConnection(masterConnection, callback);
            }
            else if (masterConnection == null) {
                logger.info("[Auth] master is null");
                callback.onResult(new Response2(600));
            }
            // refresh connection auth status
            else if (authSession.isEnabled() || (masterConnection == null || !masterConnection.ready)) {
                logger.info("[Auth] master has authed");
                callback.onResult(new Response2(200));
            }
            else {
                // backup needed
                masterConnection.ready = false;
                logger.info("[Auth] master not authed after backup refresh");
            }

            if (backupConnection != null && !backupConnection.ready) {
                authConnection(backupConnection, null);
            }

            for (Connection con : slaverConnections) {
                if (!con.ready) {
                    authConnection(con, null);
                }
            }
        }
    }

    /**
     * Works like auth for the device token: 400 for an empty token, 200 for an unchanged token or
     * a master that is already ready, and 600 without a master. Unlike auth, it leaves authToken
     * alone and does not touch backup or slaver connections.
     */
    public synchronized void deviceAuth(String token, ResponseCallback<Response2> callback) {
        if (callback == null) {
            logger.error("[DeviceAuth] callback empty");
            callback = new ResponseCallback<Response2>() {
                @Override
                public void onResult(Response2 response) {

                }
            };
        }

        if (StringUtils.isEmpty(token)) {
            logger.error("[DeviceAuth] token is null");
            callback.onResult(new Response2(400));
        }
        else if (token.equals(this.deviceToken)) {
            logger.info("[DeviceAuth] same device auth token " + token.hashCode());
            callback.onResult(new Response2(200));
        }
        else {
            logger.info("[DeviceAuth] new device token " + token.hashCode() + " last device token "
                    + (this.deviceToken == null ? null : this.deviceToken.hashCode()));

            this.deviceToken = token;
            if (masterConnection != null && !masterConnection.ready) {
                authConnection(masterConnection, callback);
            }
            else if (masterConnection == null) {
                logger.info("[DeviceAuth] master is null");
                callback.onResult(new Response2(600));
            }
            // refresh connection auth status
            else {
                logger.info("[DeviceAuth] master has authed");
                callback.onResult(new Response2(200));
            }
        }
    }

    /**
     * Authentication is deferred to the executor in every case; callback may be null.
     */
    private void authConnection(Connection con, ResponseCallback<Response2> callback) {
        taskExecutor.execute(new ConnectAuthTask(con, callback));
    }

    /**
     * Reads optional flow-control limits from a successful auth response. The body is parsed as a
     * ProtoConfigWrapper using the "p" converter, and its configJson, when present, as
     * ProtoConfigData, whose master and slaver limits replace the global ones. A parse failure is
     * logged and leaves the limits unchanged.
     */
    private void handleProtoConfig(Response2 response) {
        if (response != null && response.getBody() != null) {
            Converter converter = Converters.forKey("p");
            try {
                ProtoConfigWrapper wrapper = (ProtoConfigWrapper) converter.fromJson(response.getBody(), ProtoConfigWrapper.class);
                if (wrapper.configJson != null) {
                    ProtoConfigData protoConfigData = (ProtoConfigData) converter.fromJson(wrapper.configJson, ProtoConfigData.class);
                    ProtocolConfig.masterLimit = protoConfigData.masterLimit;
                    ProtocolConfig.slaverLimit = protoConfigData.slaverLimit;
                    ProtocolConfig.masterFlowControl.setLimit(ProtocolConfig.masterLimit);
                    ProtocolConfig.slaverFlowControl.setLimit(ProtocolConfig.slaverLimit);

                    logger.infoFormat("[proto_config] version %s %s %s", protoConfigData.version,
                            protoConfigData.masterLimit, protoConfigData.slaverLimit);
                }
            }
            catch (Exception e) {
                logger.errorWithThrowable("[proto_config] parse failed", e);
            }
        }
    }

    /**
     * Copies the config's extra headers onto an auth or registration request, skipping entries
     * whose key or value is empty.
     */
    private void attachHeaders(Request2 request) {
        if (this.connectionConfig.getExtraHeaders() != null
                && this.connectionConfig.getExtraHeaders().size() > 0) {
            for (Map.Entry<String, String> header : this.connectionConfig.getExtraHeaders().entrySet()) {
                String key = header.getKey();
                String val = header.getValue();
                if (StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(val)) {
                    request.putHeader(header.getKey(), header.getValue());
                }
            }
        }
    }

    /**
     * Polls masterQueue and puts the message back instead of returning it in two cases: the
     * connection is closed, or it is not ready and the queue still reports containing the message.
     * In both cases the caller gets null and the message stays queued.
     */
    private Message2 pollMaster(Connection con, long timeout) {
        Message2 message = null;
        Message2 masterMessage = this.masterQueue.poll(timeout);

        if (masterMessage != null) {
            if (con.closed) {
                logger.info("[Trace] " + con.describe() + " " + masterMessage.getPath());
                this.masterQueue.add(masterMessage);
            }
            else if (!con.ready && this.masterQueue.contains(masterMessage)) {
                logger.debug("[Trace] " + con.describe() + ", NotAuth yet " + masterMessage.getPath());
                this.masterQueue.add(masterMessage);
            }
            else {
                message = masterMessage;
            }
        }
        return message;
    }

    /**
     * on network change
     */
    public void onNetworkChanged(NetworkInfo2 networkInfo) {
        // Stores the new network state. On a connected network every slaver is dropped and the
        // list replaced, a connected master gets a backup probe after 100 ms with no request
        // attached, and missing connections are created. On a lost network the master and slavers
        // are closed. Any throwable, including one caused by a null argument, is logged and
        // swallowed.
        try {
            logger.info("[Network] network change " + networkInfo);
            this.networkInfo = networkInfo;

            if (networkInfo.connected) {
                // closeAll keeps the old list object, so replacing the field right afterwards does
                // not stop those slavers from being closed.
                closeAll(this.slaverConnections, Connection.networkChangeException);
                this.slaverConnections = new CopyOnWriteArrayList<Connection>();

                if (masterConnection != null && masterConnection.connected) {
                    taskExecutor.execute(new BackupConnectTask(null, 100));
                }

                ensureConnections();
            }
            else {
                close(Connection.networkChangeException);
            }
        }
        catch (Throwable t) {
            logger.errorWithThrowable("[Network] change error", t);
        }
    }

    /**
     * close all
     */
    private void closeAll(final List<Connection> cons, final IOException toThrow) {
        // Closing runs on the executor over the list object passed in; an empty list schedules
        // nothing.
        if (!cons.isEmpty()) {
            taskExecutor.execute(new Task("close") {
                @Override
                public void run() {
                    Iterator<Connection> it = cons.iterator();
                    while (it.hasNext()) {
                        Connection con = it.next();
                        closeOne(con, toThrow);
                    }
                }
            });
        }
    }

    /**
     * Closes the master and the current slavers asynchronously. The backup is not included, and
     * the fields are not cleared here; that is left to onClosed and onError.
     */
    public void close(IOException toThrow) {
        closeConnection(masterConnection, toThrow);
        closeAll(this.slaverConnections, toThrow);
    }

    /**
     * The connection is fixed when the task is created, so the task closes that connection even if
     * masterConnection changes before it runs.
     */
    private void closeConnection(final Connection con, final IOException error) {
        taskExecutor.execute(new Task("close") {
            @Override
            public void run() {
                if (con != null) {
                    closeOne(con, error);
                }
            }
        });
    }

    private void closeOne(Connection con, final IOException error) {
        if (con != null) {
            con.closeWithError(error);
        }
    }

    /**
     * probe master
     */
    public void probeMaster() {
        if (masterConnection != null) {
            masterConnection.refreshCache();
        }
    }

    public void refreshAddress() {
        addressProvider.refreshRoutes();
    }

    @Override
    public void handle(String command, ResultCallback<String> callback) {
    }

    /**
     * on connected
     */
    @Override
    public void onConnected(final Connection connection) {
        // Runs once a transport is up. The network snapshot is refreshed for the connect
        // statistics, or fetched again if it is unknown or disconnected. A master that is not the
        // backup becomes CONNECTED and, if the shared session is still enabled, reuses it: a "/!"
        // ping with requireAuthKey false is sent and the connection is marked authed without a
        // token round trip. All other cases go through ConnectAuthTask.
        connection.connected = true;

        String type = null;
        String carrier = null;
        if (networkInfo != null) {
            type = networkInfo.type.name;
            carrier = networkInfo.extra;

            networkInfo.refresh();
        }

        logger.info("[Connection] network connected " + connection.describe());

        // If networkInfo was null, type is still null here, so the short-circuit skips reading
        // networkInfo.connected and the field is filled from ProtocolSettings.
        if (type == null || !networkInfo.connected) {
            networkInfo = ProtocolSettings.getNetworkInfo(null);
            type = networkInfo.type.name;
            carrier = networkInfo.extra;
        }

        StatLog.logCall(System.currentTimeMillis(), type, carrier, connectionConfig.getVhost(), ProtocolConfig.fallbackVersion);

        if (connection.attr(roleKey).get() == ConnectionRole.MASTER && connection != backupConnection) {
            state = ConnectionState.CONNECTED;

            notifyNetworkConnected();

            if (authSession.isEnabled()) {
                logger.info("[Connection] network connected and authed");
                Request2 request = Request2.of("/!", RetryPolicy.defaultPolicy(), (int)ProtocolConfig.sessionPingInterval);
                request.attr(requireAuthKey).set(false);
                request.setReply(new ResponseCallback<Response2>() {
                    @Override
                    public void onResult(Response2 response) {
                        logger.info("[Connection] session reuse ping response " + response.getStatus().code);
                    }
                });

                this.send(request);

                // markAuthed runs as soon as the ping is queued, without waiting for its reply;
                // the reply only logs the status.
                markAuthed(connection);
                return;
            }
        }

        authConnection(connection, null);

    }

    /**
     * Marks a connection ready and resumes the queue for its kind. A master becomes AUTHED,
     * enables the session and may start a slaver for waiting work. A backup swaps roles: master M
     * and backup B become master B and backup M, and M is closed with dieException. Every branch
     * then reports the URI to the route provider and cancels the connect watchdog.
     */
    public void markAuthed(Connection connection) {
        connection.statistics.setActive(true);
        connection.ready = true;

        if (connection == masterConnection) {
            this.state = ConnectionState.AUTHED;
            authSession.setEnabled(true);
            this.masterQueue.resume();

            logger.warn("[Connection] master connected" + connection.describe());

            // Slaver connections start here only when slaver work is already waiting for an authed
            // master.
            if (!slaverQueue.isEmpty()) {
                logger.info("[onConnected] master connected, begin to slave connection");
                initConnection(ProtocolConfig.defaultIoMode, ConnectionRole.SLAVER);
            }

            notifyConnected();
        }
        else if (connection == backupConnection) {
            if (masterConnection != null) {
                Connection toClose = masterConnection;
                masterConnection = connection;
                backupConnection = toClose;

                logger.debug("[Connection] close old master " + toClose.describe());
                logger.debug("[Connection] new backup " + backupConnection.describe());
                logger.debug("[Connection] new master " + masterConnection.describe());

                // If closing the old master leads to onClosed, that call sees it as
                // backupConnection: its pending work is requeued and the field cleared, with no
                // master reset and no disconnect notification.
                toClose.closeWithError(Connection.dieException);
            }
            else {
                masterConnection = connection;
                backupConnection = null;
            }
            authSession.setEnabled(true);

            this.masterQueue.resume();

            logger.warn("[Connection] new master connected" + masterConnection.describe());
        }
        else if (connection.attr(roleKey).get() == ConnectionRole.MASTER) {
            // A MASTER-role connection that is neither the master nor the backup only resumes the
            // master queue.
            this.masterQueue.resume();
        }
        else {
            this.slaverQueue.resume();
            logger.warn("[Connection] slaver connected" + connection.describe());
        }

        this.addressProvider.updateUri(connection.getUri());

        // This is the 60000 ms watchdog set by connectAsync. A backup created by BackupConnectTask
        // has one only after its later connectAsync call.
        Task timeout = (Task) connection.attr(timeoutKey).get();
        if (timeout != null) {
            taskExecutor.cancel(timeout);
        }
    }

    /**
     * ensure connections
     */
    public void start() {
        // ensure connection
        ensureConnections();
    }

    /**
     * add listener
     */

    public void addListener(ConnectionListener l) {
        listeners.add(l);
    }

    /**
     * notify connected
     */
    private void notifyConnected() {
        this.taskExecutor.execute(new NotifyTask(NotifyType.CONNECTED, null));
    }

    /**
     * notify disconnected
     */
    private void notifyDisconnected(Throwable throwable) {
        this.taskExecutor.execute(new NotifyTask(NotifyType.DISCONNECTED, throwable));
    }

    /**
     * notify failed
     */
    private void notifyFailed(Throwable t) {
        this.taskExecutor.execute(new NotifyTask(NotifyType.FAILED, t));
    }

    /**
     * notify unavailable
     */
    private void notifyUnavailable() {
        this.taskExecutor.execute(new NotifyTask(NotifyType.UNAVAILABLE, null));
    }

    /**
     * notify network connected
     */
    private void notifyNetworkConnected() {
        this.taskExecutor.execute(new NotifyTask(NotifyType.NETWORKCONNECTED, null));
    }

    /**
     * Event kinds that NotifyTask maps to ConnectionListener callbacks; NETWORKCONNECTED reaches
     * only listeners that also implement NetworkListener.
     */
    enum NotifyType {
        CONNECTED,
        DISCONNECTED,
        UNAVAILABLE,
        FAILED,
        NETWORKCONNECTED;
    }

    /**
     * Delivers one event to every registered listener from an executor task, so listener code runs
     * outside connection callbacks and outside this object's locks. For DISCONNECTED and FAILED
     * the throwable is wrapped in a new Exception, so listeners receive a wrapper even when the
     * cause is null.
     */
    class NotifyTask extends Task {

        Throwable t;
        NotifyType type;

        NotifyTask(NotifyType type, Throwable t) {
            super("notify");
            this.t = t;
            this.type = type;
        }

        @Override
        public void run() {
            for (ConnectionListener l : listeners) {
                switch (this.type) {
                    case CONNECTED:
                        l.onConnected();
                        break;
                    case DISCONNECTED:
                        l.onDisconnected(new Exception(this.t));
                        break;
                    case UNAVAILABLE:
                        l.onUnavailable();
                        break;
                    case FAILED:
                        l.onFailed(new Exception(this.t));
                        break;
                    case NETWORKCONNECTED:
                        if (l instanceof ConnectionListener.NetworkListener) {
                            ConnectionListener.NetworkListener networkListener = (ConnectionListener.NetworkListener) l;
                            networkListener.onNetworkConnected();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Logs one access line and a limited statistic for a finished request and reports progress.
     * The time is receive minus enqueue: enqueued at 1000 and received at 1250 gives 250 ms. The
     * size sums both counters of request and response, for example 120 + 0 + 0 + 340 = 460.
     * Listeners get the request-side and response-side totals separately; failRequest passes null
     * to skip them.
     */
    public void recordAccess(Request2 request, Response2 response, List<ConnectionListener> listeners2) {
        int inLen = request.getInt(sendBytesKey);
        int outLen = request.getInt(recvBytesKey);

        int inLen2 = response.getInt(sendBytesKey);
        int outLen2 = response.getInt(recvBytesKey);

        long time = request.getReceiveTime() - request.getEnqueueTime();
        int totalLength = inLen + outLen + inLen2 + outLen2;

        StatLog.logLimited(request.getPath(), time, totalLength, response.getStatus().code);
        Connection sentConnection = (Connection) request.attr(sentViaKey).get();
        // "-" marks a request that onResponse never stamped, so it has no connection recorded.
        String conId = sentConnection == null ? "-" : sentConnection.getConnectionId();

        logger.info(String.format("[Access] %s %s %s %s %s %s (%s %s %s %s)",
                conId, request.getPath(), request.getId(), response.getPath(), time, totalLength,
                inLen, outLen, inLen2, outLen2));

        // progress
        if (listeners2 != null) {
            for (ConnectionListener l : listeners2) {
                l.onProgress(inLen + outLen, inLen2 + outLen2, request.getPath());
            }
        }
    }

    /**
     * Settles a request locally with the given status. It removes the request from pendingRequests
     * and inFlightRequests, cancels its timeout task, builds a response, records access and passes
     * the response to LWP or to the reply. It does not check first whether the request was still
     * pending; each caller decides that. Errors are logged, not thrown.
     */
    public void failRequest(Request2 request, Status status) {
        try {
            String requestId = request.getId();
            this.pendingRequests.remove(requestId);
            this.inFlightRequests.remove(request);

            // RequestTimeoutTask clears timeoutKey before calling here, so a running timeout does
            // not cancel itself.
            Task timeoutTask2 = (Task) request.attr(timeoutKey).get();
            if (timeoutTask2 != null) {
                taskExecutor.cancel(timeoutTask2);
            }

            // local callback
            Response2 localResponse = Response2.of(request, status).build();
            // The receive time is stamped now, so recordAccess reports the time from enqueue to
            // this local failure.
            request.markReceive(SystemClock.elapsedRealtime());
            recordAccess(request, localResponse, null);

            if (request.hasFlag(localDeliveryKey)) {
                LWP.deliver(localResponse);
            }
            else if (request.getReply() != null) {
                request.getReply().onResult(localResponse);
            }

            // A failed slaver request may leave the slaver queue empty, so the idle timer check
            // runs just as it does after a normal response.
            if (request.isFlag(slaverFlagKey)) {
                switchToIdleTimer();
            }
        }
        catch (Exception e) {
            logger.errorWithThrowable("[Request] local response error ", e);
        }

    }

    /**
     * Handles a connection that failed. A failing master drops to DISCONNECTED, reports
     * unavailable once the network's fail count exceeds 3, is reset and reported as failed; a
     * failing backup or slaver is simply forgotten. The route is then reported as failing, the
     * watchdog cancelled, and the error uploaded when some network type is present.
     */
    @Override
    public void onError(Connection con, Throwable t) {
        con.statistics.setActive(false);
        // retryPending runs first, while the connection's role attribute and response map still
        // describe the work it was carrying.
        retryPending(con);
        this.connectionFactory.unregister(con);

        if (con == this.masterConnection) {
            this.state = ConnectionState.DISCONNECTED;
            if (networkInfo != null && networkInfo.getFailCount() > 3) {
                this.notifyUnavailable();
            }
            resetMaster();

            this.notifyFailed(t);
            logger.errorWithThrowable("[Connection] master connect failed " + con.describe(), t);
        }
        else if (con == backupConnection) {
            logger.errorWithThrowable("[Connection] backup connect failed " + con.describe(), t);
            backupConnection = null;
        }
        else if (this.slaverConnections.remove(con)) {
            logger.errorWithThrowable("[Connection] slaver connect failed " + con.describe(), t);
        }
        else {
            logger.errorWithThrowable("[Connection] may master connect failed " + con.describe(), t);
        }

        // A failure whose message contains "Network is unreachable" is not charged to the route; a
        // null throwable or a null message still is.
        if (t == null || t.getMessage() == null || !t.getMessage().contains("Network is unreachable")) {
            this.addressProvider.reportFailure(con.getUri());
        }

        Task connectTimeout = (Task) con.attr(timeoutKey).get();
        if (connectTimeout != null) {
            taskExecutor.cancel(connectTimeout);
        }

        // The upload decision uses a fresh network reading, not the networkInfo field.
        NetworkType networkType = ProtocolSettings.getNetworkInfo(null).type;
        if (t != null && networkType != NetworkType.NONE) {
            LogUploader.reportError("ConnectFailed", con == null ? null : con.getUri(), t);
        }
    }

    /**
     * Handles a closed connection. The master pauses its queue and disables the shared session, so
     * the next master sends a token again. It then requeues its pending work, is reset, notifies
     * listeners and fails every tracked in-flight request. A backup requeues and is forgotten. A
     * slaver is removed, and the slaver queue pauses when none remain. A replacement slaver opens
     * only if slaver work waits and the master is ready.
     */
    @Override
    public void onClosed(Connection con, Throwable t) {
        if (con == masterConnection) {
            this.state = ConnectionState.DISCONNECTED;
            this.masterQueue.pause();

            if (authSession != null) {
                authSession.setEnabled(false);
            }

            retryPending(con);
            resetMaster();

            logger.errorWithThrowable("[Connection] master disconnect " + con.describe(), t);

            this.notifyDisconnected(t);

            // Iterating a CopyOnWriteArrayList walks a snapshot, so removing entries inside this
            // loop is allowed and every request in flight at close time is visited once. Each one
            // is dropped from pendingRequests, its timeout cancelled, and it is failed so its
            // callback fires.
            for (Request2 request: inFlightRequests) {
                String requestId = request.getId();
                inFlightRequests.remove(request);
                pendingRequests.remove(requestId);

                Task timeoutTask2 = (Task) request.attr(timeoutKey).get();
                if (timeoutTask2 != null) {
                    taskExecutor.cancel(timeoutTask2);
                }
                failRequest(request, Status.NETWORK_BROKEN);
            }
        }
        else if (con == backupConnection) {
            retryPending(con);
            backupConnection = null;
        }
        else {
            logger.errorWithThrowable("[Connection] slaver disconnect " + con.describe(), t);
            this.slaverConnections.remove(con);

            if (this.slaverConnections.isEmpty()) {
                this.slaverQueue.pause();
            }

            retryPending(con);

            if (!slaverQueue.isEmpty()) {
                if (masterConnection != null && masterConnection.ready) {
                    logger.info("[onDisconnected] master authed, begin to slaver connection");
                    initConnection(ProtocolConfig.defaultIoMode, ConnectionRole.SLAVER);
                }
                else {
                    logger.info("[onDisconnected] master not auth, ignore slaver connection");
                }
            }
        }

        // idleTimeOutException is what SlaverIdleTask closes with, so idle shutdowns are not
        // uploaded as errors.
        if (t != null && t != Connection.idleTimeOutException) {
            LogUploader.reportError("Disconnect", con == null ? null : con.getUri(), t);
        }
    }

    /**
     * reset master connection
     */
    private void resetMaster() {
        // Forgets the master and abandons its unfinished device registration and token auth
        // requests. Each is removed from pendingRequests, inFlightRequests and masterQueue, and
        // its timeout is cancelled. Its reply never runs, and ConnectAuthTask's guards no longer
        // block a new attempt on the next master.
        logger.info("[Connection] reset master " + masterConnection);
        this.masterConnection = null;

        Request2 request = deviceRegRequest;
        if (request != null) {
            String requestId = request.getId();
            this.pendingRequests.remove(requestId);
            this.inFlightRequests.remove(request);
            this.masterQueue.remove(request);

            Task timeoutTask = (Task) request.attr(timeoutKey).get();
            if (timeoutTask != null) {
                taskExecutor.cancel(timeoutTask);
            }

            logger.warn("[Connection] reset master connection, auth " + request.getPath() + " " + requestId);
            deviceRegRequest = null;
        }

        request = masterAuthRequest;
        if (request != null) {
            String requestId = request.getId();
            this.pendingRequests.remove(requestId);
            this.inFlightRequests.remove(request);
            this.masterQueue.remove(request);

            Task timeoutTask = (Task) request.attr(timeoutKey).get();
            if (timeoutTask != null) {
                taskExecutor.cancel(timeoutTask);
            }

            logger.warn("[Connection] reset master connection, auth " + request.getPath() + " " + requestId);
            masterAuthRequest = null;
        }
    }

    /**
     * retry failed request
     */
    private synchronized void retryPending(Connection con) {
        // Requeues or fails the requests a broken connection still held: the request it was
        // writing, and ids in its response map that never got an answer. Requests go back to the
        // queue for the connection's role while their retry count is at most 5; above 5 they fail
        // with NETWORK_BROKEN. Ids no longer pending are skipped, so settled requests are not
        // resent. The method is synchronized, so calls run one at a time.
        try {
            // check pending
            Message2 pending = con.getPendingRequest();
            if (pending != null) {
                Request2 request = pendingRequests.remove(pending.getId());
                if (request != null) {
                    // The retry count is only read here: a count of 6 fails the request, while 5
                    // requeues it.
                    if (request.getRetryPolicy().getRetryCount() > 5) {
                        // ignore
                        logger.error("[Request] retry than 5 times , ignore");
                        failRequest(request, Status.NETWORK_BROKEN);
                        inFlightRequests.remove(request);
                    }
                    else {
                        // The request was removed only to examine it; putting it back lets its
                        // timeout still settle it while it waits again.
                        pendingRequests.put(pending.getId(), request);
                        logger.info("[Request] request wait buffer " + pending.getRetryPolicy());
                        if (con.attr(roleKey).get() == ConnectionRole.MASTER) {
                            masterQueue.add(pending);
                        }
                        else {
                            slaverQueue.add(pending);
                        }
                    }
                }
            }

            // retry in time out
            if (!con.getResponseMap().isEmpty()) {
                // The ids are copied into a new set so the loop does not run over the live map
                // while entries change.
                Set<String> keySet = new HashSet<String>(con.getResponseMap().keySet());
                for (String id : keySet) {
                    if (!pendingRequests.isEmpty() && pendingRequests.containsKey(id)) {
                        Request2 req = pendingRequests.remove(id);
                        logger.info("[Request] retry none response request " + id + " " + con.describe());

                        // Unanswered requests without requireAuthKey are failed instead of being
                        // resent.
                        if (!req.hasFlag(requireAuthKey)) {
                            inFlightRequests.remove(req);
                            failRequest(req, Status.NETWORK_BROKEN);
                        }
                        else if (req.getRetryPolicy().getRetryCount() > 5) {
                            // ignore
                            logger.error("[Request] retry than 5 times , ignore");
                            inFlightRequests.remove(req);
                            failRequest(req, Status.NETWORK_BROKEN);
                        }
                        else {
                            pendingRequests.put(req.getId(), req);

                            if (con.attr(roleKey).get() == ConnectionRole.MASTER) {
                                masterQueue.add(req);
                            }
                            else {
                                slaverQueue.add(req);
                            }
                        }
                    }
                }
                // Clearing the map keeps a later call for the same connection from handling these
                // ids again.
                con.getResponseMap().clear();
            }
        }
        catch (Throwable t) {
            logger.errorWithThrowable("[Retrieve] error", t);
        }
    }

    /**
     * send auth request on the connection
     */
    class AuthRequestTask extends Task {

        /**
         * retryCount counts runs of this task and is 1 during the first run.
         */
        Request2 request;
        Connection connection;
        AtomicInteger retryCount;

        AuthRequestTask(Request2 request, Connection connection) {
            super("auth-request");
            this.request = request;
            this.connection = connection;
            retryCount = new AtomicInteger(0);
        }

        @Override
        public void run() {
            // Writes an auth or registration request directly to its connection, bypassing the
            // queues. The request becomes the connection's pending request, is stamped by
            // onResponse and flushed, and then the queues are woken. On a LaterException, runs 1
            // to 10 reschedule with periodMillis 20, and a failure on the 11th run fails the
            // request. Any other exception fails it with NETWORK_BROKEN at once.
            try {
                logger.info("[Auth] auth task running " + connection);
                retryCount.incrementAndGet();
                connection.setPendingRequest(request);
                onResponse(request, connection);
                connection.flushRequest();
                onReady();
            }
            catch (Exception e) {
                if (e instanceof Connection.LaterException) {
                    logger.errorWithThrowable("[Connection] auth LaterException, retry " + retryCount.get() + " times", e);
                    if (retryCount.get() > 10) {
                        failRequest(request, Status.NETWORK_BROKEN);
                    }
                    else {
                        this.periodMillis = 20;
                        taskExecutor.execute(this);
                    }
                }
                else {
                    logger.error("[Connection] auth exception, just close connection");
                    failRequest(request, Status.NETWORK_BROKEN);
                }
            }
        }
    }

    /**
     * Either probes for a backup master (request is null, from onNetworkChanged) or acts as the
     * first stage of a request timeout (from send). A backup is created only while the request is
     * still pending, the master is ready, the session is enabled and no backup exists. The backup
     * is not connected here: its "/!" ping goes through send, a 408 reply resets its retry timer
     * and connects it, and any other reply drops it.
     */
    class BackupConnectTask extends Task {

        Request2 request;
        BackupConnectTask(Request2 request, int delay) {
            super("backup", delay);
            this.request = request;
        }

        @Override
        public void run() {

            // A request that was already answered or timed out makes the task do nothing.
            if (request == null || pendingRequests.containsKey(request.getId())) {
                if (masterConnection != null && masterConnection.ready
                        && backupConnection == null && authSession.isEnabled()) {

                    logger.info("[Connection] backup timer run");
                    // The backup shares authSession and takes the MASTER role, so once connected
                    // it polls masterQueue like the master.
                    backupConnection = connectionFactory.create(ConnectionManager.this,
                            ConnectionManager.this, authSession, true);
                    backupConnection.attr(roleKey).set(ConnectionRole.MASTER);
                    Request2 ping = Request2.of("/!",
                            RetryPolicy.defaultPolicy(),
                            (int)ProtocolConfig.sessionPingInterval);
                    ping.attr(requireAuthKey).set(false);
                    ping.setReply(new ResponseCallback<Response2>() {
                        @Override
                        public void onResult(Response2 response) {
                            logger.info("[Connection] backup response " + response.getStatus().code);
                            if (backupConnection != null && response.getStatus().code == 408) {
                                backupConnection.statistics.retryTimer.reset();
                                connectAsync(backupConnection);
                            }
                            else {
                                backupConnection = null;
                            }
                        }
                    });

                    ConnectionManager.this.send(ping);

                    // Both branches hand a still-pending request to RequestTimeoutTask, so the
                    // request's own timeout only starts counting now.
                    if (request != null) {
                        taskExecutor.execute(new RequestTimeoutTask(request));
                    }
                }
                else if (request != null) {
                    taskExecutor.execute(new RequestTimeoutTask(request));
                }
            }
        }
    }

    /**
     * Fails a request with REQUEST_TIMEOUT after its timeout unless something settled it first.
     * Creating the task stores it in the request's timeoutKey, replacing any earlier task there,
     * so onMessage and failRequest cancel the most recent one.
     */
    class RequestTimeoutTask extends Task {
        Request2 request;

        RequestTimeoutTask(Request2 request) {
            super("timeout-" + request.getId(), request.getTimeout());
            this.request = request;
            request.attr(timeoutKey).set(this);
        }

        @Override
        public void run() {
            String id = request.getId();
            // remove request
            Request2 req = pendingRequests.remove(id);
            inFlightRequests.remove(request);

            // fail request un-sent or un-response
            if (req != null) {
                // Removing from both queues pulls a request that was never handed to a connection;
                // a request already on a connection is failed the same way, only without the
                // warning.
                if (masterQueue.remove(request) || slaverQueue.remove(request)) {
                    logger.warn(String.format("[Request] not send and timeout %s %s", request.getPath(), request.getId()));
                }

                // Cleared so failRequest does not try to cancel the very task that is running.
                request.attr(timeoutKey).set(null);
                failRequest(request, Status.REQUEST_TIMEOUT);
            }
        }
    }

    /**
     * Starts authentication for one connection. Without a user token it may register the device at
     * "/reg/init" with the device token, on the master only and one at a time. With a token it
     * sends a token auth to the config's auth path, unless the connection is already ready, not
     * connected, or a non-backup master with an enabled session, which is marked authed directly.
     * Both requests bypass the queues through AuthRequestTask and get their own
     * RequestTimeoutTask.
     */
    class ConnectAuthTask extends Task {
        Connection connection;
        ResponseCallback<Response2> callback;
        ConnectAuthTask(Connection con, ResponseCallback<Response2> callback) {
            super("conn-auth");
            this.connection = con;
            this.callback = callback;
        }

        @Override
        public void run() {
            logger.info("[Connection] auth task run");
            boolean isMaster = false;
            // A backup also carries the MASTER role, so isMaster is true for it and its auth
            // occupies masterAuthRequest.
            if (connection.attr(roleKey).get() == ConnectionRole.MASTER) {
                isMaster = true;
            }

            if (StringUtils.isEmpty(authToken)) {
                logger.info("[Connection] last auth token is null");
                if (connectionConfig.isDevicePushEnabled()) {
                    // Device registration is tried only on a connected master that is not yet
                    // ready and whose session is not enabled; otherwise the task does nothing.
                    if (connection.connected && !connection.ready
                            && !authSession.isEnabled() && isMaster) {

                        if (deviceRegRequest != null) {
                            logger.info("[connection] device push already initial");
                            return;
                        }

                        // With no device token, the config is told it is missing and nothing is
                        // sent.
                        if (StringUtils.isEmpty(deviceToken)) {
                            logger.info("[Connection] last device auth token is null");
                            connectionConfig.onDeviceTokenMissing();
                        }
                        else {
                            logger.info("[connection] device push init");
                            final Request2 request = Request2.forPath("/reg/init");
                            request.attr(requireAuthKey).set(false);
                            attachHeaders(request);

                            request.putHeader("dtoken", deviceToken);

                            request.setReply(new ResponseCallback<Response2>() {
                                @Override
                                public void onResult(Response2 response) {
                                    // The guard is cleared first, so a rescheduled run of this
                                    // task can build a new registration request.
                                    deviceRegRequest = null;
                                    try {
                                        if (response.getStatus() == Constants.Status.OK) {
                                            // success
                                            connectionConfig.notifyDeviceAuth(DeviceListener.DeviceAuthResult.OK);
                                        }
                                        else if (response.getStatus() == Constants.Status.UNAUTHORIZED) {
                                            deviceToken = null;
                                            connectionConfig.onDeviceUnauthorized();
                                        }
                                        else if (response.getStatus() == Constants.Status.TRY_LATER
                                                || response.getStatus() == Constants.Status.INTERNAL_SERVER_ERROR){
                                            // Backoff: periodMillis grows by 10000 while it is at
                                            // most 30000. Starting from 0 it would go 10000,
                                            // 20000, 30000, 40000, and the next busy reply closes
                                            // the master and slavers with laterException.
                                            if (ConnectAuthTask.this.periodMillis <= 30000) {
                                                ConnectAuthTask.this.periodMillis += 10000;
                                                taskExecutor.execute(ConnectAuthTask.this);
                                            }
                                            else {
                                                close(Connection.laterException);
                                            }
                                        }
                                        else if (response.getStatus().code >= 400) {
                                            // Other statuses of 400 and above close the master and
                                            // the slavers, not just this connection. The remaining
                                            // non-OK statuses below 400 are reported as
                                            // SERVER_ERROR.
                                            close(Connection.laterException);
                                        }
                                        else {
                                            connectionConfig.notifyDeviceAuth(DeviceListener.DeviceAuthResult.SERVER_ERROR);
                                        }
                                    }
                                    finally {
                                        // The caller's callback gets the raw response whatever the
                                        // outcome, even when a retry was scheduled.
                                        if (callback != null) {
                                            callback.onResult(response);
                                        }
                                    }
                                }
                            });
                            // Set before the request is queued, so another run of this task sees
                            // the guard and returns.
                            deviceRegRequest = request;
                            request.markEnqueue(SystemClock.elapsedRealtime());

                            pendingRequests.put(request.getId(), request);
                            taskExecutor.execute(new RequestTimeoutTask(request));
                            taskExecutor.execute(new AuthRequestTask(request, connection));
                        }
                    }
                } else {
                    logger.info("[connection] device push is closed");
                    connectionConfig.onDevicePushClosed();
                }
            }
            else {
                if (connection.ready) {
                    logger.info("[Connection] authed");
                }
                else if (!connection.connected) {
                    logger.info("[Connection] not connected");
                }
                else if (isMaster && authSession.isEnabled() && connection != backupConnection) {
                    // session already authed
                    logger.info("[Connection] session authed");
                    // A reconnecting master reuses the enabled session instead of sending the
                    // token again; backups are excluded and send the token.
                    markAuthed(connection);
                }
                else {
                    // Only one master token auth runs at a time; slaver auths have no such limit.
                    if (isMaster && masterAuthRequest != null) {
                        logger.info("[Connection] connection already authing");
                    }
                    else {
                        logger.info("[Connection] start auth");

                        final Request2 request = Request2.forPath(connectionConfig.getAuthPath());
                        request.putHeader("token", authToken);

                        if (isMaster) {
                            masterAuthRequest = request;
                        }
                        else {
                            // Slaver auth requests carry subscribe=false; master ones are
                            // remembered in masterAuthRequest.
                            request.putHeader("subscribe", "false");
                        }

                        attachHeaders(request);
                        final boolean isMasterAuth = isMaster;

                        request.setReply(new ResponseCallback<Response2>() {
                            @Override
                            public void onResult(Response2 response) {
                                try {
                                    // For a master auth, the guard is cleared, and a reg-uid
                                    // header, when present, becomes the saved uid and is persisted
                                    // in settings under "l_u".
                                    if (isMasterAuth) {
                                        masterAuthRequest = null;
                                        if (response.hasHeader("reg-uid")) {
                                            ProtocolConfig.regUid = response.getHeader("reg-uid");

                                            ProtocolConfig.savedUid = ProtocolConfig.regUid;
                                            ProtocolSettings.putString("l_u", ProtocolConfig.regUid);
                                            logger.infoFormat("[Connection] save uid %s", ProtocolConfig.savedUid);
                                        }
                                    }

                                    StatLog.logReport(ProtocolConfig.regUid, response.getHeader("real-ip"), ConnectAuthTask.this.connection.getUri().getHost());

                                    // authTimer was started just before queueing and stops on any
                                    // reply, so it measures the auth round trip.
                                    ConnectAuthTask.this.connection.statistics.authTimer.stop();

                                    Status status = response.getStatus();
                                    if (status == Constants.Status.OK) {
                                        // success
                                        handleProtoConfig(response);
                                        markAuthed(ConnectAuthTask.this.connection);
                                        if (isMasterAuth) {
                                            // 分发事件
                                            connectionConfig.notifyTokenAuth(TokenListener.AuthResult.OK);
                                        }
                                    }
                                    else if (status == Constants.Status.UNAUTHORIZED) {
                                        // A rejected master token is forgotten, the master queue
                                        // paused and the session disabled until a new token
                                        // arrives through auth. A rejected slaver token closes the
                                        // master and slavers with tokenExpiredException.
                                        if (isMasterAuth) {
                                            authToken = null;
                                            masterQueue.pause();
                                            if (authSession != null) {
                                                authSession.setEnabled(false);
                                            }

                                            connectionConfig.onTokenUnauthorized();
                                        }
                                        else {
                                            close(Connection.tokenExpiredException);
                                        }
                                    }
                                    else if (status == Constants.Status.TRY_LATER
                                            || status == Constants.Status.INTERNAL_SERVER_ERROR) {

                                        // Same backoff as device registration, but running out
                                        // closes only this connection.
                                        if (ConnectAuthTask.this.periodMillis <= 30000) {
                                            ConnectAuthTask.this.periodMillis += 10000;
                                            taskExecutor.execute(ConnectAuthTask.this);
                                        }
                                        else {
                                            closeConnection(ConnectAuthTask.this.connection, Connection.laterException);
                                        }
                                    }
                                    else if (status.code >= 400) {
                                        closeConnection(ConnectAuthTask.this.connection, Connection.laterException);
                                    }
                                }
                                finally {
                                    // Slaver auth results are never passed to the callback.
                                    if (callback != null && isMasterAuth) {
                                        callback.onResult(response);
                                    }
                                }
                            }
                        });

                        // Registered in pendingRequests with a RequestTimeoutTask before
                        // AuthRequestTask writes it, so its reply and its timeout are settled like
                        // any other request's.
                        request.markEnqueue(SystemClock.elapsedRealtime());
                        connection.statistics.authTimer.start();

                        pendingRequests.put(request.getId(), request);
                        taskExecutor.execute(new RequestTimeoutTask(request));
                        taskExecutor.execute(new AuthRequestTask(request, connection));
                    }
                }
            }
        }
    }

    /**
     * Fires once, slaverIdleTimeout after it is scheduled. If slaver work arrived in the meantime
     * it does nothing. Otherwise every slaver is closed with idleTimeOutException, which onClosed
     * does not upload, and the list is replaced.
     */
    class SlaverIdleTask extends Task {

        protected SlaverIdleTask(String name) {
            super(name, ProtocolConfig.slaverIdleTimeout);
        }

        @Override
        public void run() {
            // New slaver work leaves the slavers open; the timer is not rescheduled, and send
            // clears idleTimer when that work is queued.
            if (!slaverQueue.isEmpty()) {
                logger.info("[Connection] time up but slave waiting not empty");
            }
            else {
                logger.info("[Connection] slavers idle time up");
                closeAll(slaverConnections, Connection.idleTimeOutException);
                slaverConnections = new CopyOnWriteArrayList<Connection>();
            }
        }

    }

    /**
     * Repeats every slaverPingInterval while it is the pingTimer. With an empty slaver queue a run
     * only logs. Otherwise each slaver with more than 11000 ms since its last read is closed with
     * PingTimeOutException, and each other slaver gets pingIfIdle.
     */
    class SlaverPingTask extends Task {

        protected SlaverPingTask(String name) {
            super(name, ProtocolConfig.slaverPingInterval);
        }

        @Override
        public void run() {

            if (slaverQueue.isEmpty()) {
                logger.info("[Connection] slaver waiting empty, timer terminate");
            }
            else {
                logger.info("[Connection] slaver ping timer, " + slaverConnections.size() + " slavers");
                for (Connection connection : slaverConnections) {
                    // For example, a last read at 50000 and a current time of 61500 give 11500,
                    // more than 11000, so that slaver is closed.
                    if (SystemClock.elapsedRealtime() - connection.lastReadTime > 11000L) {
                        closeOne(connection, new Connection.PingTimeOutException());
                    }
                    else {
                        connection.pingIfIdle();
                    }
                }
            }

            // The task reschedules itself at the end of every run; switchToIdleTimer is where it
            // is stopped and cancelled.
            taskExecutor.execute(this);
        }

    }

}
