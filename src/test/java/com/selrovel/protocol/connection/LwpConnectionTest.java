/*
 * Runs the LWP client's NIO connection against a local LwpServer, with addresses from a local
 * RouteServer in the first test. The connector takes requests from the handler, which drains the
 * outgoing queue, and reports to the listener, which puts each callback into the events queue that
 * next() waits on. Each test must wait for the connection to appear in events before it queues a
 * request. After that, every step puts a message into outgoing and checks what the server saw,
 * then what came back through events.
 */
package com.selrovel.protocol.connection;

import com.dorsario.lock.AppTest;
import com.dorsario.stub.lwp.LwpServer;
import com.dorsario.stub.lwp.RouteServer;
import com.selrovel.protocol.CacheHeaderProvider;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Message2;
import com.selrovel.protocol.core.MessageQueue;
import com.selrovel.protocol.core.Request2;
import com.selrovel.protocol.core.Response2;
import com.selrovel.protocol.dispatch.CommandRouter;
import com.selrovel.protocol.dispatch.RequestDispatcher;
import com.selrovel.protocol.executor.HandlerTaskExecutor;
import com.selrovel.protocol.executor.TaskExecutor;
import com.selrovel.protocol.route.HostConfig;
import com.selrovel.protocol.route.RouteLookupResult;
import com.selrovel.protocol.route.RouteUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The LWP client's NIO connection against the stand-in server on localhost. */
@RunWith(RobolectricTestRunner.class)
public class LwpConnectionTest extends AppTest {

	private LwpServer server;
	private RouteServer routes;
	/** what the connection's handler hands out to send, as the client's request queue does */
	private final LinkedBlockingQueue<Message2> outgoing = new LinkedBlockingQueue<Message2>();
	/** what the connection's listener got: the connection once connected, then messages */
	private final LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<Object>();

	/**
	 * Runs after each test; a field stays null when a test never started that server, as routes
	 * does in the second test.
	 */
	@After
	public void stopServer() {
		if (server != null) server.stop();
		if (routes != null) routes.stop();
	}

	/**
	 * pollRequest never blocks and ignores its timeout; an empty queue answers MessageQueue.NONE,
	 * not null.
	 */
	private final Connection.ConnectionHandler handler = new Connection.ConnectionHandler() {
		@Override
		public Message2 pollRequest(Connection connection, long timeout) {
			Message2 message = outgoing.poll();
			return message == null ? MessageQueue.NONE : message;
		}

		@Override
		public void onSent(Connection connection, Message2 request) {
			outgoing.add(request);
		}

		@Override
		public void onResponse(Message2 response, Connection connection) {
		}

		@Override
		public void onReady() {
		}
	};

	/**
	 * onError and onClosed both queue the bare throwable, so a test cannot tell them apart by type
	 * alone.
	 */
	private final Connection.ConnectionListener listener = new Connection.ConnectionListener() {
		@Override
		public void onConnected(Connection connection) {
			// The flag is set before the connection is queued, so by the time next() hands the
			// connection to the test it is already marked connected.
			connection.connected = true;
			events.add(connection);
		}

		@Override
		public void onMessage(Connection connection, Message2 message) {
			events.add(message);
		}

		@Override
		public void onError(Connection connection, Throwable e) {
			events.add(e);
		}

		@Override
		public void onClosed(Connection connection, Throwable e) {
			events.add(e);
		}
	};

	/**
	 * Waits at most 5 seconds and fails the test instead of returning null, so a lost message
	 * shows up as an assertion, not as a later ClassCastException.
	 */
	private Object next() throws InterruptedException {
		Object event = events.poll(5, TimeUnit.SECONDS);
		assertNotNull("nothing came from the connection", event);
		return event;
	}

