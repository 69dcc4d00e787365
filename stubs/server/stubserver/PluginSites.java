/*
 * Stand-in for the plugin hosts and the video sites plugins scrape (not the real sites): the plugin
 * JSON files in the format PluginParser.importPlugin reads (its scripts from
 * stubs/data/plugins/scripts.json), and each site's home, list, search, detail and player pages,
 * rendered from stubs/data/plugins/sites.json. Downloads of each plugin file are counted in the state.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Looks through the sites of sites.json in file order and answers the first that matches,
 * returning null when none does. A plain-http request whose URL equals a site's jsonUrl gets that
 * site's plugin JSON, built from scripts.json with {HOST} filled in, and adds one to its download
 * count. Any request to the site's https host goes to page, which chooses the home, list, search,
 * video or player page by path. A path ending in .png gets a placeholder image served through
 * StaticFiles.ranged, and any other path gets a 404.
 */
final class PluginSites {

    private static final int PAGE_SIZE = 4;
    private static final Pattern LIST = Pattern.compile("/list/(\\d+)-(\\d+)\\.html");
    private static final Pattern VIDEO = Pattern.compile("/video/(\\d+)\\.html");
    private static final Pattern PLAYER = Pattern.compile("/player/(\\d+)-(\\d+)-(\\d+)\\.html");

    private PluginSites() {
    }

    private static List<JsonObject> sites() {
        return Json.objects(Json.file("plugins/sites.json").getAsJsonArray());
    }

    static StubServer.Res handle(StubServer.Req r) {
        for (JsonObject site : sites()) {
            String json = Json.str(site, "jsonUrl");
            if (json.equals("http://" + r.host + r.path)) {
                Map<String, Object> state = StubServer.state();
                StubServer.<Integer>map(state, "pluginDownloads").merge(json, 1, Integer::sum);
                return StubServer.Res.json(plugin(site).toString());
            }
            if (Json.str(site, "host").equals("https://" + r.host)) {
                return page(site, r);
            }
        }
        return null;
    }

    /** The plugin file of a site. */
    static JsonObject plugin(JsonObject site) {
        String host = Json.str(site, "host");
        JsonObject js = Json.file("plugins/scripts.json").getAsJsonObject();
        JsonObject p = new JsonObject();
        p.addProperty("host", host);
        p.add("title", site.get("title"));
        p.addProperty("imgUrl", host + "/logo.png");
        p.add("versionCode", site.get("versionCode"));
        JsonObject search = new JsonObject();
        search.addProperty("url", host + "/search.html?wd=@SEARCH&page=@PAGE");
        search.add("searchTitle", site.get("title"));
        search.addProperty("videosJS", script(js, "searchVideosJS", host));
        p.add("searchVideosPlugin", search);
        JsonObject home = new JsonObject();
        home.addProperty("url", host + "/");
        home.addProperty("bannerHomeJS", script(js, "bannerHomeJS", host));
        JsonArray homeJs = new JsonArray();
        homeJs.add(script(js, "homeVideosJS", host));
        home.add("videosJS", homeJs);
        p.add("videoHomePlugin", home);
        JsonObject info = new JsonObject();
        for (String k : new String[]{"videoInfoJS", "playersJS", "downloadsJS", "videolikeJS", "analysisJS"}) {
            info.addProperty(k, script(js, k, host));
        }
        p.add("videoInfoPlugin", info);
        JsonArray lists = new JsonArray();
        for (JsonElement e : site.getAsJsonArray("types")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject l = new JsonObject();
            l.addProperty("url", host + "/list/" + Json.str(t, "id") + "-1.html");
            l.add("typeTitle", t.get("title"));
            l.addProperty("videosJS", script(js, "listVideosJS", host));
            JsonArray filters = new JsonArray();
            filters.add(script(js, "listFiltersJS", host));
            l.add("filtersJS", filters);
            JsonArray rewrite = new JsonArray();
            rewrite.add(host + "/list/" + Json.str(t, "id") + "-1.html@----------@" + host + "/list/" + Json.str(t, "id") + "-1.html?area=全部");
            l.add("rewriteUrl", rewrite);
            lists.add(l);
        }
        p.add("videosPlugins", lists);
        return p;
    }

    private static String script(JsonObject js, String key, String host) {
        return Json.str(js, key).replace("{HOST}", host);
    }

    // ------------------------------------------------------------------ site pages

