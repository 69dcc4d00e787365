/*
 * Turns a Retrofit response body into the result a call asked for: it reads the body once as a
 * JSON object and picks a parser by the raw class of the requested type. parse applies the
 * envelope rules first. Unreadable JSON, a non-zero retcode or a missing data member each end in
 * an ApiException, and only then is the data object passed to the parser for VodResult,
 * SwitchVideoModel or List. The List parser also reads and updates greenDAO tables through
 * MyApplication and calls MovieApi. A requested type other than those three yields null.
 */
package com.selbenix.app.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.$Gson$Types;
import com.selbenix.app.MyApplication;
import com.selbenix.app.bean.Filter;
import com.selbenix.app.bean.Play;
import com.selbenix.app.bean.Player;
import com.selbenix.app.bean.SwitchVideoModel;
import com.selbenix.app.bean.Type_Title;
import com.selbenix.app.bean.Vod;
import com.selbenix.app.bean.VodData;
import com.selbenix.app.bean.VodPlayer;
import com.selbenix.app.greendao.gen.MovieDownDao;
import com.selbenix.app.greendao.gen.PlayerDao;
import com.selbenix.app.greendao.gen.VodDao;
import com.selbenix.app.download.bean.MovieDown;
import com.selbenix.app.network.MovieApi;
import com.selbenix.app.network.bean.CategoryGroup;
import com.selbenix.app.network.bean.VodResult;
import com.selbenix.app.tool.StringAdapterFactory;
import com.selbenix.app.tool.Utils;
import com.selbenix.app.tool.auth.ApiAuth;
import com.selbenix.app.upnp.util.ListUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

public class ResponseConverter<T> implements Converter<ResponseBody, T> {

    /**
     * Requested response type; only its raw class is used, to choose the parser in parse.
     */
    private final Type type;
    private Gson gson;

    public ResponseConverter(Type type) {
        this.type = type;
        gson = new GsonBuilder().registerTypeAdapterFactory(new StringAdapterFactory<>())
                .create();
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // Retrofit calls this once per response body; all the work happens in parse.
        return parse(value);
    }

