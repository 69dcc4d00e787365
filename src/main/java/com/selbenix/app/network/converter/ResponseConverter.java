/*
 * Turns a Retrofit response body into typed results. parseBody reads the whole body as text and
 * checks the JSON envelope for code "200" and a data field. It then decodes data.response_key with
 * AesHexCodec.decrypt and picks a parser from the raw form of the type given to the constructor.
 * LoginBean, UserCenterBean, lists of CategoryGroup, VodData or VodPlayer, and String (the playKey
 * field) each have a path, and any other type yields null. Envelope and decryption failures close
 * the body and throw ApiException; the parsers print their own JSON errors and return whatever
 * they built up to that point. The VodPlayer path also reads and updates the local greenDAO tables
 * reached through MyApplication.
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
import com.selbenix.app.network.bean.CategoryGroup;
import com.selbenix.app.network.bean.gua.LoginBean;
import com.selbenix.app.network.bean.gua.UserCenterBean;
import com.selbenix.app.network.ResponseConverter.ApiException;
import com.selbenix.app.tool.StringAdapterFactory;
import com.selbenix.app.tool.Utils;
import com.selbenix.app.view.fragment.vip.AesHexCodec;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

/**
 * json解析
 *
 ***/
public class ResponseConverter<T> implements Converter {

    /**
     * Full generic type drives the dispatch in parseBody. For a List type, its single type
     * argument must be a plain Class such as VodData.class.
     */
    private final Type responseType;
    private Gson gson;

    @Override
    public Object convert(Object o) throws IOException {
        // Only a ResponseBody is accepted; any other argument fails the cast with
        // ClassCastException. The result may be null when parseBody finds no matching parser.
        return (T) parseBody((ResponseBody) o);
    }

    /**
     * The type passed here must be the declared result type, for example List<VodData>, so
     * parseBody can choose the matching parser.
     */
    public ResponseConverter(Type type) {
        responseType = type;
        gson = new GsonBuilder().registerTypeAdapterFactory(new StringAdapterFactory<>()).create();
    }

