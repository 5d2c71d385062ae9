/*
 * Runs one client connection to a server. connect parses the URI and picks the scheme. For the lws
 * scheme it also builds a session object (wtlsSession), possibly seeded from the SessionState,
 * before the subclass's doConnect opens the socket. Outgoing messages are queued one at a time
 * through setPendingRequest and sent by flushRequest, which encodes them with MessageCodec, routes
 * lws traffic through the session, and writes through writeBuffer under a single lock. Incoming
 * bytes reach receive, which decodes messages and passes each to the ConnectionListener.
 * closeWithError acts at most once and reports either onClosed or onError.
 */
package com.selrovel.protocol.connection;

import android.annotation.TargetApi;
import android.os.SystemClock;

import com.alibaba.wukong.auth.bu;
import com.alibaba.wukong.auth.bv;
import com.alibaba.wukong.auth.by;
import com.alibaba.wukong.auth.bz;
import com.alibaba.wukong.auth.cb;
import com.alibaba.wukong.auth.cd;
import com.alibaba.wukong.auth.dg;
import com.alibaba.wukong.auth.di;
import com.selrovel.protocol.CacheHeaderProvider;
import com.selrovel.protocol.ProtocolConfig;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.attribute.DefaultAttributeMap;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Message2;
import com.selrovel.protocol.core.ProtocolInfo;
import com.selrovel.protocol.core.Request2;
import com.selrovel.protocol.core.Response2;
import com.selrovel.protocol.log.LogManager2;
import com.selrovel.protocol.log.Logger;
import com.selrovel.protocol.util.StringUtils;
import com.selrovel.protocol.util.WtlsUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

@TargetApi(8)
public abstract class Connection extends DefaultAttributeMap{
    /**
     * Shared exception instances, thrown by identity so callers can compare them without
     * allocating a new object per failure.
     */
    public static final NotYetConnectedException notYetConnectedException = new NotYetConnectedException();
    public static final ResetCloseException resetCloseException = new ResetCloseException();
    public static final DestroyCloseException destroyCloseException = new DestroyCloseException();
    public static final NetworkChangeCloseException networkChangeException = new NetworkChangeCloseException();
    public static final LaterException laterException = new LaterException();
    public static final HandshakeException handshakeException = new HandshakeException();
    public static final DieException dieException = new DieException();
    public static final ConnectException connectException = new ConnectException();
    public static final IdleTimeOutException idleTimeOutException = new IdleTimeOutException();
    public static final TokenExpiredException tokenExpiredException = new TokenExpiredException();

    public ConnectionListener listener;
    MessageCodec codec;
    public Statistics statistics;
    ConnectionFactory connectionFactory;
    CacheHeaderProvider cacheHeaderProvider;
    Scheme scheme;
    URI uri;
    private SessionState sessionStore;

    /**
     * Volatile state flags read across threads; closed is set by connect, closeWithError and the
     * session failure callbacks.
     */
    public volatile boolean connected = false;
    public volatile boolean closed = false;
    public volatile boolean ready = false;

    private bu wtlsSession;

    Logger logger = LogManager2.getSdkLogger();
    IoMode ioMode;

    /**
     * Times in SystemClock.elapsedRealtime milliseconds; lastReadTime drives the idle check in
     * pingIfIdle.
     */
    public long lastWriteTime = 0;
    public long lastReadTime = 0;

    public volatile boolean sessionReused = false;

    InetSocketAddress remoteAddress;

    private ReentrantLock writeLock = new ReentrantLock();

    /**
     * Holds at most one outgoing message; setPendingRequest fills it and flushRequest,
     * sendHeartbeat or sendLwsControl clear it once it is written.
     */
    Message2 pendingRequest = null;
    /**
     * Each request sent by flushRequest or sendLwsControl is stored here under its id, with
     * emptyBytes as the value.
     */
    final Map<String, byte[]> responseMap = new ConcurrentHashMap<String, byte[]>();
    final Object requestLock = new Object();

