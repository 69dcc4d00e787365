/*
 * Stand-in for the XiaoXiao host android.xiaoxiaoapps.com (not the real service): listing with
 * filters and paging, detail with its play list and similar titles, and play addresses, in the
 * {retcode,errmsg,data} envelope, computed from stubs/data/xiaoxiao/catalogue.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class XiaoXiao {

    private static final int PAGE_SIZE = 15;

    private XiaoXiao() {
    }

    private static StubServer.Res answer(int retcode, String errmsg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("retcode", retcode);
        o.addProperty("errmsg", errmsg);
        o.add("data", data);
        return StubServer.Res.json(o.toString());
    }

    private static boolean matches(JsonObject v, String key, String wanted) {
        return wanted.isEmpty() || wanted.equals("0") || Json.str(v, key).equals(wanted);
    }

    private static JsonObject row(JsonObject v) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"vodid", "title", "subtitle", "coverpic", "scorenum", "intro"}) {
            o.add(k, v.get(k));
        }
        return o;
    }

    static StubServer.Res handle(StubServer.Req r) {
        JsonObject cat = Json.file("xiaoxiao/catalogue.json").getAsJsonObject();
        List<JsonObject> vods = Json.objects(cat.getAsJsonArray("vodrows"));
        JsonObject vod = null;
        for (JsonObject v : vods) {
            if (Json.str(v, "vodid").equals(r.q("vodid", ""))) {
                vod = v;
            }
        }
        switch (r.path) {
            case "/vod/listing": {
                List<JsonObject> match = new ArrayList<>();
                for (JsonObject v : vods) {
                    if (matches(v, "cid", r.q("cid", "")) && matches(v, "area", r.q("area", ""))
                            && matches(v, "year", r.q("year", "")) && matches(v, "tag", r.q("tag", ""))
                            && matches(v, "lang", r.q("lang", ""))) {
                        match.add(v);
                    }
                }
                String key = r.q("orderby", "1").equals("2") ? "hits" : "time";
                match.sort(Comparator.comparingInt((JsonObject v) -> v.get(key).getAsInt()).reversed());
                JsonObject data = new JsonObject();
                for (String k : new String[]{"areas", "years", "attrtags", "langvoices", "orders"}) {
                    data.add(k, cat.get(k));
                }
                JsonArray rows = new JsonArray();
                StubServer.page(match, StubServer.toInt(r.q("page", "1"), 1), PAGE_SIZE).forEach(v -> rows.add(row(v)));
                data.add("vodrows", rows);
                return answer(0, "", data);
            }
            case "/vod/detail": {
                if (vod == null) {
                    return answer(404, "影片不存在", null);
                }
                JsonObject row = row(vod);
                JsonArray playlist = new JsonArray();
                for (int i = 1; i <= vod.get("episodes").getAsInt(); i++) {
                    JsonObject p = new JsonObject();
                    p.addProperty("playindex", i);
                    p.addProperty("play_name", vod.get("episodes").getAsInt() == 1 ? "正片" : "第" + i + "集");
                    playlist.add(p);
                }
                row.add("playlist", playlist);
                JsonObject data = new JsonObject();
                data.add("vodrow", row);
                JsonArray similar = new JsonArray();
                for (JsonObject v : vods) {
                    if (v != vod && Json.str(v, "cid").equals(Json.str(vod, "cid"))) {
                        similar.add(row(v));
                    }
                }
                data.add("similarrows", similar);
                return answer(0, "", data);
            }
            case "/vod/play": {
                int index = StubServer.toInt(r.q("playindex", ""), 0);
                if (vod == null || index < 1 || index > vod.get("episodes").getAsInt()) {
                    return answer(404, "播放地址不存在", null);
                }
                JsonObject data = new JsonObject();
                data.addProperty("httpurl", "http://media.vod.example/hls/" + Json.str(vod, "vodid") + "/" + index + "/index.m3u8");
                data.addProperty("xxx_api_auth", StubServer.md5("xiaoxiao:" + Json.str(vod, "vodid")));
                return answer(0, "", data);
            }
            default:
                return answer(404, "not found", null);
        }
    }
}
