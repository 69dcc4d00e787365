/*
 * Stand-in for movie.douban.com and m.douban.com (not the real site): the title suggest and list
 * JSON, and the subject, trailer, trailer-video and comment pages in the markup MovieApi's jsoup code
 * reads, built from stubs/data/douban/subjects.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Douban {

    private static final Pattern SUBJECT = Pattern.compile("/subject/(\\d+)/(trailer|comments)?/?");
    private static final Pattern TRAILER = Pattern.compile("/trailer/(\\d+)/?");

    private Douban() {
    }

    private static List<JsonObject> subjects() {
        return Json.objects(Json.file("douban/subjects.json").getAsJsonArray());
    }

    private static JsonObject subject(String id) {
        for (JsonObject s : subjects()) {
            if (Json.str(s, "id").equals(id)) {
                return s;
            }
        }
        return null;
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Json.esc(title)
                + " (豆瓣)</title></head><body>" + body + "</body></html>";
    }

    static StubServer.Res handle(StubServer.Req r) {
        if (r.path.equals("/j/subject_suggest")) {
            String q = r.q("q", "").trim().toLowerCase(Locale.ROOT);
            JsonArray arr = new JsonArray();
            for (JsonObject s : subjects()) {
                String t = Json.str(s, "title").toLowerCase(Locale.ROOT);
                if (!q.isEmpty() && (t.contains(q) || q.contains(t))) {
                    JsonObject o = new JsonObject();
                    o.add("id", s.get("id"));
                    o.add("title", s.get("title"));
                    o.add("year", s.get("year"));
                    o.addProperty("type", "movie");
                    o.addProperty("img", "https://img1.douban.com/view/photo/s_ratio_poster/public/p" + Json.str(s, "id") + ".jpg");
                    o.addProperty("url", "https://movie.douban.com/subject/" + Json.str(s, "id") + "/");
                    o.addProperty("sub_title", "");
                    arr.add(o);
                }
            }
            return StubServer.Res.json(arr.toString());
        }
        if (r.path.equals("/j/search_subjects")) {
            List<JsonObject> all = subjects();
            JsonArray arr = new JsonArray();
            int start = StubServer.toInt(r.q("page_start", "0"), 0);
            int limit = StubServer.toInt(r.q("page_limit", "20"), 20);
            for (int i = Math.max(start, 0); i < all.size() && i < start + limit; i++) {
                JsonObject s = all.get(i);
                JsonObject o = new JsonObject();
                o.add("id", s.get("id"));
                o.add("title", s.get("title"));
                o.add("rate", s.get("rate"));
                o.addProperty("cover", "https://img1.douban.com/view/photo/s_ratio_poster/public/p" + Json.str(s, "id") + ".jpg");
                o.addProperty("url", "https://movie.douban.com/subject/" + Json.str(s, "id") + "/");
                o.addProperty("playable", false);
                o.addProperty("is_new", false);
                o.addProperty("cover_x", 270);
                o.addProperty("cover_y", 400);
                arr.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("subjects", arr);
            return StubServer.Res.json(o.toString());
        }
        Matcher m = TRAILER.matcher(r.path);
        if (m.matches()) {
            String tid = m.group(1);
            for (JsonObject s : subjects()) {
                for (JsonElement t : s.getAsJsonArray("trailers")) {
                    if (Json.str(t.getAsJsonObject(), "id").equals(tid)) {
                        return StubServer.Res.html(page(Json.str(t.getAsJsonObject(), "title"),
                                "<div class=\"video-player\"><video controls src=\"http://vt1.doubanio.com/trailer/" + tid
                                        + ".mp4\"><source src=\"http://vt1.doubanio.com/trailer/" + tid
                                        + ".mp4\" type=\"video/mp4\"></video></div>"));
                    }
                }
            }
            return StubServer.Res.notFound();
        }
        m = SUBJECT.matcher(r.path);
        JsonObject s = m.matches() ? subject(m.group(1)) : null;
        if (s == null) {
            return StubServer.Res.notFound();
        }
        String title = Json.str(s, "title");
        String kind = m.group(2);
        StringBuilder b = new StringBuilder();
        if ("trailer".equals(kind)) {
            b.append("<div class=\"mod\"><h2>预告片</h2><ul class=\"video-list\">");
            for (JsonElement e : s.getAsJsonArray("trailers")) {
                JsonObject t = e.getAsJsonObject();
                b.append("<li><a class=\"pr-video\" href=\"/trailer/").append(Json.str(t, "id"))
                        .append("/\"><img src=\"//img1.douban.com/img/trailer/medium/").append(Json.str(t, "id"))
                        .append(".jpg\"><strong>").append(Json.esc(Json.str(t, "length")))
                        .append("</strong></a><p><a href=\"/trailer/").append(Json.str(t, "id")).append("/\">")
                        .append(Json.esc(Json.str(t, "title"))).append("</a></p></li>");
            }
            b.append("</ul></div>");
        } else if ("comments".equals(kind)) {
            b.append("<div class=\"mod-bd\">");
            int i = 0;
            for (JsonElement e : s.getAsJsonArray("comments")) {
                JsonObject c = e.getAsJsonObject();
                b.append("<div class=\"comment-item\"><div class=\"avatar\"><a title=\"").append(Json.esc(Json.str(c, "user")))
                        .append("\" href=\"/people/u").append(++i).append("/\"><img src=\"/icon/u").append(i)
                        .append(".jpg\"></a></div><div class=\"comment\"><h3><span class=\"comment-vote\"><span class=\"votes\">")
                        .append(Json.esc(Json.str(c, "votes"))).append("</span></span><span class=\"comment-info\">")
                        .append("<span class=\"comment-time\" title=\"").append(Json.esc(Json.str(c, "time"))).append("\">")
                        .append(Json.esc(Json.str(c, "time")).substring(0, 10)).append("</span></span></h3><p><span class=\"short\">")
                        .append(Json.esc(Json.str(c, "text"))).append("</span></p></div></div>");
            }
            b.append("</div>");
        } else {
            b.append("<h1><span property=\"v:itemreviewed\">").append(Json.esc(title)).append("</span></h1>")
                    .append("<div id=\"info\"><span><span class=\"pl\">导演</span>: ").append(Json.esc(Json.str(s, "director")))
                    .append("</span><br><span><span class=\"pl\">主演</span>: ").append(Json.esc(Json.str(s, "actors")))
                    .append("</span><br><span class=\"pl\">类型:</span> ").append(Json.esc(Json.str(s, "genre")))
                    .append("<br><span class=\"pl\">上映日期:</span> ").append(Json.esc(Json.str(s, "year")))
                    .append("<br></div><strong class=\"rating_num\">").append(Json.esc(Json.str(s, "rate")))
                    .append("</strong><div class=\"related-info\"><h2>剧情简介</h2><div class=\"indent\"><span property=\"v:summary\">")
                    .append(Json.esc(Json.str(s, "summary"))).append("</span></div></div>");
        }
        return StubServer.Res.html(page(title, b.toString()));
    }
}