    /**
     * False means cache headers are still to be attached to the next Request2; flushRequest flips
     * it to true when it attaches them, and refreshCache flips it back.
     */
    AtomicBoolean cacheRefreshed = new AtomicBoolean(false);
    private Map<Integer, String> controlTypes;
    private Map<String, Integer> lwsControlCodes;
    private String connectionId;

    final byte[] emptyBytes = new byte[0];
    /**
     * 8 KB carry-over buffer for non-LWS reads, enlarged when more bytes arrive than fit. Any
     * bytes still undecoded stay in it between receive calls.
     */
    ByteBuffer readBuffer = ByteBuffer.allocate(8192);
    /**
     * Reused across receive calls and cleared at the start of each lws receive, so it holds only
     * the chunks from the current buffer.
     */
    List<byte[]> decryptedChunks = new ArrayList<byte[]>();

    /**
     * Assigns a random connection id and starts the init timer as soon as the object is built,
     * before any connect.
     */
    protected Connection(IoMode ioMode, ConnectionListener listener, ConnectionFactory<? extends Connection> connectionFactory, CacheHeaderProvider cacheHeaderProvider, SessionState sessionStore, Map<Integer, String> controlTypes, Map<String, Integer> lwsControlCodes) {
        this.connectionId = generateId();
        this.ioMode = ioMode;
        this.listener = listener;
        this.codec = new MessageCodec(150, 1000, 1);
        this.statistics = new Statistics();
        this.connectionFactory = connectionFactory;
        this.cacheHeaderProvider = cacheHeaderProvider;
        this.sessionStore = sessionStore;
        statistics.initTimer.start();
        this.controlTypes = controlTypes;
        this.lwsControlCodes = lwsControlCodes;
    }

    /**
     * Never throws: any failure while parsing the URI, preparing the session or calling doConnect
     * marks the connection closed and is reported through listener.onError instead.
     */
    public void connect(URI uri, String userAgentPrefix) {
        try {
            this.uri = uri;
            this.remoteAddress = new InetSocketAddress(uri.getHost(), uri.getPort());
            this.scheme = Scheme.fromName(uri.getScheme());
            if (scheme == Scheme.LWS) {

                String sni = parseSni(uri.getQuery());

                String ua = userAgentPrefix + "/a" + ProtocolConfig.userAgentSuffix;
                wtlsSession = new bu(sni, WtlsUtils.deriveKey(sni), ua, null);
                logger.info("[Wtls] " + connectionId + " lws handshake ua " + ua);
                // A stored session is reused only when the stored tag is null or equals this SNI.
                // For example, tag "a" and sni "b" skip reuse, while tag null and sni "b" apply
                // the stored info and set the tag to "b".
                if (sessionStore != null) {
                    String tag = sessionStore.getTag();
                    if ((tag == null || tag.equals(sni)) && sessionStore != null) {
                        di sessionTicket = sessionStore.getAuthInfo();
                        wtlsSession.a(sessionTicket);
                        sessionStore.setTag(sni);
                        if (sessionTicket != null && sessionTicket.getId() != null) {
                            String sid = WtlsUtils.formatSessionId(sessionTicket.getId());
                            logger.info("[Wtls] " + connectionId + " lws handshake sid " + sid);
                        }
                    }
                }
            }

            // The connect timer started here is stopped in handshake once the socket is usable.
            statistics.connectTimer.start();
            this.doConnect();
        } catch (Throwable e) {
            this.closed = true;
            logger.errorWithThrowable("[Connection] " + connectionId + " connect error", e);
            listener.onError(this, e);
        }
    }

    /**
     * Allows one outstanding message: if another is still waiting to be flushed, the shared
     * laterException is thrown and the caller must retry. The connected check runs before the lock
     * is taken.
     */
    public void setPendingRequest(Message2 request) throws LaterException, NotYetConnectedException {
        if (!connected) {
            throw notYetConnectedException;
        }
        synchronized (requestLock) {
            if (pendingRequest != null) {
                throw laterException;
            }
            pendingRequest = request;
        }
    }

    public Message2 getPendingRequest() {
        return pendingRequest;
    }

    public Map<String, byte[]> getResponseMap() {
        return responseMap;
    }


