/*
 * Callbacks through which FileDownload reports the life of a file; each receives the MovieFile
 * record carrying its current mode, progress and speed.
 */
package com.selbenix.app.download.file.fileDownload;

import com.selbenix.app.download.file.bean.MovieFile;

public interface IFileDownload {

    /***
     * 开始下载
     */
    void onStart(MovieFile movieFile);
    /***
     * 下载过程
     */
    void onProgress(MovieFile movieFile);
    /***
     * 下载异常
     * @param error
     */
    void onError(MovieFile movieFile, Exception error);
    /***
     * 下载暂停
     */
    void onPause(MovieFile movieFile);
    /***
     * 下载完成
     */
    void onDownloadComplete(MovieFile movieFile);
    /***
     * 下载取消
     */
    void onCancel(MovieFile movieFile);
}