    public T parseBody(ResponseBody responseBody) throws IOException {
        // The whole body is read into one string, so the stream cannot be read again after this
        // point.
        String response = responseBody.string();
        JSONObject parent = null;
        // A JSON syntax error is only printed; parent then stays null and is handled by the check
        // just below.
        try {
            parent = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (parent == null) {
            responseBody.close();
            throw new ApiException(405, "服务器异常");
        }
        // optString turns a numeric code into text, so both 200 and "200" pass. has("data") is
        // also true for an explicit JSON null, e.g. {"code":200,"data":null}; that case passes
        // here and then fails at getJSONObject below with 405. A code of "500" gives 403 here.
        if (parent.isNull("code") || !parent.optString("code").equalsIgnoreCase("200") || !parent.has("data")) {
            responseBody.close();
            throw new ApiException(403, "服务器异常");
        }

        // A decryption failure closes the body and throws. Each parser below must still catch its
        // own parse failure and return its empty default.
        String decodeData = "";
        try {
            // data must be an object with a string response_key. A missing key, a wrong type or a
            // decoding error all end as the same 405.
            decodeData = AesHexCodec.decrypt(parent.getJSONObject("data").getString("response_key"));
        } catch (Exception e) {
            e.printStackTrace();
            responseBody.close();
            throw new ApiException(405, "服务器异常");
        }

        // Generics are stripped here, so List<VodData> becomes List.class and a plain bean type
        // stays itself.
        Class<?> cs = $Gson$Types.getRawType(responseType);

        if (cs == LoginBean.class){
            return (T) parseLogin(cs,decodeData);
        }

        if (cs == UserCenterBean.class){
            return (T) parseUserCenter(cs,decodeData);
        }

        if (cs == List.class) {
            // Taking a type argument assumes responseType is a ParameterizedType whenever the raw
            // class is List.
            Type[] actualTypeArguments = ((ParameterizedType) responseType).getActualTypeArguments();

            if (actualTypeArguments.length < 1) {
                responseBody.close();
                throw new ApiException(-1, "无法确定返回类型");
            }

            // The argument must be a Class; a wildcard or nested generic such as List<List<Vod>>
            // fails this cast with ClassCastException.
            Class<?> subClass = (Class<?>) actualTypeArguments[0];

            if (subClass == CategoryGroup.class){
                return (T) parseFilterList(cs,decodeData);
            }

            if (subClass == VodData.class){
                return (T) parseVodData(cs,decodeData);
            }

            // A List of any other element type falls out of this branch and returns null.
            if (subClass == VodPlayer.class) {
                return (T) parseVodList(cs,decodeData);
            }
        } else if (cs == String.class){
            // The decoded text must be an object holding playKey. If it is not, the error is
            // printed and the method returns null.
            try {
                return (T) cs.cast(new JSONObject(decodeData).getString("playKey"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Reached for unknown types, unknown list element types and a failed playKey lookup.
        return null;
    }

    private T parseLogin(Class<?> cs, String decodeData){
        // Missing keys become empty strings through optString. Malformed JSON leaves a bean with
        // neither token field set.
        LoginBean dataBean = new LoginBean();
         try{
            JSONObject obj = new JSONObject(decodeData);
            String token_id = obj.optString("token_id");
            String token = obj.optString("token");
            dataBean.setToken_id(token_id);
            dataBean.setToken(token);
        }catch (JSONException e){
             e.printStackTrace();
        }

        return (T) cs.cast(dataBean);
    }

    private T parseUserCenter(Class<?> cs, String decodeData){
        UserCenterBean dataBean = new UserCenterBean();
        try{
            JSONObject obj = new JSONObject(decodeData);

        }catch (JSONException e){
            e.printStackTrace();
        }

        return (T) cs.cast(dataBean);
    }

    /**
     * Builds a sectioned detail list keyed by the last VodPlayer argument. 1 is the info header, 2
     * the episode list, 3 the recommendation title and 4 the recommendation grid, in that order.
     */
    private T parseVodList(Class<?> cs, String decodeData){
        List<VodPlayer> vodPlayers = new ArrayList<>();
        try {
            JSONObject result = new JSONObject(decodeData);
            if (result.has("list")) {
                JSONArray jsonArray = result.optJSONArray("list");
                // Only the first entry of list is used; any later entries are ignored.
                if (jsonArray != null && jsonArray.length() >= 1) {
                    JSONObject target = jsonArray.getJSONObject(0);
                    String vurl = target.optString("vod_id");
                    String title = target.optString("vod_name").trim();
                    // The vod_scroe value is shown as the info text of the Vod.
                    String type = target.optString("vod_scroe").trim();
                    String img = target.optString("vod_pic");
                    String doubanID = "";
                    if (!TextUtils.isEmpty(title)) {
                        doubanID = MovieApi.searchDoubanId(title);
                    }
                    // If the raw title finds no ID, the search is retried once with the title run
                    // through Utils.cleanTitle.
                    if (TextUtils.isEmpty(doubanID) && !TextUtils.isEmpty(title)) {
                        doubanID = MovieApi.searchDoubanId(Utils.cleanTitle(title));
                    }

                    // The intro gets a closing div appended and is then wrapped in a paragraph. An
                    // intro of "abc" becomes "<p>abc</div></p>".
                    String content = target.optString("intro") + "</div>";

                    org.greenrobot.greendao.query.Query<Vod> query = MyApplication.vodDao.queryBuilder().where(VodDao.Properties.url.eq("" + vurl)).build();
                    // greenDAO unique() throws when more than one row matches. Here that lands in
                    // the outer catch and returns an empty list.
                    Vod search = query.unique();
                    Vod vod = new Vod()
                            .setTitle(title).setUrl("" + vurl).setHost("api.imqtyik.com")
                            .setInfo(TextUtils.isEmpty(type) ? "" : type).setImgUrl(img).setContent("<p>"+content+"</p>").setDoubanID(doubanID);
                    // Only a stored entry marked as collected is refreshed in the database, with
                    // new content, info and collection time. The fresh Vod just carries the
                    // collection flag.
                    if (search != null && search.isCollection()) {
                        vod.setCollection(true);
                        search.setContent("<p>"+content+"</p>");
                        search.setInfo(type);
                        search.setSaveCollectionTime(System.currentTimeMillis());
                        MyApplication.vodDao.update(search);
                    }
                    vodPlayers.add(new VodPlayer(vod, null, null, null
                            , null, null, null, 1));

                    List<Player> players = new ArrayList<>();
                    // When vod_urlArr is present but not an array, optJSONArray gives null.
                    // length() then throws into the outer catch, leaving only the header entry.
                    if (target.has("vod_urlArr")){
                        JSONArray vodUrlArray = target.optJSONArray("vod_urlArr");
                        for (int i = 0; i < vodUrlArray.length(); i++){
                            JSONObject videoPlayer = vodUrlArray.optJSONObject(i);
                            String vod_key = videoPlayer.optString("vod_key");
                            String vod_val = videoPlayer.optString("vod_val");
                            Player player = new Player().setTitle(vod_key.trim())
                                    .setUrl(vod_val.trim()).setImgUrl(img).setHost("api.imqtyik.com")
                                    .setSnifferType(9);
                            // Each episode has its own try, so a database failure drops that
                            // episode's history but keeps the episode in the list.
                            try {
                                org.greenrobot.greendao.query.Query<Player> playerQuery = MyApplication.playerDao.queryBuilder()
                                        .where(PlayerDao.Properties.urlProperty.eq(vod_val), PlayerDao.Properties.durationProperty.notEq(-1L)).build();
                                Player play_history = playerQuery.unique();
                                if (play_history != null) {
                                    player.setClick(1);
                                    player.setCurrentPosition(play_history.getCurrentPosition());
                                    player.setDuration(play_history.getDuration());
                                }
                                org.greenrobot.greendao.query.Query<MovieDown> query2 = MyApplication.movieDownDao.queryBuilder().where(MovieDownDao.Properties.VodUrl.eq(vod_val), MovieDownDao.Properties.Mode.eq(MovieDown.COMPLETE)).build();
                                MovieDown download = query2.unique();
                                if (download != null) {
                                    // Set after the history check, so a completed download's click
                                    // value of 3 overrides the played value of 1.
                                    player.setClick(3);
                                }//匹配已下载的
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            players.add(player);
                        }

                        Play play = new Play().setTitle("VIP").setDown(false);
                        play.players.addAll(players);
                        // The type 2 entry is added whenever vod_urlArr exists, even when that
                        // array is empty.
                        vodPlayers.add(new VodPlayer(null, play, null, null, null, null, null, 2));
                    }
                }
            }
            List<Vod> vodData = new ArrayList<>();
            if (result.has("recommenData")) {
                // A recommenData value that is not an array makes the loop throw. The outer catch
                // then keeps the sections already added.
                JSONArray jsonArray = result.optJSONArray("recommenData");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject target = jsonArray.getJSONObject(i);
                    String vurl = target.optString("vod_id");
                    String title = target.optString("vod_name");
                    String imgUrl = target.optString("vod_pic");

                    Vod vod = new Vod().setTitle(title).setUrl("" + vurl).setHost("api.imqtyik.com").setImgUrl(imgUrl);
                    vodData.add(vod);
                }
            }
            // The title entry and the grid are added together, and only when at least one
            // recommendation was parsed.
            if (vodData.size() > 0) {
                vodPlayers.add(new VodPlayer(null, null, new Type_Title().setTitle("猜你喜欢"), null, null, null, null, 3));
                vodPlayers.add(new VodPlayer(null, null, null, vodData, null, null, null, 4));
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // The list is returned even after a failure, holding whatever sections were built before
        // it.
        return (T) cs.cast(vodPlayers);
    }

    /**
     * Groups come only from keys "3" through "6", in that fixed order; other keys are ignored. For
     * example, {"4":{},"6":{}} gives groups 4 and 6, each with no categories.
     */
    private T parseFilterList(Class<?> cs, String decodeData){
        List<CategoryGroup> categoryGroups = new ArrayList<>();
        try{
            JSONObject result = new JSONObject(decodeData);

            // A group that throws ends the scan, but groups already added are kept.
            if (result.has("3")) categoryGroups.add(parseFilters(result,"3"));
            if (result.has("4")) categoryGroups.add(parseFilters(result,"4"));
            if (result.has("5")) categoryGroups.add(parseFilters(result,"5"));
            if (result.has("6")) categoryGroups.add(parseFilters(result,"6"));
        }catch (Exception e){
            e.printStackTrace();
        }

        return (T) cs.cast(categoryGroups);
    }

    /**
     * Builds one group whose categories follow the fixed order area, type, year, play, and skips
     * any array that is absent. key must be a numeric string for Integer.valueOf.
     */
    private CategoryGroup parseFilters(JSONObject result, String key){

        CategoryGroup categoryGroup = new CategoryGroup();
        categoryGroup.setId(Integer.valueOf(key));

        ArrayList<CategoryGroup.Category> list = new ArrayList<>();

        // A value that is not an object gives null. The next line then throws, and parseFilterList
        // catches it.
        JSONObject scopeObj = result.optJSONObject(key);
        if (scopeObj.has("screen_area")){
            ArrayList<Filter> filters = new ArrayList<>();
            CategoryGroup.Category category = new CategoryGroup.Category();

            JSONArray screenArray = scopeObj.optJSONArray("screen_area");
            for (int i = 0; i < screenArray.length(); i++){
                JSONObject screenObj = screenArray.optJSONObject(i);
                String title = screenObj.optString("area_key");
                String value = screenObj.optString("area_val");
                // categories 4, 5 and 6 get an "all" entry first and preselect the second one
                boolean isDefault = false;
                if (key.equalsIgnoreCase("4") || key.equalsIgnoreCase("5") || key.equalsIgnoreCase("6")){
                    isDefault = true;
                    if (i == 0){
                        title = "全部类型";
                    }
                }
                // Key "3" preselects index 0. With three area entries under key "5", the first is
                // retitled and the second becomes the selected one.
                filters.add(new Filter().setClick(i == (isDefault ? 1 : 0)).setType("area").setTitle(title).setValue(value));
            }
            category.setFilters(filters);
            list.add(category);
        }
        if (scopeObj.has("screen_type")){
            ArrayList<Filter> filters = new ArrayList<>();
            CategoryGroup.Category category = new CategoryGroup.Category();

            JSONArray screenArray = scopeObj.optJSONArray("screen_type");
            for (int i = 0; i < screenArray.length(); i++){
                JSONObject screenObj = screenArray.optJSONObject(i);
                String title = screenObj.optString("type_key");
                String value = screenObj.optString("type_val");
                // Type filters always preselect index 1, so a one-element array ends up with
                // nothing selected.
                filters.add(new Filter().setClick(i == 1).setType("type").setTitle(title).setValue(value));
            }
            category.setFilters(filters);
            list.add(category);
        }
        if (scopeObj.has("screen_year")){
            ArrayList<Filter> filters = new ArrayList<>();
            CategoryGroup.Category category = new CategoryGroup.Category();

            JSONArray screenArray = scopeObj.optJSONArray("screen_year");
            for (int i = 0; i < screenArray.length(); i++){
                JSONObject screenObj = screenArray.optJSONObject(i);
                String title = screenObj.optString("year_key");
                String value = screenObj.optString("year_val");
                // Year filters preselect their first entry.
                filters.add(new Filter().setClick(i == 0).setType("year").setTitle(title).setValue(value));
            }
            category.setFilters(filters);
            list.add(category);
        }
        if (scopeObj.has("screen_play")){
            ArrayList<Filter> filters = new ArrayList<>();
            CategoryGroup.Category category = new CategoryGroup.Category();

            JSONArray screenArray = scopeObj.optJSONArray("screen_play");
            for (int i = 0; i < screenArray.length(); i++){
                JSONObject screenObj = screenArray.optJSONObject(i);
                String title = screenObj.optString("play_key");
                String value = screenObj.optString("play_val");
                // Entries from screen_play are tagged with type "order", not "play".
                filters.add(new Filter().setClick(i == 0).setType("order").setTitle(title).setValue(value));
            }
            category.setFilters(filters);
            list.add(category);
        }

        categoryGroup.setCategories(list);

        return categoryGroup;
    }

    /**
     * Each entry of list becomes a VodData of item type 2. An entry that is not an object throws
     * and ends the loop, keeping the entries already added.
     */
    private T parseVodData(Class<?> cs, String decodeData){

        List<VodData> vodDataList = new ArrayList<>();
        try{
            JSONObject result = new JSONObject(decodeData);
            if (result.has("list")){
                JSONArray vodUrlArray = result.optJSONArray("list");
                for (int i = 0; i < vodUrlArray.length(); i++){
                    JSONObject videoPlayer = vodUrlArray.optJSONObject(i);
                    // A missing vod_id gives an empty string, so the Vod url is empty.
                    String videoId = "" + videoPlayer.optString("vod_id");
                    String image = videoPlayer.optString("vod_pic");
                    String title = videoPlayer.optString("vod_name");
                    // A missing or non-numeric value gives an empty score. A value of 8 reads "8.0".
                    String score = Double.isNaN(videoPlayer.optDouble("vod_scroe")) ? "" : "" + videoPlayer.optDouble("vod_scroe");
                    String continus = videoPlayer.optString("vod_continu");
                    // An episode count that is absent, empty or "0" is cleared, which gives empty
                    // remarks. A value of "12" puts 12 into the update label.
                    if (!videoPlayer.has("vod_continu") || TextUtils.isEmpty(continus) || continus.equalsIgnoreCase("0")){
                        continus = null;
                    }

                    Vod vod = new Vod().setHost("api.imqtyik.com").setUrl(videoId).setTitle(title).setSubtitle("").
                            setImgUrl(image).setRemarks(TextUtils.isEmpty(continus) ? "" : "更新至" + continus + "集").setScore(score);

                    VodData vodData = new VodData(null, null, vod, null, null, null, 2);
                    vodDataList.add(vodData);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return (T)cs.cast(vodDataList);
    }

    /**
     * Works on the raw envelope, not on decrypted data. It closes the body itself on both the
     * error path and the success path.
     */
    private T parseSwitchVideos(Class<?> cs, ResponseBody responseBody
            , JSONObject object){
        List<SwitchVideoModel> models = new ArrayList<>();
        JSONObject dataObject = object.optJSONObject("data");
        // Both m3u8PlayUrl and m3u8Format must be present and non-null, or the body is closed and
        // 404 is thrown.
        if (dataObject == null || dataObject.isNull("m3u8PlayUrl") || dataObject.isNull("m3u8Format")) {
            responseBody.close();
            throw new ApiException(404, "服务器繁忙");
        }
        String m3u8PlayUrl = dataObject.optString("m3u8PlayUrl");
        JSONObject m3u8FormatObject = dataObject.optJSONObject("m3u8Format");

        if (!m3u8FormatObject.isNull("1080P")) {
            // Each quality URL is the base URL with the format value appended. A base of "A/" and
            // a 720P value of "b.m3u8" give "A/b.m3u8", used as both URLs of the model.
            String urlFormat = m3u8PlayUrl + m3u8FormatObject.optString("1080P");
            SwitchVideoModel model = new SwitchVideoModel("1080P", urlFormat, urlFormat);
            models.add(model);
        }
        if (!m3u8FormatObject.isNull("720P")) {
            String urlFormat = m3u8PlayUrl + m3u8FormatObject.optString("720P");
            SwitchVideoModel model = new SwitchVideoModel("720P", urlFormat, urlFormat);
            models.add(model);
        }
        if (!m3u8FormatObject.isNull("480P")) {
            String urlFormat = m3u8PlayUrl + m3u8FormatObject.optString("480P");
            SwitchVideoModel model = new SwitchVideoModel("480P", urlFormat, urlFormat);
            models.add(model);
        }
        if (!m3u8FormatObject.isNull("360P")) {
            String urlFormat = m3u8PlayUrl + m3u8FormatObject.optString("360P");
            SwitchVideoModel model = new SwitchVideoModel("360P", urlFormat, urlFormat);
            models.add(model);
        }
        // The free entry is used only when none of the four quality keys matched. It is then the
        // only option in the list.
        if (!m3u8FormatObject.isNull("free") && models.size() == 0) {
            String urlFormat = m3u8PlayUrl + m3u8FormatObject.optString("free");
            SwitchVideoModel model = new SwitchVideoModel("预告", urlFormat, urlFormat);
            models.add(model);
        }
        responseBody.close();
        // Options come in descending quality order: 1080P, 720P, 480P, then 360P.
        return (T) cs.cast(models);
    }
}
