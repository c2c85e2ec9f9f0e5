/*
 * Stand-in for the invite short-URL server (MvConstants.API_SERVER_ADDR + "usi.json", called by
 * MvRequest). A form POST with userId and confcode gets one short URL for each inviteUser it carries
 * (one for the conference when it carries none), each pointing at the web server's invite page,
 * answered in the UsiResult format: {"success":true,"inviteResult":[{"inviteUser","realUrl",
 * "shortUrl"}]}. Another method, a missing userId or confcode, or fail(true) gets an error status
 * with {"success":false}, which the app's request takes as a failure.
 */
package standin.http;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ShortUrlServer {
    private final String webServer;
    /** Short URL -> the invite page it stands for. */
    private final Map<String, String> made = new LinkedHashMap<>();
    private boolean failing;

    ShortUrlServer(String webServer) {
        this.webServer = webServer;
    }

    /** While on, every request gets the error answer. */
    public synchronized void fail(boolean on) {
        failing = on;
    }

    /** The invite page a short URL made here stands for, or null. */
    public synchronized String realUrl(String shortUrl) {
        return made.get(shortUrl);
    }

    synchronized void make(HttpExchange ex) throws IOException {
        Map<String, List<String>> form = HttpStandIn.params(
                new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String userId = first(form, "userId");
        String confcode = first(form, "confcode");
        if (failing || !"POST".equals(ex.getRequestMethod()) || userId.isEmpty() || confcode.isEmpty()) {
            HttpStandIn.send(ex, failing ? 500 : 400, "application/json",
                    "{\"success\":false}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        List<String> users = form.getOrDefault("inviteUser", Collections.singletonList(null));
        List<Map<String, String>> results = new ArrayList<>();
        for (String user : users) {
            String realUrl = webServer + "/m/invite.do?p1=" + URLEncoder.encode(confcode, StandardCharsets.UTF_8);
            if (user != null) {
                realUrl += "&p2=" + URLEncoder.encode(user.replace("-", ""), StandardCharsets.UTF_8);
            }
            String shortUrl = "http://" + ex.getRequestHeaders().getFirst("Host") + "/s/" + (made.size() + 1);
            made.put(shortUrl, realUrl);
            Map<String, String> result = new LinkedHashMap<>();
            result.put("inviteUser", user);
            result.put("realUrl", realUrl);
            result.put("shortUrl", shortUrl);
            results.add(result);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        answer.put("inviteResult", results);
        HttpStandIn.send(ex, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static String first(Map<String, List<String>> form, String name) {
        List<String> values = form.get(name);
        return values == null ? "" : values.get(0);
    }
}
