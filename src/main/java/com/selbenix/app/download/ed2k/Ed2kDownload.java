/*
 * Runs one library-backed download of a MovieFile on a pool thread and reports start, progress,
 * completion, pause and cancel to an IFileDownload listener. setIFileDownload must come first,
 * because startFileDownload submits this object to the executor it supplies. run attaches a DAO
 * session, starts the library task and stores its taskId, then polls the task until stopped is set
 * or mode leaves DOWNDING. cancel and pause set stopped and pass taskId to the library under the
 * same lock that downSaveFile holds while starting the task. A stop therefore either prevents the
 * start or happens after taskId is assigned.
 */
package com.selbenix.app.download.ed2k;

import android.text.TextUtils;

import com.selbenix.app.db.DaoManager;
import com.selbenix.app.download.bean.MovieDown;
import com.selbenix.app.download.file.bean.MovieFile;
import com.selbenix.app.download.file.fileDownload.IFileDownload;
import com.selbenix.app.tool.Utils;
import com.cyvolio.downloadlib.parameter.XLTaskInfo;
import com.cyvolio.downloadlib.u9ea4u9a89u7fb4u7287u6bf3u8831;

import java.io.File;
import java.util.concurrent.ExecutorService;

public class Ed2kDownload extends Thread {
    private MovieFile movieFile;
    private File file;
    private IFileDownload iFileDownload;
    private ExecutorService cachedThreadPool;
    /**
     * Written on the pool thread and read by cancel and pause on the caller's thread, hence
     * volatile.
     */
    private volatile long taskId ;
    private volatile boolean stopped;
    private final Object lock = new Object();

    public Ed2kDownload setIFileDownload(IFileDownload iFileDownload, ExecutorService cachedThreadPool) {
        this.iFileDownload = iFileDownload;
        this.cachedThreadPool = cachedThreadPool;
        return this;
    }

    public void startFileDownload(MovieFile movieFile) {
        // Invalid input schedules nothing: the file is marked STOP and onError gets a null cause,
        // and the MovieFile it gets may itself be null.
        if (movieFile == null || TextUtils.isEmpty(movieFile.getUrl()) || TextUtils.isEmpty(movieFile.getFileSrc()) || TextUtils.isEmpty(movieFile.getFileName())) {
            if (movieFile != null) {
                movieFile.setMode(MovieDown.STOP);
            }
            if (iFileDownload != null) {
                iFileDownload.onError(movieFile, null);
            }
            return;
        }
        File dir = new File(movieFile.getFileSrc());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        this.movieFile = movieFile;
        file = new File(movieFile.getFileSrc(), movieFile.getFileName());
        // Resetting the flag lets an instance that was paused or cancelled earlier be started
        // again.
        stopped = false;
        cachedThreadPool.execute(this);
    }

    public void cancel() {
        synchronized (lock) {
            stopped = true;
            movieFile.setMode(MovieDown.STOP);
            u9ea4u9a89u7fb4u7287u6bf3u8831.垚垚姦鱻猋麤().垚垚姦鱻猋麤(taskId);
        }
        // The partial file is removed after the lock is released and the library call has
        // returned.
        if (file.exists()) file.delete();
        if (iFileDownload != null) {
            iFileDownload.onCancel(movieFile);
        }
    }

    public void pause() {
        synchronized (lock) {
            stopped = true;
            movieFile.setMode(MovieDown.PAUSE);
            u9ea4u9a89u7fb4u7287u6bf3u8831.垚垚姦鱻猋麤().垚垚姦鱻猋麤(taskId);
        }
        if (iFileDownload != null && movieFile != null) {
            iFileDownload.onPause(movieFile);
        }
    }

    @Override
    public void run() {
        super.run();
        // Attaches a DAO session to the MovieFile on the worker thread before any progress is
        // written to it.
        movieFile.__setDaoSession(DaoManager.getInstance().getDaoSession());
        downSaveFile(movieFile.getUrl());
        // The polling loop runs only while mode is DOWNDING, which downSaveFile sets when it
        // starts the task.
        getProgress();//轮询下载进度
    }

    private void getProgress() {
        //每隔1秒发送监听
        long onProgressTime = System.currentTimeMillis();
        // The loop ends once mode leaves DOWNDING: paused, stopped or complete.
        while (!stopped && movieFile.getMode() == MovieDown.DOWNDING) {
            if (movieFile.getMode() == MovieDown.DOWNDING) {
                // Each pass reads the task's size, downloaded bytes and speed, then updates the
                // MovieFile's fields on every iteration.
                XLTaskInfo mXLTaskInfo = u9ea4u9a89u7fb4u7287u6bf3u8831.垚垚姦鱻猋麤().骉羴犇毳蠱掱(taskId);
                movieFile.setLength(mXLTaskInfo.mFileSize);
                movieFile.setCurrentLocation(mXLTaskInfo.mDownloadSize);
                movieFile.setSpeed(Utils.formatFileSizeOrZero(Long.valueOf(mXLTaskInfo.mDownloadSpeed)));
                //计算进度百分比
                int progress = Utils.calcPercent(movieFile.getCurrentLocation().longValue(), movieFile.getLength().longValue());
                movieFile.setProgress(progress);
                // The listener is called at most once per second, although the fields are
                // refreshed on every pass.
                if (System.currentTimeMillis() - onProgressTime >= 1000) {
                    onProgressTime = System.currentTimeMillis();
                    if (stopped) {
                        break;
                    }
                    if (iFileDownload != null) {
                        iFileDownload.onProgress(movieFile);
                    }
                }
                // Setting COMPLETE ends the loop at its next condition check, so
                // onDownloadComplete fires once per run.
                if (movieFile.getProgress() >= 100) {//完成
                    movieFile.setProgress(100);
                    movieFile.setMode(MovieDown.COMPLETE);
                    if (iFileDownload != null) {
                        iFileDownload.onDownloadComplete(movieFile);
                    }
                }
            }
        }
    }

    private void downSaveFile(String path) {
        if (TextUtils.isEmpty(path)) return;//地址为空
        synchronized (lock) {
            // Checking under the lock keeps a pause or cancel that already ran from being followed
            // by a new task start.
            if (stopped) return;
            movieFile.setMode(MovieDown.DOWNDING);

            taskId = u9ea4u9a89u7fb4u7287u6bf3u8831.垚垚姦鱻猋麤().垚垚姦鱻猋麤(path, movieFile.getFileSrc(), movieFile.getFileName());
        }

        // onStart is called outside the lock so listener code cannot block cancel or pause.
        if (iFileDownload != null) iFileDownload.onStart(movieFile);
    }

}
