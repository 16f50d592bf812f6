// Stand-in for the ad network at api.adnetwork.example that the com.sdk.ads kit calls: a small
// HTTPS server on 127.0.0.1:443 (key and certificate: adnetwork.p12 beside this file,
// password "adnetwork") that answers each endpoint the kit calls with a plain ad, and with status
// 120 "Invalid appid" to a request from an app id it was not given.
// Run from the project root: AdNetwork.main(appId...); tests start() and stop() it.
package adnetwork;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers every HTTPS request on the local port with fixed content, recording each one's path and
 * body in requests. The ad page and mraid script are served to anyone; any other path first needs
 * the form's appid to be one given to the constructor, then gets a canned JSON ad for its
 * endpoint. An unknown path gets 404 with no body, and start() must run before stop().
 */
public final class AdNetwork implements HttpHandler {

	static final String KEYSTORE = "stubs/adnetwork/adnetwork.p12";

	static final String AD_URL = "https://api.adnetwork.example/ad.html";

	/** Each request it answered: its path, then its form body. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	final List<String> appIds;

	HttpsServer server;

	public AdNetwork(String... appIds) {
		this.appIds = Arrays.asList(appIds);
	}

	public static void main(String[] args) throws Exception {
		new AdNetwork(args).start();
	}

	public void start() throws Exception {
		final KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(KEYSTORE)) {
			keyStore.load(in, "adnetwork".toCharArray());
		}
		final KeyManagerFactory keys = KeyManagerFactory.getInstance(
				KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, "adnetwork".toCharArray());
		final SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);

		this.server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		this.server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		this.server.createContext("/", this);
		this.server.start();
	}

	public void stop() {
		this.server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		final String path = exchange.getRequestURI().getPath();
		final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		this.requests.add(path + " " + body);

		final Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			final String[] parts = pair.split("=", 2);
			if (parts.length == 2) {
				form.put(parts[0], URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
			}
		}

		String reply;
		if (path.equals("/ad.html")) {
			reply = "<html><body>Plain ad</body></html>";
		} else if (path.equals("/mraid/mraid.js")) {
			reply = "var mraid = {};";
		} else if (!this.appIds.contains(form.get("appid"))) {
			reply = "{\"status\":120,\"message\":\"Invalid appid\"}";
		} else if (path.equals("/appwall/getid.php")) {
			reply = ad("AW", "\"url\":\"" + AD_URL + "\"");
		} else if (path.equals("/fullpage/adcall.php")) {
			reply = ad("FP", "\"url\":\"" + AD_URL + "\"");
		} else if (path.equals("/overlayads/overlayadcall.php")) {
			reply = ad("OLAU", "\"error\":false,\"data\":\"{\\\"tag\\\":\\\"plain\\\",\\\"width\\\":320,"
					+ "\\\"height\\\":50,\\\"api_url\\\":\\\"" + AD_URL + "\\\"}\"");
		} else if (path.equals("/mraid/mraidadcall.php")) {
			reply = ad("MFP", "\"ad\":\"<p>Plain ad</p>\"");
		} else if (path.equals("/v2/api.php") && "getvideoad".equals(form.get("action"))) {
			reply = ad("VA", "\"url\":\"https://api.adnetwork.example/video.mp4\"");
		} else if (path.equals("/v2/api.php")) {
			reply = "{\"status\":200,\"message\":\"Success\"}";
		} else {
			reply = null;
		}

		final byte[] data = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(reply == null ? 404 : 200, data.length == 0 ? -1 : data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}

	static String ad(String adType, String fields) {
		return "{\"status\":200,\"message\":\"Success\",\"adtype\":\"" + adType + "\"," + fields + "}";
	}
}
