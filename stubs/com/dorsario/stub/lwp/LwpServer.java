/*
 * Stand-in for the LWP long-connection server the com.selrovel.protocol client talks to (plain
 * tcp, never the encrypted "lws" scheme). It speaks the client's framing: a head of "LWP <path>"
 * (request) or "<status>" (response), "name:value" lines, "len:N" when there is a body, an empty
 * line, then the body; "mid" carries the message id, which a response echoes.
 * It answers the auth path (header "token", 200 with "reg-uid" for a token it was given, else
 * 401), "/reg/init" (header "dtoken") and the "/!" ping with 200; other paths get 400. push()
 * sends a request to every connected client and keeps the responses clients send back.
 */
package com.dorsario.stub.lwp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class LwpServer {

    /** One frame as the server read or wrote it. */
    public static class Frame {
        public final String firstLine;
        public final Map<String, String> headers;
        public final byte[] body;

        Frame(String firstLine, Map<String, String> headers, byte[] body) {
            this.firstLine = firstLine;
            this.headers = headers;
            this.body = body;
        }

        public boolean isRequest() {
            return firstLine.startsWith("LWP ");
        }

        public String path() {
            return isRequest() ? firstLine.substring(4) : null;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private final String authPath;
    private final ServerSocket serverSocket;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final LinkedBlockingQueue<Frame> requests = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<Frame> responses = new LinkedBlockingQueue<>();
    private final AtomicInteger pushIds = new AtomicInteger();
    private volatile boolean running = true;

    public static LwpServer start(String authPath) throws IOException {
        return new LwpServer(authPath);
    }

    private LwpServer(String authPath) throws IOException {
        this.authPath = authPath;
        serverSocket = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            while (running) {
                try {
                    Client client = new Client(serverSocket.accept());
                    clients.add(client);
                    new Thread(client, "lwp-stub-client").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "lwp-stub-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** A user token the auth path accepts, and the uid it answers with. */
    public void addToken(String token, String uid) {
        tokens.put(token, uid);
    }

    /** The next request a client sent, waiting up to timeoutMs; null if none came. */
    public Frame nextRequest(long timeoutMs) throws InterruptedException {
        return requests.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    /** The next response a client sent to a push, waiting up to timeoutMs. */
    public Frame nextResponse(long timeoutMs) throws InterruptedException {
        return responses.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Sends a request to every connected client; the head and the body go out in two writes so a
     * client sees a frame split across reads. Returns the push's message id.
     */
    public String push(String path, Map<String, String> headers, String body) throws IOException {
        String id = "push-" + pushIds.incrementAndGet();
        Map<String, String> all = new LinkedHashMap<>(headers);
        all.put("mid", id);
        for (Client client : clients) {
            client.write("LWP " + path, all, body.getBytes(StandardCharsets.UTF_8), true);
        }
        return id;
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Client client : clients) {
            client.close();
        }
    }

    private class Client implements Runnable {
        final Socket socket;
        final OutputStream out;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try {
                InputStream in = socket.getInputStream();
                Frame frame;
                while ((frame = readFrame(in)) != null) {
                    if (frame.isRequest()) {
                        requests.add(frame);
                        answer(frame);
                    } else {
                        responses.add(frame);
                    }
                }
            } catch (IOException ignored) {
            } finally {
                clients.remove(this);
                close();
            }
        }

        private void answer(Frame request) throws IOException {
            Map<String, String> headers = new LinkedHashMap<>();
            headers.put("mid", request.headers.get("mid"));
            int status;
            String path = request.path();
            if (path.equals(authPath)) {
                String uid = request.headers.get("token") == null ? null : tokens.get(request.headers.get("token"));
                if (uid != null) {
                    status = 200;
                    headers.put("reg-uid", uid);
                } else {
                    status = 401;
                }
            } else if (path.equals("/reg/init")) {
                status = request.headers.get("dtoken") != null ? 200 : 400;
            } else if (path.equals("/!")) {
                status = 200;
            } else {
                status = 400;
            }
            write(String.valueOf(status), headers, new byte[0], false);
        }

        synchronized void write(String firstLine, Map<String, String> headers, byte[] body, boolean split) throws IOException {
            StringBuilder head = new StringBuilder(firstLine).append('\n');
            for (Map.Entry<String, String> header : headers.entrySet()) {
                head.append(header.getKey()).append(':').append(header.getValue()).append('\n');
            }
            if (body.length > 0) {
                head.append("len:").append(body.length).append('\n');
            }
            head.append('\n');
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            if (split) {
                out.flush();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ignored) {
                }
            }
            out.write(body);
            out.flush();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Reads one frame; null at the end of the stream. */
    static Frame readFrame(InputStream in) throws IOException {
        List<String> lines = new ArrayList<>();
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        while (true) {
            int b = in.read();
            if (b < 0) {
                return null;
            }
            if (b != '\n') {
                line.write(b);
                continue;
            }
            String text = new String(line.toByteArray(), StandardCharsets.UTF_8);
            line.reset();
            if (text.isEmpty()) {
                break;
            }
            lines.add(text);
        }
        if (lines.isEmpty()) {
            throw new IOException("empty LWP head");
        }
        Map<String, String> headers = new LinkedHashMap<>();
        int length = 0;
        for (String header : lines.subList(1, lines.size())) {
            int colon = header.indexOf(':');
            String name = header.substring(0, colon);
            String value = header.substring(colon + 1);
            if (name.equals("len")) {
                length = Integer.parseInt(value);
            } else {
                headers.put(name, value);
            }
        }
        byte[] body = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(body, read, length - read);
            if (n < 0) {
                return null;
            }
            read += n;
        }
        return new Frame(lines.get(0), Collections.unmodifiableMap(headers), body);
    }
}