	@Test
	public void authenticatesAnswersAPushAndRejectsAWrongToken() throws Exception {
		server = LwpServer.start("/reg/auth");
		// The server maps token tok-1 to uid-7; a good auth answer carries it back as reg-uid.
		server.addToken("tok-1", "uid-7");
		// the address comes from the route lookup: short max-age is raised to an hour
		routes = RouteServer.start();
		// With 60 seconds the expiry would be before + 60,000 ms; the assertion below needs at
		// least before + 3,600,000 ms.
		routes.setMaxAge(60);
		String address = "tcp://127.0.0.1:" + server.getPort();
		// A second domain listed first, so the lookup has to pick the entry for HostConfig.host
		// rather than the first one.
		routes.addDomain("other.example", Arrays.asList("tcp://10.0.0.1:1"), Arrays.asList(), null);
		routes.addDomain(HostConfig.host, Arrays.asList(address), Arrays.asList("tcp://10.0.0.2:2"), address);
		long before = System.currentTimeMillis();
		RouteLookupResult route = RouteUtils.lookupLws(URI.create(routes.getUrl()), 3000, null);
		assertEquals(Arrays.asList(address), route.getIpList());
		assertEquals(Arrays.asList("tcp://10.0.0.2:2"), route.getFastIpList());
		assertEquals(address, route.getStickyIp());
		assertTrue(route.getExpireAt() >= before + 3600 * 1000L);
		// Routes built with the looked-up expiry are still live; with before - 1, which lies in
		// the past, they are expired.
		assertFalse(RouteUtils.createRoutes(route.getIpList(), route.getExpireAt()).get(0).isExpired());
		assertTrue(RouteUtils.createRoutes(route.getIpList(), before - 1).get(0).isExpired());

		final TaskExecutor executor = new HandlerTaskExecutor();
		NioConnector connector = new NioConnector(executor, handler, null, null);
		connector.selectTimeout = 50;
		connector.start();
		CacheHeaderProvider cacheHeaders = () -> Collections.singletonMap("ua", "lock-test");
		final Connection connection = connector.create(listener, cacheHeaders, new SessionState(), true);
		executor.execute(new TaskExecutor.Task("connect") {
			@Override
			public void run() {
				connection.connect(URI.create(route.getIpList().get(0)), "lock");
			}
		});
		// The first event must be the connection itself, from onConnected.
		assertEquals(connection, next());

		// auth: the first request after connecting carries the cache headers, the answer its id
		Request2 auth = Request2.create("/reg/auth");
		auth.setHeader("token", "tok-1");
		outgoing.add(auth);
		LwpServer.Frame seen = server.nextRequest(5000);
		assertEquals("/reg/auth", seen.path());
		assertEquals("tok-1", seen.headers.get("token"));
		assertEquals("lock-test", seen.headers.get("ua"));
		// cache-header names the cache headers the request carried, here only ua.
		assertEquals("ua", seen.headers.get("cache-header"));
		Response2 answer = (Response2) next();
		assertEquals(Constants.Status.OK, answer.getStatus());
		// The answer is paired with its request by id.
		assertEquals(auth.getId(), answer.getId());
		assertEquals("uid-7", answer.header("reg-uid"));

		// a server push reaches the command router; its answer goes back with the push's id
		RequestDispatcher.registerHandler("/push/cmd", new CommandRouter(executor));
		// The push below carries cmd=echo and the body hello, so the router replies "got hello".
		CommandRouter.register("echo", (body, callback) -> callback.accept("got " + body));
		String pushId = server.push("/push/cmd", Collections.singletonMap("cmd", "echo"), "hello");
		final Request2 push = (Request2) next();
		assertEquals("hello", new String(push.getPayload(), "UTF-8"));
		// Routes the dispatcher's answer into outgoing, so the connection sends it back to the
		// server.
		push.setCallback(response -> outgoing.add(response));
		assertTrue(RequestDispatcher.dispatch(push));
		LwpServer.Frame reply = server.nextResponse(5000);
		assertEquals("200", reply.firstLine);
		// The reply's mid header must equal the id the server gave the push.
		assertEquals(pushId, reply.headers.get("mid"));
		assertEquals("got hello", reply.bodyText());

		// a wrong token is refused, and the cache headers are not sent again
		Request2 wrong = Request2.create("/reg/auth");
		wrong.setHeader("token", "nope");
		outgoing.add(wrong);
		seen = server.nextRequest(5000);
		// ua is missing on the second request: the cache headers go out with the first request of
		// a connection only.
		assertFalse(seen.headers.containsKey("ua"));
		answer = (Response2) next();
		assertEquals(Constants.Status.UNAUTHORIZED, answer.getStatus());
		assertNull(answer.header("reg-uid"));

		// the server going away closes the connection
		server.stop();
		// Stopping the server shows up as an IOException in events and leaves the connection
		// marked closed.
		assertTrue(next() instanceof java.io.IOException);
		assertTrue(connection.closed);
	}

	@Test
	public void aPushLargerThanTheReadBufferArrivesWhole() throws Exception {
		server = LwpServer.start("/reg/auth");
		final TaskExecutor executor = new HandlerTaskExecutor();
		NioConnector connector = new NioConnector(executor, handler, null, null);
		connector.selectTimeout = 50;
		connector.start();
		final Connection connection = connector.create(listener, () -> Collections.emptyMap(), new SessionState(), true);
		executor.execute(new TaskExecutor.Task("connect") {
			@Override
			public void run() {
				connection.connect(URI.create("tcp://127.0.0.1:" + server.getPort()), "lock");
			}
		});
		assertEquals(connection, next());
		// A first request is answered before anything is pushed, so the exchange is already under
		// way when the large push arrives.
		outgoing.add(Request2.create("/!"));
		assertEquals(Constants.Status.OK, ((Response2) next()).getStatus());

		// 20,000 single-byte UTF-8 characters. The payload must compare equal as a whole, so reads
		// of that push have to be joined into one message.
		char[] body = new char[20000];
		Arrays.fill(body, 'k');
		server.push("/push/cmd", Collections.emptyMap(), new String(body));
		Request2 push = (Request2) next();
		assertEquals(new String(body), new String(push.getPayload(), "UTF-8"));
	}
}
