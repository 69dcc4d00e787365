/*
 * Downloads an HLS playlist and all of its segments, then rewrites the local playlist so it points
 * at the downloaded files. downloadM3u8 checks the task and records its paths and headers, then
 * submits this object to the pool. run calls downSaveM3u8URL, which takes one of two paths. It
 * either resumes from segments already stored on the task, or downloads the playlist and follows a
 * master playlist or redirects, then parses segments and keys. downloadTSS starts parallel chains
 * through downloadTS; the shared iTsDownload callback moves each chain to its next segment and,
 * once every segment is done, calls refreshM3u8. setIm3u8Download must come before downloadM3u8,
 * and downloadM3u8 before cancel.
 */
package com.selbenix.app.download.m3u8.m3u8Download;

import android.net.Uri;
import android.text.TextUtils;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.selbenix.app.MyApplication;
import com.selbenix.app.download.m3u8.bean.MovieM3U8;
import com.selbenix.app.download.m3u8.bean.MovieTS;
import com.selbenix.app.download.m3u8.tsDownload.ITsDownload;
import com.selbenix.app.download.m3u8.tsDownload.TsDownload;
import com.selbenix.app.tool.Utils;
import com.selbenix.app.db.DaoManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * downloadM3u8 passes the instance to the executor as a Runnable, so run executes on a pool worker
 * thread.
 */
public class M3U8Download extends Thread {

    /**
     * Runs this task, the playlist parsing after download, key follow-ups and every segment
     * download.
     */
    private ExecutorService cachedThreadPool;
    /**
     * May be null; every callback site checks it first.
     */
    private IM3u8Download im3u8Download;
    /**
     * Volatile because pool threads read it in callbacks; once set, no chain schedules another
     * round.
     */
    private volatile boolean isCancel = false;
    private volatile boolean isPause = false;
    /**
     * Segment list; downloadTS uses positions in it to pick segments, and its size is the target
     * count for completion checks.
     */
    private List<MovieTS> list = new CopyOnWriteArrayList<>();
    private MovieM3U8 movieM3U8;
    /**
     * Number of parallel chains. downloadTSS lowers it to the segment count when there are fewer
     * segments, and the position formula in downloadTS relies on it staying fixed after that.
     */
    private int threadsNumber = 9;
    private String url, filePath, fileName;
    /**
     * Segment URL mapped to the local file path. Its size, compared with list.size(), decides
     * completion, and refreshM3u8 swaps these keys for these values in the playlist.
     */
    private ConcurrentHashMap<String, String> downloadCompleteTS = new ConcurrentHashMap<>();
    /**
     * md5 of the segment URL mapped to the bytes downloaded so far; summing the values gives the
     * task's total length.
     */
    private ConcurrentHashMap<String, Long> downloadLenthArrayMap = new ConcurrentHashMap<>();
    /**
     * md5 of the segment URL mapped to the running TsDownload. An empty map means no chain has a
     * download in flight, which failIfStalled relies on.
     */
    private ConcurrentHashMap<String, TsDownload> tsDownloadArrayMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, String> headers;
    private ConcurrentHashMap<String, String> keys = new ConcurrentHashMap<>();
    /**
     * Raw key URIs in playlist order, so downKey can walk them one at a time by index.
     */
    private List<String> keyLists = new CopyOnWriteArrayList<>();
    /**
     * Local playlist file at filePath/fileName; it is read and rewritten in place several times.
     */
    private File file;
    /**
     * Redirect counter shared by playlist and key downloads. Redirects are followed while it is at
     * most 4, so five in total across both.
     */
    private int locationItem = 0;
    /**
     * Time of the last progress report; 0 until the first report, which is why the first report
     * carries no speed.
     */
    private long time = 0;
    /**
     * Total byte count at the last report, used as the baseline for the next speed figure.
     */
    private long upDownloadSize = 0;
    /**
     * Stays false while a progress report is being built, so other callbacks skip reporting during
     * that time.
     */
    private boolean isCan = true;
    private volatile boolean starting = false;
    /**
     * Makes sure the completion branch in onDownloadComplete runs at most once, even if two
     * segments finish together and both see a full count.
     */
    private final AtomicBoolean completed = new AtomicBoolean(false);