    /**
     * Runs its body at most once because of the closed flag. It unregisters from the factory
     * first, then closes, and logs close failures without rethrowing them, so the listener is
     * still notified.
     */
    public void closeWithError(Exception e) {
        if (!closed) {
            connectionFactory.unregister(this);
            closed = true;
            try {
                logger.errorWithThrowable("[Connection] " + connectionId + " close connection", e);
                doClose();
            } catch (Throwable e1) {
                logger.errorWithThrowable("[Connection] " + connectionId + " close error" + e1.getMessage(), e1);
            }

            // A connection that was never connected reports the cause as an error rather than as a
            // close.
            if (connected) {
                // On a reset close the waiting message is dropped before listeners hear of the
                // close.
                if (e instanceof ResetCloseException && pendingRequest != null) {
                    pendingRequest = null;
                }
                listener.onClosed(this, e);
            } else {
                listener.onError(this, e);
            }
        }
    }

    private void configureSocket(Socket socket) throws SocketException {
        socket.setSoTimeout(ProtocolConfig.socketTimeout);
        // Linger of 4 seconds makes close wait up to that long for unsent data; Nagle is disabled
        // so small frames go out at once.
        socket.setSoLinger(true, 4);
        socket.setReuseAddress(false);
        socket.setKeepAlive(false);
        socket.setTcpNoDelay(true);
        socket.setReceiveBufferSize(64 * 1024);
        socket.setSendBufferSize(64 * 1024);
    }

    /**
     * Configures the socket, then either starts the lws handshake by writing the session's first
     * message, or, for tcp and tls, reports the connection as connected at once. For lws,
     * onConnected comes later from the session callbacks in receive.
     */
    protected void handshake() throws HandshakeException,SocketException {
        configureSocket(getSocket());
        statistics.connectTimer.stop();

        if (scheme == Scheme.LWS) {
            try {
                cb wtlsHandshake = wtlsSession.uM();
                // sessionReused is set from whether the handshake object's vb() returns non-null,
                // and is recorded in statistics.
                this.sessionReused = wtlsHandshake.vb() != null;
                statistics.setSessionReused(sessionReused);
                statistics.handshakeTimer.start();
                logger.warn("[Handshake] " + connectionId + " with reuse " + sessionReused);
                writeBuffer(bv.a(wtlsHandshake));
            } catch (Exception e) {
                logger.errorWithThrowable("[Wtls] " + connectionId + " handshake error", e);
                throw handshakeException;

            }
        } else {
            listener.onConnected(this);
        }

    }

    /**
     * Returns the value of the first "sni=" entry in the query, for example "a=1&sni=host" gives
     * "host"; with no query or no such entry it returns "default".
     */
    private String parseSni(String query) {
        if (query != null && query.length() > 0) {
            String[] parts = query.split("&");
            for (String part : parts) {
                if (part.startsWith("sni=")) {
                    return part.substring(4);
                }
            }
        }
        return "default";
    }

    /**
     * Non-lws payloads are written as they are. For lws the encoded bytes go into the session, and
     * each resulting block is written and reported to the callback with the original length.
     */
    private void processWtlsInput(ByteBuffer buffer, Request2.SentCallback callback) throws IOException {
        if (scheme != Scheme.LWS) {
            writeBuffer(buffer);
        } else {
            int len = buffer.remaining();
            List<bz> wtlsBlocks = new ArrayList<bz>();
            wtlsSession.a(buffer.array(), wtlsBlocks);
            for (bz block : wtlsBlocks) {
                writeBuffer(bv.a(block));
                lastWriteTime = SystemClock.elapsedRealtime();
                notifySent(callback, 0, len);
            }
        }
    }

    /**
     * Writes from flushRequest, heartbeats, pong replies and pings can come from different
     * threads; the lock keeps their frames from interleaving on the socket.
     */
    private void writeBuffer(ByteBuffer buffer) throws IOException {
        try {
            writeLock.lock();
            doWrite(buffer);
        } finally {
            writeLock.unlock();
        }
    }


