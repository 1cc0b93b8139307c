package net.talveto.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import net.talveto.utils.Base64Util;
import net.talveto.utils.CryptoUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the banner-ad server the net.talveto SDK calls at https://api.adserver.example/
 * (ad services are not rebuilt). HTTPS on 127.0.0.1:443 with the self-signed certificate in the
 * keystore the tests trust (javax.net.ssl.trustStore). POST /webviewAdReq and /webviewAdClick
 * carry JSON encrypted with CryptoUtils under the "appkey" header's key; an ad request is answered,
 * encrypted the same way, with the next reply a test has queued (404 when none is), a click report
 * is recorded. GET serves the images a test has given it, counting the fetches.
 */
public final class AdServer {
	private static HttpsServer server;
	private static final LinkedList<String> replies = new LinkedList<>();
	private static final List<JSONObject> clicks = new ArrayList<>();
	private static final Map<String, byte[]> images = new HashMap<>();
	private static final Map<String, Integer> fetches = new HashMap<>();

	private AdServer() {
	}

	/** Starts the server once per JVM and forgets what earlier tests left. */
	public static synchronized void start() throws Exception {
		if (server == null) {
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
			try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
				keyStore.load(in, password);
			}
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(keyStore, password);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(keys.getKeyManagers(), null, null);
			server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(ssl));
			server.createContext("/", AdServer::handle);
			server.start();
		}
		replies.clear();
		clicks.clear();
		images.clear();
		fetches.clear();
	}

	/** Queues the plain-text reply to the next ad request (an ad's JSON, or anything else). */
	public static synchronized void serve(String reply) {
		replies.add(reply);
	}

	public static synchronized void image(String path, byte[] png) {
		images.put(path, png);
	}

	public static synchronized int fetches(String path) {
		return fetches.getOrDefault(path, 0);
	}

	/** The click reports received so far, decrypted. */
	public static synchronized List<JSONObject> clicks() {
		return new ArrayList<>(clicks);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int status = 404;
		byte[] body = new byte[0];
		synchronized (AdServer.class) {
			if ("GET".equals(exchange.getRequestMethod())) {
				fetches.merge(path, 1, Integer::sum);
				if (images.containsKey(path)) {
					status = 200;
					body = images.get(path);
				}
			} else {
				String key = CryptoUtils.makeKey(exchange.getRequestHeaders().getFirst("appkey"));
				String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII);
				try {
					JSONObject json = new JSONObject(new String(CryptoUtils.decrypt(request, key), StandardCharsets.UTF_8));
					String reply = null;
					if (path.equals("/webviewAdReq")) {
						reply = replies.poll();
					} else if (path.equals("/webviewAdClick")) {
						clicks.add(json);
						reply = "{}";
					}
					if (reply != null) {
						status = 200;
						body = Base64Util.encode(CryptoUtils.encrypt(reply, key), false).getBytes(StandardCharsets.US_ASCII);
					}
				} catch (IllegalArgumentException | JSONException unreadable) {
					status = 400;
				}
			}
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