    /**
     * Must be called before downloadM3u8, which submits to cachedThreadPool. Returns this so calls
     * can be chained.
     */
    public M3U8Download setIm3u8Download(IM3u8Download im3u8Download, ExecutorService cachedThreadPool) {
        this.im3u8Download = im3u8Download;
        this.cachedThreadPool = cachedThreadPool;
        return this;
    }

    /**
     * Takes effect only if set before downloadTSS runs.
     */
    public M3U8Download setThreadsNumber(int threadsNumber) {
        this.threadsNumber = threadsNumber;
        return this;
    }

    /**
     * Needs downloadM3u8 to have set movieM3U8, because setMode is called without a null check.
     */
    public void cancel() {
        isCancel = true;
        movieM3U8.setMode(MovieM3U8.STOP);
        // Failures while cancelling segment downloads are swallowed, so the network cancel and the
        // listener call below still run.
        try {
            for (Map.Entry<String, TsDownload> entry : tsDownloadArrayMap.entrySet()) {
                entry.getValue().cancel();
            }
        } catch (Exception e) {

        }
        // The playlist and every key download are tagged with md5 of the original URL, so this
        // stops them as well, even after redirects.
        AndroidNetworking.cancel(Utils.md5(url));
        if (im3u8Download != null) {
            im3u8Download.onCancel(movieM3U8);
        }
    }

    /**
     * Unlike cancel, this is safe before a task is set. Paused segment downloads report through
     * onPause, which saves their state, and onError returns early while paused, so no new rounds
     * start.
     */
    public void pause() {
        isPause = true;
        if (movieM3U8 != null) {
            movieM3U8.setMode(MovieM3U8.PAUSE);
        }
        for (Map.Entry<String, TsDownload> entry : tsDownloadArrayMap.entrySet()) {
            entry.getValue().pause();
        }
        if (im3u8Download != null && movieM3U8 != null) {
            im3u8Download.onPause(movieM3U8);
        }
    }


