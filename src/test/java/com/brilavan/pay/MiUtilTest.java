/*
 * Checks MiUtil's sorted query string, HMAC-SHA1 signature, signed URL and GET fetch against fixed
 * hex digests and local servers. Signing is checked against precomputed digests. doGet is run
 * against an in-process HttpServer and a raw socket that sends a truncated chunked reply.
 */
package com.brilavan.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;
import org.junit.Test;

public class MiUtilTest {

	/**
	 * Arguments alternate key then value; an odd count throws ArrayIndexOutOfBoundsException on
	 * the last key.
	 */
	private static Map<String, String> map(String... pairs) {
		Map<String, String> map = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	@Test
	public void sortsQueryString() throws Exception {
		assertEquals("a=1&b=2", MiUtil.getSortQueryString(map("b", "2", "a", "1")));
		// An empty map is expected to yield an empty string, not null.
		assertEquals("", MiUtil.getSortQueryString(map()));
	}

	/** Expected values from printf '...' | openssl dgst -sha1 -hmac KEY. */
	@Test
	public void signsSortedStringWithHmacSha1() throws Exception {
		assertEquals("5812cacaee6f07408860858fea919297e2173e18", MiUtil.getSign(map("b", "2", "a", "1"), "k"));
		// The non-ASCII value pins down which byte encoding the signature covers.
		assertEquals("684be7ad1af2873ef862a9c91538ded26360bb0c", MiUtil.getSign(map("n", "\u00e9"), "k"));
	}

	@Test
	public void buildsSignedRequestUrl() throws Exception {
		assertEquals("http://h/p?appId=2&uid=7&signature=50e946dfdef7fb85aa1a1e105313319cf968447b",
				MiUtil.getRequestUrl(map("uid", "7", "appId", "2"), "http://h/p", "k9"));
		// With no parameters the expected URL still has "&" after "?", so the separator before
		// signature is always added.
		assertEquals("http://h/p?&signature=3a84a218ee6665209bb70e84525dd837645a1965",
				MiUtil.getRequestUrl(map(), "http://h/p", "k"));
	}

	@Test
	public void getsBodyWithoutLineBreaksOrNull() throws Exception {
		// Port 0 has the OS pick a free port, read back on the next lines.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/body", exchange -> {
			byte[] body = "one\ntwo\r\n".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			assertEquals("onetwo", MiUtil.doGet(base + "/body"));
			// HttpServer answers an unregistered path with 404, for which doGet is expected to
			// return null.
			assertNull(MiUtil.doGet(base + "/missing"));
		} finally {
			server.stop(0);
		}
		// A body cut short gives null, and the client closes its socket instead of leaving it open.
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			FutureTask<Socket> accepted = new FutureTask<>(() -> {
				Socket socket = listener.accept();
				// The chunked header promises more chunks, but output shuts after one, so the body
				// ends early.
				socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n3\r\nabc\r\n".getBytes("UTF-8"));
				socket.shutdownOutput();
				return socket;
			});
			new Thread(accepted).start();
			assertNull(MiUtil.doGet("http://127.0.0.1:" + listener.getLocalPort() + "/"));
			try (Socket socket = accepted.get()) {
				// Reads past the request to its end; a socket left open times out here instead.
				socket.setSoTimeout(5000);
				while (socket.getInputStream().read(new byte[512]) != -1) {
				}
			}
		}
	}
}
