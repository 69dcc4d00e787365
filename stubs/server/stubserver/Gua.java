/*
 * Stand-in for the four Gua hosts (not the real service): category screens, type lists, search,
 * video info, device login (a token per device, kept in the state under "guaTokens") and the play
 * address of an episode key, given only with a token the login handed out. Requests carry request_key, JSON enciphered with the app's own AesHexCodec; answers are
 * {code:200,data:{response_key}} enciphered the same way, computed from stubs/data/gua/catalogue.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selbenix.app.view.fragment.vip.AesHexCodec;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class Gua {

    private Gua() {
    }

    private static StubServer.Res answer(JsonObject plain) throws Exception {
        JsonObject data = new JsonObject();
        data.addProperty("response_key", AesHexCodec.encrypt(plain.toString()));
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "success");
        o.add("data", data);
        return StubServer.Res.json(o.toString());
    }

    private static JsonObject item(JsonObject v) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"vod_id", "vod_name", "vod_pic", "vod_scroe", "vod_continu"}) {
            o.add(k, v.get(k));
        }
        return o;
    }

    static StubServer.Res handle(StubServer.Req r) throws Exception {
        JsonObject cat = Json.file("gua/catalogue.json").getAsJsonObject();
        List<JsonObject> videos = Json.objects(cat.getAsJsonArray("videos"));
        if (r.path.equals("/api/v1/category")) {
            return answer(cat.getAsJsonObject("screens"));
        }
        JsonObject p;
        try {
            p = JsonParser.parseString(AesHexCodec.decrypt(r.f("request_key"))).getAsJsonObject();
        } catch (Exception e) {
            return refuse(400, "参数错误");
        }
        JsonObject out = new JsonObject();
        switch (r.path) {
            case "/api/v1/type_videos": {
                List<JsonObject> match = new ArrayList<>();
                for (JsonObject v : videos) {
                    if (Json.str(v, "pid").equals(Json.str(p, "pid"))
                            && any(p, "type_val", v) && any(p, "area_val", v) && any(p, "year_val", v)) {
                        match.add(v);
                    }
                }
                String key = Json.str(p, "play_val").equals("2") ? "hits" : "time";
                match.sort(Comparator.comparingInt((JsonObject v) -> v.get(key).getAsInt()).reversed());
                JsonArray list = new JsonArray();
                StubServer.page(match, StubServer.toInt(Json.str(p, "page"), 1), StubServer.toInt(Json.str(p, "limit"), 30))
                        .forEach(v -> list.add(item(v)));
                out.add("list", list);
                return answer(out);
            }
            case "/api/v1/search": {
                String k = Json.str(p, "keywords").trim().toLowerCase(Locale.ROOT);
                JsonArray list = new JsonArray();
                for (JsonObject v : videos) {
                    if (!k.isEmpty() && Json.str(v, "vod_name").toLowerCase(Locale.ROOT).contains(k)) {
                        list.add(item(v));
                    }
                }
                out.add("list", list);
                return answer(out);
            }
            case "/api/v1/video_info": {
                JsonArray list = new JsonArray();
                JsonArray recommend = new JsonArray();
                for (JsonObject v : videos) {
                    if (Json.str(v, "vod_id").equals(Json.str(p, "vod_id"))) {
                        JsonObject d = item(v);
                        d.add("intro", v.get("intro"));
                        JsonArray urls = new JsonArray();
                        int n = v.get("episodes").getAsInt();
                        for (int i = 1; i <= n; i++) {
                            JsonObject u = new JsonObject();
                            u.addProperty("vod_key", n == 1 ? "正片" : "第" + i + "集");
                            u.addProperty("vod_val", "gua-" + Json.str(v, "vod_id") + "-" + i);
                            urls.add(u);
                        }
                        d.add("vod_urlArr", urls);
                        list.add(d);
                        for (JsonObject o : videos) {
                            if (o != v && Json.str(o, "pid").equals(Json.str(v, "pid"))) {
                                recommend.add(item(o));
                            }
                        }
                    }
                }
                out.add("list", list);
                out.add("recommenData", recommend);
                return answer(out);
            }
            case "/api/v1/login": {
                String device = Json.str(p, "device_id");
                if (device.isEmpty()) {
                    return refuse(400, "缺少设备号");
                }
                String tokenId = StubServer.md5("gua-device:" + device).substring(0, 12);
                String token = StubServer.md5(tokenId + ":" + System.nanoTime());
                StubServer.<String>map(StubServer.state(), "guaTokens").put(tokenId, token);
                out.addProperty("token_id", tokenId);
                out.addProperty("token", token);
                return answer(out);
            }
            case "/api/v1/play_key": {
                String token = StubServer.<String>map(StubServer.state(), "guaTokens").get(r.q("token_id", ""));
                if (token == null || !token.equals(r.q("token", ""))) {
                    return refuse(401, "请先登录");
                }
                String[] key = Json.str(p, "vod_val").split("-");
                for (JsonObject v : videos) {
                    if (key.length == 3 && key[0].equals("gua") && Json.str(v, "vod_id").equals(key[1])
                            && StubServer.toInt(key[2], 0) >= 1 && StubServer.toInt(key[2], 0) <= v.get("episodes").getAsInt()) {
                        out.addProperty("playKey", "http://media.vod.example/hls/" + key[1] + "/" + key[2] + "/index.m3u8");
                        return answer(out);
                    }
                }
                return refuse(404, "剧集不存在");
            }
            default:
                return StubServer.Res.notFound();
        }
    }

    private static StubServer.Res refuse(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return StubServer.Res.json(o.toString());
    }

    private static boolean any(JsonObject p, String key, JsonObject v) {
        String want = Json.str(p, key);
        return want.isEmpty() || want.equals("0") || want.equals(Json.str(v, key));
    }
}