    /**
     * One callback object shared by every TsDownload; its methods run on pool threads and drive
     * each chain's next step.
     */
    ITsDownload iTsDownload = new ITsDownload() {
        @Override
        public void onProgress(int threadIndex, int round, MovieTS movieTS) {
            if (movieTS == null) {
                return;
            }
            // Keyed by md5 of the URL, so repeated updates for one segment overwrite each other
            // instead of adding up.
            downloadLenthArrayMap.put(Utils.md5(movieTS.getUrl()), movieTS.getDownloadLenth());
            // Reports at most every 700 ms. For example, the first call sees time 0 and reports
            // without a speed. A call 700 ms later with 3,000,000 bytes against the earlier
            // 2,000,000 reports formatSpeed(1,000,000, about 700).
            if (System.currentTimeMillis() - time >= 700 && isCan) {
                isCan = false;
                long downloadSize = 0;
                for (Map.Entry<String, Long> entry : downloadLenthArrayMap.entrySet()) {
                    downloadSize += entry.getValue();
                }
                if (time != 0 && upDownloadSize != 0) {
                    movieM3U8.setSpeed(Utils.formatSpeed(downloadSize - upDownloadSize, System.currentTimeMillis() - time));
                }
                // Progress counts finished segments, not bytes; for example, 30 done out of 120
                // gives calcPercent(30, 120).
                movieM3U8.setDownloadProgress(Utils.calcPercent(downloadCompleteTS.size(), M3U8Download.this.list.size()));
                movieM3U8.setDownloadLenth(downloadSize);
                movieM3U8.setMode(MovieM3U8.DOWNDING);
                if (im3u8Download != null) {
                    im3u8Download.onProgress(movieM3U8);
                }
                time = System.currentTimeMillis();
                upDownloadSize = downloadSize;
                isCan = true;
            }


        }

        // Saves the finished segment, records its local path under the same absolute URL that
        // getM3u8TS wrote into the playlist, and drops it from the running map. After that it
        // either finishes the task or moves this chain on.
        @Override
        public void onDownloadComplete(int threadIndex, int round, MovieTS movieTS) {
            downloadLenthArrayMap.put(Utils.md5(movieTS.getUrl()), movieTS.getDownloadLenth());
            MyApplication.movieTSDao.update(movieTS);
            downloadCompleteTS.put(movieTS.getUrl(), movieTS.getFilePath() + "/" + movieTS.getFileName());
            tsDownloadArrayMap.remove(Utils.md5(movieTS.getUrl()));
            if (downloadCompleteTS.size() == M3U8Download.this.list.size() && completed.compareAndSet(false, true)) {
                long downloadSize = 0;

                for (Map.Entry<String, Long> entry : downloadLenthArrayMap.entrySet()) {
                    downloadSize += entry.getValue();
                }
                movieM3U8.setDownloadProgress(Utils.calcPercent(downloadCompleteTS.size(), M3U8Download.this.list.size()));
                movieM3U8.setDownloadLenth(downloadSize);
                movieM3U8.setSpeed("0K/s");

                // This branch runs with an empty list only when the completed count is zero as
                // well.
                if (M3U8Download.this.list.size() != 0) {
                    refreshM3u8(downloadCompleteTS);
                } else {
                    movieM3U8.setMode(MovieM3U8.ERROR);
                    if (im3u8Download != null) {
                        im3u8Download.onError(movieM3U8, null);
                    }
                }

            } else {
                // The chain goes on to its next position; cancelling ends it here.
                if (isCancel) {
                    return;
                }
                downloadTS(threadIndex, round + 1, headers);
                // If this chain found no further segment, the check below ends the task as an
                // error when no other download is running and some segments are unfinished.
                failIfStalled();
            }
        }

        // A failed segment is saved and removed from the running map; it is not retried in this
        // run. The chain goes on to its next position, so the task ends in ERROR through
        // failIfStalled once the chains run out.
        @Override
        public void onError(int threadIndex, int round, MovieTS movieTS, Exception e) {
            if (movieTS != null) {
                MyApplication.movieTSDao.update(movieTS);
                tsDownloadArrayMap.remove(Utils.md5(movieTS.getUrl()));
            }
            if (downloadCompleteTS.size() != M3U8Download.this.list.size()) {
                if (isPause) {
                    return;
                }
                if (isCancel) {
                    return;
                }
                downloadTS(threadIndex, round + 1, headers);
                failIfStalled();
            } else {
                movieM3U8.setMode(MovieM3U8.ERROR);
                if (im3u8Download != null) {
                    im3u8Download.onError(movieM3U8, e);
                }
            }
        }

        // Saves the segment's current state so a later start can resume from the stored list.
        @Override
        public void onPause(int threadIndex, int round, MovieTS movieTS) {
            if (movieTS != null) {
                MyApplication.movieTSDao.update(movieTS);
            }

        }

        @Override
        public void onCancel(int threadIndex, int round, MovieTS movieTS) {
            try {
                list.clear();
            } catch (Exception e) {

            }
        }
    };

