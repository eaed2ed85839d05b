// Stand-in for the app's backend: a small local HTTP server that does the backend's work
// (remote config, the callable registration function, accounts, checks, plans, text extraction, cloud folder).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

public final class StandInServer {
    static final String DEFAULT_UPDATE = "{\"showUpdate\":false,\"less\":0,\"equal\":[],\"updateType\":\"normal\"}";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String JSON = "application/json; charset=utf-8";

    final String appToken = hex(16), plansToken = hex(16);
    volatile boolean stopped;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-http");
        t.setDaemon(true);
        return t;
    });
    private final Path cloudDir;
    private final Accounts accounts = new Accounts(this);
    private final Api api;
    private final Map<String, List<String>> outbox = new HashMap<>();
    private final Map<String, JsonObject> purchases = new HashMap<>(); // the store's record, by purchaseToken
    private volatile String update = DEFAULT_UPDATE;
    private volatile Clock clock = Clock.systemDefaultZone();

    private StandInServer(int port, Path cloudDir) throws IOException {
        this.cloudDir = cloudDir.toAbsolutePath().normalize();
        this.api = new Api(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static StandInServer start(int port, Path cloudDir) {
        if (System.getProperty("log4j2.loggerContextFactory") == null) // POI logs through log4j-api only
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        try {
            return new StandInServer(port, cloudDir);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in server on port " + port, e);
        }
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() {
        stopped = true;
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765, Paths.get(args.length > 1 ? args[1] : "cloud"));
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    public void setUpdateConfig(String updateJson) { update = updateJson; }

    public List<String> outbox(String email) {
        synchronized (outbox) {
            return new ArrayList<>(outbox.getOrDefault(email.trim().toLowerCase(Locale.ROOT), List.of()));
        }
    }

    public Accounts accounts() { return accounts; }

    /**
     * Records a purchase (its original JSON) as the store's: updatePlan accepts only receipts the store
     * recorded, as the real backend verifies each with the store. Empty at start; only test code adds.
     */
    public void recordPurchase(String purchaseJson) {
        JsonObject p = JsonParser.parseString(purchaseJson).getAsJsonObject();
        synchronized (purchases) {
            purchases.put(Api.str(p, "purchaseToken"), p);
        }
    }

    JsonObject purchase(String token) {
        synchronized (purchases) {
            return purchases.get(token);
        }
    }

    public void setClock(Clock clock) { this.clock = clock; }

    Clock clock() { return clock; }

    Instant now() { return clock.instant(); }

    /** The stand-in for e-mail: prints the mail and keeps it in the outbox. */
    void mail(String to, String subject, String body) {
        String m = "To: " + to + "\nSubject: " + subject + "\n\n" + body + "\n";
        System.out.println("[stand-in mail]\n" + m);
        synchronized (outbox) {
            outbox.computeIfAbsent(to, k -> new ArrayList<>()).add(m);
        }
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String code() { return String.valueOf(10000 + RANDOM.nextInt(90000)); }

    // ---- HTTP ----

    private void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            Map<String, String> q = query(x.getRequestURI().getRawQuery());
            boolean post = x.getRequestMethod().equals("POST");
            if (path.equals("/config")) {
                send(x, 200, JSON, config().toString());
            } else if (post && path.startsWith("/api/")) {
                String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
                String raw = body.startsWith("{") ? body : query(body).getOrDefault("raw_data", "");
                JsonObject res = api.call(path.substring(5), raw);
                if (res == null) send(x, 404, JSON, Api.err("xx", 404, "Unknown call").toString());
                else send(x, 200, JSON, res.toString());
            } else if (post && path.equals("/functions/callingFunction")) {
                JsonObject body = JsonParser.parseString(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject data = body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : new JsonObject();
                JsonObject res = new JsonObject();
                res.addProperty("result", api.register(data).toString());
                send(x, 200, JSON, res.toString());
            } else if (post && path.equals("/TextExtractor")) {
                send(x, 200, JSON, extract(x).toString());
            } else if (path.equals("/cloud/list") || path.equals("/cloud/file")) {
                cloud(x, path.endsWith("list"), q.getOrDefault("path", ""));
            } else {
                send(x, 404, JSON, "{\"error\":\"not_found\"}");
            }
        } catch (Exception e) {
            JsonObject o = Api.err("sv", 500, "Server error: " + e);
            send(x, 500, JSON, o.toString());
        } finally {
            x.close();
        }
    }

    private JsonObject config() {
        String base = baseUrl();
        JsonObject urls = new JsonObject();
        for (String n : Api.NAMES) urls.addProperty(n + "Key", base + "api/" + n);
        urls.addProperty("signUpKey", base + "api/signUp");
        urls.addProperty("pdfExtract", base);
        urls.addProperty("getPlansToken", plansToken);
        urls.addProperty("appToken", appToken);
        urls.addProperty("forceUpdateJson", update);
        JsonObject c = new JsonObject(), ua = new JsonObject();
        ua.addProperty("key", "standin-user-agent-key");
        c.addProperty("apiUrls", urls.toString());
        c.addProperty("userAgentKey", ua.toString());
        c.addProperty("update", update);
        return c;
    }

    private JsonObject extract(HttpExchange x) throws IOException {
        byte[] body = x.getRequestBody().readAllBytes();
        JsonObject o = new JsonObject();
        for (Texts.Part p : Texts.multipart(x.getRequestHeaders().getFirst("Content-Type"), body)) {
            if (p.fileName() == null) continue;
            String text;
            try {
                text = Texts.extract(p.fileName(), p.data());
            } catch (Exception e) {
                o.addProperty("status", "error");
                o.addProperty("message", "Could not read the file");
                return o;
            }
            if (text == null) break;
            o.addProperty("status", "success");
            o.addProperty("text", text);
            return o;
        }
        o.addProperty("status", "error");
        o.addProperty("message", "Unsupported file");
        return o;
    }

    private void cloud(HttpExchange x, boolean list, String p) throws IOException {
        Path dir = cloudDir;
        StringBuilder lower = new StringBuilder();
        for (String seg : p.split("/")) {
            if (seg.isEmpty()) continue;
            if (seg.equals("..") || seg.equals(".") || !Files.isDirectory(dir)) { dir = null; break; }
            Path found = null;
            try (Stream<Path> s = Files.list(dir)) {
                found = s.filter(c -> c.getFileName().toString().equalsIgnoreCase(seg)).findFirst().orElse(null);
            }
            if (found == null) { dir = null; break; }
            dir = found;
            lower.append('/').append(found.getFileName().toString().toLowerCase(Locale.ROOT));
        }
        boolean inside = dir != null && (lower.length() == 0 || dir.toRealPath().startsWith(cloudDir.toRealPath()));
        if (list && inside && lower.length() == 0 && !Files.exists(dir)) {
            send(x, 200, JSON, "{\"entries\":[]}");
        } else if (!inside || (list ? !Files.isDirectory(dir) : !Files.isRegularFile(dir))) {
            send(x, 404, JSON, "{\"error\":\"not_found\"}");
        } else if (!list) {
            x.getResponseHeaders().set("Content-Type", "application/octet-stream");
            x.sendResponseHeaders(200, Files.size(dir));
            try (OutputStream out = x.getResponseBody()) { Files.copy(dir, out); }
        } else {
            List<Path> kids;
            try (Stream<Path> s = Files.list(dir)) {
                kids = s.sorted(Comparator.comparing((Path c) -> !Files.isDirectory(c))
                    .thenComparing(c -> c.getFileName().toString().toLowerCase(Locale.ROOT))).toList();
            }
            JsonArray entries = new JsonArray();
            DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);
            for (Path c : kids) {
                String name = c.getFileName().toString();
                boolean folder = Files.isDirectory(c);
                JsonObject e = new JsonObject();
                e.addProperty("name", name);
                e.addProperty("path", lower + "/" + name.toLowerCase(Locale.ROOT));
                e.addProperty("folder", folder);
                e.addProperty("size", folder ? 0 : Files.size(c));
                e.addProperty("modified", f.format(Files.getLastModifiedTime(c).toInstant()));
                entries.add(e);
            }
            JsonObject o = new JsonObject();
            o.add("entries", entries);
            send(x, 200, JSON, o.toString());
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void send(HttpExchange x, int status, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, b.length);
        try (OutputStream out = x.getResponseBody()) { out.write(b); }
    }
}
