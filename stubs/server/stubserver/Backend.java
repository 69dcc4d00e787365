/*
 * Stand-in for the app's own backend (not the real service): PhalApi-style form POSTs carrying
 * "service", signed as FormSignInterceptor signs them (sign = lowercase hex MD5 of the UTF-8 bytes of
 * service+versionCode+time+md5, or of service+versionCode when the caller sent versionCode), answered
 * in the {ret,msg,data} envelope from the catalogue in stubs/data/backend and the users, sessions,
 * SMS codes, danmaku and title requests it was told about.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class Backend {

    static final String HOST = "api.vod.example";
    private static final String SESSION_COOKIE = "vod_token";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Gson GSON = new Gson();

    private Backend() {
    }

    static JsonElement data(String name) {
        return JsonParser.parseString(StubServer.resourceText("backend/" + name));
    }

    static List<JsonObject> videos() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data("videos.json").getAsJsonArray()) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    static JsonObject video(long id) {
        for (JsonObject v : videos()) {
            if (v.get("vod_id").getAsLong() == id) {
                return v;
            }
        }
        return null;
    }

    /** Users from stubs/data/backend/users.json (phone, password as the app sends it at sign-up). */
    static void seed(Map<String, Object> state) {
        Map<String, Map<String, Object>> users = StubServer.map(state, "users");
        for (JsonElement e : data("users.json").getAsJsonArray()) {
            JsonObject u = e.getAsJsonObject();
            newUser(users, u.get("phone").getAsString(), StubServer.md5(StubServer.md5(u.get("password").getAsString())),
                    u.has("from_invite_code") ? u.get("from_invite_code").getAsString() : "");
        }
    }

    private static Map<String, Object> newUser(Map<String, Map<String, Object>> users, String phone,
                                               String passwordMd5, String fromInviteCode) {
        Map<String, Object> u = new ConcurrentHashMap<>();
        long now = System.currentTimeMillis() / 1000;
        u.put("user_id", (long) (users.size() + 1));
        u.put("user_name", phone);
        u.put("user_phone", phone);
        u.put("password", passwordMd5);
        u.put("user_face", "http://img.vod.example/face.png");
        u.put("user_score", 0L);
        u.put("user_jointime", now);
        u.put("user_logtime", now);
        u.put("user_deadtime", 0L);
        u.put("user_invite_code", Long.toString(100000L + users.size() * 7919L + RANDOM.nextInt(7000), 36).toUpperCase(Locale.ROOT));
        u.put("user_from_invite_code", fromInviteCode);
        users.put(phone, u);
        return u;
    }

    // ------------------------------------------------------------------ envelope

    private static StubServer.Res ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", 200);
        o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        o.addProperty("msg", "");
        return StubServer.Res.json(o.toString());
    }

    private static StubServer.Res fail(int ret, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", ret);
        o.add("data", null);
        o.addProperty("msg", msg);
        return StubServer.Res.json(o.toString());
    }

    /** The sign FormSignInterceptor adds, checked the way it is made. */
    static boolean signed(StubServer.Req r) {
        String service = r.f("service");
        String vc = r.f("versionCode");
        String sign = r.f("sign");
        if (!r.form.containsKey("time")) {
            return sign.equals(StubServer.md5(service + vc));
        }
        String time = r.f("time");
        String md5 = r.f("md5");
        try {
            if (!md5.equals(StubServer.md5("" + (Long.parseLong(time) * 8 - 12)))) {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return sign.equals(StubServer.md5(service + vc + time + md5));
    }

    static StubServer.Res handle(StubServer.Req r, Map<String, Object> state) {
        if (r.path.startsWith("/parse/")) {
            return parse(r);
        }
        String service = r.f("service");
        if (service.isEmpty()) {
            service = r.q("service", r.q("s", ""));
        }
        if (service.isEmpty()) {
            return fail(400, "缺少必要参数service");
        }
        if (!signed(r)) {
            return fail(406, "签名错误");
        }
        Map<String, Map<String, Object>> users = StubServer.map(state, "users");
        Map<String, String> sessions = StubServer.map(state, "sessions");
        String token = r.cookie(SESSION_COOKIE);
        Map<String, Object> me = token == null || !sessions.containsKey(token) ? null : users.get(sessions.get(token));
        switch (service) {
            case "App.App.App":
                return ok(data("app.json"));
            case "App.App.AdUrls":
                return ok(data("ad_urls.json"));
            case "App.User.checkTokens":
                return me == null ? fail(401, "登录已过期，请重新登录") : ok(userJson(me));
            case "App.User.Login": {
                Map<String, Object> u = users.get(r.f("username"));
                if (u == null || !u.get("password").equals(r.f("password"))) {
                    return fail(400, "账号或密码错误");
                }
                u.put("user_logtime", System.currentTimeMillis() / 1000);
                return withSession(ok(userJson(u)), sessions, u);
            }
            case "App.User.Logout":
                if (token != null) {
                    sessions.remove(token);
                }
                StubServer.Res res = ok(new JsonPrimitive(true));
                res.headers.put("Set-Cookie", SESSION_COOKIE + "=deleted; Path=/; Max-Age=0");
                return res;
            case "App.User.UserRegisterPhone": {
                String phone = r.f("phone");
                if (!phone.matches("1\\d{10}")) {
                    return fail(400, "手机号码格式不正确");
                }
                if (users.containsKey(phone)) {
                    return fail(400, "该手机号已注册");
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                StubServer.<String>map(state, "sms").put(phone, code);
                System.out.println("[stub-server] SMS to " + phone + ": " + code);
                return ok(new JsonPrimitive("验证码已发送"));
            }
            case "App.User.Register": {
                String phone = r.f("phone");
                String code = StubServer.<String>map(state, "sms").get(phone);
                if (code == null || !code.equals(r.f("code"))) {
                    return fail(400, "验证码错误");
                }
                if (users.containsKey(phone)) {
                    return fail(400, "该手机号已注册");
                }
                if (r.f("password").isEmpty()) {
                    return fail(400, "密码不能为空");
                }
                String invite = r.f("invite_code").trim().toUpperCase(Locale.ROOT);
                if (!invite.isEmpty() && users.values().stream().noneMatch(u -> invite.equals(u.get("user_invite_code")))) {
                    return fail(400, "邀请码不存在");
                }
                StubServer.<String>map(state, "sms").remove(phone);
                Map<String, Object> u = newUser(users, phone, r.f("password"), invite);
                return withSession(ok(userJson(u)), sessions, u);
            }
            case "App.User.GetInviteCode":
                return me == null ? fail(401, "请先登录") : ok(userJson(me));
            case "App.User.GetInviteUsers": {
                if (me == null) {
                    return fail(401, "请先登录");
                }
                JsonArray arr = new JsonArray();
                users.values().stream()
                        .filter(u -> me.get("user_invite_code").equals(u.get("user_from_invite_code")))
                        .sorted(Comparator.comparingLong(u -> (Long) u.get("user_jointime")))
                        .forEach(u -> arr.add(userJson(u)));
                return ok(arr);
            }
            case "App.Vod.Main_type":
                return ok(data("types.json"));
            case "App.Vod.HomeVideos":
                return ok(homeVideos());
            case "App.Vod.Type_videos":
                return ok(typeVideos());
            case "App.Vod.Type_home_videos":
                return ok(typeHomeVideos(r.f("list_id")));
            case "App.Vod.Videos":
                return ok(filteredVideos(r));
            case "App.Vod.Video": {
                JsonObject v = video(StubServer.toInt(r.f("vod_id"), -1));
                return v == null ? fail(404, "影片不存在") : ok(videoDetail(v));
            }
            case "App.Vod.Search":
                return ok(search(r.f("key"), StubServer.toInt(r.f("page"), 1), StubServer.toInt(r.f("perpage"), 20)));
            case "App.Vod.SearchHot":
                return ok(data("hot_keys.json"));
            case "App.Vod.InsertRequest": {
                String content = r.f("content").trim();
                if (content.isEmpty()) {
                    return fail(400, "片名不能为空");
                }
                Map<String, Object> req = new ConcurrentHashMap<>();
                req.put("requestContent", content);
                req.put("requestTime", System.currentTimeMillis());
                if (me != null) {
                    req.put("user_id", me.get("user_id"));
                }
                StubServer.list(state, "requests").add(req);
                return ok(GSON.toJsonTree(req));
            }
            case "App.Vod.VodUpdate":
                return ok(vodUpdate(r.f("urls"), r.f("last_time")));
            case "App.Special.GetSpecials": {
                List<JsonObject> specials = new ArrayList<>();
                for (JsonElement e : data("specials.json").getAsJsonArray()) {
                    JsonObject s = e.getAsJsonObject().deepCopy();
                    s.remove("vod_ids");
                    specials.add(s);
                }
                return ok(GSON.toJsonTree(StubServer.page(specials, StubServer.toInt(r.f("page"), 1),
                        StubServer.toInt(r.f("perpage"), 24))));
            }
            case "App.Special.GetSpecial": {
                JsonObject s = special(StubServer.toInt(r.f("special_id"), -1));
                return s == null ? fail(404, "专题不存在") : ok(s);
            }
            case "App.Plugin.PublicsPlugin": {
                JsonObject o = new JsonObject();
                o.add("publicsPlugin", data("plugins.json").getAsJsonObject().get("public"));
                return ok(o);
            }
            case "App.Plugin.MixedPlugin": {
                JsonObject o = new JsonObject();
                o.add("webPlugins", data("plugins.json").getAsJsonObject().get("mixed"));
                return ok(o);
            }
            case "App.Danmaku.GetDanmakus":
                return ok(danmakus(state, r));
            case "App.Danmaku.AddDanmaku":
                return ok(addDanmaku(state, r, me));
            default:
                return fail(400, "非法请求：接口服务" + service + "不存在");
        }
    }

    private static StubServer.Res withSession(StubServer.Res res, Map<String, String> sessions, Map<String, Object> u) {
        String token = StubServer.md5(u.get("user_phone") + ":" + RANDOM.nextLong());
        sessions.put(token, (String) u.get("user_phone"));
        res.headers.put("Set-Cookie", SESSION_COOKIE + "=" + token + "; Path=/; Max-Age=2592000");
        return res;
    }

    private static JsonObject userJson(Map<String, Object> u) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"user_id", "user_name", "user_phone", "user_face", "user_score",
                "user_jointime", "user_logtime", "user_deadtime", "user_invite_code", "user_from_invite_code"}) {
            Object v = u.get(k);
            if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else {
                o.addProperty(k, (String) v);
            }
        }
        o.addProperty("user_email", "");
        o.addProperty("user_hits", 0);
        Map<String, Map<String, Object>> users = StubServer.map(StubServer.state(), "users");
        o.addProperty("user_invite_counts", users.values().stream()
                .filter(x -> u.get("user_invite_code").equals(x.get("user_from_invite_code"))).count());
        return o;
    }

    // ------------------------------------------------------------------ catalogue

    /** A video as the list groups carry it. */
    private static JsonObject card(JsonObject v) {
        JsonObject c = new JsonObject();
        for (String k : new String[]{"vod_id", "vod_name", "vod_title", "vod_actor", "vod_continu", "vod_total",
                "vod_pic", "vod_pic_slide", "vod_douban_score", "vod_gold"}) {
            if (v.has(k)) {
                c.add(k, v.get(k));
            }
        }
        c.addProperty("isAD", false);
        return c;
    }

    private static JsonObject group(String type, String title, int vodType, int arrangementSize, List<JsonObject> vods) {
        JsonObject g = new JsonObject();
        g.addProperty("type", type);
        g.addProperty("title", title);
        g.addProperty("title_img", "");
        g.addProperty("vodType", vodType);
        g.addProperty("arrangementSize", arrangementSize);
        JsonArray arr = new JsonArray();
        for (JsonObject v : vods) {
            arr.add(card(v));
        }
        g.add("videos", arr);
        return g;
    }

    private static List<JsonObject> select(String listId, String order, int limit) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : videos()) {
            if (listId == null || v.get("list_id").getAsString().equals(listId)) {
                out.add(v);
            }
        }
        out.sort(order(order));
        return out.size() > limit ? new ArrayList<>(out.subList(0, limit)) : out;
    }

    private static Comparator<JsonObject> order(String order) {
        switch (order == null ? "" : order) {
            case "hot":
                return Comparator.comparingLong((JsonObject v) -> v.get("vod_hits").getAsLong()).reversed();
            case "score":
                return Comparator.comparingDouble((JsonObject v) -> v.get("vod_douban_score").getAsDouble()).reversed();
            default:
                return Comparator.comparingLong((JsonObject v) -> v.get("vod_addtime").getAsLong()).reversed();
        }
    }

    /** The home feed, laid out by stubs/data/backend/home.json and filled from the catalogue. */
    private static JsonArray homeVideos() {
        JsonArray out = new JsonArray();
        for (JsonElement e : data("home.json").getAsJsonArray()) {
            JsonObject slot = e.getAsJsonObject();
            String type = slot.get("type").getAsString();
            if (type.equals("banner")) {
                List<JsonObject> vods = new ArrayList<>();
                for (JsonElement id : slot.getAsJsonArray("vod_ids")) {
                    vods.add(video(id.getAsLong()));
                }
                out.add(group("banner", "", 0, 1, vods));
            } else if (type.equals("special")) {
                JsonObject s = special(slot.get("special_id").getAsLong());
                JsonObject g = group("special", "", 0, 3, new ArrayList<>());
                for (Map.Entry<String, JsonElement> f : s.entrySet()) {
                    if (f.getKey().startsWith("special_")) {
                        g.add(f.getKey(), f.getValue());
                    }
                }
                g.add("videos", s.get("videos"));
                out.add(g);
            } else {
                String listId = slot.get("list_id").getAsString();
                out.add(group("vod", slot.get("title").getAsString(), Integer.parseInt(listId),
                        slot.get("arrangementSize").getAsInt(),
                        select(listId, slot.get("order").getAsString(), slot.get("limit").getAsInt())));
            }
        }
        return out;
    }

    /** The home feed's "more": the most watched of each type. */
    private static JsonArray typeVideos() {
        JsonArray out = new JsonArray();
        for (JsonElement e : data("types.json").getAsJsonArray()) {
            JsonObject t = e.getAsJsonObject();
            List<JsonObject> vods = select(t.get("list_id").getAsString(), "hot", 4);
            if (!vods.isEmpty()) {
                out.add(group("vod", t.get("list_name").getAsString() + "热播", t.get("list_id").getAsInt(), 4, vods));
            }
        }
        return out;
    }

    /** One type's home: a banner of its videos with slides, then a row per expansion. */
    private static JsonArray typeHomeVideos(String listId) {
        JsonArray out = new JsonArray();
        List<JsonObject> all = select(listId, "hot", Integer.MAX_VALUE);
        List<JsonObject> banner = new ArrayList<>();
        Map<String, List<JsonObject>> byExpansion = new LinkedHashMap<>();
        for (JsonObject v : all) {
            if (!v.get("vod_pic_slide").getAsString().isEmpty()) {
                banner.add(v);
            }
            byExpansion.computeIfAbsent(v.get("vod_type").getAsString(), k -> new ArrayList<>()).add(v);
        }
        if (!banner.isEmpty()) {
            out.add(group("banner", "", 0, 1, banner));
        }
        for (Map.Entry<String, List<JsonObject>> e : byExpansion.entrySet()) {
            out.add(group("vod", e.getKey(), StubServer.toInt(listId, 0), 3, e.getValue()));
        }
        return out;
    }

    private static boolean any(String value) {
        return value == null || value.isEmpty() || value.equals("全部") || value.equals("0");
    }

    /** App.Vod.Videos: filter rows (page 1) and the matching videos of the page. */
    private static JsonArray filteredVideos(StubServer.Req r) {
        String listId = r.f("list_id");
        String type = r.f("type");
        String year = r.f("year");
        String area = r.f("area");
        String language = r.f("language");
        String order = r.f("order");
        int page = StubServer.toInt(r.f("page"), 1);
        List<JsonObject> match = new ArrayList<>();
        for (JsonObject v : videos()) {
            if ((any(listId) || v.get("list_id").getAsString().equals(listId))
                    && (any(type) || v.get("vod_type").getAsString().equals(type))
                    && (any(year) || v.get("vod_year").getAsString().equals(year))
                    && (any(area) || v.get("vod_area").getAsString().equals(area))
                    && (any(language) || v.get("vod_language").getAsString().equals(language))) {
                match.add(v);
            }
        }
        match.sort(order(order));
        JsonArray out = new JsonArray();
        if (page == 1) {
            JsonObject filters = data("filters.json").getAsJsonObject();
            JsonArray types = new JsonArray();
            for (JsonElement e : data("types.json").getAsJsonArray()) {
                JsonObject t = e.getAsJsonObject();
                JsonObject f = new JsonObject();
                f.addProperty("title", t.get("list_name").getAsString());
                f.addProperty("list_id", t.get("list_id").getAsString());
                f.addProperty("highlight", t.get("list_id").getAsString().equals(listId));
                types.add(f);
            }
            out.add(filterGroup("type", types));
            String[][] simple = {{"type_expansion", type}, {"year", year}, {"area", area}, {"language", language}};
            for (String[] s : simple) {
                JsonArray values = new JsonArray();
                for (JsonElement e : filters.getAsJsonArray(s[0])) {
                    JsonObject f = new JsonObject();
                    f.addProperty("title", e.getAsString());
                    f.addProperty("highlight", any(s[1]) ? any(e.getAsString()) : e.getAsString().equals(s[1]));
                    values.add(f);
                }
                out.add(filterGroup(s[0], values));
            }
            JsonArray orders = new JsonArray();
            for (JsonElement e : filters.getAsJsonArray("order")) {
                JsonObject f = e.getAsJsonObject().deepCopy();
                f.addProperty("highlight", f.get("order").getAsString().equals(any(order) ? "time" : order));
                orders.add(f);
            }
            out.add(filterGroup("order", orders));
        }
        List<JsonObject> pageItems = StubServer.page(match, page, StubServer.toInt(r.f("perpage"), 24));
        if (!pageItems.isEmpty()) {
            out.add(group("vod", "", StubServer.toInt(listId, 0), 3, pageItems));
        }
        return out;
    }

    private static JsonObject filterGroup(String type, JsonArray filters) {
        JsonObject g = new JsonObject();
        g.addProperty("type", "filter");
        g.addProperty("type_filter", type);
        g.add("filters", filters);
        return g;
    }

    private static JsonArray search(String key, int page, int perPage) {
        String k = key.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> match = new ArrayList<>();
        if (!k.isEmpty()) {
            for (JsonObject v : videos()) {
                String hay = (v.get("vod_name").getAsString() + " " + v.get("vod_actor").getAsString() + " "
                        + v.get("vod_title").getAsString()).toLowerCase(Locale.ROOT);
                if (hay.contains(k)) {
                    match.add(v);
                }
            }
        }
        match.sort(order("hot"));
        JsonArray out = new JsonArray();
        List<JsonObject> items = StubServer.page(match, page, perPage);
        if (!items.isEmpty()) {
            out.add(group("vod", "", 0, 3, items));
        }
        return out;
    }

    private static JsonArray videoDetail(JsonObject v) {
        JsonArray out = new JsonArray();
        JsonObject player = new JsonObject();
        player.addProperty("type", "player");
        JsonObject pv = v.deepCopy();
        player.add("player_vod", pv);
        out.add(player);
        List<JsonObject> like = select(v.get("list_id").getAsString(), "hot", 7);
        like.removeIf(x -> x.get("vod_id").getAsLong() == v.get("vod_id").getAsLong());
        JsonObject l = group("like_vod", "猜你喜欢", 0, 3, like);
        out.add(l);
        return out;
    }

    private static JsonArray vodUpdate(String urlsJson, String lastTime) {
        Set<String> asked = new LinkedHashSet<>();
        try {
            for (JsonElement e : JsonParser.parseString(urlsJson).getAsJsonArray()) {
                asked.add(e.getAsString());
            }
        } catch (RuntimeException ignored) {
            // not a JSON list: nothing asked
        }
        long since = StubServer.toInt(lastTime, 0);
        JsonArray out = new JsonArray();
        for (JsonObject v : videos()) {
            String id = v.get("vod_id").getAsString();
            if (asked.contains(id) && v.get("vod_addtime").getAsLong() > since) {
                out.add(id);
            }
        }
        return out;
    }

    private static JsonObject special(long id) {
        for (JsonElement e : data("specials.json").getAsJsonArray()) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("special_id").getAsLong() == id) {
                JsonObject o = s.deepCopy();
                JsonArray vids = new JsonArray();
                for (JsonElement vid : s.getAsJsonArray("vod_ids")) {
                    JsonObject v = video(vid.getAsLong());
                    if (v != null) {
                        vids.add(card(v));
                    }
                }
                o.remove("vod_ids");
                o.add("videos", vids);
                return o;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ cloud parse

    /**
     * The resolvers the episodes of the catalogue name: /parse/hash/VOD-EP answers a map of
     * playerURL/playerTitle keys (with the headers to send), /parse/device/VOD-EP a list of such maps
     * once the device fields and their md5 (as MovieApi.requestWithDeviceInfo signs them) check out.
     * The app sends each whole map as request headers, so every value is one a header can carry.
     */
    private static StubServer.Res parse(StubServer.Req r) {
        String[] parts = r.path.split("/");
        if (parts.length != 4) {
            return StubServer.Res.notFound();
        }
        String[] key = parts[3].split("-");
        JsonObject v = key.length == 2 ? video(StubServer.toInt(key[0], -1)) : null;
        if (v == null) {
            return StubServer.Res.notFound();
        }
        String url = "http://media.vod.example/hls/" + key[0] + "/" + key[1] + "/index.m3u8";
        JsonObject m = new JsonObject();
        if (parts[2].equals("hash")) {
            m.addProperty("meijuniao_playerURL1", url);
            m.addProperty("meijuniao_playerTitle1", "1080P");
            m.addProperty("meijuniao_playerURL2", "http://media.vod.example/files/" + key[0] + "/" + key[1] + ".mp4");
            m.addProperty("meijuniao_playerTitle2", "720P");
            m.addProperty("Referer", "http://" + HOST + "/");
            return StubServer.Res.json(m.toString());
        }
        if (parts[2].equals("device")) {
            String time = r.q("time", "");
            String vc = r.q("versionCode", "");
            String signed;
            try {
                // The app adds versionCode and time as numbers before appending the secret.
                long t = Long.parseLong(time);
                signed = (Integer.parseInt(vc) + t) + StubServer.md5("" + (t * 8 - 12));
            } catch (NumberFormatException e) {
                return StubServer.Res.text(403, "text/plain; charset=utf-8", "bad time");
            }
            if (r.q("UUID", "").isEmpty() || !r.q("md5", "").equals(StubServer.md5(signed))) {
                return StubServer.Res.text(403, "text/plain; charset=utf-8", "bad sign");
            }
            m.addProperty("meijuniao_playerURL", url);
            m.addProperty("meijuniao_playerTitle", "1080P");
            JsonArray arr = new JsonArray();
            arr.add(m);
            return StubServer.Res.json(arr.toString());
        }
        return StubServer.Res.notFound();
    }

    /** The web player page the catalogue's sniffed episodes name: /play/VOD-EP.html with its video. */
    static StubServer.Res playPage(StubServer.Req r) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/play/(\\d+)-(\\d+)\\.html").matcher(r.path);
        JsonObject v = m.matches() ? video(Long.parseLong(m.group(1))) : null;
        if (v == null) {
            return StubServer.Res.notFound();
        }
        String media = "http://media.vod.example/hls/" + m.group(1) + "/" + m.group(2) + "/index.m3u8";
        return StubServer.Res.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Json.esc(v.get("vod_name").getAsString())
                + "</title></head><body><iframe src=\"about:blank\"></iframe><video controls autoplay src=\"" + media
                + "\"></video></body></html>");
    }

    // ------------------------------------------------------------------ danmaku

    /** Danmaku of one episode (by data_md5) for the 20 s the player asks ahead of (it sends position + 1 s). */
    private static JsonArray danmakus(Map<String, Object> state, StubServer.Req r) {
        String episode = r.f("data_md5");
        long to = Long.parseLong(r.f("player_time").isEmpty() ? "0" : r.f("player_time"));
        long from = to - 1000;
        JsonArray out = new JsonArray();
        List<Map<String, Object>> all = new ArrayList<>(StubServer.list(state, "danmaku"));
        for (JsonElement e : data("danmaku.json").getAsJsonArray()) {
            JsonObject d = e.getAsJsonObject();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("data_md5", StubServer.md5(d.get("url").getAsString()));
            m.put("danmaku_content", d.get("content").getAsString());
            m.put("danmaku_player_time", d.get("player_time").getAsLong());
            m.put("danmaku_user_id", 0L);
            all.add(m);
        }
        for (Map<String, Object> d : all) {
            long t = (Long) d.get("danmaku_player_time");
            if (episode.equals(d.get("data_md5")) && t >= from && t < from + 20000) {
                out.add(danmakuJson(d));
            }
        }
        return out;
    }

    private static JsonObject addDanmaku(Map<String, Object> state, StubServer.Req r, Map<String, Object> me) {
        Map<String, Object> d = new ConcurrentHashMap<>();
        d.put("title", r.f("title"));
        d.put("data_md5", r.f("data_md5"));
        d.put("tag_md5", r.f("tag_md5"));
        d.put("danmaku_content", r.f("content"));
        d.put("danmaku_player_time", (long) StubServer.toInt(r.f("player_time"), 0));
        d.put("danmaku_user_id", me == null ? 0L : (Long) me.get("user_id"));
        StubServer.list(state, "danmaku").add(d);
        return danmakuJson(d);
    }

    private static JsonObject danmakuJson(Map<String, Object> d) {
        JsonObject o = new JsonObject();
        o.addProperty("danmaku_content", (String) d.get("danmaku_content"));
        o.addProperty("danmaku_player_time", (Long) d.get("danmaku_player_time"));
        o.addProperty("danmaku_user_id", (Long) d.get("danmaku_user_id"));
        o.addProperty("danmaku_imgUrl", "");
        JsonArray colors = new JsonArray();
        colors.add("#FFFFFF");
        o.add("danmaku_textColor", colors);
        o.addProperty("danmaku_type", 1);
        o.addProperty("danmaku_textSize", 25);
        return o;
    }
}
