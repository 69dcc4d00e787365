/*
 * Downloads one .ts segment over HTTP into a local file on a thread taken from a caller-supplied
 * executor. setiTsDownload must run first, because startDownload submits this object to that
 * executor without a null check. run calls download, which skips segments already marked COMPLETE
 * and sends a GET tagged with the MD5 of the segment URL. It follows up to four 301/302/303
 * redirects by recursion, then streams the body in 1 MiB chunks, updating the MovieTS and calling
 * onProgress. pause and cancel set volatile flags that are checked between chunks; cancel also
 * aborts the request by its tag.
 */
package com.selbenix.app.download.m3u8.tsDownload;

import android.text.TextUtils;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;
import com.selbenix.app.download.m3u8.bean.MovieTS;
import com.selbenix.app.tool.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

public class TsDownload extends Thread {
    private String url;
    private String redirectUrl;
    private String filePath;
    private MovieTS movieTS;
    private String fileName;
    /**
     * The same map is passed to every redirected request, so headers survive redirects.
     */
    private ConcurrentHashMap<String, String> headers;//头部

    /**
     * Volatile because pause and cancel are called from another thread while the pool thread reads
     * these flags inside the read loop.
     */
    private volatile boolean isPause = false;
    private volatile boolean isCancel = false;

    private ITsDownload iTsDownload;
    private ExecutorService cachedThreadPool;

    /**
     * Not used by this class except to be passed back in every callback.
     */
    private int id = -1;
    private int page = 1;
    /**
     * Counts redirect hops. Once it reaches 4, a further 301/302/303 is reported through onError.
     */
    private int locationItem = 0;//跳转次数

    public TsDownload() {
    }

    public TsDownload setiTsDownload(ITsDownload iTsDownload, ExecutorService cachedThreadPool) {
        this.iTsDownload = iTsDownload;
        this.cachedThreadPool = cachedThreadPool;
        return this;
    }

    public void startDownload(int id, int page, MovieTS movieTS, ConcurrentHashMap<String, String> headers) {
        // An invalid segment returns without any callback, so the listener never hears about it.
        if (movieTS == null || TextUtils.isEmpty(movieTS.getUrl()) || TextUtils.isEmpty(movieTS.getFilePath())) {
            return;
        }
        this.id = id;
        this.movieTS = movieTS;
        this.page = page;
        url = movieTS.getUrl();
        redirectUrl = null;
        this.headers = headers;
        filePath = movieTS.getFilePath();
        // Hashing the URL gives a stable file name, and the same hash is the request tag that
        // cancel uses.
        fileName = Utils.md5(url) + ".ts";
        movieTS.setFileName(fileName);
        isPause = false;
        isCancel = false;
        //多线程下载
        cachedThreadPool.execute(this);
    }

    public void cancel() {
        isCancel = true;
        // Uses the same tag as the request built in download, so an in-flight request for this
        // segment is aborted.
        AndroidNetworking.cancel(Utils.md5(url));
    }

    public void pause() {
        isPause = true;
    }

    @Override
    public void run() {
        // Does nothing useful: this object is run as a Runnable by the pool, and Thread.run with
        // no target does nothing.
        super.run();
        try {
            // redirectUrl is cleared by startDownload, so each run begins from the segment URL.
            download(TextUtils.isEmpty(redirectUrl) ? url : redirectUrl, headers, filePath, fileName);
        } catch (Exception e) {
            e.printStackTrace();
            // Catches failures that download does not handle itself, such as errors while
            // executing the request or creating the file.
            movieTS.setMode(MovieTS.ERROR);
            if (iTsDownload != null) {
                iTsDownload.onError(id, page, movieTS, e);
            }
        }
    }

