/*
 * Turns a Retrofit response body into a typed list of app beans. parse reads the body once as JSON
 * and checks the envelope's "message" and "data" fields. It then picks a parser from the list's
 * element type: video lists, a detail page with episodes and suggestions, decrypted playback
 * sources, or category filters. Each parser builds beans from "data", closes the body and casts
 * the list to the raw type. The detail parser also reads and updates local DAO tables through
 * MyApplication and makes extra MovieApi lookups. Failures surface as
 * ResponseConverter.ApiException with a numeric code.
 */
package com.selbenix.app.network.converter;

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
import com.selbenix.app.download.bean.MovieDown;
import com.selbenix.app.greendao.gen.MovieDownDao;
import com.selbenix.app.greendao.gen.PlayerDao;
import com.selbenix.app.greendao.gen.VodDao;
import com.selbenix.app.network.MovieApi;
import com.selbenix.app.network.ResponseConverter;
import com.selbenix.app.network.bean.CategoryGroup;
import com.selbenix.app.tool.StringAdapterFactory;
import com.selbenix.app.tool.Utils;
import com.selbenix.app.tool.crypto2.SignUtil;
import com.selbenix.app.tool.resolver.VideoSourceResolver;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

/**
 * 接口响应数据转换
 */
public class ApiResponseConverter<T> implements Converter<ResponseBody, T> {

    /**
     * Full declared return type, such as List<VodData>; parse needs it to be a ParameterizedType
     * whenever its raw type is List.
     */
    private final Type type;
    private Gson gson;


    @Override
    public T convert(ResponseBody value) throws IOException {
        // All conversion work happens in parse, which also owns closing the body.
        return parse(value);
    }

    /**
     * The converter is bound to one return type for its lifetime, so one instance handles exactly
     * one endpoint shape.
     */
    public ApiResponseConverter(Type type) {
        this.type = type;
        // 注册自定义类型适配器工厂
        gson = new GsonBuilder()
                .registerTypeAdapterFactory(new StringAdapterFactory())
                .create();
    }

