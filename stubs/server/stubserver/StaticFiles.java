/*
 * Stand-in for plain web hosts (images, scripts, media), not the real ones: serves the files under
 * stubs/data/www/HOST/PATH with Range support, and the media host's playlists, TS segments and files
 * for any episode path the catalogue names (stubs/data/media).
 */
package stubserver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Looks for a file to answer a request and hands it to ranged. The media method names the data
 * file first: sample.mp4 for an .mp4 on a video host, and a playlist, segment or file for
 * media.vod.example. Otherwise www/HOST/PATH is used, with _any plus the extension as the
 * fallback. The ranged method answers one bytes range with 206, an unsatisfiable one with 416, and
 * no range with the whole body.
 */
final class StaticFiles {

    /** Hosts the code sends to for video files (a trailer host, and the test and rewritten addresses). */
    private static final java.util.Set<String> VIDEO_HOSTS = new java.util.HashSet<>(java.util.Arrays.asList(
            "vt1.doubanio.com", "203.0.113.10", "125.77.133.252", "v.1024renren.com"));
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private StaticFiles() {
    }

    static StubServer.Res serve(StubServer.Req r) {
        String name = media(r);
        if (name == null) {
            String path = r.path.endsWith("/") ? r.path + "index.html" : r.path;
            if (path.contains("..")) {
                return StubServer.Res.notFound();
            }
            name = "www/" + r.host + path;
            if (StubServer.resource(name) == null) {
                // A host may serve one file for every path of its kind (e.g. www/HOST/_any.mp4).
                int dot = path.lastIndexOf('.');
                name = "www/" + r.host + "/_any" + (dot > path.lastIndexOf('/') ? path.substring(dot) : "");
            }
        }
        byte[] body = StubServer.resource(name);
        if (body == null) {
            return StubServer.Res.notFound();
        }
        return ranged(r, body, type(name));
    }

    /** Media paths: /hls/VOD/EP/index.m3u8, /hls/VOD/EP/segN.ts, /files/VOD/EP.mp4. */
    private static String media(StubServer.Req r) {
        if (VIDEO_HOSTS.contains(r.host) && r.path.endsWith(".mp4")) {
            return "media/sample.mp4";
        }
        if (!r.host.equals("media.vod.example")) {
            return null;
        }
        if (r.path.matches("/hls/\\d+/\\d+/index\\.m3u8")) {
            return "media/index.m3u8";
        }
        Matcher m = Pattern.compile("/hls/\\d+/\\d+/(seg\\d+\\.ts)").matcher(r.path);
        if (m.matches()) {
            return "media/" + m.group(1);
        }
        if (r.path.matches("/files/\\d+/\\d+\\.mp4")) {
            return "media/sample.mp4";
        }
        return null;
    }

    static StubServer.Res ranged(StubServer.Req r, byte[] body, String type) {
        StubServer.Res res = new StubServer.Res();
        res.type = type;
        res.headers.put("Accept-Ranges", "bytes");
        String range = r.header("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            long len = body.length;
            long start;
            long end;
            if (m.group(1).isEmpty()) {
                start = Math.max(0, len - Long.parseLong(m.group(2)));
                end = len - 1;
            } else {
                start = Long.parseLong(m.group(1));
                end = m.group(2).isEmpty() ? len - 1 : Math.min(len - 1, Long.parseLong(m.group(2)));
            }
            if (start >= len || start > end) {
                res.status = 416;
                res.headers.put("Content-Range", "bytes */" + len);
                return res;
            }
            res.status = 206;
            res.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + len);
            res.body = java.util.Arrays.copyOfRange(body, (int) start, (int) end + 1);
            return res;
        }
        res.body = body;
        return res;
    }

    static String type(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".html") || n.endsWith(".htm")) {
            return "text/html; charset=utf-8";
        } else if (n.endsWith(".json")) {
            return "application/json; charset=utf-8";
        } else if (n.endsWith(".js")) {
            return "application/javascript; charset=utf-8";
        } else if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".ico")) {
            return "image/x-icon";
        } else if (n.endsWith(".m3u8")) {
            return "application/vnd.apple.mpegurl";
        } else if (n.endsWith(".ts")) {
            return "video/mp2t";
        } else if (n.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }
}
