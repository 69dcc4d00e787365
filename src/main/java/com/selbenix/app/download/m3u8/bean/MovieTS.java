/*
 * Records one .ts segment of an M3U8 download. It holds the parent's id (mid), the source URL, a
 * folder path, the file name, progress percent, bytes written, total length and a mode code that
 * uses the same values as MovieM3U8. TsDownload fills in the file name, length, progress and mode
 * while it streams the segment. Setters return this for chaining, except setId.
 */
package com.selbenix.app.download.m3u8.bean;

import android.text.TextUtils;

import com.selbenix.app.tool.Utils;

import java.io.Serializable;

public class MovieTS implements Serializable {
    static final long serialVersionUID = 42L;
    public static final int DOWNDING = 0;
    public static final int PAUSE = 1;
    public static final int STOP = 2;
    public static final int COMPLETE = 3;
    public static final int ERROR = 4;
    public static final int READY = -1;

    private Long id;//ID
    /**
     * Holds the id of the owning MovieM3U8, so segments can be grouped by their parent.
     */
    private Long mid;//对应上一个表的ID
    private String url;//地址
    /**
     * A folder, not a file: TsDownload joins it with "/" and fileName to get the target file.
     */
    private String filePath;//地址
    /**
     * TsDownload overwrites this with the MD5 of the URL plus ".ts", so the same URL always maps
     * to the same file.
     */
    private String fileName;//文件名
    private int downloadProgress = 0;//当前下载进度
    private Long downloadLenth = 0L; //当前下载大小
    /**
     * Set from the HTTP response's content length. OkHttp reports -1 when the server does not send
     * a length.
     */
    private Long fileLenth = 0L; //当前文件大小
    /**
     * Starts at -1 (READY). TsDownload skips any segment whose mode is already COMPLETE without
     * touching the network.
     */
    private int mode = -1;//模式0为正在下载  1为暂停    2为停止

    public MovieTS() {
    }

    public MovieTS(Long id, Long mid, String url, String filePath, String fileName,
                   int downloadProgress, Long downloadLenth, Long fileLenth, int mode) {
        this.id = id;
        this.mid = mid;
        this.url = url;
        this.filePath = filePath;
        this.fileName = fileName;
        this.downloadProgress = downloadProgress;
        this.downloadLenth = downloadLenth;
        this.fileLenth = fileLenth;
        this.mode = mode;
    }

    public Long getMid() {
        return mid;
    }

    public MovieTS setMid(Long mid) {
        this.mid = mid;
        return this;
    }

    public String getUrl() {
        return TextUtils.isEmpty(url) ? "" : url;
    }

    public MovieTS setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Empty or null becomes "", which makes TsDownload.startDownload drop the segment without any
     * callback.
     */
    public String getFilePath() {
        return TextUtils.isEmpty(filePath) ? "" : filePath;
    }

    public MovieTS setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public String getFileName() {
        return TextUtils.isEmpty(fileName) ? "" : fileName;
    }

    public MovieTS setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public MovieTS setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
        return this;
    }

    public Long getDownloadLenth() {
        return downloadLenth;
    }

    public MovieTS setDownloadLenth(Long downloadLenth) {
        this.downloadLenth = downloadLenth;
        return this;
    }

    public Long getFileLenth() {
        return fileLenth;
    }

    public MovieTS setFileLenth(Long fileLenth) {
        this.fileLenth = fileLenth;
        return this;
    }

    public int getMode() {
        return mode;
    }

    public MovieTS setMode(int mode) {
        this.mode = mode;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot end a setter chain.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return this.id;
    }

    @Override
    public String toString() {
        // Debug text from the raw fields; unset strings print as "null".
        return
                "{\n" +
                        " progress: " + downloadProgress + " \n" +
                        "fileName: " + fileName + " \n" +
                        "fileSrc: " + filePath + " \n" +
                        "currentLocation: " + Utils.formatFileSize(downloadLenth) + " \n" +
                        "url: " + url + " \n" +
                        '}';
    }
}
