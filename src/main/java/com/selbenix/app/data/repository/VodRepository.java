/*
 * Reads collected Vod rows from MyApplication.vodDao and asks a remote API which of them have
 * updates. loadVods queries on subscription and emits one page. loadUpdatedVods queries at call
 * time, sends the favorites' URLs to the API, and maps the returned URLs back to local rows.
 */
package com.selbenix.app.data.repository;

import com.google.gson.Gson;
import com.selbenix.app.MyApplication;
import com.selbenix.app.bean.Vod;
import com.selbenix.app.greendao.gen.VodDao;
import com.selbenix.app.network.ApiClient;
import com.selbenix.app.tool.PreferenceUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class VodRepository {

    /**
     * Each subscription to loadVods overwrites this field before its emitter is used.
     */
    private ObservableEmitter<List<Vod>> pendingEmitter;
    
    public Observable<List<Vod>> loadVods(int page, int limit) {
        return Observable.create(e -> emitVods(limit, page, e));
    }
    
    private void emitVods(int limit, int page, ObservableEmitter e) throws Exception {
        pendingEmitter = e;

        // Only rows with isCollection equal to 1 are read, newest saveCollectionTime first, and
        // page 1 with limit 20 starts at row 20.
        List<Vod> cached = MyApplication.vodDao.queryBuilder()
                .where(VodDao.Properties.isCollection.eq(1))
                .limit(limit)
                .offset(limit * page)
                .orderDesc(VodDao.Properties.saveCollectionTime)
                .list();
        
        if (cached != null) {
            pendingEmitter.onNext(cached);
            pendingEmitter.onComplete();
        } else if (pendingEmitter != null && !pendingEmitter.isDisposed()) {
            pendingEmitter.onError(new Exception("数据库异常"));
        }
    }
    
    public Observable<List<Vod>> loadUpdatedVods() {
        // This runs when the method is called, not on subscription, and takes at most ten
        // favorites whose host matches the pattern.
        List<Vod> favorites = MyApplication.vodDao.queryBuilder()
                .where(VodDao.Properties.isCollection.eq(1))
                .where(VodDao.Properties.host.like("%m.vod.example%"))
                .limit(10)
                .list();
        
        if (favorites == null || favorites.size() == 0) {
            // With no matching favorites the caller gets null, not an Observable, so the result
            // must be null-checked.
            return null;
        }
        
        ArrayList<String> urls = new ArrayList<>();
        for (Vod vod : favorites) {
            urls.add(vod.getUrl());
        }

        // The value is cast to String and holds seconds; when it is absent the current time is
        // used, so 12345678 ms becomes "12345".
        String savedTime = (String) PreferenceUtils.get(
                MyApplication.getContext(), "last_open_collection", 
                String.valueOf(System.currentTimeMillis() / 1000));
        
        Gson gson = new Gson();
        String urlsJson = gson.toJson(urls);

        return ApiClient.INSTANCE.getMeijuniaoApi()
                .getVodUpdate("App.Vod.VodUpdate", urlsJson, savedTime)
                .map(new Function<List<String>, List<Vod>>() {
                    @Override
                    public List<Vod> apply(List<String> updatedUrls) throws Exception {
                        // Finds local favorites again by the URLs the API returned; this lookup
                        // has no ten-row limit.
                        return MyApplication.vodDao.queryBuilder()
                                .where(VodDao.Properties.isCollection.eq(1))
                                .where(VodDao.Properties.host.like("%m.vod.example%"))
                                .where(VodDao.Properties.url.in(updatedUrls))
                                .list();
                    }
                });
    }
}
