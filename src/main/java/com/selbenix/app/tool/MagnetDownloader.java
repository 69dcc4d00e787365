/*
 * Prepares a download library with the application instance and a callback that supplies a cache
 * directory. It then wraps a single magnet link in an Observable. On subscription the Observable
 * resolves a file name for the link and starts a download of that name into the cache's magent
 * folder. It polls until the file appears or time runs out, then emits the file's absolute path or
 * an error.
 */
package com.selbenix.app.tool;

import android.util.Log;

import com.selbenix.app.MyApplication;
import com.cyvolio.downloadlib.parameter.GetFileName;
import com.cyvolio.downloadlib.u579au59e6u579au59e6u9c7bu730b;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import java.io.File;

public class MagnetDownloader{

    public static void initDownloader() {
        com.cyvolio.downloadlib.u9a89u7fb4u7287u6bf3u8831u63b1.u579au579au59e6u9c7bu730bu9ea4_2.垚垚姦鱻猋麤().垚垚姦鱻猋麤(MyApplication.myApplication);
        // The directory is rebuilt, and created if absent, on each call to the override, not once
        // at registration.
        com.cyvolio.downloadlib.u9a89u7fb4u7287u6bf3u8831u63b1.u9a89u7fb4u7287u6bf3u8831u63b1_2.垚垚姦鱻猋麤(new com.cyvolio.downloadlib.u9a89u7fb4u7287u6bf3u8831u63b1.u9a89u7fb4u7287u6bf3u8831u63b1_2.u579au579au59e6u9c7bu730bu9ea4_2() {
            // 缓存目录：<缓存根目录>/magentCache，不存在时创建
            @Override
            public File 垚垚姦鱻猋麤() {
                String path = Utils.getCacheDirPath(MyApplication.myApplication) +"/magentCache";
                File file = new File( path);
                if (!file.exists()){
                    file.mkdirs();
                }
                return file;
            }
        });
        com.cyvolio.downloadlib.u9a89u7fb4u7287u6bf3u8831u63b1.u579au579au59e6u9c7bu730bu9ea4_2.垚垚姦鱻猋麤().赑姦鱻猋麤骉();
    }

    /**
     * Nothing runs until subscription. The loop below sleeps on the subscribing thread for up to
     * about 10 seconds, so the caller's choice of scheduler decides which thread waits.
     */
    public static Observable<Object> downloadMagnet(String Magnet){
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {

                String magentUrl = Magnet;
                u579au59e6u579au59e6u9c7bu730b manager = u579au59e6u579au59e6u9c7bu730b.垚垚姦鱻猋麤();
                GetFileName getFileName = new GetFileName();
                // This call fills getFileName, which is then read back to name the expected file.
                manager.垚垚姦鱻猋麤(magentUrl, getFileName);
                String fileName = getFileName.getFileName();
                String fieldPath = Utils.getCacheDirPath(MyApplication.myApplication) +"/magent";
                File file = new File( fieldPath);
                if (!file.exists()){
                    file.mkdirs();
                }
                try{
                    int timerCount = 0;
                    com.cyvolio.downloadlib.u9ea4u9a89u7fb4u7287u6bf3u8831.垚垚姦鱻猋麤().骉羴犇毳蠱掱(magentUrl, fieldPath, fileName);
                    // 每 500 毫秒检查一次文件是否已生成，最多 20 次
                    do{
                        Thread.sleep(500);
                        File torrtenFile = new File(fieldPath,  fileName);
                        if (torrtenFile.exists()){
                            break;
                        }
                        Log.d("tag", "repeat timer:"+timerCount);
                        timerCount++;
                        // For example, a file seen on the 5th check ends the loop after about 2.5
                        // seconds without logging. With no file, the 20th failed check ends it
                        // after about 10 seconds.
                        if (timerCount == 20){
                            break;
                        }
                    }while(true);
                    // Checked again because the loop ends both when the file appears and when the
                    // count runs out.
                    File torrtenFile = new File(fieldPath,  fileName);
                    if (!torrtenFile.exists()){
                        // Thrown only to reach the catch below, which passes the timeout to
                        // onError.
                        throw new NullPointerException();
                    }
                    emitter.onNext(torrtenFile);
                    emitter.onComplete();
                }catch (Exception e){
                    emitter.onError(e);
                }
            }
        }).map(new Function<Object, Object>() {
            @Override
            public Object apply(Object o) throws Exception {
                // The cast holds because the upstream emits only File values.
                File torrent = (File) o;
                if (torrent.exists()){
                    return torrent.getAbsolutePath();
                }else{
                    return null;
                }
            }
        });
    }

}