    void notifySent(Request2.SentCallback callback, int current, int len) {
        if (callback != null) {
            callback.onBytesSent(current, len);
        }
    }

    protected abstract Socket getSocket();

    protected abstract void doConnect() throws IOException;

    protected abstract void doClose() throws IOException;

    protected abstract void doWrite(ByteBuffer buffer) throws IOException;

    /**
     * Returns true only if cache headers were attached since the last refresh, and resets the flag
     * so the next Request2 carries them again; a second call in a row returns false.
     */
    public boolean refreshCache() {
        logger.info("[CACHE-HEADER] " + connectionId + " refresh");
        return cacheRefreshed.compareAndSet(true, false);
    }

    /**
     * Sends the waiting message. An lws ping is handled by sendHeartbeat, and a request whose
     * request line is listed in lwsControlCodes goes to sendLwsControl. Anything else is encoded
     * and written, with cache headers added to the first Request2 after each refresh.
     */
    public void flushRequest() throws IOException {
        final Message2 pendingRequest = this.pendingRequest;
        if (pendingRequest != null) {
            if (sendHeartbeat()) {
                return;
            }

            if (lwsControlCodes != null && pendingRequest instanceof Request2) {
                Request2 request = (Request2) pendingRequest;
                String key = request.getRequestLine();
                if (lwsControlCodes.containsKey(key)) {
                    sendLwsControl(request, lwsControlCodes.get(key));
                    return;
                }
            }

            // The provider is asked on every flush, but its headers are applied only when the
            // compareAndSet below succeeds.
            Map<String, String> cacheHeaders = cacheHeaderProvider == null ? null : cacheHeaderProvider.getCacheHeaders();

            // compareAndSet runs before the null and empty checks, so a flush with no headers
            // still marks them as sent until refreshCache is called.
            if (pendingRequest instanceof Request2
                    && cacheRefreshed.compareAndSet(false, true)
                    && cacheHeaders != null && !cacheHeaders.isEmpty()) {
                for (Map.Entry<String, String> entry : cacheHeaders.entrySet()) {
                    String key = entry.getKey();
                    if (!pendingRequest.contains(key)) {
                        pendingRequest.setHeader(key, entry.getValue());
                    }
                }
                // Lists the attached header names separated by spaces. Headers the request already
                // carried are skipped above but still listed here.
                pendingRequest.setHeader("cache-header", StringUtils.join(cacheHeaders.keySet().iterator(), ' '));
                logger.info("[CACHE-HEADER] " + connectionId + " request " + pendingRequest.getRequestLine());
            }

            ByteBuffer buffer = codec.encode(pendingRequest);

            processWtlsInput(buffer, null);
            logPacket(pendingRequest);

            // Only Request2 messages are tracked in responseMap; other message types are written
            // and forgotten.
            if (pendingRequest instanceof Request2) {
                responseMap.put(pendingRequest.getId(), emptyBytes);
            }
            // Cleared only after a successful write; if encoding or writing throws, the message
            // stays pending.
            this.pendingRequest = null;
        }
    }

    /**
     * Applies only to lws messages carrying the LWS_PING attribute while the session version is
     * above zero. Otherwise it returns false and flushRequest sends the message through the normal
     * path.
     */
    private boolean sendHeartbeat() throws IOException {
        boolean isHeartbeat = false;
        final Message2 pendingRequest = this.pendingRequest;
        if (pendingRequest != null
                && pendingRequest.hasAttribute(Attributes.LWS_PING)
                && scheme == Scheme.LWS) {
            if (wtlsSession.version > 0) {
                logger.info("[Wtls] lws heartbeat ping");
                isHeartbeat = true;
                writeBuffer(bv.a(wtlsSession.uN()));
                this.pendingRequest = null;
            }
        }
        return isHeartbeat;
    }

