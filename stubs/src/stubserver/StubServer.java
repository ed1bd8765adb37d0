// Stand-in for the app's own server and the video hosts it links to (neither is reachable here).
// JDK only; answers are computed per request from the data file stubserver.properties:
//   /login/<key>?user=&pass=                  -> {"sid"}            (a new session)
//   /media/<key>/<sid>?url=<provider page>    -> {"id","name","poster","series","season","episode"}
//   /links/<key>/<sid>/<id, URL-encoded>/0 | /1?all=0&season=S&episode=E -> {"links":[{"host","lang","quality","url","order"}]}
//   /e/<host or its domain>/<video>           -> the host's page holding the stream URL
//   /v/<file>, /hls/,<video>,.urlset/master.m3u8 -> media bytes (1 byte = 1 ms), /posters/<file>
// Run: java stubs/src/stubserver/StubServer.java [port]   (from the repository root; port 8377 by default)
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    private static final Pattern EPISODE = Pattern.compile("seasons?/(\\d+)/episodes?/(\\d+)");

    private final Properties data = new Properties();
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private StubServer(int port) throws IOException {
        try (InputStream in = open("stubserver.properties")) {
            data.load(in);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8377;
        start(port);
        System.out.println("StubServer on http://127.0.0.1:" + port + "/");
    }

    /** From the class path, or from stubs/resources when run as a source file. */
    private static InputStream open(String name) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/" + name);
        return in != null ? in : new FileInputStream(new File("stubs/resources", name));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String[] p = ex.getRequestURI().getRawPath().substring(1).split("/");
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            switch (p[0]) {
                case "login":
                    if (!data.getProperty("apikey").equals(p[1])) {
                        send(ex, 403, "application/json", "{\"error\":\"api key\"}");
                    } else {
                        String sid = UUID.randomUUID().toString().replace("-", "");
                        sessions.add(sid);
                        send(ex, 200, "application/json", "{\"sid\":\"" + sid + "\"}");
                    }
                    return;
                case "media":
                case "links":
                    if (p.length < 3 || !data.getProperty("apikey").equals(p[1]) || !sessions.contains(p[2])) {
                        send(ex, 403, "application/json", "{\"error\":\"session\"}");
                    } else if (p[0].equals("media")) {
                        media(ex, q.getOrDefault("url", ""), base);
                    } else {
                        links(ex, URLDecoder.decode(p[3], StandardCharsets.UTF_8), p.length > 4 && p[4].equals("1") ? q : new HashMap<>(), base);
                    }
                    return;
                case "e":
                    hostPage(ex, p[1].split("\\.")[0], p[2], base);
                    return;
                case "v":
                    video(ex, p[1]);
                    return;
                case "hls":
                    String code = p[1].replace(",", "").replace(".urlset", "");
                    String entry = data.getProperty("video." + code);
                    if (entry != null) {
                        video(ex, entry.split("\\|")[0]);
                        return;
                    }
                    break;
                case "posters":
                    try (InputStream in = open("posters/" + p[1])) {
                        send(ex, 200, "image/png", in.readAllBytes());
                    }
                    return;
            }
            send(ex, 404, "text/plain", "not found");
        } catch (Exception e) {
            send(ex, 404, "text/plain", "not found");
        }
    }

    private void media(HttpExchange ex, String pageUrl, String base) throws IOException {
        for (String key : data.stringPropertyNames()) {
            if (key.startsWith("page.") && pageUrl.contains(key.substring(5))) {
                String id = data.getProperty(key);
                String[] m = data.getProperty("media." + id).split("\\|");
                boolean series = m[1].equals("series");
                Matcher e = EPISODE.matcher(pageUrl);
                boolean found = e.find();
                String season = !series ? "" : found ? e.group(1) : "1";
                String episode = !series ? "" : found ? e.group(2) : "1";
                send(ex, 200, "application/json", "{\"id\":\"" + id + "\",\"name\":\"" + m[0] + "\",\"poster\":\"" + base
                        + "posters/" + m[2] + "\",\"series\":" + series + ",\"season\":\"" + season + "\",\"episode\":\""
                        + episode + "\"}");
                return;
            }
        }
        send(ex, 404, "application/json", "{\"error\":\"unknown page\"}");
    }

    /** An episode's links when season and episode are given, else (or for a film) the media's own. */
    private void links(HttpExchange ex, String id, Map<String, String> q, String base) throws IOException {
        String list = data.getProperty("links." + id + "." + q.get("season") + "x" + q.get("episode"),
                data.getProperty("links." + id, ""));
        StringBuilder json = new StringBuilder("{\"links\":[");
        for (String link : list.isEmpty() ? new String[0] : list.split(";")) {
            String[] l = link.split("\\|");
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                    .append("{\"host\":\"").append(l[0]).append("\",\"lang\":\"").append(l[1])
                    .append("\",\"quality\":\"").append(l[2]).append("\",\"order\":").append(l[3])
                    .append(",\"url\":\"").append(base).append("e/").append(data.getProperty("domain." + l[0], l[0]))
                    .append("/").append(l[4]).append("\"}");
        }
        send(ex, 200, "application/json", json.append("]}").toString());
    }

    /** A linked video whose data entry is gone gives a page without a stream (the video was removed). */
    private void hostPage(HttpExchange ex, String host, String code, String base) throws IOException {
        String entry = data.getProperty("video." + code);
        String body;
        if (!linked(host, code)) {
            send(ex, 404, "text/html", "<html><body>Not found</body></html>");
            return;
        } else if (entry == null) {
            body = "<p>This video has been removed.</p>";
        } else if (host.equals("clipwatching")) {
            body = "<div id=\"player\"></div><script>player.setup({sources: [{src: \"" + base + "hls/," + code
                    + ",.urlset/master.m3u8\", type: \"application/x-mpegURL\"}]});</script>";
        } else {
            body = "<video controls><source src=\"" + base + "v/" + entry.split("\\|")[0] + "\" type=\"video/mp4\"></video>";
        }
        send(ex, 200, "text/html", "<html><head><title>" + host + " - " + code + "</title></head><body>" + body + "</body></html>");
    }

    private boolean linked(String host, String code) {
        for (String key : data.stringPropertyNames()) {
            for (String link : key.startsWith("links.") ? data.getProperty(key).split(";") : new String[0]) {
                String[] l = link.split("\\|");
                if (l[0].equals(host) && l[4].equals(code)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void video(HttpExchange ex, String file) throws IOException {
        for (String key : data.stringPropertyNames()) {
            String[] v = data.getProperty(key).split("\\|");
            if (key.startsWith("video.") && v[0].equals(file)) {
                byte[] bytes = new byte[Integer.parseInt(v[1])];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) i;
                }
                send(ex, 200, "video/mp4", bytes);
                return;
            }
        }
        send(ex, 404, "text/plain", "not found");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
