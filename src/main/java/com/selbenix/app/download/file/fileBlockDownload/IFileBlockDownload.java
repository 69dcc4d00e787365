package com.selbenix.app.download.file.fileBlockDownload;

import com.selbenix.app.download.file.bean.MovieFileBlock;

/**
 * Callbacks for one block of a file download; flag is passed back exactly as given to
 * FileBlockDownload.startDownload, to tell blocks apart.
 */
public interface IFileBlockDownload {
    void onProgress(int flag, MovieFileBlock block);

    void onDownloadComplete(int flag, MovieFileBlock block);

    void onError(int flag, MovieFileBlock block, Exception e);

    void onPause(int flag, MovieFileBlock block);

    void onCancel(int flag, MovieFileBlock block);
}
