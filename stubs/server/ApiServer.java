// Small working replacement of the vendor's account/device/push/cloud API, for this machine only.
// ApiServer: the HTTPS server (JDK HttpsServer), request/reply helpers and routing. Start with start(port) or main.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiServer {
    /** Password of stub-keystore.p12 (also given in README.md). */
    public static final String KEYSTORE_PASSWORD = "stubpass";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpsServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    final Store store = new Store();
    private final Uac uac;
    private final Cloud cloud;

    private ApiServer(int port) throws Exception {
        Path dir = dir();
        store.load(dir.resolve("seed.json"));
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("stub-keystore.p12"))) { ks.load(in, KEYSTORE_PASSWORD.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        http = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        http.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        uac = new Uac(this);
        cloud = new Cloud(this);
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static ApiServer start(int port) throws Exception {
        ApiServer s = new ApiServer(port);
        s.http.start();
        Store.say("listening on https://127.0.0.1:" + s.port() + " (accounts: " + s.store.accounts.keySet() + ")");
        return s;
    }
    public int port() { return http.getAddress().getPort(); }
    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
    }

    /** Folder holding seed.json and the keystore: -Dstub.server.dir, else stubs/server, else the working folder. */
    static Path dir() {
        String p = System.getProperty("stub.server.dir");
        if (p != null) return Path.of(p);
        Path d = Path.of("stubs", "server");
        return Files.exists(d.resolve("stub-keystore.p12")) ? d : Path.of(".");
    }

    /** One request: method, decoded path segments, query, headers and body. */
    static final class Req {
        final HttpExchange ex;
        final String method, path;
        final String[] seg, raw;
        final byte[] body;
        private JsonObject json;
        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            raw = path.split("/", -1);
            seg = new String[raw.length];
            for (int i = 0; i < raw.length; i++) seg[i] = seg(raw[i]);
            try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
        }
        String header(String n) { return ex.getRequestHeaders().getFirst(n); }
        String query(String n) { return str(form(ex.getRequestURI().getRawQuery(), false), n); }
        /** Scheme and host the client used, for links back to this server. */
        String base() { String h = header("Host"); return "https://" + (h != null ? h : "127.0.0.1:" + ex.getLocalAddress().getPort()); }
        /** The body as JSON, or a form body turned into a JSON object. */
        JsonObject json() {
            if (json != null) return json;
            String b = new String(body, StandardCharsets.UTF_8).trim();
            json = b.startsWith("{") ? JsonParser.parseString(b).getAsJsonObject() : form(b, true);
            return json;
        }
    }

    /** Path segment decoding: %XX only ('+' stays '+'). */
    static String seg(String s) { return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8); }
    /** Form decoding ('+' is a space) for bodies and values the app URL-encodes with URLEncoder. */
    static String dec(String s) { return s == null ? null : URLDecoder.decode(s, StandardCharsets.UTF_8); }

    static JsonObject form(String s, boolean plusIsSpace) {
        JsonObject o = new JsonObject();
        if (s == null || s.isEmpty()) return o;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            k = plusIsSpace ? dec(k) : seg(k);
            v = plusIsSpace ? dec(v) : seg(v);
            if (k.endsWith("[]")) {
                k = k.substring(0, k.length() - 2);
                if (!o.has(k)) o.add(k, new JsonArray());
                o.getAsJsonArray(k).add(v);
            } else o.addProperty(k, v);
        }
        return o;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }
    static int num(JsonObject o, String k, int def) {
        try { String s = str(o, k); return s == null ? def : (int) Double.parseDouble(s); } catch (NumberFormatException e) { return def; }
    }
    /** A JSON array, a single value or a "[1, 2]" string, as ints. */
    static int[] ints(JsonElement e) {
        if (e == null || e.isJsonNull()) return new int[0];
        if (e.isJsonPrimitive()) {
            String s = e.getAsString().replaceAll("[\\[\\] ]", "");
            if (s.isEmpty()) return new int[0];
            String[] p = s.split(",");
            int[] r = new int[p.length];
            for (int i = 0; i < p.length; i++) r[i] = (int) Double.parseDouble(p[i]);
            return r;
        }
        JsonArray a = e.getAsJsonArray();
        int[] r = new int[a.size()];
        for (int i = 0; i < r.length; i++) r[i] = (int) Double.parseDouble(a.get(i).getAsString());
        return r;
    }
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A reply: HTTP status, content type and body. */
    record Reply(int code, String type, byte[] body) {}
    static Reply json(int code, Object o) { return new Reply(code, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8)); }
    static Reply text(int code, String s) { return new Reply(code, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8)); }
    /** Status-only reply; the app reads the HTTP status (462 wrong password, 466 no account, ...). */
    static Reply st(int code) { return json(code, map("status", String.valueOf(code))); }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            Req q = new Req(ex);
            synchronized (store) { r = route(q); }
        } catch (RuntimeException e) {
            Store.say("bad request " + ex.getRequestURI() + ": " + e);
            r = st(400);
        }
        ex.getResponseHeaders().set("Content-Type", r.type());
        ex.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : r.body().length);
        try (OutputStream out = ex.getResponseBody()) { out.write(r.body()); }
    }

    private Reply route(Req q) {
        String first = q.seg.length > 1 ? q.seg[1] : "";
        switch (first) {
            case "uib": case "uac": case "psb": case "ota": case "v1": return uac.handle(q);
            case "download": // the product manuals the help pages fetch: GET /download/{name}.pdf
                String name = q.seg[q.seg.length - 1];
                return name.endsWith(".pdf") ? new Reply(200, "application/pdf", Pics.manual(name.substring(0, name.length() - 4))) : st(404);
            default: return cloud.handle(q);
        }
    }
}
