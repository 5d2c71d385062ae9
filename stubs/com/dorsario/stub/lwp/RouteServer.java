/*
 * Stand-in for the LWP client's route lookup server (the HTTP address service RouteUtils asks):
 * GET on any path answers 200 with a "Max-Age" header and
 * {"domainList":[{"name":<host>,"ipList":[..],"fastIps":[..],"stickyIp":..}]} listing the
 * addresses it was given for each host name.
 */
package com.dorsario.stub.lwp;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RouteServer {

    private final HttpServer server;
    private final Map<String, String> domains = new LinkedHashMap<>();
    private volatile int maxAge = 3600;

    public static RouteServer start() throws IOException {
        return new RouteServer();
    }

    private RouteServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = json().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Max-Age", String.valueOf(maxAge));
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/route";
    }

    public void setMaxAge(int seconds) {
        maxAge = seconds;
    }

    /** The addresses (scheme://host:port) the lookup gives for host name. */
    public synchronized void addDomain(String name, List<String> ipList, List<String> fastIps, String stickyIp) {
        StringBuilder entry = new StringBuilder("{\"name\":\"").append(name).append("\",\"ipList\":")
                .append(array(ipList)).append(",\"fastIps\":").append(array(fastIps));
        if (stickyIp != null) {
            entry.append(",\"stickyIp\":\"").append(stickyIp).append('"');
        }
        domains.put(name, entry.append(",\"expire\":3600}").toString());
    }

    private static String array(List<String> values) {
        StringBuilder out = new StringBuilder("[");
        for (String value : values) {
            out.append(out.length() > 1 ? "," : "").append('"').append(value).append('"');
        }
        return out.append(']').toString();
    }

    private synchronized String json() {
        return "{\"domainList\":[" + String.join(",", domains.values()) + "]}";
    }

    public void stop() {
        server.stop(0);
    }
}