    /**
     * Sends the request as a single control block instead of an encoded message. It then answers
     * locally with an OK response carrying the request id, so the listener gets a reply without
     * waiting for one from the server. Errors are logged and not rethrown; if the write fails, the
     * pending message is left in place.
     */
    private boolean sendLwsControl(Request2 request, int ver) {
        boolean isHeartbeat = false;
        try {
            final Message2 pendingRequest = this.pendingRequest;
            if (pendingRequest == null) {
                logger.warn("[Wtls] " + connectionId + " lwsControl local buffer error");
            } else {
                logger.info("[Wtls] " + connectionId + " lwsControl");
                byte[] body = request.getPayload();

                // control frame: one code byte followed by the request payload
                by block = new by(wtlsSession.uP(), wtlsSession.version);
                // Frame layout, for example: code 3 with a 10-byte payload becomes 11 bytes, [3,
                // payload...].
                ByteBuffer buffer = ByteBuffer.allocate(1 + body.length);
                // Only the low 8 bits of the code are kept, so 259 is sent as 3.
                buffer.put((byte)(ver & 0xFF));
                buffer.put(body);
                buffer.flip();
                // The buffer was allocated at exactly 1 + body.length bytes, so its backing array
                // holds exactly the frame.
                block.v(buffer.array());
                writeBuffer(bv.a(block));
                logPacket(pendingRequest);

                responseMap.put(pendingRequest.getId(), emptyBytes);
                lastWriteTime = SystemClock.elapsedRealtime();
                this.pendingRequest = null;

                Response2 response = Response2.of(request, Constants.Status.OK).mutableCopy();
                response.setRequestId(request.getRequestId());
                logPacket(response);
                listener.onMessage(this, response);
                isHeartbeat = true;
            }
        } catch (Throwable t) {
            logger.errorWithThrowable("[wtls] " + connectionId + " lws control extra error", t);
        }
        return isHeartbeat;
    }

    /**
     * Builds the debug dump: the description, the request line (prefixed "LWP " for requests), one
     * "key:value" line per header value, then a blank line.
     */
    private void logPacket(Message2 message) {
        StringBuilder builder = new StringBuilder(describe()).append("\n");
        if (message instanceof Request2) {
            builder.append("LWP ").append(((Request2) message).getRequestLine());
        } else {
            builder.append(message.getRequestLine());
        }
        builder.append("\n");
        for (Map.Entry<String, List<String>> entry : message.getHeaders().entrySet()) {
            for (String value : entry.getValue()) {
                builder.append(entry.getKey()).append(":").append(value).append("\n");
            }
        }
        builder.append("\n");
        logger.debug(builder.toString());
    }

