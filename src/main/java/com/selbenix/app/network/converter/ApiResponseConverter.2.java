/*
 * Turns a Retrofit HTTP response body into typed lists for a video app, parsing the JSON by hand
 * with org.json. parseBody reads the body once and, if the text is not JSON, AES-hex decrypts it
 * and parses again. It then checks the success and data fields and picks one of four private
 * parsers by the element type of the target List. Each parser closes the body before it returns or
 * throws. The detail parser also reads and updates the local greenDAO tables and makes further
 * blocking MovieApi calls. Bad or rejected responses surface as ApiException with codes 403, 404
 * or 405.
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
import com.selbenix.app.network.ResponseConverter.ApiException;
import com.selbenix.app.network.bean.FilterGroup;
import com.selbenix.app.tool.StringAdapterFactory;
import com.selbenix.app.tool.Utils;
import com.selbenix.app.tool.crypto.CryptoUtil;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

/**
 * Each instance serves one target Type, and only a parameterized List target reaches any of the
 * parsers.
 */
public class ApiResponseConverter<T> implements Converter<ResponseBody, T> {
    private Gson gson;
    /**
     * Generic type Retrofit asks for, such as List<VodData>; its raw class and its first type
     * argument choose the parser.
     */
    private final Type targetType;

    @Override
    public T convert(final ResponseBody responseBody) throws IOException {
        return (T) parseBody(responseBody);
    }

    public ApiResponseConverter(final Type targetType) {
        this.targetType = targetType;
        gson = new GsonBuilder().registerTypeAdapterFactory(new StringAdapterFactory<>()).create();
    }

