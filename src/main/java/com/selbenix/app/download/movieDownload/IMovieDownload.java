/*
 * Callback contract through which a movie download reports start, progress, pause, cancel,
 * completion and errors, each carrying the MovieDown record.
 */
package com.selbenix.app.download.movieDownload;

import com.selbenix.app.download.bean.MovieDown;

public interface IMovieDownload {
    public void onProgress(MovieDown movieDown);

    public void onDownloadComplete(MovieDown movieDown);

    public void onError(MovieDown movieDown, Exception error);

    public void onStart(MovieDown movieDown);

    public void onPause(MovieDown movieDown);

    public void onCancel(MovieDown movieDown);
}
