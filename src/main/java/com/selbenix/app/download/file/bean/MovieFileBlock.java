/*
 * Holds the per-block state that FileBlockDownload reads to build its Range request and writes
 * back as bytes arrive; every setter returns this, so updates can be chained.
 */
package com.selbenix.app.download.file.bean;

import java.io.Serializable;

/**
 * One block of a plain file download, fetched by one thread: the byte range from stratLength to endLength and how much of it is done.
 */
public class MovieFileBlock implements Serializable {
    static final long serialVersionUID = 42L;
    private Long id;
    /**
     * Id of the owning MovieFile; MovieFile.getMovieFileBlocks loads a file's blocks by matching
     * this value.
     */
    private Long movieFileID;
    private String fileName;
    private String fileSrc;
    private String url;
    /**
     * JSON text of extra request headers, turned into a map by Utils.jsonToConcurrentMap; when
     * empty, no extra headers are added.
     */
    private String headers;
    /**
     * Percent done, computed by Utils.calcPercent(currentLocation, length) after each chunk and
     * forced to 100 on completion.
     */
    private int progress;
    /**
     * Last byte of the range, inclusive; a negative value means the size is unknown, and the Range
     * header is then left open-ended.
     */
    private Long endLength;
    /**
     * Bytes of this block written so far, counted from stratLength; null counts as 0. Example:
     * stratLength 1000, endLength 1999 and currentLocation 300 request bytes=1300-1999 and finish
     * when the offset reaches 2000.
     */
    private Long currentLocation;
    /**
     * Absolute file offset where the block begins; FileBlockDownload unboxes both this and
     * endLength, so both must be set before a run.
     */
    private Long stratLength;
    private Long length;
    /**
     * Written by FileBlockDownload using the codes it documents; completion sets 3 together with
     * progress 100.
     */
    private int mode;

    public MovieFileBlock() {
    }

    public MovieFileBlock(Long id, Long movieFileID, String fileName, String fileSrc, String url, String headers, int progress, Long endLength, Long currentLocation, Long stratLength, Long length, int mode) {
        this.id = id;
        this.movieFileID = movieFileID;
        this.fileName = fileName;
        this.fileSrc = fileSrc;
        this.url = url;
        this.headers = headers;
        this.progress = progress;
        this.endLength = endLength;
        this.currentLocation = currentLocation;
        this.stratLength = stratLength;
        this.length = length;
        this.mode = mode;
    }

    public Long getId() {
        return id;
    }

    public MovieFileBlock setId(Long id) {
        this.id = id;
        return this;
    }

    public Long getMovieFileID() {
        return movieFileID;
    }

    public MovieFileBlock setMovieFileID(Long movieFileID) {
        this.movieFileID = movieFileID;
        return this;
    }

    public String getFileName() {
        return fileName;
    }

    public MovieFileBlock setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public String getFileSrc() {
        return fileSrc;
    }

    public MovieFileBlock setFileSrc(String fileSrc) {
        this.fileSrc = fileSrc;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public MovieFileBlock setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getHeaders() {
        return headers;
    }

    public MovieFileBlock setHeaders(String headers) {
        this.headers = headers;
        return this;
    }

    public int getProgress() {
        return progress;
    }

    public MovieFileBlock setProgress(int progress) {
        this.progress = progress;
        return this;
    }

    public Long getEndLength() {
        return endLength;
    }

    public MovieFileBlock setEndLength(Long endLength) {
        this.endLength = endLength;
        return this;
    }

    public Long getCurrentLocation() {
        return currentLocation;
    }

    public MovieFileBlock setCurrentLocation(Long currentLocation) {
        this.currentLocation = currentLocation;
        return this;
    }

    public Long getStratLength() {
        return stratLength;
    }

    public MovieFileBlock setStratLength(Long stratLength) {
        this.stratLength = stratLength;
        return this;
    }

    public Long getLength() {
        return length;
    }

    public MovieFileBlock setLength(Long length) {
        this.length = length;
        return this;
    }

    public int getMode() {
        return mode;
    }

    public MovieFileBlock setMode(int mode) {
        this.mode = mode;
        return this;
    }


}