    /**
     * For lws, the buffer goes to the session, which fills decryptedChunks and calls back into the
     * handler below; each chunk is then decoded and every message is delivered. Other schemes
     * append to readBuffer and decode whole messages from it.
     */
    protected void receive(ByteBuffer buffer) {
        lastReadTime = SystemClock.elapsedRealtime();

        if (this.scheme == Scheme.LWS) {

            decryptedChunks.clear();


            wtlsSession.a(buffer, decryptedChunks, new cd() {
                @Override
                public void ve() {
                    logger.info("[Wtls] " + connectionId + " lws handshake session refresh");
                    if (sessionStore != null) {
                        sessionStore.setAuthInfo(null);
                        sessionStore.setEnabled(false);
                    }
                    try {
                        handshake();
                    } catch (IOException e) {
                        closed = true;
                        logger.errorWithThrowable("[Wtls] " + connectionId + " connect error", e);
                        listener.onError(Connection.this, e);
                    }

                }

                @Override
                public void vg() {
                    statistics.handshakeTimer.stop();
                    di sessionTicket = wtlsSession.uQ();
                    String sid = WtlsUtils.formatSessionId(sessionTicket.getId());
                    logger.info("[Wtls] " + connectionId + " lws handshake done, sid " + sid);
                    if (sessionStore != null) {
                        ProtocolConfig.sessionId = sid;
                        sessionStore.setAuthInfo(sessionTicket);
                    }
                    listener.onConnected(Connection.this);
                }

                @Override
                public void vf() {
                    statistics.handshakeTimer.stop();
                    di sessionTicket = wtlsSession.uQ();
                    String sid = WtlsUtils.formatSessionId(sessionTicket.getId());
                    logger.info("[Wtls] " + connectionId + " lws handshake done, need reAuth, sid " + sid);
                    if (sessionStore != null) {
                        ProtocolConfig.sessionId = sid;
                        sessionStore.setAuthInfo(sessionTicket);
                        sessionStore.setEnabled(false);
                    }
                    listener.onConnected(Connection.this);
                }

                @Override
                public void vh() {
                    logger.info("[Wtls] " + connectionId + " receive server ping & reply pong");
                    try {
                        writeBuffer(bv.a(wtlsSession.uO()));
                    } catch (IOException e) {
                        logger.errorWithThrowable("[Wtls] " + connectionId + " reply pong error", e);
                    }
                }

                @Override
                public void vi() {
                    logger.info("[Wtls] " + connectionId + " server pong");
                    listener.onMessage(Connection.this, newPongResponse());
                }

                @Override
				public void A(byte[] data) {
                    logger.info("[Wtls] " + connectionId + " server control");
                    if (data != null && data.length > 1) {
                        int ver = data[0] & 0xFF;
                        if (controlTypes != null && controlTypes.containsKey(ver)) {
                            Request2 request = Request2.of(controlTypes.get(ver), ProtocolInfo.defaultInfo());
                            request.setHeader("dt", "p");
                            byte[] payload = new byte[data.length - 1];
                            System.arraycopy(data, 1, payload, 0, payload.length);
                            request.setPayload(payload);
                            request.getAttribute(Attributes.FROM_SERVER).set(true);
                            request.getAttribute(Attributes.SEQUENCE).set(0);
                            request.getAttribute(Attributes.CONTROL_LENGTH).set(data.length);
                            logPacket(request);
                            listener.onMessage(Connection.this, request);
                        }
                    }
                }

                @Override
                public void onFailed(String error) {
                    logger.error("[Wtls] " + connectionId + " onFailed " + error);
                    if (sessionStore != null) {
                        sessionStore.setAuthInfo(null);
                        sessionStore.setEnabled(false);
                    }
                    closed = true;
                    dg wtlsException = new dg(error);
                    listener.onError(Connection.this, wtlsException);
                }
            });

            // Each chunk is wrapped and decoded on its own; readBuffer is not used on this path.
            for (byte[] chunk : decryptedChunks) {
                ByteBuffer b = ByteBuffer.wrap(chunk);
                for (Message2 message : codec.decode(b)) {
                    logPacket(message);
                    listener.onMessage(this, message);
                }
            }

        } else {
            // Enlarges the buffer if more than the free space arrives, for example when a frame
            // larger than 8 KB is still undecoded.
            if (buffer.remaining() > readBuffer.remaining()) {
                // For example, position 8000 in 8192 bytes leaves 192 free, so 500 incoming bytes
                // allocate 8500 bytes, copy the 8000 undecoded bytes, and then take the 500.
                ByteBuffer larger = ByteBuffer.allocate(readBuffer.position() + buffer.remaining());
                readBuffer.flip();
                larger.put(readBuffer);
                readBuffer = larger;
            }
            readBuffer.put(buffer);
            readBuffer.flip();

            for (Message2 message : codec.decode(readBuffer)) {
                logPacket(message);
                listener.onMessage(this, message);
            }

            // Moves undecoded trailing bytes to the start and leaves the buffer ready for the next
            // put.
            readBuffer.compact();
        }
    }


    /**
     * Writes the session's uN() output through wtlsSession, unless something was read in the last
     * 5 seconds. Write failures are logged, not thrown.
     */
    public void pingIfIdle() {
        // No ping while something arrived within the last 5 s.
        if (SystemClock.elapsedRealtime() - lastReadTime < 5000) {
            logger.info("[Connection] ping checked, last received less than 5s");
            return;
        }

        try {
            logger.info("[Connection] need to ping " + describe());
            ByteBuffer buffer = bv.a(wtlsSession.uN());
            writeBuffer(buffer);
        } catch (IOException e) {
            logger.errorWithThrowable("[Connection] ping exception", e);
        }
    }