    public T parse(final ResponseBody body) throws IOException {
        // string() consumes the whole stream, so the body cannot be read again; every exit path
        // below closes it.
        String responseData = body.string();
        JSONObject jsonObject = null;
        try {
            // A malformed body only logs here and leaves jsonObject null, which the next check
            // turns into code 405.
            jsonObject = new JSONObject(responseData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            body.close();
            throw new ResponseConverter.ApiException(405, "服务器异常");
        }
        // An absent or JSON-null "message" passes; any other value must equal "ok" ignoring case,
        // so "OK" passes while "error" throws 403.
        if (!jsonObject.isNull("message")) {
            if (!jsonObject.optString("message").equalsIgnoreCase("ok")) {
                body.close();
                throw new ResponseConverter.ApiException(403, "服务器异常");
            }
        }
        // A missing or null "data" field is rejected with 404 before any type dispatch.
        if (jsonObject.isNull("data")) {
            body.close();
            throw new ResponseConverter.ApiException(404, "服务器异常");
        }
        // Strips generics, so List<VodData> yields List.class and the element type is read
        // separately below.
        Class<?> rawType = $Gson$Types.getRawType(type);
        if (rawType == List.class) {
            //获取类列表的泛型参数的类型（如VodData）
            Type[] typeArguments = ((ParameterizedType) this.type).getActualTypeArguments();
            if (typeArguments.length < 1) {
                body.close();
                throw new ResponseConverter.ApiException(-1, "无法确定返回类型");
            }
            //得到每一项的类型
            Class className = (Class) typeArguments[0];
            if (className == VodData.class) {
                return parseVodDataList(rawType, body, jsonObject);
            } else if (className == VodPlayer.class) {
                return parseVodPlayers(rawType, body, jsonObject);
            } else if (className == SwitchVideoModel.class) {
                return parseSwitchVideos(rawType, body, jsonObject);
            } else if (className == CategoryGroup.class) {
                return parseCategoryGroups(rawType, body, jsonObject);
            }
        }
        // Any raw type other than List, or any other element type, produces a null result instead
        // of an exception.
        return null;
    }

    private T parseSwitchVideos(Class<?> rawType, ResponseBody body, JSONObject jsonObject) {

        List<SwitchVideoModel> switchVideoList = new ArrayList<>();
        //解密处理
        String adRule = jsonObject.optString("data");
        if (adRule == null) {
            body.close();
            throw new ResponseConverter.ApiException(404, "服务器繁忙");
        }

        // Line breaks are removed so the decryptor receives one unbroken string.
        if (adRule.contains("\n")) {
            adRule = adRule.replace("\n", "");
        }
        // The plaintext is expected to be a JSON object holding "parseSuccess" and an "items"
        // array.
        String rule = SignUtil.decryptWithDefaultKey(adRule);

        try {
            JSONObject videoSource = new JSONObject(rule);
            // getBoolean throws when the flag is missing or not boolean, which the catch below
            // maps to 405.
            boolean parseSuccess = videoSource.getBoolean("parseSuccess");
            if (parseSuccess) {

                JSONArray videoItems = videoSource.getJSONArray("items");
                for (int i = 0; i < videoItems.length(); ++i) {
                    JSONObject video = videoItems.optJSONObject(i);
                    String type = video.optString("resolution");
                    String url = video.optString("url");
                    // URLs on one specific host are rewritten to a fixed address; the header block
                    // below restores that host name.
                    if (url.contains("v.1024renren.com")) {
                        url = url.replace("v.1024renren.com", "125.77.133.252");
                    }
                    // A resolution of "HD" in any case is labelled 1080P; anything else, including
                    // an empty value, is labelled 720P, while the raw resolution is kept as the
                    // model's third argument.
                    String title = type.equalsIgnoreCase("HD") ? "1080P" : "720P";
                    SwitchVideoModel videoModel = new SwitchVideoModel(title, url, type);
                    // Only URLs pointing at the fixed address get headers: a fixed user agent and
                    // a host header naming the original host.
                    if (url.contains("125.77.133.252")) {
                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("User-Agent", "versionName:1.2.6 referer:app.51octopus.com");
                        headers.put("host", "v.1024renren.com");
                        videoModel.setHeaders(headers);
                    }
                    switchVideoList.add(videoModel);
                }
            } else {
                body.close();
                // A decrypted payload that reports parseSuccess false is rejected with 404.
                throw new ResponseConverter.ApiException(404, "解析失败");
            }
        } catch (JSONException jSONException1) {
            body.close();
            throw new ResponseConverter.ApiException(405, "服务器异常");
        }

        body.close();
        return (T) rawType.cast(switchVideoList);
    }

    /**
     * Builds the detail page as ordered VodPlayer rows tagged by the final argument: 1 for the
     * video detail, 2 for the episode group, 3 for a section title and 4 for suggested videos.
     */
    private T parseVodPlayers(Class<?> rawType, ResponseBody body, JSONObject jsonObject) {
        List<VodPlayer> players = new ArrayList<>();
        JSONObject jsonObjectData = jsonObject.optJSONObject("data");
        if (jsonObjectData == null) {
            body.close();
            throw new ResponseConverter.ApiException(404, "服务器繁忙");
        }
        // The numeric id doubles as the string url key used for database lookups and for the
        // suggestion request.
        long id = jsonObjectData.optInt("id");
        int type = jsonObjectData.optInt("type");
        JSONObject jsonObjectDataDetail = jsonObjectData.optJSONObject("detail");
        String title = jsonObjectData.optString("name").trim();
        String info = jsonObjectData.optString("esKws").trim();

        String imgUrl = jsonObjectData.optString("img");

        // The ID search is tried with the raw title first, then with Utils.cleanTitle's output if
        // that came back empty; an empty title skips both and leaves "".
        String doubanID = ("");
        if (!TextUtils.isEmpty(title)) {
            doubanID = MovieApi.searchDoubanId(title);
        }

        //清理电影名字再次获取豆瓣ID
        if (TextUtils.isEmpty(doubanID)) {
            //再次使用清洗后的电影名进行查询
            if (!TextUtils.isEmpty(title)) {
                String cleanTitle = Utils.cleanTitle(title);
                doubanID = MovieApi.searchDoubanId(cleanTitle);
            }
        }
        String doubanSummary = jsonObjectDataDetail.optString("summary", "");

        //电影描述
        Vod vod = MyApplication.vodDao.queryBuilder().where(VodDao.Properties.url.eq("" + id)).build().unique();
        Vod vodDetail = new Vod()
                .setTitle(title)
                .setUrl("" + id)
                .setHost("api.icinephile.com")
                .setInfo(TextUtils.isEmpty(info) ? "" : info)
                .setImgUrl(imgUrl)
                .setMHMovie(type == 1 ? true : false)
                .setContent("<p>" + doubanSummary + "</p>")
                .setDoubanID(doubanID);
        // For a collected video the new detail is flagged as collected too, and the stored record
        // is refreshed with the latest summary, info and save time.
        if (vod != null && vod.isCollection()) {
            vodDetail.setCollection(true);
            vod.setContent("<p>" + doubanSummary + "</p>");
            vod.setInfo(info);
            vod.setSaveCollectionTime(System.currentTimeMillis());
            MyApplication.vodDao.update(vod);
        }
        players.add(new VodPlayer(vodDetail, null, null, null, null, null, null, 1));
        List<Player> playList = new ArrayList<>();

        if (!jsonObjectData.isNull("plays")) {
            JSONArray plays = jsonObjectData.optJSONArray("plays");
            if (plays != null) {
                for (int i = 0; i < plays.length(); i++) {
                    // JSON-null entries are skipped so optJSONObject never yields a null play
                    // here.
                    if (plays.isNull(i)) {
                        continue;
                    }
                    JSONObject play = plays.optJSONObject(i);
                    String playUrl = play.optString("playUrl");
                    String episode = "" + play.optInt("episode");
                    String rate = play.optString("rate");
                    String source = play.optString("source");
                    String playerId = play.optString("id");
                    // The check matches any source containing the character 0, such as "0" or
                    // "10", and rebuilds the URL with a quality suffix from the rate.
                    if (source.contains("0")) {
                        String videoQualitySuffix = "";
                        if (!TextUtils.isEmpty(rate)) {
                            videoQualitySuffix = VideoSourceResolver.getQualitySuffix(rate);
                        }
                        // With suffix S, "x/ep_1.m3u8" becomes "x/ep" + S + ".m3u8" by cutting
                        // from the last underscore to the last dot.
                        if (playUrl.contains("_")) {
                            int startIndex = playUrl.lastIndexOf("_");
                            int endIndex = playUrl.lastIndexOf(".");
                            playUrl = playUrl.substring(0, startIndex) + videoQualitySuffix + playUrl.substring(endIndex);
                        } else {
                            // Without an underscore, the extension is replaced: "x/ep.mp4" becomes
                            // "x/ep" + S + ".m3u8"; with an empty rate S is "".
                            int endIndex = playUrl.lastIndexOf(".");
                            playUrl = playUrl.substring(0, endIndex) + videoQualitySuffix + ".m3u8";
                        }
                    }
                    // Sniffer type is 7 for the listed source codes, 1 for "8", and 0 for every
                    // other source.
                    int snifferType = 0;
                    if (source.equalsIgnoreCase("0") ||
                            source.equalsIgnoreCase("1") ||
                            source.equalsIgnoreCase("2") ||
                            source.equalsIgnoreCase("3") ||
                            source.equalsIgnoreCase("4") ||
                            source.equalsIgnoreCase("5") ||
                            source.equalsIgnoreCase("6") ||
                            source.equalsIgnoreCase("11") ||
                            source.equalsIgnoreCase("12") ||
                            source.equalsIgnoreCase("13")) {
                        snifferType = 7;
                    } else if (source.equalsIgnoreCase("8")) {
                        snifferType = 1;
                    }
                    Player player = new Player()
                            .setTitle(episode.trim())
                            .setUrl(playUrl.trim())
                            .setHost("api.icinephile.com")
                            .setSnifferType(snifferType)
                            .setPlayerID(playerId)
                            .setSource(source);
                    //上次播放位置信息
                    try {
                        // Restores playback history: a saved player with this URL and a duration
                        // other than -1 sets click 1 and copies its position and duration; lookup
                        // errors are swallowed and leave the player without history.
                        Player existingPlayer = MyApplication.playerDao.queryBuilder().where(PlayerDao.Properties.urlProperty.eq(playUrl), PlayerDao.Properties.durationProperty.notEq(-1L)).build().unique();
                        if (existingPlayer != null) {
                            player.setClick(1);
                            player.setCurrentPosition(existingPlayer.getCurrentPosition());
                            player.setDuration(existingPlayer.getDuration());
                        }
                        // A completed download for the same URL sets click 3, overriding the 1 set
                        // above.
                        MovieDown movieDown = MyApplication.movieDownDao.queryBuilder().where(MovieDownDao.Properties.VodUrl.eq(playUrl), MovieDownDao.Properties.Mode.eq(MovieDown.COMPLETE)).build().unique();
                        if (movieDown != null) {
                            player.setClick(3);
                        }
                    } catch (Exception e) {
                    }
                    playList.add(player);
                }
            }
        }
        Play play = new Play()
                .setTitle("VIP")
                .setDown(false);
        // Episode order from the server is reversed for every type except 4.
        if (type != 4) {
            Collections.reverse(playList);
        }
        play.players.addAll(playList);
        players.add(new VodPlayer(null, play, null, null, null, null, null, 2));
        List<Vod> mayLikeVideos = null;
        try {
            // A failed suggestion request is only logged, and the suggestion section is then left
            // out.
            mayLikeVideos = MovieApi.getSuggestVideos(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The title row and the suggestion row are added together and only when at least one
        // suggestion exists.
        if (mayLikeVideos != null && mayLikeVideos.size() > 0) {
            players.add(new VodPlayer(null, null, new Type_Title().setTitle("猜你喜欢"), null, null, null, null, 3));
            players.add(new VodPlayer(null, null, null, mayLikeVideos, null, null, null, 4));
        }
        body.close();
        return (T) rawType.cast(players);
    }


    private T parseVodDataList(Class<?> rawType, ResponseBody body, JSONObject jsonObject) {
        List<VodData> vodDataList = new ArrayList<>();
        // A "data" value that is not an array gives an empty list rather than null.
        JSONArray vods = jsonObject.optJSONArray("data");
        if (vods == null) {
            body.close();
            return (T) rawType.cast(vodDataList); // 返回空列表而不是 null
        }

        for (int i = 0; i < vods.length(); i++) {
            JSONObject vodJson = vods.optJSONObject(i);
            if (vodJson == null) {
                continue; // 跳过无效的 JSON 对象
            }

            String imgUrl = vodJson.optString("img");
            String title = vodJson.optString("name");
            String subtitle = vodJson.optString("info");
            String remarks = vodJson.optString("esTags");
            // The id is read as a long, so a missing id becomes "0".
            String vodId = "" + vodJson.optLong("id");

            // 检查 "type" 字段是否为 null
            int type = 0;
            // A JSON-null or missing type stays 0, which keeps esTags as the remarks.
            if (!vodJson.isNull("type")) {
                type = vodJson.optInt("type");
            }

            // Types 2 and 3 take their remarks from updateText, defaulting to "" when absent.
            if (type == 2 || type == 3) {
                // 类型为 2 或 3 时备注取 updateText
                remarks = vodJson.optString("updateText", "");
            }

            // 创建 Vod 对象
            Vod vod = new Vod()
                    .setHost("api.icinephile.com")
                    .setUrl(vodId)
                    .setTitle(title.replace("{", "").replace("}", ""))
                    .setSubtitle(subtitle)
                    .setImgUrl(imgUrl);

            // The placeholder tag text meaning "no tags" is removed so it never shows as a remark.
            if (!android.text.TextUtils.isEmpty(remarks)) {
                remarks = remarks.replace("无标签", "");
            }

            vod.setRemarks(remarks);
            // Every list item uses layout type 2, with the Vod in the third slot.
            vodDataList.add(new VodData(null, null, vod, null, null, null, 2));
        }

        body.close();
        return (T) rawType.cast(vodDataList);
    }

    private T parseCategoryGroups(Class<?> rawType, ResponseBody body, JSONObject jsonObject) {
        ArrayList<CategoryGroup> categoryGroups = new ArrayList<>();
        JSONArray data = jsonObject.optJSONArray("data");
        // Groups are read in server order; JSON-null or non-object entries are skipped.
        for (int i = 0; i < data.length(); ++i) {
            JSONObject category_group = data.optJSONObject(i);
            if (category_group != null) {
                CategoryGroup categoryGroup = new CategoryGroup();
                categoryGroup.setId(category_group.optInt("id"));
                JSONArray categoryArray = category_group.optJSONArray("categories");
                // A group without a "categories" array is dropped entirely instead of being added
                // empty.
                if (categoryArray != null) {
                    ArrayList<CategoryGroup.Category> categories = new ArrayList<CategoryGroup.Category>();
                    for (int j = 0; j < categoryArray.length(); ++j) {
                        JSONObject category = categoryArray.optJSONObject(j);
                        if (category != null) {
                            CategoryGroup.Category categoryModel = new CategoryGroup.Category();
                            categoryModel.setId(category.optInt("id"));
                            String filterType = null;
                            String categoryId = "" + category.optInt("id");
                            String field = category.optString("field");
                            // Maps the server field to a filter type: "area" to area, "ik_tags" to
                            // type_expansion, "year" to year; any other field leaves the type
                            // null.
                            if (field.equalsIgnoreCase("area")) {
                                filterType = "area";
                            } else if (field.equalsIgnoreCase("ik_tags")) {
                                filterType = "type_expansion";
                            } else if (field.equalsIgnoreCase("year")) {
                                filterType = "year";
                            }
                            ArrayList<Filter> filterArrayList = new ArrayList<>();
                            JSONArray values = category.optJSONArray("values");
                            for (int k = 0; k < values.length(); ++k) {
                                JSONObject value = values.optJSONObject(k);
                                if (value != null) {
                                    String title = value.optString("name", "");
                                    // The entry titled "全部" starts selected, so each filter row
                                    // opens with that option already chosen.
                                    Filter filter = new Filter().setClick(title.equalsIgnoreCase("全部"))
                                            .setType(filterType)
                                            .setTitle(title)
                                            .setValue("" + value.optInt("id"));

                                    filterArrayList.add(filter);
                                }
                            }
                            // Filters are attached only when there are at least two values; a
                            // category with one option keeps no filter list.
                            if (filterArrayList.size() > 1) {
                                categoryModel.setFilters(filterArrayList);
                            }
                            categories.add(categoryModel);
                        }
                    }
                    categoryGroup.setCategories(categories);
                    categoryGroups.add(categoryGroup);
                }
            }
        }
        // The body is closed only after every group has been built, since all the JSON was already
        // read into memory.
        body.close();
        return (T) rawType.cast(categoryGroups);
    }

}
