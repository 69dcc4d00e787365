/*
 * Reads download records from the greenDAO MovieDownDao held on MyApplication and exposes them as
 * RxJava Observables. Each public method wraps a private static helper that runs its query only
 * when subscribed. The helper emits one list and completes, or emits an error if the query yields
 * null.
 */
package com.selbenix.app.data.repository;

import com.selbenix.app.MyApplication;
import com.selbenix.app.download.bean.MovieDown;
import com.selbenix.app.greendao.gen.MovieDownDao;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

public class MovieDownRepository {
    
    /**
     * Pages are zero-based because the offset is limit * page: page 2 with limit 20 skips 40 rows
     * and returns rows 40 to 59, oldest Time first. The keyword is matched as a Title substring.
     */
    public Observable<List<MovieDown>> searchDownloads(String keyword, int page, int limit) {
        return Observable.create(e -> emitSearchDownloads(keyword, limit, page, e));
    }
    
    private static void emitSearchDownloads(String param, int limit, int page, ObservableEmitter e) throws Exception {
        List<MovieDown> results = MyApplication.movieDownDao.queryBuilder()
                .where(MovieDownDao.Properties.Title.like("%" + param + "%"))
                .limit(limit)
                .offset(limit * page)
                .orderAsc(MovieDownDao.Properties.Time)
                .list();
        
        if (results != null) {
            for (MovieDown movieDown : results) {
                // Paused records get their speed text set to 0K/s before emission; the change is
                // made on the returned objects, and nothing here saves it.
                if (movieDown.getMode() == MovieDown.PAUSE) {
                    movieDown.setSpeed("0K/s");
                }
            }
            e.onNext(results);
            e.onComplete();
        } else if (e != null && !e.isDisposed()) {
            e.onError(new Exception("异常"));
        }
    }
    
    /**
     * Emits the distinct title prefixes of all download records, ordered by first appearance in
     * ascending Time.
     */
    public Observable<List<String>> listDownloadTitles() {
        return Observable.create(e -> emitDownloadTitles(e));
    }
    
    private static void emitDownloadTitles(ObservableEmitter e) throws Exception {
        List<MovieDown> results = MyApplication.movieDownDao.queryBuilder()
                .orderAsc(MovieDownDao.Properties.Time)
                .build()
                .list();
        
        if (results != null) {
            List<String> titles = new ArrayList<>();
            for (MovieDown movieDown : results) {
                String rawTitle = movieDown.getTitle();
                // Cuts the title at its last "-", so "A-B-3" becomes "A-B". A title without "-"
                // is kept whole.
                int dashIndex = rawTitle.lastIndexOf("-");
                String cleaned = dashIndex >= 0 ? rawTitle.substring(0, dashIndex) : rawTitle;
                // The list lookup drops duplicates, so "A-B-1" and "A-B-2" yield one "A-B", placed
                // where the older record sits.
                if (!titles.contains(cleaned)) {
                    titles.add(cleaned);
                }
            }
            e.onNext(titles);
            e.onComplete();
        } else if (e != null && !e.isDisposed()) {
            e.onError(new Exception("异常"));
        }
    }
}