    /**
     * Builds a bare status 200 response with ProtocolInfo("0", 0) and no request id.
     */
    private Message2 newPongResponse() {
        Response2 pong = new Response2(200,new ProtocolInfo("0", 0));
        return pong;
    }

    /**
     * Produces "[id local >>> remote]", or "[id NotYetConnected]" before a socket exists.
     */
    public String describe() {
        StringBuilder builder = new StringBuilder("[");
        if (connectionId != null) {
            builder.append(connectionId).append(" ");
        }
        Socket socket = getSocket();
        if (socket != null) {
            builder.append(socket.getLocalSocketAddress()).append(" >>> ");
            builder.append(socket.getRemoteSocketAddress());
        } else {
            builder.append("NotYetConnected");
        }
        builder.append("]");
        return builder.toString();
    }


    public interface ConnectionHandler {

        Message2 pollRequest(Connection connection, long timeout);

        void onSent(Connection connection, Message2 request);

        void onResponse(Message2 response, Connection connection);

        void onReady();
    }

    public interface ConnectionListener {

        void onConnected(Connection connection);

        void onMessage(Connection connection, Message2 message);

        void onError(Connection connection, Throwable e);

        void onClosed(Connection connection, Throwable e);
    }

    public static enum Scheme {
        TCP,
        TLS,
        LWS;

        public static Scheme fromName(String name) {
            // Matches lowercase names exactly; "LWS", null or any unknown name maps to TCP.
            return "lws".equals(name) ? LWS : "tls".equals(name) ? TLS : TCP;
        }
    }

    public static enum IoMode {
        NIO,
        BIO,
        EXTERNAL
    }

    public URI getUri() {
        return uri;
    }

    public String getConnectionId() {
        return connectionId;
    }

    /**
     * Hashes 16 random bytes into a name-based UUID and keeps its upper 64 bits as hex, with no
     * leading zeros, so the id is at most 16 characters.
     */
    private String generateId() {
        byte[] idBytes = new byte[16];
        new Random().nextBytes(idBytes);
        return Long.toHexString(UUID.nameUUIDFromBytes(idBytes).getMostSignificantBits());
    }

    public static class NotYetConnectedException extends IOException {
        public NotYetConnectedException() {
            super("NotYetConnectedException");
        }
    }

    public static class ResetCloseException extends IOException {
        public ResetCloseException() {
            super("ResetCloseException");
        }
    }

    public static class DestroyCloseException extends IOException {

        public DestroyCloseException() {
            super("DestroyCloseException");
        }
    }

    public static class NetworkChangeCloseException extends IOException {

        public NetworkChangeCloseException() {
            super("NetworkChangeCloseException");
        }
    }


    public static class LaterException extends IOException {
        public LaterException() {
            super("LaterException");
        }
    }

    public static class HandshakeException extends IOException {
        public HandshakeException() {
        }

        public HandshakeException(String detailMessage) {
            super(detailMessage);
        }
    }

    public static class DieException extends IOException {
        public DieException() {
            super("DieException");
        }
    }

    public static class ConnectException extends IOException {
        public ConnectException() {
            super("ConnectException");
        }
    }

    public static class IdleTimeOutException extends IOException {
        public IdleTimeOutException() {
            super("IdleTimeOutException");
        }
    }

    public static class PingTimeOutException extends IOException {
        public PingTimeOutException() {
            super("PingTimeOutException");
        }
    }

    public static class TokenExpiredException extends IOException {
        public TokenExpiredException() {
            super("TokenExpiredException");
        }
    }


    // shared exception instances are thrown without stack traces
    static {
        // One empty array is shared by all listed instances; connectException and
        // tokenExpiredException are not in this list.
        StackTraceElement[] st = new StackTraceElement[0];
        notYetConnectedException.setStackTrace(st);
        resetCloseException.setStackTrace(st);
        networkChangeException.setStackTrace(st);
        laterException.setStackTrace(st);
        handshakeException.setStackTrace(st);
        dieException.setStackTrace(st);
        destroyCloseException.setStackTrace(st);
        idleTimeOutException.setStackTrace(st);
    }
}