    public T parseBody(final ResponseBody responseBody) throws IOException {
        // string() consumes the body stream, so all later parsing works on this single copy.
        final String bodyString = responseBody.string();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(bodyString);
        } catch (JSONException je) {
            // A parse failure only leaves jsonObject null, which sends the text through the
            // decryption path below instead of failing at once.
            je.printStackTrace();
        }
        // Body that is not plain JSON is decrypted and parsed again
        if (!TextUtils.isEmpty(bodyString) && jsonObject == null) {
            // If the decrypted text still is not JSON, jsonObject stays null and the 405 below is
            // thrown.
            final String dec = CryptoUtil.decryptAesHex(bodyString, CryptoUtil.deriveKey(false));
            try {
                jsonObject = new JSONObject(dec);
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
        if (jsonObject == null) {
            responseBody.close();
            throw new ApiException(405, "服务器异常");
        }
        // A missing or null success field passes; only a present, non-true value fails, so
        // {"success":false} throws 403 while {"data":[]} goes on.
        if (!jsonObject.isNull("success") && !jsonObject.optBoolean("success")) {
            responseBody.close();
            throw new ApiException(403, "服务器异常");
        }
        // isNull is true both when data is absent and when it is JSON null, so both cases give
        // 404.
        if (jsonObject.isNull("data")) {
            responseBody.close();
            throw new ApiException(404, "服务器异常");
        }
        // getRawType strips the generics, so List<VodData> yields List.class.
        final Class<?> rawType = $Gson$Types.getRawType(targetType);
        if (rawType == List.class){
            final ParameterizedType parameterizedType = (ParameterizedType) targetType;
            final Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
            if (actualTypeArguments.length < 1){
                responseBody.close();
                throw new ApiException(-1, "无法确定返回类型");
            }
            // The first type argument must be a plain class, such as VodData, for the identity
            // comparisons below to match.
            Class actualTypeArgument = (Class) actualTypeArguments[0];
            if (actualTypeArgument == VodData.class){
                return parseVodList(rawType, responseBody, jsonObject);
            }
            if (actualTypeArgument == VodPlayer.class){
                return parseVodDetail(rawType, responseBody, jsonObject);
            }
            if (actualTypeArgument == SwitchVideoModel.class){
                return parsePlayUrls(rawType, responseBody, jsonObject);
            }
            if (actualTypeArgument == FilterGroup.class){
                return parseFilters(rawType, responseBody, jsonObject);
            }
        }
        // Targets that are not a List, or whose element type matches none of the four parsers, get
        // null.
        return null;
    }
    /**
     * Builds the detail screen as VodPlayer rows tagged 1 to 4: the header Vod, the episode Play,
     * then an optional title row and suggestion row. It runs several blocking network calls and
     * database queries, so it must run off the main thread.
     */
    private T parseVodDetail(final Class<?> rawType, final ResponseBody responseBody, final JSONObject jsonObject) {
        final List<VodPlayer> vods = new ArrayList<>();
        final JSONObject optJSONObject = jsonObject.optJSONObject("data");
        if (optJSONObject == null) {
            responseBody.close();
            throw new ApiException(404, "服务器繁忙");
        }
        // The id is read as an int and then used in string form as the Vod and database URL key.
        final long id = optJSONObject.optInt("id");
        final int type = optJSONObject.optInt("type");
        String title = optJSONObject.optString("title").trim();
        String subTitle = optJSONObject.optString("staring").trim();
        String imgUrl = optJSONObject.optString("coverUrl");

        // The external id is looked up by the raw title first and retried with Utils.cleanTitle
        // only if nothing is found; a blank title leaves it empty.
        String doubanID = "";
        if (!TextUtils.isEmpty(title)) {
            doubanID = MovieApi.searchDoubanId(title);
            if (TextUtils.isEmpty(doubanID)){
                doubanID = MovieApi.searchDoubanId(Utils.cleanTitle(title));
            }
        }
        // The intro gets a closing div appended and is then wrapped in p tags in both the new and
        // the stored Vod.
        final String des = optJSONObject.optString("intro") + "</div>";
        final Vod oldVod = MyApplication.vodDao.queryBuilder().where(VodDao.Properties.url.eq("" + id)).build().unique();
        Vod detailVod = new Vod()
                .setTitle(title).setUrl("" + id)
                .setHost("http://m.mahua.com")
                .setInfo(TextUtils.isEmpty(subTitle) ? "" : subTitle)
                .setImgUrl(imgUrl)
                .setMHMovie(type == 1)
                .setContent("<p>" + des + "</p>")
                .setDoubanID(doubanID);
        // Only an entry already saved as a collection is refreshed: content, info and save time
        // are written back, and the new Vod is flagged as collected so the screen shows that
        // state.
        if (oldVod != null && oldVod.isCollection()){
            detailVod.setCollection(true);
            oldVod.setContent("<p>" + des + "</p>");
            oldVod.setInfo(subTitle);
            oldVod.setSaveCollectionTime(System.currentTimeMillis());
            MyApplication.vodDao.update(oldVod);
        }
        vods.add(new VodPlayer(detailVod, null, null, null, null, null, null, 1));
        final List<Player> players = new ArrayList<>();
        // Paged episode lists take priority over the inline videoList. Each page entry with
        // currentPage triggers one searchPlayers request, with pageSize defaulting to 50, so two
        // page entries mean two sequential requests whose results are concatenated.
        if (optJSONObject.isNull("videoPageList") == false && optJSONObject.optJSONArray("videoPageList") != null && optJSONObject.optJSONArray("videoPageList").length() > 0) {
            final JSONArray videoPageList = optJSONObject.optJSONArray("videoPageList");
            for (int i = 0; i < videoPageList.length(); i++) {
                if (videoPageList.isNull(i) == false && videoPageList.optJSONObject(i).isNull("currentPage") == false) {
                    final List<Player> _players = MovieApi.searchPlayers(id
                            , videoPageList.optJSONObject(i).optInt("currentPage")
                            , videoPageList.optJSONObject(i).optInt("pageSize", 50));
                    if (_players != null && _players.size() > 0) {
                        players.addAll(_players);
                    }
                }
            }
        } else {
            if (optJSONObject.isNull("videoList") == false && optJSONObject.optJSONArray("videoList") != null) {
                final JSONArray videoList = optJSONObject.optJSONArray("videoList");
                for (int i2 = 0; i2 < videoList.length(); ++i2) {
                    if (!videoList.isNull(i2)) {
                        final JSONObject videoObject = videoList.optJSONObject(i2);
                        // The episode id becomes the player URL and sortNum becomes its title, so
                        // sortNum 3 gives the title "3".
                        final String playerUrl = videoObject.optString("id");
                        final String playerTitle = "" + videoObject.optInt("sortNum");
                        final Player player = new Player()
                                .setTitle(playerTitle.trim())
                                .setUrl(playerUrl.trim())
                                .setHost("http://m.mahua.com")
                                .setSnifferType(4);
                        try {
                            // Watch history: a stored Player with the same URL and a duration
                            // other than -1 marks the episode as clicked (1) and restores its
                            // position and duration.
                            final Player dbPlayer = MyApplication.playerDao.queryBuilder()
                                    .where(PlayerDao.Properties.urlProperty.eq(playerUrl)
                                            , PlayerDao.Properties.durationProperty.notEq(-1L))
                                    .build().unique();
                            if (dbPlayer != null) {
                                player.setClick(1);
                                player.setCurrentPosition(dbPlayer.getCurrentPosition());
                                player.setDuration(dbPlayer.getDuration());
                            }
                            // A download record in mode 3 for the same URL overrides the click
                            // state with 3.
                            MovieDown downPlayer = MyApplication.movieDownDao.queryBuilder()
                                    .where(MovieDownDao.Properties.VodUrl.eq(playerUrl)
                                            , MovieDownDao.Properties.Mode.eq(3))
                                    .build().unique();
                            if (downPlayer != null) {
                                player.setClick(3);
                            }
                        } catch (Exception ignored) {
                        }
                        players.add(player);
                    }
                }
            }
        }
        final Play play = new Play().setTitle("VIP").setDown(false);
        // The order is reversed for every type except 4, whether the episodes came from pages or
        // from the inline list.
        if (type != 4) {
            Collections.reverse(players);
        }
        play.players.addAll(players);
        vods.add(new VodPlayer(null, play, null, null, null, null, null, 2));

        List<Vod> others = null;
        // Suggestions are optional: a failure is only logged and the section is left out.
        try {
            others = MovieApi.getSuggestVideos(id, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The title row and the suggestion row are added together and only when at least one
        // suggestion exists.
        if (others != null && others.size() > 0) {
            vods.add(new VodPlayer(null, null, new Type_Title().setTitle("猜你喜欢"), null, null, null, null, 3));
            vods.add(new VodPlayer(null, null, null, others, null, null, null, 4));
        }
        responseBody.close();
        return (T) rawType.cast(vods);
    }
    /**
     * Turns classification groups into FilterGroups whose first Filter is the group header,
     * selected by default and holding the group id as its value.
     */
    private T parseFilters(final Class<?> rawType, final ResponseBody responseBody, final JSONObject jsonObject) {
        final List<Object> filterGroupList = new ArrayList<>();
        final JSONArray data = jsonObject.optJSONArray("data");
        // A missing or non-array data field returns an empty list at once, so the fixed sort group
        // below is not added in that case.
        if (data == null) {
            responseBody.close();
            return (T) rawType.cast(filterGroupList);
        }
        for (int i = 0; i < data.length(); i++){
            final JSONObject dataObject = data.optJSONObject(i);
            if (dataObject != null){
                final String filterTitle = dataObject.optString("classifyName");
                final String mutilId = "" + dataObject.optInt("id");
                String filterType = "";
                // The filter type comes from keywords in the group name (region, type, year); any
                // other name keeps an empty type.
                if (!TextUtils.isEmpty(filterTitle)){
                    if (filterTitle.contains("地区")){
                        filterType = "area";
                    } else if (filterTitle.contains("类型")){
                        filterType = "type_expansion";
                    } else if (filterTitle.contains("年份")){
                        filterType = "year";
                    }
                }
                final JSONArray childList = dataObject.optJSONArray("childList");
                if (childList != null){
                    final List<Filter> values = new ArrayList<>();
                    values.add(new Filter().setClick(true).setTitle(filterTitle).setType(filterType).setValue(mutilId));
                    for (int j = 0; j < childList.length(); j++){
                        if (!childList.isNull(j)){
                            final JSONObject childObject = childList.optJSONObject(j);
                            final String title = childObject.optString("classifyName","");
                            final String id = ""+childObject.optInt("id");
                            values.add(new Filter().setClick(false).setTitle(title).setType(filterType).setValue(id));
                        }
                    }
                    // A group holding only its header, with no usable children, is dropped.
                    if (values.size() > 1){
                        filterGroupList.add(new FilterGroup(values));
                    }
                }
            }
        }

        // A fixed sort group is always appended after the server groups, with order values 1 to 4
        // and the first one selected.
        final List<Filter> sort = new ArrayList<>();
        sort.add(new Filter().setClick(true).setTitle("最多播放").setType("order").setValue("1"));
        sort.add(new Filter().setClick(false).setTitle("最近更新").setType("order").setValue("2"));
        sort.add(new Filter().setClick(false).setTitle("最多喜欢").setType("order").setValue("3"));
        sort.add(new Filter().setClick(false).setTitle("最高评分").setType("order").setValue("4"));
        if (sort.size() > 1){
            filterGroupList.add(new FilterGroup(sort));
        }
        responseBody.close();
        return (T) rawType.cast(filterGroupList);
    }

    /**
     * Maps each object in the data array to a VodData with tag 2 wrapping a Vod; entries that are
     * not objects are skipped, and a missing array gives an empty list.
     */
    private T parseVodList(final Class<?> rawType, final ResponseBody responseBody, final JSONObject jsonObject) {
        final JSONArray data = jsonObject.optJSONArray("data");
        if (data == null) {
            responseBody.close();
            return (T) rawType.cast(new ArrayList<>());
        }
        final List<VodData> vodList = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            final JSONObject object = data.optJSONObject(i);
            if (object != null) {
                final String imageUrl = object.optString("coverUrl");
                String filmName = object.optString("title");
                final String subTitle = object.optString("staring");
                String remark = object.optString("tagName");
                // optDouble returns NaN for a missing score, which leaves the first score empty so
                // the imdbScore text is used instead.
                final String dbScore = Double.isNaN(object.optDouble("doubanScore")) ? "" : "" + object.optDouble("doubanScore");
                final String imdbScore = "" + object.optDouble("imdbScore");
                final String vodID = "" + object.optLong("id");
                int vodType = 0;
                if (!object.isNull("type")) {
                    vodType = object.optInt("type");
                }
                // Series types 2 and 3 rebuild the remark from episode counts. For example, 12
                // uploaded of 24 gives 更新至12集|共24集, and 24 of 24 gives 24集全. With 0 uploaded of
                // 24, the tag name is kept and |共24集 is appended to it.
                if (vodType == 2 || vodType == 3) {
                    final String currentNumber = "" + object.optInt("episodeUploadCount");
                    final String totalNumber = "" + object.optInt("episodeTotalCount");
                    if (!TextUtils.isEmpty(currentNumber) && currentNumber.equals("0") == false) {
                        remark = "更新至" + currentNumber + "集";
                    }
                    if (!TextUtils.isEmpty(totalNumber) && totalNumber.equals("0") == false) {
                        if (!TextUtils.isEmpty(remark)) {
                            remark += "|";
                        }
                        remark = remark + "共" + totalNumber + "集";
                        if (totalNumber.equals(currentNumber)) {
                            remark = totalNumber + "集全";
                        }
                    }
                }
                final Vod vod = new Vod()
                        .setHost("http://m.mahua.com")
                        .setUrl(vodID)
                        .setTitle(filmName.replace("{", "").replace("}", "")).setSubtitle(subTitle)
                        .setImgUrl(imageUrl)
                        .setRemarks(TextUtils.isEmpty(remark) ? "" : remark.replace("无标签", "")).setScore(TextUtils.isEmpty(dbScore) ? imdbScore : dbScore);
                final VodData foundation = new VodData(null, null, vod, null, null, null, 2);
                vodList.add(foundation);
            }
        }
        responseBody.close();
        return (T) rawType.cast(vodList);
    }

    /**
     * Builds the quality choices by appending each m3u8Format path to the m3u8PlayUrl base. They
     * are listed from best to worst (1080P, 720P, 480P, 360P), skipping any quality that is
     * missing.
     */
    private T parsePlayUrls(final Class<?> rawType, final ResponseBody responseBody, final JSONObject jsonObject) {
        final List<SwitchVideoModel> switchVideoModelList = new ArrayList<>();
        final JSONObject optJSONObject = jsonObject.optJSONObject("data");
        // Both the base URL and the format map are required; without either the call ends in a
        // 404.
        if (optJSONObject == null || optJSONObject.isNull("m3u8PlayUrl") || optJSONObject.isNull("m3u8Format")) {
            responseBody.close();
            throw new ApiException(404, "服务器繁忙");
        }
        final String uiPlayUrl = optJSONObject.optString("m3u8PlayUrl");
        final JSONObject m3u8Object = optJSONObject.optJSONObject("m3u8Format");
        if (!m3u8Object.isNull("1080P")) {
            String quality = "1080P";
            String playUrl = uiPlayUrl + m3u8Object.optString(quality);
            switchVideoModelList.add(new SwitchVideoModel(quality, playUrl, playUrl));
        }
        if (!m3u8Object.isNull("720P")) {
            String quality = "720P";
            String playUrl = uiPlayUrl + m3u8Object.optString(quality);
            switchVideoModelList.add(new SwitchVideoModel(quality, playUrl, playUrl));
        }
        if (!m3u8Object.isNull("480P")) {
            String quality = "480P";
            String playUrl = uiPlayUrl + m3u8Object.optString(quality);
            switchVideoModelList.add(new SwitchVideoModel(quality, playUrl, playUrl));
        }
        if (!m3u8Object.isNull("360P")) {
            String quality = "360P";
            String playUrl = uiPlayUrl + m3u8Object.optString(quality);
            switchVideoModelList.add(new SwitchVideoModel(quality, playUrl, playUrl));
        }
        // The free entry is used only when no quality entry was found, and it is labelled as a
        // preview. For example, {"free":"/a.m3u8"} alone gives one option at the base URL plus
        // /a.m3u8.
        if (!m3u8Object.isNull("free") && switchVideoModelList.size() == 0){
            String quality = "预告";
            String playUrl = uiPlayUrl + m3u8Object.optString("free");
            switchVideoModelList.add(new SwitchVideoModel(quality, playUrl, playUrl));
        }
        responseBody.close();
        return (T) rawType.cast(switchVideoModelList);
    }
}
