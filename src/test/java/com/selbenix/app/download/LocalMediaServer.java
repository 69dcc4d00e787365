/*
 * An HttpServer on a free loopback port serves byte arrays from the bodies map by request path.
 * Every request is logged, including ones that end in 404, and a byte range is honoured while
 * ranges is true. Tests put bodies in the map, build URLs with url(), read the log, and call
 * stop() when done.
 */
package com.selbenix.app.download;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A loopback server for the rule tests: fixed bodies by path, Range when asked, every request recorded. */
public class LocalMediaServer {

    /**
     * The map is concurrent because the server's handler thread reads it while the test thread
     * fills it.
     */
    public final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    /** "PATH RANGE" of each request, RANGE "-" when none was sent. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * When false, the Range header is ignored, Accept-Ranges is left out, and every hit returns
     * 200 with the full body.
     */
    public boolean ranges = true;
    private final HttpServer server;

    public LocalMediaServer() throws Exception {
        // Port 0 lets the system choose a free port, which url() and authority() read back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String range = exchange.getRequestHeaders().getFirst("Range");
            // The request is logged before the lookup, so requests for unknown paths also show up
            // in requests.
            requests.add(path + " " + (range == null ? "-" : range));
            byte[] body = bodies.get(path);
            if (body == null) {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            int status = 200;
            // Only the "bytes=START-" and "bytes=START-END" forms match. Other forms, such as
            // "bytes=-500", fall through to a full 200 response.
            Matcher m = range == null || !ranges ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
            if (m != null && m.matches()) {
                int start = Integer.parseInt(m.group(1));
                // An open or too-large end is clamped to the last byte. For a 1000-byte body,
                // "bytes=900-1200" gives end 999, Content-Range "bytes 900-999/1000" and 100 bytes
                // sent.
                int end = m.group(2).isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(m.group(2)), body.length - 1);
                exchange.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
                // The upper bound of copyOfRange is exclusive, hence end + 1.
                body = java.util.Arrays.copyOfRange(body, start, end + 1);
                status = 206;
            }
            if (ranges) {
                exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
            }
            exchange.getResponseHeaders().add("Content-Type", path.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : "video/mp4");
            // The length comes from body after slicing, so a 206 declares only the bytes of the
            // range.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public String authority() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
