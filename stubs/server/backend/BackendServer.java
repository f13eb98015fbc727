// Stand-in for the app's backend, for tests and local runs: the EDC API, the uploaded-file host, the
// analytics collector with its server time and update check, and an e-sign licence check that always
// refuses. HTTP plumbing only (JDK com.sun.net.httpserver); data and rules are in Store. SMS codes are
// not sent anywhere: they are printed to the console (the outbox) and readable through lastCode().
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class BackendServer {
    /** One request: path without leading slash (repeated slashes merged), merged parameters, file parts. */
    static final class Req {
        String method, path, host;
        String[] seg;
        byte[] raw;
        JsonObject body = new JsonObject();
        final Map<String, String> params = new HashMap<>(), headers = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();

        String project() { return headers.get("projectid"); }
    }

    record Part(String filename, byte[] bytes) {}

    private final HttpServer server;
    private final ExecutorService pool;
    private final Store store;

    private BackendServer(HttpServer server, ExecutorService pool, Store store) {
        this.server = server;
        this.pool = pool;
        this.store = store;
    }

    /** Starts on 127.0.0.1:port (0 = any free port), seeded from stubs/server/backend/seed.json. */
    public static BackendServer start(int port) {
        try {
            Store store = new Store(Path.of("stubs/server/backend/seed.json"));
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            });
            BackendServer b = new BackendServer(s, pool, store);
            s.createContext("/", b::serve);
            s.setExecutor(pool);
            s.start();
            System.out.println("[backend] listening on http://127.0.0.1:" + b.port() + "/");
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18686);
        Thread.currentThread().join();
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The SMS outbox: last code sent to this phone for this message type (login, editPWD, editPhone), or null. */
    public String lastCode(String phone, String messageType) { return store.lastCode(phone, messageType); }

    /** Bodies posted to the collector (analytics batches, crash and error reports), oldest first. */
    public List<String> collected() { return store.collected(); }

    private void serve(HttpExchange ex) throws IOException {
        Store.Reply r;
        // Any exception from parse or from Store still answers HTTP 200, with a JSON body whose
        // code is 500 and whose msg is the exception text, the same shape Store gives its own
        // failures.
        try {
            r = store.handle(parse(ex));
        } catch (Exception e) {
            e.printStackTrace();
            r = Store.json(Store.env(500, String.valueOf(e)));
        }
        if (r.location() != null) ex.getResponseHeaders().set("Location", r.location());
        ex.getResponseHeaders().set("Content-Type", r.type());
        byte[] b = "HEAD".equals(ex.getRequestMethod()) ? new byte[0] : r.body();
        // HttpServer reads -1 as no body, so empty replies and every HEAD reply go out without
        // one.
        ex.sendResponseHeaders(r.status(), b.length == 0 ? -1 : b.length);
        if (b.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(b); }
        ex.close();
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req q = new Req();
        q.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        // Example: "//edc//patient/5/" becomes "edc/patient/5" and seg ["edc","patient","5"],
        // while "/" gives one empty segment.
        q.path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
        q.seg = q.path.split("/");
        ex.getRequestHeaders().forEach((k, v) -> q.headers.put(k.toLowerCase(Locale.ROOT), v.get(0)));
        q.host = q.headers.getOrDefault("host", "127.0.0.1:" + ex.getLocalAddress().getPort());
        form(ex.getRequestURI().getRawQuery(), q.params);
        q.raw = ex.getRequestBody().readAllBytes();
        String ct = q.headers.getOrDefault("content-type", "").toLowerCase(Locale.ROOT);
        String text = new String(q.raw, StandardCharsets.UTF_8).trim();
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(q.headers.getOrDefault("content-type", ""));
        if (ct.startsWith("multipart/") && m.find()) {
            multipart(q.raw, m.group(1), q);
        } else if (text.startsWith("{")) {
            try {
                q.body = JsonParser.parseString(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : q.body.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) q.params.put(e.getKey(), e.getValue().getAsString());
                }
            } catch (RuntimeException ignored) {
                // not JSON after all: only the raw body is kept
            }
        }
        return q;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            if (!k.isEmpty()) into.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] b, String boundary, Req q) {
        byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int i = indexOf(b, d, 0);
        while (i >= 0) {
            int s = i + d.length;
            if (s + 1 < b.length && b[s] == '-' && b[s + 1] == '-') break;
            int he = indexOf(b, crlf2, s);
            int next = he < 0 ? -1 : indexOf(b, d, he + 4);
            if (next < 0) break;
            String head = new String(b, s, he - s, StandardCharsets.UTF_8);
            // Content stops two bytes before the next delimiter, dropping the CRLF in front of it;
            // the max keeps an empty part from giving a reversed range.
            byte[] content = Arrays.copyOfRange(b, he + 4, Math.max(he + 4, next - 2));
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (name != null) {
                if (filename != null) q.files.put(name, new Part(filename, content));
                else q.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            i = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] d, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - d.length; i++) {
            for (int j = 0; j < d.length; j++) if (b[i + j] != d[j]) continue outer;
            return i;
        }
        return -1;
    }
}
