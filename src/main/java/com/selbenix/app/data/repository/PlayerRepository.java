/*
 * Loads playback history rows from MyApplication.playerDao as an RxJava Observable, one page per
 * subscription. Rows come newest record time first, and rows whose duration is -1 are left out.
 */
package com.selbenix.app.data.repository;

import com.selbenix.app.MyApplication;
import com.selbenix.app.bean.Player;
import com.selbenix.app.greendao.gen.PlayerDao;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.List;

public class PlayerRepository {

    /**
     * Holds the emitter of the latest subscription; emitPlayers overwrites it each time before
     * using it.
     */
    private ObservableEmitter<List<Player>> pendingEmitter;
    
    public Observable<List<Player>> loadPlayers(int page, int limit) {
        return Observable.create(e -> emitPlayers(limit, page, e));
    }
    
    private void emitPlayers(int limit, int page, ObservableEmitter e) throws Exception {
        pendingEmitter = e;

        // The offset is limit * page, so page 0 with limit 10 yields the ten most recent rows.
        List<Player> history = MyApplication.playerDao.queryBuilder()
                .where(PlayerDao.Properties.durationProperty.notEq(-1L))
                .limit(limit)
                .offset(limit * page)
                .orderDesc(PlayerDao.Properties.recordTimeProperty)
                .build()
                .list();
        
        if (history != null) {
            pendingEmitter.onNext(history);
            pendingEmitter.onComplete();
        } else if (pendingEmitter != null && !pendingEmitter.isDisposed()) {
            pendingEmitter.onError(new Exception("异常"));
        }
    }
}