    public T parse(ResponseBody responseBody) throws IOException {

        // string() reads the whole body into memory, so the body can't be read again; the later
        // close() calls only release it.
        String msg = responseBody.string();
        JSONObject jsonObject = null;
        try {
            // Invalid JSON is only logged here; the null object left behind is what leads to the
            // 405 below.
            jsonObject = new JSONObject(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            responseBody.close();
            throw new ApiException(405, "服务器异常");
        } else {
            // Passes when retcode is missing, JSON null or 0. For example, {"retcode":0,"data":{}}
            // goes on, while {"retcode":7,"errmsg":"x"} ends in ApiException(403, "x").
            if (!(!jsonObject.isNull("retcode") && jsonObject.optInt("retcode") != 0)) {
                // A success envelope still needs data; an absent or JSON-null data member gives
                // 404.
                if (jsonObject.isNull("data")) {
                    responseBody.close();
                    throw new ApiException(404, "服务器异常");
                }

                // getRawType drops generic arguments, so a request for a parameterised List
                // compares equal to List.class.
                Class c = $Gson$Types.getRawType(this.type);
                if (c == VodResult.class) {
                    return parseVodResult(c, responseBody, jsonObject.optJSONObject("data"));

                } else if (c == SwitchVideoModel.class) {
                    return parseSwitchVideoModel(c, responseBody, jsonObject.optJSONObject("data"));

                } else if (c == List.class) {
                    return parseVodDetail(c, responseBody, jsonObject.optJSONObject("data"));
                }

            } else {
                responseBody.close();
                throw new ApiException(403, jsonObject.optString("errmsg"));
            }
        }
        // Reached only when the raw type matches none of the three branches above.
        return null;
    }

    /**
     * Builds a listing page: filter groups in the fixed order area, year, tag, language, sort,
     * then one VodData per entry of vodrows.
     */
    private T parseVodResult(Class<?> c, ResponseBody responseBody, JSONObject jsonObject) {
        List<List<Filter>> lst = new ArrayList<>();
        ArrayList<Filter> area_data = parseFilters(jsonObject.optJSONArray("areas"), "area", "areaid", "areaname");
        // parseFilters always puts the 'all' entry first, so each list it returns holds at least
        // one element.
        if (!ListUtils.isEmpty(area_data)) {
            lst.add(area_data);
        }
        ArrayList<Filter> year_data = parseFilters(jsonObject.optJSONArray("years"), "year", "yearid", "yearname");
        if (!ListUtils.isEmpty(year_data)) {
            lst.add(year_data);
        }
        ArrayList<Filter> tag_data = parseFilters(jsonObject.optJSONArray("attrtags"), "type_expansion", "tagid", "tagname");
        if (!ListUtils.isEmpty(tag_data)) {
            lst.add(tag_data);
        }
        ArrayList<Filter> lang_data = parseFilters(jsonObject.optJSONArray("langvoices"), "language", "langvoiceid", "langvoicename");
        if (!ListUtils.isEmpty(lang_data)) {
            lst.add(lang_data);
        }
        //  排序
        ArrayList<Filter> order_data = parseFilters(jsonObject.optJSONArray("orders"), "order", "keyid", "value");
        if (!ListUtils.isEmpty(order_data)) {
            lst.add(order_data);
        }

        ArrayList<VodData> vods = new ArrayList<>();
        JSONArray vodrows = jsonObject.optJSONArray("vodrows");
        for (int i = 0; i < vodrows.length(); i++) {
            JSONObject vodrow = vodrows.optJSONObject(i);
            String name = vodrow.optString("title");
            String info = vodrow.optString("subtitle");
            String url = vodrow.optString("vodid");
            String img = vodrow.optString("coverpic");
            String remarks = vodrow.optString("scorenum");
            String content = vodrow.optString("intro");
            // remarks holds scorenum and goes to setScore, while content holds intro and goes to
            // setRemarks.
            Vod vod = new Vod().setHost("android.xiaoxiaoapps.com").setUrl(url).setTitle(name).setSubtitle(info)
                    .setImgUrl(img).setRemarks(content).setScore(remarks);
            // Only the Vod slot is filled, with view type 2, the same type parseVodList uses.
            VodData vodData = new VodData(null, null, vod, null, null, null, 2);
            vods.add(vodData);
        }
        VodResult vodResult = new VodResult();
        vodResult.setFilterGroups(lst);
        vodResult.setVods(vods);
        return (T) vodResult;
    }

    /**
     * Turns one filter array into Filter entries of the given type, reading each item's id and
     * title from the keys named by filterId and filtername. For example,
     * [{"areaid":3,"areaname":"A"}] with type "area" gives two filters: the clicked 'all' entry
     * with value "0", and A with value "3".
     */
    private ArrayList<Filter> parseFilters(JSONArray jsonArray, String type, String filterId, String filtername) {
        ArrayList<Filter> areaFilter = new ArrayList<>();
        //  默认添加一个全部分类
        Filter allFilter = new Filter();
        // The 'all' entry is the only one created already selected.
        allFilter.setType(type).setValue("0").setTitle("全部").setClick(true);
        areaFilter.add(allFilter);
        // A missing or non-array member leaves only the 'all' entry.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject optJSONObject = jsonArray.optJSONObject(i);
                // org.json's optString returns an empty string, not null, for a missing key, so
                // the id is read as text: a number 3 becomes "3".
                String optString = optJSONObject.optString(filterId) != null ? optJSONObject.optString(filterId) : optJSONObject.optInt(filterId) + "";
                String sdStrings = optJSONObject.optString(filtername);
                Filter filter = new Filter();
                filter.setTitle(sdStrings);
                filter.setValue(optString + "");
                filter.setType(type);
                areaFilter.add(filter);
            }
        }
        return areaFilter;
    }

    /**
     * Reads the stream address from data.httpurl, trimmed, and wraps it as one SwitchVideoModel
     * with fixed request headers.
     */
    private T parseSwitchVideoModel(Class<?> c, ResponseBody responseBody, JSONObject jsonObject) {
        String videoUrl = jsonObject.optString("httpurl").trim();
        // The auth value is stored only while none is held, so the first response that carries
        // xxx_api_auth sets it and later responses leave it unchanged.
        if (TextUtils.isEmpty(ApiAuth.getAuth())) {
            if (!jsonObject.isNull("xxx_api_auth")) {
                ApiAuth.setAuth(jsonObject.optString("xxx_api_auth"));
            }
        }
        SwitchVideoModel switchVideoModel = new SwitchVideoModel("高清", videoUrl);
        HashMap<String, String> headers = new HashMap<>();
        // Every model gets the same two headers: a media-player user agent and gzip encoding.
        headers.put("User-Agent", "stagefright/1.2 (Linux;Android 8.0.0)");
        headers.put("Accept-Encoding", "gzip");
        switchVideoModel.setHeaders(headers);
        return (T) switchVideoModel;
    }

    /**
     * Builds the detail screen as a list of VodPlayer rows in this order: the video header (type
     * 1), one play group of episodes (type 2), and, only when similarrows yields entries, a title
     * row (type 3) followed by the similar videos (type 4).
     */
    private T parseVodDetail(Class<?> c, ResponseBody responseBody, JSONObject jsonObject) {
        JSONObject vodrow = jsonObject.optJSONObject("vodrow");
        // Without vodrow the converter fails with 404 rather than returning an empty list.
        if (vodrow == null) {
            responseBody.close();
            throw new ApiException(404, "服务器繁忙");
        } else {
            //播放详情
            List<VodPlayer> vodPlayers = new ArrayList<>();
            String vid = vodrow.optString("vodid");
            String title = vodrow.optString("title");
            String subtitle = vodrow.optString("subtitle");
            String intro = vodrow.optString("intro");
            String imgUrl = vodrow.optString("coverpic");
            String doubanID = "";
            Vod vod = null;
            // The id lookup runs on the raw title first and retries with Utils.cleanTitle only
            // when that returns empty; an empty title skips both lookups and leaves doubanID as
            // "".
            if (!TextUtils.isEmpty(title)) {
                doubanID = MovieApi.searchDoubanId(title);
            }
            if (TextUtils.isEmpty(doubanID) && !TextUtils.isEmpty(title)) {
                String cleanTitle = Utils.cleanTitle(title);
                doubanID = MovieApi.searchDoubanId(cleanTitle);
            }
            QueryBuilder<Vod> vodQueryBuilder = MyApplication.vodDao.queryBuilder();
            // Finds the local Vod row stored under the same url, the vod id; unique() gives null
            // when there is none.
            Vod bookmark = vodQueryBuilder.where(VodDao.Properties.url.eq("" + vid)).build().unique();
            vod = new Vod().setTitle(title).setUrl("" + vid).setHost("android.xiaoxiaoapps.com")
                    .setInfo(TextUtils.isEmpty(subtitle) ? "" : subtitle)
                    .setImgUrl(imgUrl)
                    .setContent(intro).setDoubanID(doubanID);
            // For a saved collection, the new Vod is flagged as collected and the stored row is
            // refreshed: its content is wrapped in <p>, its info becomes the subtitle and its save
            // time is set to now.
            if (bookmark != null && bookmark.isCollection()) {
                vod.setCollection(true);
                bookmark.setContent("<p>" + intro + "</p>");
                bookmark.setInfo(subtitle);
                bookmark.setSaveCollectionTime(System.currentTimeMillis());
                MyApplication.vodDao.update(bookmark);
            }
            vodPlayers.add(new VodPlayer(vod, null, null, null, null, null, null, 1));

            List<Player> playerList = new ArrayList<>();
            if (!vodrow.isNull("playlist") && vodrow.optJSONArray("playlist") != null) {
                JSONArray playerJSONArray = vodrow.optJSONArray("playlist");
                for (int k = 0; k < playerJSONArray.length(); k++) {
                    JSONObject playObj = playerJSONArray.optJSONObject(k);
                    // optInt gives 0 for a missing playindex, so such an episode gets url and
                    // player id "0".
                    String playindex = "" + playObj.optInt("playindex");
                    String playname = playObj.optString("play_name");
                    Player player = new Player().setTitle(playname).setUrl(playindex).setHost("android.xiaoxiaoapps.com")
                            .setSnifferType(8).setPlayerID(playindex);
                    // Any failure in these lookups is swallowed, including greenDAO's unique()
                    // finding more than one row. The episode is still added, just without progress
                    // or download state.
                    try {
                        QueryBuilder<Player> betweenQb = MyApplication.playerDao.queryBuilder();
                        // The progress and download rows share one key built from vid and
                        // playindex. Saved progress whose duration is not -1 sets click 1 and
                        // copies the position and duration.
                        Player betweenPlayer = betweenQb.where(PlayerDao.Properties.urlProperty.eq("xiaoxiaomovie_" + vid + "_collect_" + playindex)
                                , PlayerDao.Properties.durationProperty.notEq(-1L)).build().unique();
                        if (betweenPlayer != null) {
                            player.setClick(1);
                            player.setCurrentPosition(betweenPlayer.getCurrentPosition());
                            player.setDuration(betweenPlayer.getDuration());
                        }
                        QueryBuilder<MovieDown> pptDown = MyApplication.movieDownDao.queryBuilder();
                        // A completed download under the same key sets click 3, replacing the 1
                        // from the progress check.
                        MovieDown down = pptDown.where(MovieDownDao.Properties.VodUrl.eq("xiaoxiaomovie_" + vid + "_collect_" + playindex),
                                MovieDownDao.Properties.Mode.eq(MovieDown.COMPLETE)).build().unique();
                        if (down != null)
                            player.setClick(3);
                    } catch (Exception ignored) {
                    }
                    playerList.add(player);
                }
            }
            // All episodes go into a single group titled "VIP" with downloads off; a missing
            // playlist still yields this group, empty.
            Play watchNode = new Play().setTitle("VIP").setDown(false);
            watchNode.players.addAll(playerList);
            vodPlayers.add(new VodPlayer(null, watchNode, null, null, null, null, null, 2));

            ArrayList<Vod> rows = new ArrayList<>();
            if (!jsonObject.isNull("similarrows") && jsonObject.optJSONArray("similarrows") != null) {
                JSONArray relVods = jsonObject.optJSONArray("similarrows");
                for (int k = 0; k < relVods.length(); k++) {
                    JSONObject relVod = relVods.optJSONObject(k);
                    String vodid = relVod.optString("vodid");
                    String mtitle = relVod.optString("title");
                    String msubTitle = relVod.optString("subtitle");
                    String mintro = relVod.optString("intro");
                    String mcoverpic = relVod.optString("coverpic");
                    Vod m = new Vod().setTitle(mtitle).setUrl("" + vodid).setHost("android.xiaoxiaoapps.com");
                    msubTitle = TextUtils.isEmpty(msubTitle) ? "" : msubTitle;
                    m.setInfo(msubTitle).setImgUrl(mcoverpic).setContent(mintro);
                    rows.add(m);
                }
            }
            // The heading row is added only together with at least one similar video, so the two
            // rows appear together or not at all.
            if (rows.size() > 0) {
                Type_Title typeTitle = new Type_Title().setTitle("猜你喜欢");
                vodPlayers.add(new VodPlayer(null, null, typeTitle, null, null, null, null, 3));
                vodPlayers.add(new VodPlayer(null, null, null, rows, null, null, null, 4));
            }

            responseBody.close();
            // c is List.class here, so the cast only checks that vodPlayers is a List.
            return (T) c.cast(vodPlayers);
        }
    }


    /**
     * Maps data[] into VodData cards of view type 2. A missing array gives an empty list, and
     * entries that are not objects are skipped.
     */
    private T parseVodList(Class<?> c, ResponseBody responseBody, JSONObject jsonObject) {
        List<VodData> data = new ArrayList<>();
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        if (jsonArray == null) {
            responseBody.close();
            return (T) c.cast(data);
        }
        for (int j = 0; j < jsonArray.length(); j++) {
            JSONObject vod = jsonArray.optJSONObject(j);
            if (vod != null) {
                String img = vod.optString("img");
                String ikName = vod.optString("name");
                String info = vod.optString("info");
                String remarks = vod.optString("esTags");
                // optLong gives 0 for a missing id, so the url becomes "0".
                String url = vod.optLong("id") + "";
                int ikType = vod.isNull("type") ? 0 : vod.optInt("type");
                // For type 2 or 3 the remark is updateText (default ""), which replaces esTags.
                if (ikType == 2 || ikType == 3) {
                    remarks = vod.optString("updateText", "");
                }
                // Curly braces are removed from the name, and the no-tag marker text is removed
                // from the remark.
                Vod iksVod = new Vod().setHost("api.icinephile.com").setUrl(url)
                        .setTitle(ikName.replace("{", "").replace("}", ""))
                        .setSubtitle(info)
                        .setImgUrl(img).setRemarks(remarks.replace("无标签", ""));
                data.add(new VodData(null, null, iksVod, null, null, null, 2));
            }
        }
        responseBody.close();
        return (T) c.cast(data);
    }

    /**
     * Builds CategoryGroup objects from data[], skipping entries that are not objects.
     */
    private T parseCategoryGroups(Class<?> c, ResponseBody responseBody, JSONObject jsonObject) {
        List<CategoryGroup> data = new ArrayList<>();
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject1 = jsonArray.optJSONObject(i);
            if (jsonObject1 == null)
                continue;
            CategoryGroup cg = new CategoryGroup();
            cg.setId(jsonObject1.optInt("id"));
            JSONArray categories = jsonObject1.optJSONArray("categories");
            // This continue comes before data.add, so a group without a categories array is left
            // out entirely rather than added empty.
            if (categories == null)
                continue;
            List<CategoryGroup.Category> cs = new ArrayList<>();
            for (int k = 0; k < categories.length(); k++) {
                JSONObject categoryItem = categories.optJSONObject(k);
                if (categoryItem == null)
                    continue;
                CategoryGroup.Category category = new CategoryGroup.Category();
                category.setId(categoryItem.optInt("id"));
                String categoryID = "" + categoryItem.optInt("id");
                String field = categoryItem.optString("field");
                String type = null;
                // The field name, compared ignoring case, picks the filter type: area and year
                // keep their names, ik_tags becomes type_expansion, and any other field leaves the
                // type null.
                if (field.equalsIgnoreCase("area")) {
                    type = "area";
                } else if (field.equalsIgnoreCase("ik_tags")) {
                    type = "type_expansion";
                } else if (field.equalsIgnoreCase("year")) {
                    type = "year";
                }
                List<Filter> fs = new ArrayList<>();
                JSONArray values = categoryItem.optJSONArray("values");
                for (int j = 0; j < values.length(); j++) {
                    JSONObject value = values.optJSONObject(j);
                    if (value == null)
                        continue;
                    String name = value.optString("name", "");
                    // Only a value named exactly "全部", ignoring case, starts selected.
                    Filter filter = new Filter()
                            .setClick(name.equalsIgnoreCase("全部")).setType(type).setTitle(name).setValue("" + value.optInt("id"));
                    fs.add(filter);
                }
                // A category with at most one value keeps filters null. For example, values [全部]
                // leave it unset, while [全部, 2020] set two filters.
                if (fs.size() > 1) {
                    category.setFilters(fs);
                }
                cs.add(category);
            }
            cg.setCategories(cs);
            data.add(cg);
        }
        responseBody.close();
        return (T) c.cast(data);
    }

    /**
     * The one error every converter throws for an answer the server refused or that could not be
     * read: the code (the server's, or 403/404/405 for the converter's own checks) and the message
     * to show. Unchecked, so it reaches the subscribers' onError as it is.
     */
    public static class ApiException extends RuntimeException {
        private final int code;

        public ApiException(int code, String message) {
            super(message);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
