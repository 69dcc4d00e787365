/*
 * Stand-in for the no4book host api.no4book.com (not the real service): the episode pages of
 * MovieApi.searchPlayers and the "you may like" list, as plain {success,data} JSON computed from
 * stubs/data/no4book/videos.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class No4book {

    private No4book() {
    }

    static StubServer.Res handle(StubServer.Req r) {
        List<JsonObject> videos = Json.objects(Json.file("no4book/videos.json").getAsJsonArray());
        String id = r.q("videoInfoId", "");
        JsonObject video = null;
        for (JsonObject v : videos) {
            if (Json.str(v, "id").equals(id)) {
                video = v;
            }
        }
        JsonObject o = new JsonObject();
        JsonArray data = new JsonArray();
        if (r.path.startsWith("/api/app/video/ver2/video/searchVideoByPage_v2_2/")) {
            if (video != null) {
                int count = video.get("episodeUploadCount").getAsInt();
                int page = Math.max(1, StubServer.toInt(r.q("currentPage", "1"), 1));
                int size = Math.max(1, StubServer.toInt(r.q("pageSize", "20"), 20));
                for (int n = (page - 1) * size + 1; n <= Math.min(count, page * size); n++) {
                    JsonObject e = new JsonObject();
                    e.addProperty("id", id + String.format("%04d", n));
                    e.addProperty("sortNum", n);
                    data.add(e);
                }
            }
        } else if (r.path.startsWith("/api/app/video/ver2/video/searchUserShouldLike/")) {
            for (JsonObject v : videos) {
                if (!Json.str(v, "id").equals(id)) {
                    data.add(v);
                }
            }
        } else {
            return StubServer.Res.notFound();
        }
        o.addProperty("success", video != null);
        o.add("data", data);
        return StubServer.Res.json(o.toString());
    }
}
