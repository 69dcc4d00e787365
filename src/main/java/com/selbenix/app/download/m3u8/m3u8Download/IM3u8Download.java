/*
 * Callbacks for a whole-playlist download; each passes the MovieM3U8 whose fields carry the
 * current progress, mode and speed.
 */
package com.selbenix.app.download.m3u8.m3u8Download;

import com.selbenix.app.download.m3u8.bean.MovieM3U8;

public interface IM3u8Download {
    void onProgress(MovieM3U8 movieM3U8);

    void onStart(MovieM3U8 movieM3U8);

    void onPause(MovieM3U8 movieM3U8);

    void onCancel(MovieM3U8 movieM3U8);

    void onDownloadComplete(MovieM3U8 movieM3U8);

    void onError(MovieM3U8 movieM3U8, Exception exception);
}