    /**
     * A null task or an empty URL, path or name gets onError right away; a non-null task is set to
     * STOP first.
     */
    public void downloadM3u8(MovieM3U8 movieM3U8) {
        if (movieM3U8 == null || TextUtils.isEmpty(movieM3U8.getUrl()) || TextUtils.isEmpty(movieM3U8.getFilePath()) || TextUtils.isEmpty(movieM3U8.getFileName())) {
            if (movieM3U8 != null) {
                movieM3U8.setMode(MovieM3U8.STOP);
            }
            if (im3u8Download != null) {
                im3u8Download.onError(movieM3U8, null);
            }
            return;
        }
        movieM3U8.setMode(MovieM3U8.DOWNDING);
        if (im3u8Download != null) {
            im3u8Download.onStart(movieM3U8);
        }
        File file = new File(movieM3U8.getFilePath());
        if (!file.exists()) {
            file.mkdirs();
        }
        this.movieM3U8 = movieM3U8;
        this.url = movieM3U8.getUrl();
        this.filePath = movieM3U8.getFilePath();
        this.fileName = movieM3U8.getFileName();
        // filePath2 is a folder named md5(url) inside filePath, which holds both the segments and
        // the keys.
        movieM3U8.setFilePath2(movieM3U8.getFilePath() + "/" + Utils.md5(url));

        // Headers are stored on the task as JSON; with none, an empty map is used so addHeaders
        // and TsDownload still receive a map.
        if (TextUtils.isEmpty(movieM3U8.getHeaders())) {
            headers = new ConcurrentHashMap<>();
        } else {
            headers = Utils.jsonToConcurrentMap(movieM3U8.getHeaders());
        }

        // Same path that downSaveM3u8URL downloads the playlist to, so every later read and
        // rewrite works on that file.
        this.file = new File(movieM3U8.getFilePath() + "/" + movieM3U8.getFileName());
        // Resetting the flags and the completion latch lets the same object start again after a
        // pause or an error.
        isPause = false;
        isCancel = false;
        completed.set(false);
        cachedThreadPool.execute(this);
    }

    @Override
    public void run() {
        super.run();
        // Attaches the database session to the task before its stored segment list is read below.
        movieM3U8.__setDaoSession(DaoManager.getInstance().getDaoSession());
        // A pause or cancel issued before the pool reached this task stops it here.
        if (isPause || isCancel) return;
        downSaveM3u8URL(url);
    }


