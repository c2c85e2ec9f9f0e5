/*
 * Stand-in for the app's HTTP servers: the update server (MvConstants.UPDATE_ADDR: newestVersion.do,
 * filedownload.do) and the invite short-URL server (MvConstants.API_SERVER_ADDR: usi.json). One
 * com.sun.net.httpserver server on 127.0.0.1 and a free port. The app's fixed hosts reach it as the
 * JVM's HTTP proxy (http.proxyHost/http.proxyPort); its own address (address()) is what the app's
 * web server setting (webServerUrl) is pointed at.
 */
package standin.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HttpStandIn {
    private static final String[] PROXY_KEYS = {"http.proxyHost", "http.proxyPort", "http.nonProxyHosts"};

    private final HttpServer server;
    private final String[] savedProxy = new String[PROXY_KEYS.length];
    private final UpdateServer update = new UpdateServer();
    private final ShortUrlServer shortUrls;

    private HttpStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        shortUrls = new ShortUrlServer(address());
        server.createContext("/", this::answer);
    }

    /**
     * Starts the server and makes it the JVM's HTTP proxy; the stand-in's own address
     * (localhost, 127.*) stays direct.
     */
    public static HttpStandIn start() throws IOException {
        HttpStandIn s = new HttpStandIn();
        s.server.start();
        String[] values = {"127.0.0.1", String.valueOf(s.port()), "localhost|127.*|[::1]"};
        for (int i = 0; i < PROXY_KEYS.length; i++) {
            s.savedProxy[i] = System.getProperty(PROXY_KEYS[i]);
            System.setProperty(PROXY_KEYS[i], values[i]);
        }
        return s;
    }

    /** Stops the server and puts the proxy settings back as they were. */
    public void stop() {
        for (int i = 0; i < PROXY_KEYS.length; i++) {
            if (savedProxy[i] == null) {
                System.clearProperty(PROXY_KEYS[i]);
            } else {
                System.setProperty(PROXY_KEYS[i], savedProxy[i]);
            }
        }
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>": the web server address the app's setting points at. */
    public String address() {
        return "http://127.0.0.1:" + port();
    }

    public UpdateServer update() {
        return update;
    }

    public ShortUrlServer shortUrls() {
        return shortUrls;
    }

    /*** Dispatch: by the last path segment, whatever host the proxied request named ***/

    private void answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.endsWith("/newestVersion.do")) {
                update.newestVersion(ex);
            } else if (path.endsWith("/filedownload.do")) {
                update.download(ex);
            } else if (path.endsWith("/usi.json")) {
                shortUrls.make(ex);
            } else {
                send(ex, 404, "text/plain", ("no " + path).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    /** The name=value pairs of a query string or a form body, each name with its values in order. */
    static Map<String, List<String>> params(String encoded) {
        Map<String, List<String>> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            }
        }
        return params;
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