    private void download(final String downloadUrl, final Map<String, String> headers, final String filePath, final String fileName) throws Exception {
        //判断如果url为空或文件夹地址为空

        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
            movieTS.setMode(MovieTS.ERROR);
            if (iTsDownload != null) {
                // The exception argument is null here, so listeners must allow a null exception.
                iTsDownload.onError(id, page, movieTS, null);
            }
            return;
        }
        //如果数据库为完成 则直接读取下一个
        if (movieTS.getMode() == MovieTS.COMPLETE) {
            if (iTsDownload != null) {
                iTsDownload.onDownloadComplete(id, page, movieTS);
            }
            return;
        }
        this.redirectUrl = downloadUrl;
        ANRequest.GetRequestBuilder m3u8Server = AndroidNetworking.get(redirectUrl);
        // The tag always uses the original URL, even on redirected hops, so cancel still matches.
        m3u8Server.setTag(Utils.md5(url));
        if (headers != null) {
            m3u8Server.addHeaders(headers);
        }
        ANResponse response = m3u8Server.build().executeForOkHttpResponse();
        // Every attempt targets the same file because the folder and MD5-based name do not change.
        final File file = new File(filePath + "/" + fileName);
        /*如果正在下载是停止和暂停状态则不创建文件，否则创建文件*/
        if (!isCancel && !isPause && !file.exists()) {
            file.createNewFile();
        }
        if (response.isSuccess()) {
            long length = 0;
            RandomAccessFile randomAccessFile = null;
            InputStream inputStream = null;
            try {
                if (response.getOkHttpResponse() == null || response.getOkHttpResponse().body() == null) {
                    movieTS.setMode(MovieTS.ERROR);
                    if (iTsDownload != null) {
                        iTsDownload.onError(id, page, movieTS, response.getError());
                    }
                    return;
                }
                //获取文件最大的大小
                length = Objects.requireNonNull(response.getOkHttpResponse().body()).contentLength();
                movieTS.setFileLenth(length);
                inputStream = response.getOkHttpResponse().body().byteStream();
                // "rwd" mode creates the file if it is missing and writes content updates through
                // to storage on each write.
                randomAccessFile = new RandomAccessFile(file, "rwd");
                //seek（）方法为此文件中设置文件指针偏移（以字节为单位）
                randomAccessFile.seek(0);
                byte[] bytes = new byte[1024 * 1024];
                int currentReads = 0;
                long lengthl = 0;
                while ((currentReads = inputStream.read(bytes)) != -1) {
                    //暂停的时候保存数据
                    if (this.isPause) {
                        movieTS.setMode(MovieTS.PAUSE);
                        if (iTsDownload != null) {
                            iTsDownload.onPause(id, page, movieTS);
                        }
                        return;
                    }
                    //停止的时候删除文件
                    if (this.isCancel) {
                        if (file.exists()) {
                            file.delete();
                        }
                        if (iTsDownload != null) {
                            iTsDownload.onCancel(id, page, movieTS);
                        }
                        return;
                    }
                    randomAccessFile.write(bytes, 0, currentReads);
                    lengthl += currentReads;
                    int current = Utils.calcPercent(lengthl, length);
                    movieTS.setDownloadProgress(current);
                    movieTS.setDownloadLenth(lengthl);
                    // Breaking at 100 means the final chunk fires no onProgress; completion is
                    // reported below instead.
                    if (current >= 100) {
                        break;
                    }
                    movieTS.setMode(MovieTS.DOWNDING);
                    if (iTsDownload != null) {
                        iTsDownload.onProgress(id, page, movieTS);
                    }
                }

                // The body is closed before the segment is marked COMPLETE. A loop that ends
                // without reaching 100 percent is still treated as complete.
                response.getOkHttpResponse().body().close();
                movieTS.setMode(MovieTS.COMPLETE);
                if (iTsDownload != null) {
                    iTsDownload.onDownloadComplete(id, page, movieTS);
                }
            } catch (IOException e) {
                // A broken transfer (or a cancelled request) is reported as an error.
                e.printStackTrace();
                movieTS.setMode(MovieTS.ERROR);
                if (iTsDownload != null) {
                    iTsDownload.onError(id, page, movieTS, e);
                }
            } finally {
                // Both streams are closed on every path out of the try. Errors while closing are
                // only printed.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (randomAccessFile != null) {
                        randomAccessFile.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            //这里再次进行跳转到指定Location重新请求一次
            if (locationItem < 4 && (response.getError().getErrorCode() == 303 || response.getError().getErrorCode() == 302 || response.getError().getErrorCode() == 301)) {
                locationItem++;
                download(response.getOkHttpResponse().header("Location"), headers, filePath, fileName);
            } else {
                movieTS.setMode(MovieTS.ERROR);
                if (iTsDownload != null) {
                    iTsDownload.onError(id, page, movieTS, response.getError());
                }
            }
        }
    }
}
