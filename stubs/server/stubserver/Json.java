/*
 * Helpers of the stand-in server (not app code): reading its JSON data files with Gson.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

final class Json {

    private Json() {
    }

    static JsonElement file(String name) {
        return JsonParser.parseString(StubServer.resourceText(name));
    }

    static List<JsonObject> objects(JsonArray arr) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