    /**
     * Calls itself again for redirects and for master playlists, each time with the next URL.
     */
    private void downSaveM3u8URL(final String m3u8Url) {
        if (TextUtils.isEmpty(m3u8Url) || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
            return;
        }
        movieM3U8.setMode(MovieM3U8.DOWNDING);
        // A non-empty stored list means a resume: lengths and finished segments are filled back
        // into the maps, so totals stay right and downloadTS skips completed positions.
        list = movieM3U8.getMovieTSList();
        if (list != null && list.size() > 0) {

            for (MovieTS movieTS : list) {
                downloadLenthArrayMap.put(Utils.md5(movieTS.getUrl()), movieTS.getDownloadLenth());
                if (movieTS.getMode() == MovieTS.COMPLETE) {
                    downloadCompleteTS.put(movieTS.getUrl(), movieTS.getFilePath() + "/" + movieTS.getFileName());
                }
            }

            downloadTSS();
        } else {
            // The playlist is saved as filePath/fileName and tagged with md5 of the original URL,
            // not of m3u8Url, so cancel matches it across redirects.
            AndroidNetworking.download(m3u8Url, filePath, fileName).addHeaders(headers).setTag(Utils.md5(url)).build().startDownload(new DownloadListener() {
                @Override
                public void onDownloadComplete() {
                    // Parsing and database inserts run on a pool thread instead of inside the
                    // network callback.
                    cachedThreadPool.execute(new Thread() {
                        @Override
                        public void run() {
                            try {
                                String urlDriver = M3U8Download.this.getM3u8Url(m3u8Url);
                                if (!TextUtils.isEmpty(urlDriver) && urlDriver.startsWith("http")) {
                                    // The playlist only points at another playlist: fetch that one instead
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    // The variant playlist is downloaded to the same file path and
                                    // handled the same way.
                                    downSaveM3u8URL(urlDriver);
                                } else {
                                    // The current URL, which may be a variant or a redirect
                                    // target, is the base for relative segment and key URLs.
                                    list = M3U8Download.this.getM3u8TS(m3u8Url);
                                    for (MovieTS movieTS : list) {
                                        MyApplication.movieTSDao.insert(movieTS);
                                    }
                                    // The cached segment list on the task is reset after the
                                    // inserts.
                                    movieM3U8.resetMovieTSList();
                                    if (keyLists.size() > 0 && keys.size() > 0) {
                                        // Key downloads begin here and run in the background
                                        // alongside the segments; downKey goes on to the rest.
                                        downKey(0, keyLists.get(0), keys.get(keyLists.get(0)));
                                    }
                                    if (list == null || list.size() == 0) {
                                        if (im3u8Download != null) {
                                            im3u8Download.onError(movieM3U8, null);
                                        }
                                    } else {
                                        downloadTSS();
                                    }
                                }

                            } catch (Exception e) {
                                // Any parsing or database failure ends the task as ERROR.
                                e.printStackTrace();
                                movieM3U8.setMode(MovieM3U8.ERROR);
                                if (im3u8Download != null) {
                                    im3u8Download.onError(movieM3U8, null);
                                }
                            }
                        }
                    });

                }

                @Override
                public void onError(final ANError error) {
                    cachedThreadPool.execute(new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // 303, 302 and 301 responses are followed through their Location
                            // header; for example, with locationItem already at 5, the next
                            // redirect is reported as an error.
                            if (locationItem <= 4 && (error.getErrorCode() == HttpURLConnection.HTTP_SEE_OTHER || error.getErrorCode() == HttpURLConnection.HTTP_MOVED_TEMP || error.getErrorCode() == HttpURLConnection.HTTP_MOVED_PERM)) {
                                locationItem++;
                                downSaveM3u8URL(error.getResponse().header("Location"));
                            } else {
                                movieM3U8.setMode(MovieM3U8.ERROR);
                                if (im3u8Download != null) {
                                    im3u8Download.onError(movieM3U8, error);
                                }
                            }
                        }
                    });

                }
            });
        }
    }


    /**
     * Creates the segment folder and starts the chains. For example, with 20 segments and 9
     * chains, chain 0 takes positions 0, 9 and 18; with 5 segments, threadsNumber drops to 5 and
     * each chain gets one position.
     */
    private void downloadTSS() {
        File file = new File(movieM3U8.getFilePath2());
        if (!file.exists()) {
            file.mkdirs();
        }
        if (list.size() < threadsNumber) {
            threadsNumber = list.size();
        }
        // While the chains are being started, a chain that ends early must not take the others
        // for stalled.
        starting = true;
        for (int i = 0; i < threadsNumber; i++) {
            downloadTS(i, 1, headers);
        }
        starting = false;
        // Runs once after all chains are started, because checks made during startup were held
        // back by the flag.
        failIfStalled();
    }

    /**
     * Downloads one key into filePath2 as md5(url)+".ts", tagged like the playlist so cancel stops
     * it. Keys are fetched one after another in keyLists order, and the last one, or a failure
     * with nothing after it, calls refreshM3u8Key.
     */
    private void downKey(final int item, final String key, final String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(movieM3U8.getFilePath2())) {
            return;
        }
        final String keyFileName = Utils.md5(url) + ".ts";
        AndroidNetworking.download(url, movieM3U8.getFilePath2(), keyFileName).addHeaders(headers).setTag(Utils.md5(M3U8Download.this.url)).build().startDownload(new DownloadListener() {
            @Override
            public void onDownloadComplete() {
                cachedThreadPool.execute(new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // After this, keys maps the raw URI to a local file URL, which
                        // refreshM3u8Key writes into the EXT-X-KEY line.
                        keys.put(key, "file://" + movieM3U8.getFilePath2() + "/" + keyFileName);
                        if ((item + 1) < keyLists.size() && keys.containsKey(keyLists.get((item + 1)))) {
                            downKey((item + 1), keyLists.get((item + 1)), keys.get(keyLists.get((item + 1))));
                        } else {
                            refreshM3u8Key();
                        }
                    }
                });
            }

            @Override
            public void onError(final ANError error) {
                cachedThreadPool.execute(new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        if (locationItem <= 4 && (error.getErrorCode() == HttpURLConnection.HTTP_SEE_OTHER || error.getErrorCode() == HttpURLConnection.HTTP_MOVED_TEMP || error.getErrorCode() == HttpURLConnection.HTTP_MOVED_PERM)) {
                            locationItem++;
                            // A redirected key keeps its raw URI but is saved under md5 of the new
                            // URL.
                            downKey(item, key, error.getResponse().header("Location"));
                        } else {
                            // Other failures skip this key, whose entry keeps its absolute remote
                            // URL, and the walk carries on.
                            if ((item + 1) < keyLists.size() && keys.containsKey(keyLists.get((item + 1)))) {
                                downKey((item + 1), keyLists.get((item + 1)), keys.get(keyLists.get((item + 1))));
                            } else {
                                refreshM3u8Key();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * When no segment download is left running but some segments failed, the task ends as an
     * error (mode 4), so a later start fetches the missing segments.
     */
    private void failIfStalled() {
        // Held back during startup, and skipped when paused or cancelled. For example, with 10
        // segments, 9 done and the last one failed, the running map is empty and 9 is not 10, so
        // the task becomes ERROR.
        if (!starting && tsDownloadArrayMap.isEmpty() && downloadCompleteTS.size() != list.size() && !isPause && !isCancel) {
            movieM3U8.setMode(MovieM3U8.ERROR);
            if (im3u8Download != null) {
                im3u8Download.onError(movieM3U8, null);
            }
        }
    }

    /**
     * Returns true when the position exists, even if it was complete and the chain moved on;
     * returns false when the chain has run past the list.
     */
    private boolean downloadTS(int threadIndex, int round, ConcurrentHashMap<String, String> headers) {
        movieM3U8.setMode(MovieM3U8.DOWNDING);
        // Each thread handles every threadsNumber-th segment, one per round
        int position = (round - 1) * threadsNumber + threadIndex;
        if (list.size() > position) {
            if (list.get(position).getMode() == MovieTS.COMPLETE) {
                // Completed positions are skipped by calling this again for the next round, so
                // each run of finished segments adds to the stack depth on this thread.
                downloadTS(threadIndex, round + 1, headers);
            } else {
                TsDownload tsDownload = new TsDownload();
                tsDownload.setiTsDownload(iTsDownload, cachedThreadPool);
                // Registered before starting, so a fast completion can remove its own entry, and
                // the map is never briefly empty while this download is running.
                tsDownloadArrayMap.put(Utils.md5(list.get(position).getUrl()), tsDownload);
                tsDownload.startDownload(threadIndex, round, list.get(position), headers);
            }
            return true;
        }
        return false;
    }

    private String getM3u8Url(String strUrl) throws Exception {
        BufferedReader buffreader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
        ArrayList<String> list = new ArrayList<>();
        String line;
        while ((line = buffreader.readLine()) != null) {
            list.add(line);
        }
        buffreader.close();
        // Only a master playlist (one naming its variants with EXT-X-STREAM-INF) is
        // followed; the first non-comment line is resolved and returned, and the caller follows
        // it when it starts with http. A media playlist gives "".
        if (String.join("\n", list).contains("#EXT-X-STREAM-INF")) {
            for (String item : list) {
                if (TextUtils.isEmpty(item) || item.startsWith("#")) {
                    continue;
                }
                Uri uri = Uri.parse(strUrl);
                if (!item.startsWith("http")) {
                    if (item.startsWith("//")) {
                        item = uri.getScheme() + ":" + item;
                    } else if (item.startsWith("://")) {
                        item = uri.getScheme() + item;
                    } else if (item.startsWith("/")) {
                        item = uri.getScheme() + "://" + uri.getAuthority() + item;
                    } else {
                        // Keeps every path segment of the base except the last, the playlist file
                        // name, giving "/a/b/" in the example above.
                        String tsUrlPath = "/";
                        for (int i = 0; i < uri.getPathSegments().size(); i++) {
                            if ((uri.getPathSegments().size() - 1) == i) {
                                break;
                            }
                            tsUrlPath += (uri.getPathSegments().get(i).replace("./", "").replace("/", "") + "/");
                        }
                        int index = 0;
                        if (item.startsWith("./")) {
                            index = 2;
                        }
                        tsUrlPath += item.substring(index, item.length());
                        item = uri.getScheme() + "://" + uri.getAuthority() + tsUrlPath;
                    }
                }
                return item;
            }
        }
        return "";
    }

    /**
     * Collects segments and keys from the local playlist, then writes the playlist back with
     * segment URLs made absolute. Key lines are kept unchanged, so their raw URIs can still be
     * matched by refreshM3u8Key.
     */
    private List<MovieTS> getM3u8TS(String strUrl) throws Exception {
        BufferedReader buffreader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
        StringBuilder M3U8Content = new StringBuilder();
        // This local list shadows the field; the caller assigns the result to it.
        List<MovieTS> list = new CopyOnWriteArrayList<>();
        String line;
        Uri uri = Uri.parse(strUrl);
        while ((line = buffreader.readLine()) != null) {
            if (!TextUtils.isEmpty(line) && !line.startsWith("#")) {
                // A non-comment line counts as a segment only if it contains one of & = ? / or a
                // dot; other lines are copied unchanged.
                if (line.replaceAll("\\s", "").length() > 0 && (line.contains("&") || line.contains("=") || line.contains("?") || line.contains("/") || line.contains("."))) {
                    if (!line.startsWith("http")) {
                        if (line.startsWith("//")) {
                            line = uri.getScheme() + ":" + line;
                        } else if (line.startsWith("://")) {
                            line = uri.getScheme() + line;
                        } else if (line.startsWith("/")) {
                            line = uri.getScheme() + "://" + uri.getAuthority() + line;
                        } else {
                            String tsUrlPath = "/";
                            for (int i = 0; i < uri.getPathSegments().size(); i++) {
                                if ((uri.getPathSegments().size() - 1) == i) {
                                    break;
                                }
                                tsUrlPath += (uri.getPathSegments().get(i).replace("./", "").replace("/", "") + "/");
                            }
                            tsUrlPath += line.substring(line.startsWith("./") ? 2 : 0, line.length());
                            line = uri.getScheme() + "://" + uri.getAuthority() + tsUrlPath;
                        }
                    }
                    MovieTS movieTS = new MovieTS();
                    movieTS.setUrl(line);
                    // Segments are stored in the filePath2 folder and linked to this task by its
                    // id.
                    movieTS.setFilePath(movieM3U8.getFilePath2());
                    movieTS.setMid(movieM3U8.getId());
                    list.add(movieTS);
                    M3U8Content.append(line).append("\n");
                    // continue skips the shared append at the bottom, so segment lines are written
                    // only once.
                    continue;
                } else {
                    M3U8Content.append(line).append("\n");
                    continue;
                }
            } else if (line.contains("EXT-X-KEY")) {
                Pattern p = Pattern.compile("URI=\"(.*?)\"");
                Matcher m = p.matcher(line);
                // 如果存在，就解析
                if (m.find(1)) {
                    String keyUrl;
                    if (!m.group(1).startsWith("http")) {
                        if (m.group(1).startsWith("//")) {
                            keyUrl = uri.getScheme() + ":" + m.group(1);
                        } else if (m.group(1).startsWith("://")) {
                            keyUrl = uri.getScheme() + m.group(1);
                        } else if (m.group(1).startsWith("/")) {
                            keyUrl = uri.getScheme() + "://" + uri.getAuthority() + m.group(1);
                        } else {
                            String tsUrlPath = "/";
                            for (int i = 0; i < uri.getPathSegments().size(); i++) {
                                if ((uri.getPathSegments().size() - 1) == i) {
                                    break;
                                }
                                tsUrlPath += (uri.getPathSegments().get(i).replace("./", "").replace("/", "") + "/");
                            }
                            tsUrlPath += m.group(1).substring(m.group(1).startsWith("./") ? 2 : 0, m.group(1).length());
                            keyUrl = uri.getScheme() + "://" + uri.getAuthority() + tsUrlPath;
                        }
                    } else {
                        keyUrl = m.group(1);

                    }
                    // Keyed by the raw URI, which is the text still present in the saved EXT-X-KEY
                    // line.
                    if (!TextUtils.isEmpty(m.group(1)) && !TextUtils.isEmpty(keyUrl)) {
                        keyLists.add(m.group(1));
                        keys.put(m.group(1), keyUrl);
                    }

                }
            }
            M3U8Content.append(line).append("\n");
        }
        // Overwrites the playlist, so its segment lines now match the keys later stored in
        // downloadCompleteTS.
        FileWriter fileWriter = new FileWriter(file.getPath(), false);
        BufferedWriter bufferWriter = new BufferedWriter(fileWriter);
        buffreader.close();
        bufferWriter.append(M3U8Content.toString());
        bufferWriter.flush();
        bufferWriter.close();
        return list;
    }

    // Both rewrites of the playlist file are synchronized, so the key rewrite and the segment
    // rewrite cannot overwrite each other's result.
    public synchronized void refreshM3u8(ConcurrentHashMap<String, String> downloadCompleteTS) {

        try {
            BufferedReader buffreader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            StringBuilder M3U8Content = new StringBuilder();
            String line;
            while ((line = buffreader.readLine()) != null) {
                for (Map.Entry<String, String> entry : downloadCompleteTS.entrySet()) {
                    if (TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue())) {
                        continue;
                    }
                    if (TextUtils.isEmpty(line)) {
                        continue;
                    }
                    if (line.equals(entry.getKey())) {
                        line = entry.getValue();
                        break;
                    }
                }
                if (line.replaceAll("\\s", "").length() > 0) {
                    M3U8Content.append(line).append("\n");
                }
            }
            FileWriter fileWriter = new FileWriter(file.getPath(), false);
            BufferedWriter bufferWriter = new BufferedWriter(fileWriter);
            buffreader.close();
            bufferWriter.append(M3U8Content.toString());
            bufferWriter.flush();
            bufferWriter.close();
            movieM3U8.setMode(MovieM3U8.COMPLETE);
            if (im3u8Download != null) {
                im3u8Download.onDownloadComplete(movieM3U8);
            }
        } catch (IOException e) {
            movieM3U8.setMode(MovieM3U8.STOP);
            if (im3u8Download != null) {
                im3u8Download.onError(movieM3U8, null);
            }
        }
    }

    /**
     * On each EXT-X-KEY line, the first key whose raw URI appears in it is replaced by its stored
     * value. I/O errors are swallowed with no callback.
     */
    public synchronized void refreshM3u8Key() {


        try {
            BufferedReader buffreader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            StringBuilder M3U8Content = new StringBuilder();
            String line;
            while ((line = buffreader.readLine()) != null) {
                if (line.contains("EXT-X-KEY")) {
                    for (Map.Entry<String, String> entry : keys.entrySet()) {
                        if (TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue())) {
                            continue;
                        }
                        if (TextUtils.isEmpty(line)) {
                            continue;
                        }
                        if (line.contains(entry.getKey())) {
                            line = line.replace(entry.getKey(), entry.getValue());
                            break;
                        }
                    }
                }


                // Blank lines are dropped here, just as in refreshM3u8.
                if (line.replaceAll("\\s", "").length() > 0) {
                    M3U8Content.append(line).append("\n");
                }
            }
            FileWriter fileWriter = new FileWriter(file.getPath(), false);
            BufferedWriter bufferWriter = new BufferedWriter(fileWriter);
            buffreader.close();
            bufferWriter.append(M3U8Content.toString());
            bufferWriter.flush();
            bufferWriter.close();
        } catch (IOException e) {
        }
    }
}
