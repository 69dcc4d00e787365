package com.selbenix.app.network;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.bean.ApiCookie;
import com.selbenix.app.bean.Player;
import com.selbenix.app.bean.Type_Title;
import com.selbenix.app.bean.Vod;
import com.selbenix.app.bean.VodPlayer;
import com.selbenix.app.douban.bean.DoubanShortComment;
import com.selbenix.app.douban.bean.DoubanVideo;
import com.selbenix.app.download.bean.MovieDown;
import com.selbenix.app.greendao.gen.ApiCookieDao;
import com.selbenix.app.network.cookie.CookieJarImpl;
import com.selbenix.app.greendao.gen.MovieDownDao;
import com.selbenix.app.greendao.gen.PlayerDao;
import com.selbenix.app.plugin.PluginParser;
import com.selbenix.app.plugin.bean.Plugin;
import com.selbenix.app.tool.AuthUtils;
import com.selbenix.app.tool.StringSimilarity;
import com.selbenix.app.tool.Utils;
import com.selbenix.app.tool.crypto.CryptoUtil;
import com.selbenix.app.tool.crypto.SignedParams;
import com.rx2androidnetworking.Rx2ANRequest;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.rxjava.rxlife.RxLife;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.Proxy;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MovieApi {

    private static OkHttpClient httpClient;


    public static String getApiCookie() {
        try {
            String host = URI.create(MyApplication.getContext().getResources().getString(R.string.api_url)).getHost();
            ApiCookie apiCookie = MyApplication.apiCookieDao.queryBuilder().where(ApiCookieDao.Properties.Host.eq(host)).build().unique();
            return Utils.cookiesToString(apiCookie.getCookieList());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void requestHashMap(LifecycleOwner lifecycleOwner, String url,
                                                    @NonNull Observer<HashMap<String, String>> observer) {
        Rx2ANRequest.GetRequestBuilder getRequest = Rx2AndroidNetworking.get(url)
                .setTag(lifecycleOwner)
                .setOkHttpClient(getHttpClient())
                .addHeaders("User-Agent", "meijuniao_APP")
                .addHeaders("Cookie", getApiCookie())
                .addHeaders("Authorization", AuthUtils.getAuthorization(MyApplication.getContext()));
        Rx2ANRequest rx2ANRequest = getRequest.build();
        rx2ANRequest.getStringObservable()
                .subscribeOn(Schedulers.io())
                .map(s -> {
                    return parseHashMap(s);
                })
                .observeOn(Schedulers.io())
                .as(RxLife.as(lifecycleOwner))
                .subscribe(observer);
    }

    private static HashMap parseHashMap(String html) throws Exception {
        if (!TextUtils.isEmpty(html)) {
            return Utils.jsonToMap(html);
        }
        return new HashMap();
    }


    public static void requestWithDeviceInfo(Context context, String url,
                                             @NonNull Observer<List<HashMap<String, String>>> observer) {
        long currentTime = System.currentTimeMillis();
        String secretKey = Utils.md5(""+(currentTime*8-12));
        String macAddress = "";
        try {
            // 获取Wifi的Mac地址
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // 获取已连接的Wifi的信息
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
                macAddress = wifiInfo.getMacAddress();
            }
        } catch (Exception e) {
            macAddress = "";
        }
        Rx2ANRequest.GetRequestBuilder getRequest = Rx2AndroidNetworking.get(url)
                .setTag(context)
                .setOkHttpClient(getHttpClient())
                .addHeaders("User-Agent", "meijuniao_APP")
                .addQueryParameter("UUID", UUID.randomUUID().toString())
                .addQueryParameter("versionCode", ""+MyApplication.versionCode)
                .addQueryParameter("MODEL", Build.MODEL)
                .addQueryParameter("UA", System.getProperty("http.agent"))
                .addQueryParameter("WIFI-MAC", macAddress)
                .addQueryParameter("time", ""+currentTime)
                .addQueryParameter("md5", Utils.getSignMd5(MyApplication.versionCode+currentTime+secretKey));
        Rx2ANRequest rx2ANRequest = getRequest.build();
        rx2ANRequest.getStringObservable()
                .subscribeOn(Schedulers.io())
                .map(s -> {
                    return parseList(s);
                })
                .observeOn(Schedulers.io())
                .as(RxLife.as((LifecycleOwner) context))
                .subscribe(observer);
    }

    private static List parseList(String html) throws Exception {
        if (!TextUtils.isEmpty(html)) {
            return Utils.jsonToListOfMaps(html);
        }
        return new ArrayList();
    }

    public static void login(){

        String domain = "http://api.no4book.com";
        long time = System.currentTimeMillis();
        String apiFullLoginPath = "/api/app/member/ver2/user/login/"+ CryptoUtil.PLATFORM +"/"+ CryptoUtil.APP_ID;
        SignedParams params = CryptoUtil.createSignedParams(apiFullLoginPath);
        String accesstoken = CryptoUtil.encryptAesHex(CryptoUtil.generateNonce(), CryptoUtil.deriveKey(true));

        ANRequest.GetRequestBuilder builder = AndroidNetworking.get(domain + apiFullLoginPath)
                .addQueryParameter("uuid", UUID.randomUUID().toString().replace("-", ""))
                .addQueryParameter("model", CryptoUtil.getDeviceModel() + CryptoUtil.getOsVersion())
                .addQueryParameter("time", "" + time)
                .addHeaders("Content-Type", "application/json")
                .addHeaders("X-Client-IP", "127.0.0.1")
                .addHeaders("X-Client-Token", "")
                .addHeaders("Connection", "Keep-Alive")
                .addHeaders("Accept", "application/json")
                .addHeaders("accessToken", accesstoken)
                .addHeaders("X-Client-NonceStr",params.getNonce())
                .addHeaders("X-Client-TimeStamp",params.getTimestamp())
                .addHeaders("X-Client-Version", params.getSdkVersion())
                .addHeaders("X-Client-Sign", params.getSign())
                .addHeaders("User-Agent", "ufamczto/2.4.0 (iPhone; iOS 12.1.2; Scale/3.00)")
                .addHeaders("X-Auth-Token", "");

        ANRequest request = builder.build();
        ANResponse response = request.executeForString();
        if (response.isSuccess()) {
            String detailEncrypted = (String) response.getResult();
            if(!TextUtils.isEmpty(detailEncrypted)){
                String detailsJson = CryptoUtil.decryptAesHex(detailEncrypted, CryptoUtil.deriveKey(false));
                try {
                    JSONObject detail = new JSONObject(detailsJson);
                    if (!detail.isNull("success") && !detail.getBoolean("success")) {
                        return;
                    }
                    if(!detail.isNull("data") && detail.optJSONObject("data") != null){
                        JSONObject data = detail.optJSONObject("data");
                        if(!data.isNull("detail") && data.optJSONObject("detail") != null){
                            JSONObject tokenDetail = data.optJSONObject("detail");
                            if(!TextUtils.isEmpty(tokenDetail.optString("token"))){
                                CryptoUtil.TOKEN = tokenDetail.optString("token");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static List<Player> searchPlayers(long videoInfoId,int currentPage, int pageSize){
        List list = new ArrayList<Player>();
        String domain = "http://api.no4book.com";
        long time = System.currentTimeMillis();
        String apiFullLoginPath = "/api/app/video/ver2/video/searchVideoByPage_v2_2/"+ CryptoUtil.PLATFORM +"/"+ CryptoUtil.APP_ID;
        SignedParams params = CryptoUtil.createSignedParams(apiFullLoginPath);
        String accesstoken = CryptoUtil.encryptAesHex(CryptoUtil.generateNonce(), CryptoUtil.deriveKey(true));

        ANRequest.GetRequestBuilder builder = AndroidNetworking.get(domain + apiFullLoginPath)
                .addHeaders("Content-Type", "application/json")
                .addQueryParameter("videoInfoId", ""+videoInfoId)
                .addQueryParameter("currentPage", ""+currentPage)
                .addQueryParameter("pageSize", ""+pageSize)
                .addQueryParameter("time", "" + time)
                .addHeaders("X-Client-IP", "127.0.0.1")
                .addHeaders("X-Client-Token", "")
                .addHeaders("Connection", "Keep-Alive")
                .addHeaders("Content-Type", "application/json")
                .addHeaders("Accept", "application/json")
                .addHeaders("accessToken", accesstoken)
                .addHeaders("X-Client-NonceStr",params.getNonce())
                .addHeaders("X-Client-TimeStamp",params.getTimestamp())
                .addHeaders("X-Client-Version", params.getSdkVersion())
                .addHeaders("X-Client-Sign", params.getSign())
                .addHeaders("User-Agent", "ufamczto/2.4.0 (iPhone; iOS 12.1.2; Scale/3.00)")
                .addHeaders("X-Auth-Token", params.getToken());

        ANRequest request = builder.build();
        ANResponse response = request.executeForString();
        if (response.isSuccess()) {
            try {
                String subtitleJsonStr = (String) response.getResult();
                if (TextUtils.isEmpty(subtitleJsonStr)) {
                    return list;
                }
                JSONObject populist = new JSONObject(subtitleJsonStr);
                if (!populist.isNull("success") && !populist.getBoolean("success")) {
                    return list;
                }
                if (!populist.isNull("data") && populist.optJSONArray("data") != null) {
                    JSONArray populistSubtitleArray = populist.optJSONArray("data");
                    for (int i = 0; i < populistSubtitleArray.length(); i++) {
                        if(populistSubtitleArray.isNull(i)){
                            continue;
                        }
                        JSONObject subtitleObject = populistSubtitleArray.optJSONObject(i);
                        String vid = "";
                        if (!subtitleObject.isNull("id")) {
                            vid = subtitleObject.getString("id");
                        }
                        String note = "";
                        if (!subtitleObject.isNull("sortNum")) {
                            note = subtitleObject.getInt("sortNum")+"";
                        }
                        Player player = new Player().setTitle(note.trim()).setUrl(vid.trim()).setHost("http://m.mahua.com").setSnifferType(4);
                        try {
                            Player record = MyApplication.playerDao.queryBuilder().where(PlayerDao.Properties.urlProperty.eq(vid),PlayerDao.Properties.durationProperty.notEq(-1L)).build().unique();
                            if(record != null){
                                player.setClick(1);
                                player.setCurrentPosition(record.getCurrentPosition());
                                player.setDuration(record.getDuration());
                            }
                            // 任务里添加了这个影片，优先显示任务状态
                            MovieDown download = MyApplication.movieDownDao.queryBuilder().where(
                                    MovieDownDao.Properties.VodUrl.eq(vid),
                                    MovieDownDao.Properties.Mode.eq(MovieDown.COMPLETE)
                            ).build().unique();
                            if(download != null){
                                player.setClick(3);
                            }
                        }catch (Exception e){}
                        list.add(player);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        return list;
    }

    public static List<Vod> getUserLikeVideos(long videoInfoId, int limit) throws Exception{
        if(videoInfoId == 0){
            return null;
        }
        List list = new ArrayList<Vod>();
        String domain = "http://api.no4book.com";
        long time = System.currentTimeMillis();
        String apiFullLoginPath = "/api/app/video/ver2/video/searchUserShouldLike/"+ CryptoUtil.PLATFORM +"/"+ CryptoUtil.APP_ID;
        apiFullLoginPath = apiFullLoginPath + "?pageSize=15&videoInfoId="+videoInfoId+"&currentPage=1&type="+limit+"&time="+time;
        SignedParams params = CryptoUtil.createSignedParams("/api/app/video/ver2/video/searchUserShouldLike/"+ CryptoUtil.PLATFORM +"/"+ CryptoUtil.APP_ID);
        String accesstoken = CryptoUtil.encryptAesHex(CryptoUtil.generateNonce(), CryptoUtil.deriveKey(true));

        ANRequest.GetRequestBuilder builder = AndroidNetworking.get(domain + apiFullLoginPath)
                .addHeaders("Content-Type", "application/json")
                .addHeaders("Accept", "application/json")
                .addHeaders("accessToken", accesstoken)
                .addHeaders("X-Client-IP", "127.0.0.1")
                .addHeaders("X-Client-Token", "")
                .addHeaders("Connection", "Keep-Alive")
                .addHeaders("X-Client-NonceStr",params.getNonce())
                .addHeaders("X-Client-TimeStamp",params.getTimestamp())
                .addHeaders("X-Client-Version", params.getSdkVersion())
                .addHeaders("X-Client-Sign", params.getSign())
                .addHeaders("User-Agent", "ufamczto/2.4.0 (iPhone; iOS 12.1.2; Scale/3.00)")
                .addHeaders("X-Auth-Token", params.getToken());

        ANRequest request = builder.build();
        ANResponse response = request.executeForString();
        if (response.isSuccess()) {
            String subtitleJsonStr = (String) response.getResult();
            if (TextUtils.isEmpty(subtitleJsonStr)) {
                return list;
            }
            JSONObject populist = new JSONObject(subtitleJsonStr);
            if (!populist.isNull("success") && !populist.getBoolean("success")) {
                return list;
            }
            if (!populist.isNull("data") && populist.optJSONArray("data") != null) {
                JSONArray populistSubtitleArray = populist.optJSONArray("data");
                for (int i = 0; i < populistSubtitleArray.length(); i++) {
                    JSONObject subtitleObject = null;
                    if(populistSubtitleArray.isNull(i)){
                        continue;
                    }else
                        subtitleObject = populistSubtitleArray.optJSONObject(i);
                    String cover = "";
                    if (!subtitleObject.isNull("coverUrl")) {
                        cover = subtitleObject.getString("coverUrl");
                    }
                    String name = "";
                    if (!subtitleObject.isNull("title")) {
                        name = subtitleObject.getString("title");
                    }
                    String cnActor = "";
                    if (!subtitleObject.isNull("staring")) {
                        cnActor = subtitleObject.getString("staring");
                    }
                    String director = "";
                    if (!subtitleObject.isNull("tagName")) {
                        director = subtitleObject.getString("tagName");
                    }
                    String douban = "";
                    if (!subtitleObject.isNull("doubanScore")) {
                        douban = subtitleObject.getDouble("doubanScore") +"";
                    }
                    String imdb = "";
                    if (!subtitleObject.isNull("imdbScore")) {
                        imdb = subtitleObject.getDouble("imdbScore")+"";
                    }
                    String vid = "";
                    if (!subtitleObject.isNull("id")) {
                        vid = subtitleObject.getLong("id")+"";
                    }
                    int type = 0;
                    if (!subtitleObject.isNull("type")) {
                        type = subtitleObject.getInt("type");
                    }
                    // the tag is the default remark, replaced by episode counts for types 2 and 3
                    String upcounts = director;
                    String title = name;
                    if(type == 2 || type ==3){
                        String nowcounts = "";
                        if (!subtitleObject.isNull("episodeUploadCount")) {
                            nowcounts = subtitleObject.getInt("episodeUploadCount")+"";
                        }
                        String allcounts = "";
                        if (!subtitleObject.isNull("episodeTotalCount")) {
                            allcounts = subtitleObject.getInt("episodeTotalCount")+"";
                        }
                        if(!TextUtils.isEmpty(nowcounts) && !nowcounts.equals("0")){
                            upcounts = "更新至" + nowcounts + "集";
                        }
                        if(!TextUtils.isEmpty(allcounts) && !allcounts.equals("0")){
                            if(!TextUtils.isEmpty(upcounts)){
                                upcounts = upcounts + "|";
                            }
                            upcounts = upcounts + "共"+ allcounts + "集";
                            if(allcounts.equals(nowcounts)){
                                upcounts = allcounts + "集全";
                            }
                        }
                    }
                    Vod vod = new Vod()
                            .setHost("http://m.mahua.com")
                            .setUrl(vid)
                            .setTitle(title)
                            .setSubtitle(cnActor)
                            .setImgUrl(cover);
                    if(!TextUtils.isEmpty(upcounts)){
                        upcounts = upcounts.replace("无标签","");
                    }
                    vod.setRemarks(upcounts);
                    if(TextUtils.isEmpty(douban))
                        douban = imdb;
                    vod.setScore(douban);
                    list.add(vod);
                }
            }
        }
        return list;
    }


    public static List<Vod> getSuggestVideos(long id) throws Exception{
        if(id == 0){
            return null;
        }
        List list = new ArrayList<Vod>();
        String domain = "https://api.icinephile.com/";
        ANRequest.GetRequestBuilder builder = AndroidNetworking.get(domain+"/tv/v2/video/detail/suggest?id="+id+"&store=nemo&version=1.2.2")
                .addHeaders("User-Agent", "okhttp/3.11.0");
        ANRequest request = builder.build();
        ANResponse response = request.executeForString();
        if (response.isSuccess()) {
            String subtitleJsonStr = (String) response.getResult();
            if (TextUtils.isEmpty(subtitleJsonStr)) {
                return list;
            }
            JSONObject populist = new JSONObject(subtitleJsonStr);
            if (!populist.isNull("message") && !populist.getString("message").equalsIgnoreCase("ok")) {
                return list;
            }
            if(!populist.isNull("data") && populist.optJSONArray("data") != null){
                JSONArray populistSubtitleArray = populist.optJSONArray("data");
                for (int i = 0; i < populistSubtitleArray.length(); i++) {
                    JSONObject subtitleObject = null;
                    if(populistSubtitleArray.isNull(i)){
                        continue;
                    }else
                        subtitleObject = populistSubtitleArray.optJSONObject(i);
                    String cover = "";
                    if (!subtitleObject.isNull("img")) {
                        cover = subtitleObject.getString("img");
                    }
                    String name = "";
                    if (!subtitleObject.isNull("name")) {
                        name = subtitleObject.getString("name");
                    }
                    String cnActor = "";
                    if (!subtitleObject.isNull("esKws")) {
                        cnActor = subtitleObject.getString("esKws");
                    }
                    String director = "";
                    if (!subtitleObject.isNull("esTags")) {
                        director = subtitleObject.getString("esTags");
                    }
                    String imdb = "";
                    if (!subtitleObject.isNull("rate")) {
                        imdb = subtitleObject.getDouble("rate")+"";
                    }
                    String douban = "";
                    if (!subtitleObject.isNull("rate")) {
                        douban = subtitleObject.getDouble("rate") +"";
                    }
                    String vid = "";
                    if (!subtitleObject.isNull("id")) {
                        vid = subtitleObject.getLong("id")+"";
                    }
                    int type = 0;
                    if (!subtitleObject.isNull("type")) {
                        type = subtitleObject.getInt("type");
                    }
                    // the tags are the default remark, replaced by episode counts for types 2 and 3
                    String upcounts = director;
                    String title = name;
                    if(type == 2 || type ==3){
                        String nowcounts = "";
                        if (!subtitleObject.isNull("episodeUploadCount")) {
                            nowcounts = subtitleObject.getInt("episodeUploadCount")+"";
                        }
                        String allcounts = "";
                        if (!subtitleObject.isNull("episodeTotalCount")) {
                            allcounts = subtitleObject.getInt("episodeTotalCount")+"";
                        }
                        if(!TextUtils.isEmpty(nowcounts) && !nowcounts.equals("0")){
                            upcounts = "更新至" + nowcounts + "集";
                        }
                        if(!TextUtils.isEmpty(allcounts) && !allcounts.equals("0")){
                            if(!TextUtils.isEmpty(upcounts)){
                                upcounts = upcounts + "|";
                            }
                            upcounts = upcounts + "共"+ allcounts + "集";
                            if(allcounts.equals(nowcounts)){
                                upcounts = allcounts + "集全";
                            }
                        }
                    }
                    Vod vod = new Vod()
                            .setHost("api.icinephile.com")
                            .setUrl(vid)
                            .setTitle(title)
                            .setSubtitle(cnActor)
                            .setImgUrl(cover);
                    if(!TextUtils.isEmpty(upcounts)){
                        upcounts = upcounts.replace("无标签","");
                    }
                    vod.setRemarks(upcounts);
                    if(!TextUtils.isEmpty(douban))
                        imdb = douban;
                    vod.setScore(imdb);
                    list.add(vod);
                }
            }
        }
        return list;
    }


    public static String searchDoubanId(String title){
        if(TextUtils.isEmpty(title)){
            return null;
        }
        TreeMap<Float, String> treeMap = new TreeMap<>(
                (Float o1, Float o2) -> (o2.compareTo(o1))
        );
        String url = "https://movie.douban.com/j/subject_suggest?q="+Uri.encode(title);
        ANRequest.GetRequestBuilder builder = AndroidNetworking.get(url)
                .addHeaders("Referer", "https://movie.douban.com/");
        ANRequest request = builder.build();
        ANResponse response = request.executeForString();
        if (response.isSuccess()) {
            String json = (String) response.getResult();
            json = json.replace("\\/","/");
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject suggestion = array.optJSONObject(i);
                    String suggestionTitle = "";
                    if (!suggestion.isNull("title")) {
                        suggestionTitle = suggestion.getString("title");
                    }
                    Long suggestionId = -1l;
                    if (!suggestion.isNull("id")) {
                        suggestionId = suggestion.getLong("id");
                    }
                    float similarity = StringSimilarity.similarity(title, suggestionTitle);
                    if(similarity == 1.0f && title.length() == suggestionTitle.length()){
                        return suggestionId+"";
                    }
                    treeMap.put(similarity, suggestionId+"");
                }
                if(treeMap.size()>0){
                    Iterator it = treeMap.keySet().iterator();
                    if (it.hasNext()) {
                        return treeMap.get(it.next());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    public static void loadVideoUrl(LifecycleOwner lifecycleOwner,DoubanVideo video,
                                               @NonNull Observer<String> observer) {
        if(video == null)
            return;
        Rx2ANRequest.GetRequestBuilder builder = Rx2AndroidNetworking.get(video.getUrl())
                .setTag(lifecycleOwner)
                .addHeaders("Referer", "https://m.douban.com/")
                .addHeaders("User-Agent", System.getProperty("http.agent"));

        Rx2ANRequest request = builder.build();
        request.getStringObservable()
                .subscribeOn(Schedulers.io())
                .map(html -> {
                    return parseVideoSrc(html);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(lifecycleOwner))
                .subscribe(observer);
    }

    private static String parseVideoSrc(String html) throws Exception{
        String src = "";
        if(!TextUtils.isEmpty(html)){
            Document document = Jsoup.parse(html);
            Element video = document.selectFirst("video");
            src = video != null ? video.attr("src") : "";
            if(TextUtils.isEmpty(src) && video != null && video.selectFirst("source") != null){
                src = video.selectFirst("source").attr("src");
            }
            if(!TextUtils.isEmpty(src)){
                if(src.startsWith("//"))
                    src = "https:"+src;
                if(!src.startsWith("http"))
                    src = "http://vt1.doubanio.com"+src;
            }
        }
        return src;
    }

    public static void loadTrailers(LifecycleOwner lifecycleOwner, String id,
                                    @NonNull Observer<Object> observer){
        if(TextUtils.isEmpty(id))
            return;

        Rx2ANRequest.GetRequestBuilder builder = Rx2AndroidNetworking.get("https://movie.douban.com/subject/"+id+"/trailer")
                .setTag(lifecycleOwner)
                .addHeaders("Referer", "https://m.douban.com/");
        Rx2ANRequest request = builder.build();
        request.getStringObservable()
                .subscribeOn(Schedulers.io())
                .map(html -> {
                    return parseRelatedVideos(html);
                })
                .observeOn(Schedulers.io())
                .as(RxLife.as(lifecycleOwner))
                .subscribe(observer);
    }

    private static Object parseRelatedVideos(String html) throws Exception {
        List<VodPlayer> players = new ArrayList<>();

        if(!TextUtils.isEmpty(html)){
            Elements relate = Jsoup.parse(html).select("div.mod");
            if(relate == null)
                return null;
            ArrayList<DoubanVideo> doubanVideos = new ArrayList<>();
            Elements lis = relate.select("ul.video-list").select("li");
            for(Element element: lis){
                Element video = element.select("a.pr-video").first();
                if(video == null)
                    continue;
                String url = video.attr("href");
                if(url.startsWith("//"))
                    url = "http:"+url;
                if(!url.startsWith("http"))
                    url = "https://movie.douban.com"+url;
                String img = video.select("img").attr("src");
                if(img.startsWith("//"))
                    img = "http:"+img;
                if(!img.startsWith("http"))
                    img = "https://img1.douban.com"+img;
                String length = video.select("strong").text();
                String title = element.select("p").first() != null ? element.select("p").first().text() : "";
                DoubanVideo doubanVideo = new DoubanVideo()
                        .setUrl(url)
                        .setImgUrl(img)
                        .setLength(length)
                        .setTitle(title);
                doubanVideos.add(doubanVideo);
            }
            if(doubanVideos.size()>0) {
                players.add(new VodPlayer(null, null, new Type_Title().setTitle("相关视频"), null,null, null, null, 3));
                players.add(new VodPlayer(null, null, null, null,null, doubanVideos, null, 7));
            }
        }
        return players;
    }

    public static void loadComments(LifecycleOwner lifecycleOwner, String id,
                                    @NonNull Observer<Object> observer){
        if(TextUtils.isEmpty(id))
            return;

        Rx2ANRequest.GetRequestBuilder builder = Rx2AndroidNetworking.get("https://movie.douban.com/subject/"+id+"/comments?start=0&limit=20&sort=new_score&status=P")
                .setTag(lifecycleOwner)
                .addHeaders("Referer", "https://m.douban.com/");
        Rx2ANRequest request = builder.build();
        request.getStringObservable()
                .subscribeOn(Schedulers.io())
                .map(html -> {
                    return parseComments(html);
                })
                .observeOn(Schedulers.io())
                .as(RxLife.as(lifecycleOwner))
                .subscribe(observer);
    }

    private static Object parseComments(String html) throws Exception {
        List<VodPlayer> players = new ArrayList<>();

        if(!TextUtils.isEmpty(html)){
            Element modBd = Jsoup.parse(html).selectFirst("div.mod-bd");
            Elements relate = modBd != null ? modBd.select("div.comment-item") : new Elements();
            List<DoubanShortComment> comments = new ArrayList<>();
            for(Element element: relate){
                Element userView = element.select("div.avatar").select("a").first();
                if(userView == null)
                    continue;
                String username = userView.attr("title");
                String userimg = "";
                if(userView.select("img")!=null){
                    userimg = userView.select("img").attr("src");
                    if(userimg.startsWith("//"))
                        userimg = "http:"+userimg;
                    if(!userimg.startsWith("http"))
                        userimg = "https://img1.douban.com"+userimg;
                }
                String like = "";
                if(element.select("span.votes")!=null){
                    like = element.select("span.votes").text();
                }
                String time = "";
                if(element.select("span.comment-time")!=null){
                    time = element.select("span.comment-time").attr("title");
                }
                String content = "";
                if(element.select("span.short")!=null){
                    content = element.select("span.short").text();
                }
                DoubanShortComment comment = new DoubanShortComment()
                        .setComment(content)
                        .setLike(like)
                        .setTime(time)
                        .setUserImg(userimg)
                        .setUserUame(username);
                comments.add(comment);
            }
            if(comments.size()>0) {
                players.add(new VodPlayer(null, null, new Type_Title().setTitle("豆瓣短评"), null,null, null, null, 3));
                for(DoubanShortComment c: comments) {
                    players.add(new VodPlayer(null, null, null, null, null, null, c, 8));
                }
            }
        }
        return players;
    }


    public static void loadSubjectInfo(LifecycleOwner lifecycleOwner, String id,
                                    @NonNull Observer<Object> observer){
        if(TextUtils.isEmpty(id))
            return;

        Rx2ANRequest.GetRequestBuilder builder = Rx2AndroidNetworking.get("https://movie.douban.com/subject/"+id+"/")
                .setTag(lifecycleOwner)
                .addHeaders("Referer", "https://m.douban.com/");
        Rx2ANRequest request = builder.build();
        request.getStringObservable()
                .subscribeOn(Schedulers.io())
                .map(html -> {
                    return parseInfoHtml(html);
                })
                .observeOn(Schedulers.io())
                .as(RxLife.as(lifecycleOwner))
                .subscribe(observer);
    }

    private static Object parseInfoHtml(String html) throws Exception {
        if(!TextUtils.isEmpty(html)){
            //info
            Element info = Jsoup.parse(html).selectFirst("div#info");
            String infoHtml = "";
            if(info != null){
                infoHtml = info.html();
            }
            Element related = Jsoup.parse(html).selectFirst("div.related-info");
            if(related != null){
                infoHtml += related.html();
            }
            return infoHtml;
        }
        return "";
    }


    public static String decodeThunderLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            String link = url.replace("thunder://", "");
            byte[] bytes = Base64.decode(link, Base64.DEFAULT);
            link = new String(bytes);
            link = link.replaceAll("(^AA)", "");
            link = link.replaceAll("(ZZ$)", "");
            if (link.startsWith("magnet:")) {
                return link;
            }
        } catch (Exception ignore) {
        }
        return url;
    }


    public static void loadPlugin(LifecycleOwner lifecycleOwner, String url,
                                  @NonNull Observer<Plugin> observer){

        Rx2AndroidNetworking.get(url).build()
                .getStringObservable()
                .subscribeOn(Schedulers.io())
                .map(s -> {
                    return parsePlugin(s);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private static Plugin parsePlugin(String html) throws Exception {
        return PluginParser.importPlugin(html);
    }

    public static OkHttpClient getHttpClient() {
        if (httpClient == null) {

            CookieJar cookieJar = new CookieJarImpl();
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            builder.proxy(Proxy.NO_PROXY);
            httpClient = builder
                    .protocols(Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2))
                    .cookieJar(cookieJar)
                    .build();
        }
        return httpClient;
    }


    public static Observable<byte[]> downloadBytes(String url){
        final Observable<byte[]> bytes = Observable.create(new ObservableOnSubscribe<byte[]>() {
            @Override
            public void subscribe(ObservableEmitter<byte[]> emitter) throws Exception {
                if(!emitter.isDisposed()){
                    Request request = new Request.Builder().url(url).build();
                    OkHttpClient okHttpClient = new OkHttpClient();
                    Call call = okHttpClient.newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            emitter.onError(e);
                        }
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                emitter.onNext(response.body().bytes());
                            }else {
                                response.close();
                                emitter.onError(new IOException("Response error, code: "+response.code()+" "+response.message()));
                            }
                            emitter.onComplete();
                        }
                    });
                }
            }
        });
        return bytes;

    }

    public static Observable<String> fetchDecodedString(String url){
        Observable<String> result = downloadBytes(url).map(new Function<byte[], String>() {
            public String apply(@NonNull byte[] bytes) throws Exception {
                return decodeHtml(bytes);
            }
            public String decodeHtml(byte[] bytes) throws Exception {
                if (bytes != null && bytes.length > 0) {
                    String charsetName = "";
                    String rawHtml = new String(bytes, StandardCharsets.UTF_8);
                    Document doc = Jsoup.parse(rawHtml);
                    Elements els = doc.getElementsByTag("meta");
                    for (Element metaElement : els) {
                        String contentType = metaElement.attr("content");
                        String httpEquiv = metaElement.attr("http-equiv");
                        String charset = metaElement.attr("charset");

                        if (!charset.isEmpty()) {
                            // <meta charset="gbk">的写法
                            charsetName = charset;
                            break;
                        }
                        // <META http-equiv="Content-Type" content="text/html; charset=gbk">的写法
                        if (httpEquiv.toLowerCase().equals("content-type")) {
                            int start = contentType.toLowerCase().indexOf("charset");
                            if (start >= 0) {
                                charsetName = contentType.substring(start + 8);
                            }
                            break;
                        }
                    }
                    if (charsetName == null || charsetName.isEmpty()) {
                        charsetName = "utf-8";
                    }
                    return new String(bytes, charsetName);
                } else {
                    return "";
                }
            }
        });
        return result;
    }
}
