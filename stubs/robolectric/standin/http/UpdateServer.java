/*
 * Stand-in for the update server behind MvConstants.UPDATE_ADDR. newestVersion.do?packageName=
 * answers the newest version it holds for that package with its seq, {"version":"..","seq":".."}
 * (empty strings when it holds none), as MainActivity's update check reads it; filedownload.do?seq=
 * serves that version's file (MVUtil.downloadNewestVersion). It holds what a test or the start
 * publishes; seq numbers follow the order of publishing.
 */
package standin.http;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class UpdateServer {
    private static final class Release {
        final String packageName;
        final String version;
        final byte[] file;

        Release(String packageName, String version, byte[] file) {
            this.packageName = packageName;
            this.version = version;
            this.file = file;
        }
    }

    /** Index + 1 is the seq. */
    private final List<Release> releases = new ArrayList<>();

    /** Makes version, with its file, the newest one of packageName; returns its seq. */
    public synchronized int publish(String packageName, String version, byte[] file) {
        releases.add(new Release(packageName, version, file));
        return releases.size();
    }

    synchronized void newestVersion(HttpExchange ex) throws IOException {
        List<String> pkg = HttpStandIn.params(ex.getRequestURI().getRawQuery()).get("packageName");
        if (pkg == null) {
            HttpStandIn.send(ex, 400, "text/plain", "packageName missing".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("version", "");
        answer.put("seq", "");
        for (int i = 0; i < releases.size(); i++) {
            if (releases.get(i).packageName.equals(pkg.get(0))) {
                answer.put("version", releases.get(i).version);
                answer.put("seq", String.valueOf(i + 1));
            }
        }
        HttpStandIn.send(ex, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    synchronized void download(HttpExchange ex) throws IOException {
        List<String> seq = HttpStandIn.params(ex.getRequestURI().getRawQuery()).get("seq");
        int index;
        try {
            index = Integer.parseInt(seq.get(0)) - 1;
        } catch (RuntimeException e) {
            index = -1;
        }
        if (index < 0 || index >= releases.size()) {
            HttpStandIn.send(ex, 404, "text/plain", ("no file for seq " + seq).getBytes(StandardCharsets.UTF_8));
            return;
        }
        HttpStandIn.send(ex, 200, "application/vnd.android.package-archive", releases.get(index).file);
    }
}
