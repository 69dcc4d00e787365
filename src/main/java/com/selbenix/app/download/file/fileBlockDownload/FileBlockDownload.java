package com.selbenix.app.download.file.fileBlockDownload;

import android.text.TextUtils;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;
import com.selbenix.app.download.file.bean.MovieFileBlock;
import com.selbenix.app.tool.Utils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.ExecutorService;

import okhttp3.Response;

/**
 * Downloads one block of a file: a Range request from stratLength + currentLocation to endLength,
 * written at that offset into fileSrc/fileName. currentLocation counts the block's bytes on disk,
 * so a later run resumes where this one stopped. Modes: 0 running, 1 paused, 2 cancelled, 3
 * complete, 4 failed.
 */
public class FileBlockDownload extends Thread {
    private MovieFileBlock block;
    private int flag;
    private IFileBlockDownload iFileBlockDownload;
    private ExecutorService cachedThreadPool;
    private volatile boolean isPause = false;
    private volatile boolean isCancel = false;

    public FileBlockDownload setIFileBlockDownload(IFileBlockDownload iFileBlockDownload, ExecutorService cachedThreadPool) {
        this.iFileBlockDownload = iFileBlockDownload;
        this.cachedThreadPool = cachedThreadPool;
        return this;
    }

    public void startDownload(int flag, MovieFileBlock block) {
        if (block == null || TextUtils.isEmpty(block.getUrl()) || TextUtils.isEmpty(block.getFileSrc()) || TextUtils.isEmpty(block.getFileName())) {
            if (iFileBlockDownload != null) {
                iFileBlockDownload.onError(flag, block, null);
            }
            return;
        }
        this.flag = flag;
        this.block = block;
        isPause = false;
        isCancel = false;
        cachedThreadPool.execute(this);
    }

    /** Stops at the next chunk; FileDownload also cancels the request by its tag. */
    public void pause() {
        isPause = true;
    }

    public void cancel() {
        isCancel = true;
    }

    @Override
    public void run() {
        long done = block.getCurrentLocation() == null ? 0 : block.getCurrentLocation();
        long start = block.getStratLength() + done;
        long end = block.getEndLength();
        // A known end already reached: nothing left to fetch.
        if (end >= 0 && start > end) {
            complete(done);
            return;
        }
        block.setMode(0);
        ANRequest.GetRequestBuilder request = AndroidNetworking.get(block.getUrl());
        if (!TextUtils.isEmpty(block.getHeaders())) {
            request.addHeaders(Utils.jsonToConcurrentMap(block.getHeaders()));
        }
        // An unknown size (end below 0) asks for everything from start on.
        request.addHeaders("Range", "bytes=" + start + "-" + (end >= 0 ? end : ""));
        request.setTag(Utils.md5(block.getUrl()));
        ANResponse response = request.build().executeForOkHttpResponse();
        if (!response.isSuccess()) {
            if (stopped()) {
                return;
            }
            block.setMode(4);
            if (iFileBlockDownload != null) {
                iFileBlockDownload.onError(flag, block, response.getError());
            }
            return;
        }
        Response okHttpResponse = response.getOkHttpResponse();
        try (InputStream in = okHttpResponse.body().byteStream();
             RandomAccessFile out = new RandomAccessFile(new File(block.getFileSrc(), block.getFileName()), "rw")) {
            // A server that ignores Range sends the whole file: the block starts over from its
            // start, skipping the bytes before it.
            if (okHttpResponse.code() != 206) {
                done = 0;
                start = block.getStratLength();
                for (long skip = start; skip > 0; ) {
                    long n = in.skip(skip);
                    if (n <= 0) {
                        break;
                    }
                    skip -= n;
                }
            }
            out.seek(start);
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (stopped()) {
                    return;
                }
                // Bytes past the block's end (a whole-file answer) belong to other blocks.
                if (end >= 0 && start + read > end + 1) {
                    read = (int) (end + 1 - start);
                }
                out.write(buffer, 0, read);
                start += read;
                done += read;
                block.setCurrentLocation(done);
                block.setProgress(Utils.calcPercent(done, block.getLength()));
                if (iFileBlockDownload != null) {
                    iFileBlockDownload.onProgress(flag, block);
                }
                if (end >= 0 && start > end) {
                    break;
                }
            }
            complete(done);
        } catch (Exception e) {
            if (stopped()) {
                return;
            }
            block.setMode(4);
            if (iFileBlockDownload != null) {
                iFileBlockDownload.onError(flag, block, e);
            }
        } finally {
            okHttpResponse.close();
        }
    }

    private void complete(long done) {
        block.setCurrentLocation(done);
        block.setProgress(100);
        block.setMode(3);
        if (iFileBlockDownload != null) {
            iFileBlockDownload.onDownloadComplete(flag, block);
        }
    }

    /** Reports a pause or cancel (a cancelled request also ends up here); true if one was asked. */
    private boolean stopped() {
        if (isCancel) {
            block.setMode(2);
            if (iFileBlockDownload != null) {
                iFileBlockDownload.onCancel(flag, block);
            }
            return true;
        }
        if (isPause) {
            block.setMode(1);
            if (iFileBlockDownload != null) {
                iFileBlockDownload.onPause(flag, block);
            }
            return true;
        }
        return false;
    }
}