    private static String html(JsonObject site, String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + Json.esc(title) + " - " + Json.esc(Json.str(site, "title")) + "</title></head><body><h1>"
                + Json.esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String item(JsonObject site, JsonObject v) {
        String host = Json.str(site, "host");
        return "<li class=\"vod\"><a href=\"" + host + "/video/" + Json.str(v, "id") + ".html\"><img src=\"" + host
                + "/poster/" + Json.str(v, "id") + ".png\"><span class=\"title\">" + Json.esc(Json.str(v, "title"))
                + "</span><span class=\"remarks\">" + Json.esc(Json.str(v, "remarks")) + "</span></a></li>";
    }

    private static String items(JsonObject site, List<JsonObject> list) {
        StringBuilder b = new StringBuilder("<ul class=\"vods\">");
        list.forEach(v -> b.append(item(site, v)));
        return b.append("</ul>").toString();
    }

    private static JsonObject video(JsonObject site, String id) {
        for (JsonObject v : Json.objects(site.getAsJsonArray("videos"))) {
            if (Json.str(v, "id").equals(id)) {
                return v;
            }
        }
        return null;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static StubServer.Res page(JsonObject site, StubServer.Req r) {
        String host = Json.str(site, "host");
        List<JsonObject> videos = Json.objects(site.getAsJsonArray("videos"));
        if (r.path.equals("/")) {
            StringBuilder b = new StringBuilder("<div class=\"banner\">");
            for (JsonObject v : videos.subList(0, Math.min(3, videos.size()))) {
                b.append("<a href=\"").append(host).append("/video/").append(Json.str(v, "id")).append(".html\" title=\"")
                        .append(Json.esc(Json.str(v, "title"))).append("\" data-img=\"").append(host).append("/slide/")
                        .append(Json.str(v, "id")).append(".png\"></a>");
            }
            b.append("</div>");
            for (JsonElement e : site.getAsJsonArray("types")) {
                JsonObject t = e.getAsJsonObject();
                List<JsonObject> ofType = new ArrayList<>();
                for (JsonObject v : videos) {
                    if (Json.str(v, "type").equals(Json.str(t, "id")) || site.getAsJsonArray("types").size() == 1) {
                        ofType.add(v);
                    }
                }
                b.append("<div class=\"section\" data-title=\"").append(Json.esc(Json.str(t, "title"))).append("\">")
                        .append(items(site, ofType)).append("</div>");
            }
            return StubServer.Res.html(html(site, Json.str(site, "title"), b.toString()));
        }
        Matcher m = LIST.matcher(r.path);
        if (m.matches()) {
            String type = m.group(1);
            int page = Integer.parseInt(m.group(2));
            String area = r.q("area", "全部");
            List<JsonObject> match = new ArrayList<>();
            for (JsonObject v : videos) {
                if ((Json.str(v, "type").equals(type) || site.getAsJsonArray("types").size() == 1)
                        && (area.equals("全部") || Json.str(v, "area").equals(area))) {
                    match.add(v);
                }
            }
            StringBuilder b = new StringBuilder("<div class=\"filter\">");
            for (String a : new String[]{"全部", "大陆", "美国", "韩国"}) {
                b.append("<a").append(a.equals(area) ? " class=\"on\"" : "").append(" href=\"").append(host).append("/list/")
                        .append(type).append("-1.html?area=").append(enc(a)).append("\">").append(a).append("</a>");
            }
            b.append("</div>").append(items(site, StubServer.page(match, page, PAGE_SIZE)));
            if (page * PAGE_SIZE < match.size()) {
                b.append("<a class=\"next\" href=\"").append(host).append("/list/").append(type).append("-").append(page + 1)
                        .append(".html?area=").append(enc(area)).append("\">下一页</a>");
            }
            return StubServer.Res.html(html(site, "分类" + type, b.toString()));
        }
        if (r.path.equals("/search.html")) {
            String wd = r.q("wd", "").trim().toLowerCase(Locale.ROOT);
            int page = StubServer.toInt(r.q("page", "1"), 1);
            List<JsonObject> match = new ArrayList<>();
            for (JsonObject v : videos) {
                if (!wd.isEmpty() && Json.str(v, "title").toLowerCase(Locale.ROOT).contains(wd)) {
                    match.add(v);
                }
            }
            String body = items(site, StubServer.page(match, page, PAGE_SIZE));
            if (page * PAGE_SIZE < match.size()) {
                body += "<a class=\"next\" href=\"" + host + "/search.html?wd=" + enc(r.q("wd", "")) + "&page=" + (page + 1) + "\">下一页</a>";
            }
            return StubServer.Res.html(html(site, "搜索：" + r.q("wd", ""), body));
        }
        m = VIDEO.matcher(r.path);
        if (m.matches()) {
            JsonObject v = video(site, m.group(1));
            if (v == null) {
                return StubServer.Res.notFound();
            }
            StringBuilder b = new StringBuilder();
            b.append("<div class=\"info\" data-title=\"").append(Json.esc(Json.str(v, "title"))).append("\" data-info=\"")
                    .append(Json.esc(Json.str(v, "info"))).append("\" data-img=\"").append(host).append("/poster/")
                    .append(Json.str(v, "id")).append(".png\"><div class=\"content\"><p>").append(Json.esc(Json.str(v, "title")))
                    .append("，").append(Json.esc(Json.str(v, "area"))).append("，").append(Json.esc(Json.str(v, "year")))
                    .append("。</p></div></div><div class=\"plays\">");
            for (int src = 1; src <= 2; src++) {
                b.append("<div class=\"play\" data-title=\"线路").append(src).append("\" data-down=\"1\">");
                int n = v.get("episodes").getAsInt();
                for (int ep = 1; ep <= n; ep++) {
                    b.append("<a href=\"").append(host).append("/player/").append(Json.str(v, "id")).append("-").append(src)
                            .append("-").append(ep).append(".html\">").append(n == 1 ? "正片" : "第" + ep + "集").append("</a>");
                }
                b.append("</div>");
            }
            List<JsonObject> like = new ArrayList<>(videos);
            like.remove(v);
            b.append("</div><div class=\"like\">").append(items(site, like)).append("</div>");
            return StubServer.Res.html(html(site, Json.str(v, "title"), b.toString()));
        }
        m = PLAYER.matcher(r.path);
        if (m.matches() && video(site, m.group(1)) != null) {
            String media = "http://media.vod.example/hls/" + m.group(1) + "/" + m.group(3) + "/index.m3u8";
            return StubServer.Res.html(html(site, "播放", "<div class=\"player\"><video controls autoplay src=\""
                    + media + "\"></video></div><script>var player_url='" + media + "';</script>"));
        }
        byte[] art = r.path.endsWith(".png") ? StubServer.resource("www/img.vod.example/_any.png") : null;
        if (art != null) {
            return StaticFiles.ranged(r, art, "image/png");
        }
        return StubServer.Res.notFound();
    }
}
