/*
 * Segment callbacks fired by TsDownload from its pool thread, returning the id and page given to
 * startDownload along with the MovieTS.
 */
package com.selbenix.app.download.m3u8.tsDownload;

import com.selbenix.app.download.m3u8.bean.MovieTS;

public interface ITsDownload {
    void onProgress(int id, int page, MovieTS movieTS);

    void onPause(int id, int page, MovieTS movieTS);

    void onCancel(int id, int page, MovieTS movieTS);

    void onDownloadComplete(int id, int page, MovieTS movieTS);

    void onError(int id, int page, MovieTS movieTS, Exception exception);
}
