/*
 * Stand-in for the lock and property API server, which can't be had: a small HTTP server (JDK's
 * com.sun.net.httpserver) that keeps its data in an ApiStore and answers each endpoint that the
 * app calls, in the envelope that bean.HttpResult reads:
 * {"IsSuccess":..,"ErrorCode":..,"Message":..,"Data":..}; a path ending in .html is a page, sent as HTML.
 * Files an endpoint keeps (repair photos) it serves back under their own path.
 * Start it alone with: java -cp <classes and gson> com.dorsario.stub.api.ApiServer [port]
 */
package com.dorsario.stub.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ApiServer {

	/** One endpoint: computes the response body from the request and the store. */
	public interface Endpoint {
		String handle(Request request, ApiStore store) throws Exception;
	}

	/** The form or multipart fields of one request. */
	public static class Request {
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

		Request(String path) {
			this.path = path;
		}

		public String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}

	private static final Gson GSON = new Gson();
	private final HttpServer server;
	private final ApiStore store = new ApiStore();
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	/** Uploaded files an endpoint kept, answered as they are under their path. */
	final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();

	private ApiServer(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) {
				serve(exchange);
			}
		});
		UserEndpoints.register(this);
		HouseEndpoints.register(this);
		PropertyEndpoints.register(this);
		KeyEndpoints.register(this);
		LockEndpoints.register(this);
		CommunityEndpoints.register(this);
		TalkEndpoints.register(this);
		ServiceEndpoints.register(this);
		LifePayEndpoints.register(this);
		VisitorEndpoints.register(this);
		MessageEndpoints.register(this);
		BraceletEndpoints.register(this);
	}

	/** Starts a server on localhost; port 0 takes a free one. */
	public static ApiServer start(int port) throws Exception {
		ApiServer api = new ApiServer(port);
		api.server.start();
		return api;
	}

	public void register(String path, Endpoint endpoint) {
		endpoints.put(path.toLowerCase(), endpoint);
	}

	public String getBaseUrl() {
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}

	public ApiStore getStore() {
		return store;
	}

	public void stop() {
		server.stop(0);
	}

	public static String ok(Object data) {
		JsonObject body = envelope(true, "0", "");
		if (data instanceof JsonElement) {
			body.add("Data", (JsonElement) data);
		} else if (data != null) {
			body.add("Data", GSON.toJsonTree(data));
		}
		return body.toString();
	}

	public static String fail(String errorCode, String message) {
		return envelope(false, errorCode, message).toString();
	}

	private static JsonObject envelope(boolean success, String errorCode, String message) {
		JsonObject body = new JsonObject();
		body.addProperty("IsSuccess", success);
		body.addProperty("ErrorCode", errorCode);
		body.addProperty("Message", message);
		body.addProperty("Location", "");
		return body;
	}

	private void serve(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			while (path.startsWith("/")) {
				path = path.substring(1);
			}
			byte[] file = files.get(path);
			if (file != null) {
				exchange.sendResponseHeaders(200, file.length);
				exchange.getResponseBody().write(file);
				exchange.close();
				return;
			}
			Request request = new Request(path);
			String query = exchange.getRequestURI().getRawQuery();
			if (query != null) {
				parseForm(query, request);
			}
			byte[] body = readAll(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
			} else {
				parseForm(new String(body, "UTF-8"), request);
			}
			Endpoint endpoint = endpoints.get(path.toLowerCase());
			String answer;
			int status = 200;
			if (endpoint == null) {
				status = 404;
				answer = fail("404", "no such endpoint: " + path);
			} else {
				synchronized (store) {
					answer = endpoint.handle(request, store);
				}
			}
			byte[] bytes = answer.getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", (path.endsWith(".html") ? "text/html" : "application/json") + "; charset=UTF-8");
			exchange.sendResponseHeaders(status, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		} catch (Exception e) {
			try {
				byte[] bytes = fail("500", String.valueOf(e)).getBytes("UTF-8");
				exchange.sendResponseHeaders(500, bytes.length);
				exchange.getResponseBody().write(bytes);
			} catch (Exception ignored) {
			}
			exchange.close();
		}
	}

	private static void parseForm(String form, Request request) throws Exception {
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			request.params.put(name, value);
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Request request) throws Exception {
		String text = new String(body, "ISO-8859-1");
		for (String part : text.split("--" + boundary)) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String content = part.substring(headerEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			int nameAt = headers.indexOf("name=\"");
			if (nameAt < 0) {
				continue;
			}
			String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
			byte[] raw = content.getBytes("ISO-8859-1");
			if (headers.contains("filename=\"")) {
				request.files.put(name, raw);
			} else {
				request.params.put(name, new String(raw, "UTF-8"));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	public static void main(String[] args) throws Exception {
		ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("API stand-in at " + api.getBaseUrl());
	}
}
