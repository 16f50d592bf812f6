// Stand-in for the ad server of com.talsavia.ads (https://push.adserver.example/ad.php), not the real
// service: a small in-process HTTPS server on 127.0.0.2:443 (key and certificate: adserver.p12 beside this
// file, password "adserver") that answers a known zone with a plain banner
// (adtype 1) or a plain alert (adtype 10), and any other zone with an "error" reply.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class AdServer {
    static final String BANNER = "{\"html\":\"<a href=\\\"https://push.adserver.example/landing\\\">A plain banner ad</a>\","
            + "\"adWidth\":320,\"adHeight\":50}";
    // Zone "demo-text" sends its banner as text only, with no html to show; zone "demo-arabic" sends a banner in
    // Arabic longer than one 8192-byte read.
    static final String BANNER_TEXT = "{\"text\":\"A plain banner ad\",\"adWidth\":320,\"adHeight\":50}";
    static final String BANNER_ARABIC = "{\"html\":\"" + "إعلان بسيط ".repeat(1000) + "\",\"adWidth\":320,\"adHeight\":50}";
    static final Map<String, String> BANNERS = Map.of("demo", BANNER, "demo-text", BANNER_TEXT, "demo-arabic", BANNER_ARABIC);
    static final String ALERT = "\"title\":\"A plain alert ad\",\"callToAction\":\"Open\",\"declineMessage\":\"No thanks\","
            + "\"clickUrl\":\"https://push.adserver.example/landing\"";
    // Zone "demo" sends its alert with html to show in the dialog; zone "demo-text" sends text only.
    static final String ALERT_HTML = "{" + ALERT + ",\"html\":\"<p>A plain alert ad</p>\",\"adWidth\":300,\"adHeight\":100}";
    static final String ALERT_TEXT = "{" + ALERT + "}";
    static final String LANDING = "<html><body><h1>A plain ad landing page</h1></body></html>";

    /** Number of ad requests answered. */
    public final AtomicInteger requests = new AtomicInteger();
    private final HttpsServer server;

    private AdServer() throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/adserver/adserver.p12")) {
            keyStore.load(in, "adserver".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "adserver".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.2", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/ad.php", this::answerAd);
        server.createContext("/landing", exchange -> send(exchange, "text/html", LANDING));
    }

    public static AdServer start() throws IOException, GeneralSecurityException {
        AdServer adServer = new AdServer();
        adServer.server.start();
        return adServer;
    }

    public void stop() {
        server.stop(0);
    }

    private void answerAd(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : (raw == null ? "" : raw).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String zone = query.get("app");
        String adType = query.get("adtype");
        String reply = "{\"error\":\"unknown zone\"}";
        if (BANNERS.containsKey(zone)) {
            if ("1".equals(adType)) {
                reply = BANNERS.get(zone);
            } else if ("10".equals(adType) && !"demo-arabic".equals(zone)) {
                reply = "demo".equals(zone) ? ALERT_HTML : ALERT_TEXT;
            } else {
                reply = "{\"error\":\"unknown ad type\"}";
            }
        }
        send(exchange, "application/json", reply);
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the stand-in until the process is stopped. */
    public static void main(String[] args) throws IOException, GeneralSecurityException {
        start();
        System.out.println("Ad server stand-in on https://127.0.0.2:443/ad.php");
    }
}
