package com.bravator.sdk.protocol.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpTransportTest {
	private HttpServer server;
	/**
	 * These three fields are written on the test thread and read by the server's handler thread,
	 * so they are volatile to make each change seen by the next request.
	 */
	private volatile int replyCode = 200;
	private volatile boolean replyBody = true;
	private volatile byte[] received;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, and transport() reads it back, so parallel runs
		// never collide on a fixed port.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			received = body.toByteArray();
			byte[] reply = ("echo:" + new String(received, "UTF-8")).getBytes("UTF-8");
			if (replyBody) {
				// HttpServer needs the headers sent before anything is written to the response
				// body.
				exchange.sendResponseHeaders(replyCode, reply.length);
				exchange.getResponseBody().write(reply);
			} else {
				// A length of -1 sends the status with no body at all, which send must reject even
				// with a 200.
				exchange.sendResponseHeaders(replyCode, -1);
			}
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private HttpTransport transport() {
		return new HttpTransport("127.0.0.1", server.getAddress().getPort());
	}

	@Test
	public void sendPostsToTheGivenPortAndReceiveCopiesTheReplyOnce() throws IOException {
		HttpTransport transport = transport();
		transport.send("ping".getBytes("UTF-8"));
		assertEquals("ping", new String(received, "UTF-8"));

		// "echo:ping" is 5 + 4 = 9 bytes, so the buffer fits the reply exactly.
		byte[] buffer = new byte[9];
		transport.receive(buffer);
		assertEquals("echo:ping", new String(buffer, "UTF-8"));

		// The reply is handed out once, so a second receive leaves this buffer all zeros.
		byte[] again = new byte[9];
		transport.receive(again);
		assertArrayEquals(new byte[9], again);
	}

	@Test
	public void errorRepliesAndAnEmptyHostThrow() throws IOException {
		replyCode = 500;
		try {
			transport().send(new byte[] {1});
			fail("a 500 reply must throw");
		} catch (IOException expected) {
		}
		replyCode = 200;
		replyBody = false;
		try {
			transport().send(new byte[] {1});
			fail("a reply with no body must throw");
		} catch (IOException expected) {
		}
		HttpTransport unusable = new HttpTransport("", server.getAddress().getPort());
		try {
			unusable.send(new byte[] {1});
			fail("a transport with no host must refuse to send");
		} catch (IOException expected) {
		}
	}
}
