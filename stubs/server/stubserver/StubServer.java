/*
 * Stand-in server, not the real services: one small HTTP and HTTPS server on 127.0.0.1:80 and :443
 * that answers for every host the app names (its own backend, Nemo, Gua, XiaoXiao, Douban, no4book,
 * plugin sites, media). The hosts file stubs/hosts maps those names here. It dispatches by Host and
 * answers from the data files under stubs/data and from what it was told (users, sessions, SMS codes,
 * danmaku, title requests), kept in a state map of JDK types that any class loader can read.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** Key of the shared state in the system properties, seen by every class loader of the JVM. */
    static final String STATE_KEY = "selbenix.stubserver.state";
    static final String PASSWORD = "stubserver";

    private static HttpServer http;
    private static HttpsServer https;

    private StubServer() {
    }

    /**
     * Starts the server once per JVM. A later call, from this or another class loader (Robolectric
     * loads test classes in its own), finds the running one through the system properties. When
     * another process already serves the ports, that server is used and its state is read over HTTP.
     */
    public static synchronized void start() {
        Properties props = System.getProperties();
        synchronized (props) {
            if (props.get(STATE_KEY) != null) {
                return;
            }
            Map<String, Object> state = newState();
            props.put(STATE_KEY, state);
            try {
                listen();
            } catch (BindException e) {
                String pong = control("ping", "");
                if (!pong.startsWith("stub-server")) {
                    // The previous test JVM may still be letting go of the ports.
                    if (waitForPorts(10)) {
                        return;
                    }
                    props.remove(STATE_KEY);
                    throw new IllegalStateException("ports 80/443 are taken by something else", e);
                }
                // Another JVM of this project (a parallel build) serves the ports. One built from other
                // code or data is waited out for a while; the same one is used at once. Either way the
                // ports are taken over when it goes away.
                if (!pong.equals("stub-server " + fingerprint()) && waitForPorts(180)) {
                    return;
                }
                state.put("remote", Boolean.TRUE);
                System.out.println("[stub-server] using the stand-in server already running here");
                Thread t = new Thread(() -> {
                    while (state.containsKey("remote")) {
                        try {
                            Thread.sleep(500);
                            listen();
                            state.remove("remote");
                        } catch (Exception retry) {
                            // still taken
                        }
                    }
                }, "stub-server-takeover");
                t.setDaemon(true);
                t.start();
            } catch (Exception e) {
                props.remove(STATE_KEY);
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
    }

    private static boolean waitForPorts(int seconds) {
        System.out.println("[stub-server] ports 80/443 are held; waiting up to " + seconds + " s");
        // Counted in sleeps: Robolectric's clock does not move for code loaded in its sandbox.
        for (int i = 0; i < seconds * 2; i++) {
            try {
                Thread.sleep(500);
                listen();
                return true;
            } catch (Exception e) {
                // still taken
            }
        }
        return false;
    }

    /** Tells this build's server from another tree's: a digest of its code and data files. */
    static String fingerprint() {
        try {
            java.security.MessageDigest d = java.security.MessageDigest.getInstance("MD5");
            for (String name : new String[]{"StubServer", "Backend", "StaticFiles", "PluginSites", "Nemo", "Gua",
                    "XiaoXiao", "Douban", "No4book", "Json"}) {
                byte[] b = resource("stubserver/" + name + ".class");
                d.update(b == null ? new byte[0] : b);
            }
            for (String name : new String[]{"videos", "home", "types", "filters", "specials", "plugins", "users",
                    "app", "danmaku", "hot_keys", "ad_urls"}) {
                byte[] b = resource("backend/" + name + ".json");
                d.update(b == null ? new byte[0] : b);
            }
            for (String name : new String[]{"nemo/catalogue.json", "gua/catalogue.json", "xiaoxiao/catalogue.json",
                    "douban/subjects.json", "no4book/videos.json", "plugins/sites.json", "plugins/scripts.json"}) {
                byte[] b = resource(name);
                d.update(b == null ? new byte[0] : b);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : d.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void listen() throws Exception {
        InetAddress lo = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        HttpServer plain = HttpServer.create(new InetSocketAddress(lo, 80), 64);
        HttpsServer tls;
        try {
            tls = HttpsServer.create(new InetSocketAddress(lo, 443), 64);
        } catch (Exception e) {
            plain.stop(0);
            throw e;
        }
        plain.createContext("/", StubServer::handle);
        plain.setExecutor(Executors.newCachedThreadPool(daemon()));
        tls.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        tls.createContext("/", StubServer::handle);
        tls.setExecutor(Executors.newCachedThreadPool(daemon()));
        plain.start();
        tls.start();
        http = plain;
        https = tls;
        System.out.println("[stub-server] listening on 127.0.0.1:80 and :443");
    }

    /** The SMS code last sent to a phone number, or null. */
    public static String smsCode(String phone) {
        start();
        Map<String, Object> s = state();
        if (s.containsKey("remote")) {
            String code = control("sms", phone);
            return code.isEmpty() ? null : code;
        }
        return (String) map(s, "sms").get(phone);
    }

    /**
     * The shared state: "sms" (phone to code), "users" (phone to fields), "sessions" (token to
     * phone), "danmaku" and "requests" (lists of field maps), "pluginDownloads" (plugin file URL to
     * count), "guaTokens" (Gua token_id to token), "log" (method, host and path of each request).
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> state() {
        start();
        return (Map<String, Object>) System.getProperties().get(STATE_KEY);
    }

    @SuppressWarnings("unchecked")
    static <V> Map<String, V> map(Map<String, Object> state, String name) {
        return (Map<String, V>) state.get(name);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Map<String, Object> state, String name) {
        return (List<Map<String, Object>>) state.get(name);
    }

    private static Map<String, Object> newState() {
        Map<String, Object> state = new ConcurrentHashMap<>();
        state.put("sms", new ConcurrentHashMap<String, String>());
        state.put("users", new ConcurrentHashMap<String, Map<String, Object>>());
        state.put("sessions", new ConcurrentHashMap<String, String>());
        state.put("danmaku", new CopyOnWriteArrayList<Map<String, Object>>());
        state.put("requests", new CopyOnWriteArrayList<Map<String, Object>>());
        state.put("log", new CopyOnWriteArrayList<String>());
        state.put("pluginDownloads", new ConcurrentHashMap<String, Integer>());
        state.put("guaTokens", new ConcurrentHashMap<String, String>());
        Backend.seed(state);
        return state;
    }

    private static java.util.concurrent.ThreadFactory daemon() {
        return r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        };
    }

    private static String control(String what, String arg) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/__stub/" + what + "?arg="
                    + java.net.URLEncoder.encode(arg, "UTF-8")).openConnection(java.net.Proxy.NO_PROXY);
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            try (InputStream in = c.getInputStream()) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            return "";
        }
    }

    /** Key store of the self-signed certificate the build makes (stubs/server/mkcert.sh), else made here. */
    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = StubServer.class.getClassLoader().getResourceAsStream("stub-server.p12");
        if (in == null) {
            File f = File.createTempFile("stub-server", ".p12");
            f.delete();
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=stub-server", "-storetype", "PKCS12", "-keystore", f.getPath(),
                    "-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start();
            p.waitFor();
            in = new FileInputStream(f);
        }
        try (InputStream is = in) {
            ks.load(is, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        // The JDK's TLS reads its elliptic-curve groups once per JVM through the first provider of EC
        // parameters. Under Robolectric that is Conscrypt, which cannot describe every curve, and every
        // handshake of the JVM would then fail; the groups are read here with the JDK's providers alone.
        List<java.security.Provider> ahead = new ArrayList<>();
        for (java.security.Provider p : java.security.Security.getProviders()) {
            if (p.getName().equals("SUN")) {
                break;
            }
            ahead.add(p);
        }
        ahead.forEach(p -> java.security.Security.removeProvider(p.getName()));
        try {
            ctx.createSSLEngine();
        } finally {
            for (int i = 0; i < ahead.size(); i++) {
                java.security.Security.insertProviderAt(ahead.get(i), i + 1);
            }
        }
        return ctx;
    }

    // ------------------------------------------------------------------ dispatch

    /** One request as the handlers see it. */
    static final class Req {
        final HttpExchange ex;
        final String host;
        final String path;
        final Map<String, String> query;
        final Map<String, String> form;
        final byte[] body;

        Req(HttpExchange ex, String host, String path, Map<String, String> query, byte[] body) {
            this.ex = ex;
            this.host = host;
            this.path = path;
            this.query = query;
            this.body = body;
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            this.form = type != null && type.startsWith("application/x-www-form-urlencoded")
                    ? parseQuery(new String(body, StandardCharsets.UTF_8)) : new LinkedHashMap<>();
        }

        String q(String name, String def) {
            String v = query.get(name);
            return v == null ? def : v;
        }

        String f(String name) {
            String v = form.get(name);
            return v == null ? "" : v;
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String cookie(String name) {
            List<String> all = ex.getRequestHeaders().get("Cookie");
            if (all == null) {
                return null;
            }
            for (String line : all) {
                for (String part : line.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(name)) {
                        return kv[1];
                    }
                }
            }
            return null;
        }
    }

    /** A reply: status, content type, body and extra headers. */
    static final class Res {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body = new byte[0];
        final Map<String, String> headers = new LinkedHashMap<>();

        static Res text(int status, String type, String text) {
            Res r = new Res();
            r.status = status;
            r.type = type;
            r.body = text.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Res json(String json) {
            return text(200, "application/json; charset=utf-8", json);
        }

        static Res html(String html) {
            return text(200, "text/html; charset=utf-8", html);
        }

        static Res notFound() {
            return text(404, "text/plain; charset=utf-8", "404 Not Found");
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            // An absolute URI comes from a client using this server as its HTTP proxy (the setting
            // that sends the IP addresses the code names here); "//x" is a path, not an authority.
            String raw = ex.getRequestURI().toString();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (raw.startsWith("http://") || raw.startsWith("https://")) {
                URI uri = URI.create(raw);
                host = uri.getHost();
                raw = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
            }
            host = host == null ? "" : host.toLowerCase().replaceAll(":\\d+$", "");
            int q = raw.indexOf('?');
            String rawPath = (q < 0 ? raw : raw.substring(0, q)).replaceAll("/{2,}", "/");
            String path = URLDecoder.decode(rawPath.isEmpty() ? "/" : rawPath, "UTF-8");
            Req req = new Req(ex, host, path, parseQuery(q < 0 ? null : raw.substring(q + 1)), readAll(ex.getRequestBody()));
            Map<String, Object> state = state();
            @SuppressWarnings("unchecked")
            List<String> log = (List<String>) state.get("log");
            log.add(ex.getRequestMethod() + " " + host + path);
            Res res = route(req, state);
            if (res == null) {
                res = StaticFiles.serve(req);
            }
            send(ex, res);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, Res.text(500, "text/plain; charset=utf-8", "500 " + e));
        } finally {
            ex.close();
        }
    }

    private static Res route(Req req, Map<String, Object> state) throws Exception {
        if (req.path.startsWith("/__stub/")) {
            String what = req.path.substring(8);
            if (what.equals("ping")) {
                return Res.text(200, "text/plain", "stub-server " + fingerprint());
            }
            if (what.equals("sms")) {
                String code = (String) map(state, "sms").get(req.q("arg", ""));
                return Res.text(200, "text/plain", code == null ? "" : code);
            }
        }
        switch (req.host) {
            case Backend.HOST:
            case "api.alpha.example":
            case "api.beta.example":
                return Backend.handle(req, state);
            case "play.vod.example":
                return Backend.playPage(req);
            case "api.icinephile.com":
                return Nemo.handle(req);
            case "api.nsmxkib.com":
            case "api.imqtyik.com":
            case "api.rbqfccf.com":
            case "api.juoejpp.com":
                return Gua.handle(req);
            case "android.xiaoxiaoapps.com":
                return XiaoXiao.handle(req);
            case "movie.douban.com":
            case "m.douban.com":
                return Douban.handle(req);
            case "api.no4book.com":
                return No4book.handle(req);
            default:
                return PluginSites.handle(req);
        }
    }

    private static void send(HttpExchange ex, Res res) throws IOException {
        for (Map.Entry<String, String> h : res.headers.entrySet()) {
            ex.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) {
            // A HEAD answer still tells the length a GET would send (downloaders size files by it).
            ex.getResponseHeaders().set("Content-Length", Integer.toString(res.body.length));
        }
        ex.sendResponseHeaders(res.status, head ? -1 : (res.body.length == 0 ? -1 : res.body.length));
        if (!head && res.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(res.body);
            }
        }
    }

    // ------------------------------------------------------------------ helpers

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String part : raw.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            String[] kv = part.split("=", 2);
            try {
                // The last value of a repeated name wins, as the sign interceptor reads them.
                m.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                m.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        return m;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A data file under stubs/data (on the test class path), or null. */
    static byte[] resource(String name) {
        try (InputStream in = StubServer.class.getClassLoader().getResourceAsStream(name)) {
            return in == null ? null : readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    static String resourceText(String name) {
        byte[] b = resource(name);
        if (b == null) {
            throw new IllegalStateException("missing data file " + name);
        }
        return new String(b, StandardCharsets.UTF_8);
    }

    static String md5(String s) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        page = Math.max(page, 1);
        size = size <= 0 ? 20 : size;
        int from = (page - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
