/*
 * Stand-in for the Nemo catalogue host api.icinephile.com (not the real service): the detail,
 * suggest, filter, list and search answers in its {message,data} envelope, computed from
 * stubs/data/nemo/catalogue.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class Nemo {

    private static final int PAGE_SIZE = 14;

    private Nemo() {
    }

    private static StubServer.Res answer(String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return StubServer.Res.json(o.toString());
    }

    private static List<JsonObject> videos() {
        return Json.objects(Json.file("nemo/catalogue.json").getAsJsonObject().getAsJsonArray("videos"));
    }

    private static JsonObject byId(String id) {
        for (JsonObject v : videos()) {
            if (Json.str(v, "id").equals(id)) {
                return v;
            }
        }
        return null;
    }

    /** A list entry as the list, search and suggest answers carry it. */
    private static JsonObject entry(JsonObject v) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "type", "name", "info", "img", "esTags", "esKws", "updateText", "rate"}) {
            o.add(k, v.get(k));
        }
        return o;
    }

    static StubServer.Res handle(StubServer.Req r) {
        switch (r.path) {
            case "/tv/v2/video/detail": {
                JsonObject v = byId(r.q("id", ""));
                if (v == null) {
                    return answer("video not found", null);
                }
                JsonObject d = entry(v);
                JsonObject detail = new JsonObject();
                detail.add("summary", v.get("summary"));
                d.add("detail", detail);
                d.add("plays", v.get("plays"));
                return answer("ok", d);
            }
            case "/tv/v2/video/detail/suggest": {
                JsonObject v = byId(r.q("id", ""));
                JsonArray arr = new JsonArray();
                if (v != null) {
                    for (JsonObject o : videos()) {
                        if (o.get("category").equals(v.get("category")) && !o.get("id").equals(v.get("id"))) {
                            arr.add(entry(o));
                        }
                    }
                }
                return answer("ok", arr);
            }
            case "/tv/v2/video/filter":
                return answer("ok", Json.file("nemo/catalogue.json").getAsJsonObject().get("filters"));
            case "/tv/v2/video/list": {
                Set<String> wanted = new HashSet<>();
                for (String id : r.q("filters", "").split(",")) {
                    if (!id.trim().isEmpty() && !id.trim().equals("0")) {
                        wanted.add(id.trim());
                    }
                }
                List<JsonObject> match = new ArrayList<>();
                for (JsonObject v : videos()) {
                    Set<String> has = new HashSet<>();
                    for (String k : new String[]{"area", "tag", "year"}) {
                        has.add(Json.str(v, k));
                    }
                    if (Json.str(v, "category").equals(r.q("type", "1")) && has.containsAll(wanted)) {
                        match.add(v);
                    }
                }
                return list(match, r);
            }
            case "/tv/v2/video/search": {
                String k = r.q("keyword", "").trim().toLowerCase(Locale.ROOT);
                List<JsonObject> match = new ArrayList<>();
                for (JsonObject v : videos()) {
                    if (!k.isEmpty() && (Json.str(v, "name") + " " + Json.str(v, "info")).toLowerCase(Locale.ROOT).contains(k)) {
                        match.add(v);
                    }
                }
                return list(match, r);
            }
            default:
                return answer("not found", null);
        }
    }

    private static StubServer.Res list(List<JsonObject> match, StubServer.Req r) {
        match.sort(Comparator.comparingDouble((JsonObject v) -> v.get("rate").getAsDouble()).reversed());
        JsonArray arr = new JsonArray();
        for (JsonObject v : StubServer.page(match, StubServer.toInt(r.q("page", "1"), 1), PAGE_SIZE)) {
            arr.add(entry(v));
        }
        return answer("ok", arr);
    }
}
