/*
 * Drives one movie download of one of several kinds (m3u8 playlist, plain file, ed2k, or the Xigua
 * p2p task) and turns each engine's callbacks into IMovieDownload events on a single MovieDown
 * record. A caller sets the listener and executor with setiMovieDownload, then calls
 * startDownload(MovieDown), which checks the record and submits this object to the pool, where
 * run() dispatches by type to the matching engine. pause(), cancel() and the no-argument
 * startDownload() write the new mode to movieDownDao and forward to the engine that type selects.
 * The two anonymous adapters copy length, position, speed and progress from the engine's bean into
 * movieDown and persist the engine bean on some events.
 */
package com.selbenix.app.download.movieDownload;

import android.text.TextUtils;

import com.selbenix.app.MyApplication;
import com.selbenix.app.download.bean.MovieDown;
import com.selbenix.app.download.ed2k.Ed2kDownload;
import com.selbenix.app.download.file.bean.MovieFile;
import com.selbenix.app.download.file.fileDownload.FileDownload;
import com.selbenix.app.download.file.fileDownload.IFileDownload;
import com.selbenix.app.download.m3u8.bean.MovieM3U8;
import com.selbenix.app.download.m3u8.bean.MovieTS;
import com.selbenix.app.download.m3u8.m3u8Download.IM3u8Download;
import com.selbenix.app.download.m3u8.m3u8Download.M3U8Download;
import com.selbenix.app.service.DownloadService;
import com.selbenix.app.tool.Utils;
import com.selbenix.app.tool.FileCacheUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.ExecutorService;

public class MovieDownload extends Thread {
    /**
     * Download kind copied from movieDown in startDownload(MovieDown); it stays 0 until that
     * method gets past its checks.
     */
    private int type = 0;
    private IMovieDownload iMovieDownload;
    private MovieM3U8 movieM3U8;
    private MovieFile movieFile;
    private MovieDown movieDown;
    private FileDownload fileDownload;
    private M3U8Download m3U8Download;
    private Ed2kDownload ed2kDownload;
    /**
     * Set by pause() and cleared by startDownload(); while it is set, a later
     * startDownload(MovieDown) resumes the current record instead of taking the argument.
     */
    private boolean isPause = false;
    /**
     * Pool that runs this object and is also handed to each engine; it must be set through
     * setiMovieDownload before either startDownload method submits work to it.
     */
    private ExecutorService cachedThreadPool;

    /**
     * Returns this so the call can be chained with startDownload.
     */
    public MovieDownload setiMovieDownload(IMovieDownload iMovieDownload, ExecutorService _cachedThreadPool) {
        this.iMovieDownload = iMovieDownload;
        cachedThreadPool = _cachedThreadPool;
        return this;
    }

    /**
     * Returns silently, with no callback, when the record is null, lacks a file name or source, or
     * lacks the sub-record its type needs (the M3U8 bean for m3u8, a MovieFile for plain file and
     * ed2k); other types, such as TYPE_XIGUA, get no sub-record check.
     */
    public void startDownload(MovieDown _movieDown) {
        if (_movieDown == null) {
            return;
        }
        if (TextUtils.isEmpty(_movieDown.getFileName()) || TextUtils.isEmpty(_movieDown.getFileSrc())) {
            return;
        }
        if (_movieDown.getType() == MovieDown.TYPE_M3U8) {
            if (_movieDown.getMovieM3U8() == null) {
                return;
            }
        } else if (_movieDown.getType() == MovieDown.TYPE_FILE) {
            if (_movieDown.getMovieFile() == null) {
                return;
            }
        } else if (_movieDown.getType() == MovieDown.TYPE_ED2K) {
            if (_movieDown.getMovieFile() == null) {
                return;
            }
        }
        // A paused instance is resumed through startDownload(), which keeps the earlier movieDown;
        // the passed record is only checked, not stored.
        if (isPause) {
            startDownload();
            return;
        }
        movieDown = _movieDown;
        // An already complete record is reported straight to the listener on the caller's thread
        // and is never submitted to the pool.
        if (movieDown.getMode() == MovieDown.COMPLETE) {
            if (iMovieDownload != null) {
                iMovieDownload.onDownloadComplete(movieDown);
            }
            return;
        }
        type = _movieDown.getType();
        movieM3U8 = _movieDown.getMovieM3U8();
        movieFile = _movieDown.getMovieFile();
        // run() executes on a pool thread and dispatches on the fields assigned just above.
        cachedThreadPool.execute(this);
    }

    /**
     * STOP is persisted before the engine is asked to cancel, so the stored mode changes even when
     * no engine exists yet; engine fields stay null until the first download of their type, and
     * the null checks skip them.
     */
    public void cancel() {
        if (movieDown != null) {
            movieDown.setMode(MovieDown.STOP);
            MyApplication.movieDownDao.update(movieDown);
        }

        if (type == MovieDown.TYPE_M3U8) {
            if (m3U8Download != null) {
                m3U8Download.cancel();
            }
        } else if (type == MovieDown.TYPE_XIGUA) {
            cancel_Xigua();
        } else if (type == MovieDown.TYPE_ED2K) {
            if (ed2kDownload != null) {
                ed2kDownload.cancel();
            }
        } else {
            if (fileDownload != null) {
                fileDownload.cancel();
            }
        }
    }

    /**
     * isPause is set first so that a following startDownload(MovieDown) takes the resume path;
     * then PAUSE is persisted and the engine for the current type is told to pause.
     */
    public void pause() {
        isPause = true;
        if (movieDown != null) {
            movieDown.setMode(MovieDown.PAUSE);
            MyApplication.movieDownDao.update(movieDown);
        }

        if (type == MovieDown.TYPE_M3U8) {
            if (m3U8Download != null) {
                m3U8Download.pause();
            }
        } else if (type == MovieDown.TYPE_XIGUA) {
            // pause_Xigua leaves movieDown in PAUSE, which also makes the polling loop in
            // download_Xigua exit on its next mode check.
            pause_Xigua();
        } else if (type == MovieDown.TYPE_ED2K) {
            if (ed2kDownload != null) {
                ed2kDownload.pause();
            }
        } else {
            if (fileDownload != null) {
                fileDownload.pause();
            }
        }

    }

    /**
     * Resumes with the fields already stored; the Xigua branch submits its blocking polling loop
     * to the pool, while the other branches call their engine directly on the caller's thread.
     */
    public void startDownload() {
        isPause = false;
        if (movieDown != null) {
            movieDown.setMode(MovieDown.DOWNDING);
            MyApplication.movieDownDao.update(movieDown);
        }
        if (type == MovieDown.TYPE_M3U8) {
            downloadM3U8();
        } else if (type == MovieDown.TYPE_XIGUA) {
            cachedThreadPool.execute(new Thread() {
                @Override
                public void run() {
                    download_Xigua();
                }
            });
        } else if (type == MovieDown.TYPE_ED2K) {
            downloadEd2k();
        } else {
            downloadFile();
        }
    }

    @Override
    public void run() {
        // The Thread was built with no target, so super.run() does nothing and the dispatch below
        // does the work on the pool thread.
        super.run();
        if (type == MovieDown.TYPE_M3U8) {
            downloadM3U8();
        } else if (type == MovieDown.TYPE_XIGUA) {
            download_Xigua();
        } else if (type == MovieDown.TYPE_ED2K) {
            downloadEd2k();
        } else {
            downloadFile();
        }
    }

    /**
     * Decodes the percent-encoded vod URL as UTF-8 and re-encodes it as GBK bytes, which are
     * passed to every p2p call; an encoding failure marks the record ERROR and reports onError
     * without starting anything.
     */
    private void download_Xigua() {
        byte[] bytes = null;
        try {
            bytes = URLDecoder.decode(movieDown.getVodUrl(), "UTF-8").getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            movieDown.setMode(MovieDown.ERROR);
            if (iMovieDownload != null) {
                iMovieDownload.onError(movieDown, e);
            }
            return;
        }

        long lastProgressTime = System.currentTimeMillis();
        // P2Pdoxadd is called and its result stored as the id only when tid is 0, so a resumed
        // record with a nonzero id reuses its task.
        if (movieDown.getTid() == 0) {
            movieDown.setTid(MyApplication.getp2p().P2Pdoxadd(bytes));
        }
        MyApplication.getp2p().P2Pdoxdownload(bytes);
        // The mode must be DOWNDING before the loop or its first check exits at once; setting it
        // here is also what lets a run after a pause poll again.
        movieDown.setMode(MovieDown.DOWNDING);
        if (iMovieDownload != null) {
            iMovieDownload.onStart(movieDown);
        }

        // Polls the p2p task until the download is no longer running (paused, cancelled, complete)
        while (true) {
            // Each pass reads the p2p counters immediately, with no wait between passes, and the
            // loop ends only when pause_Xigua, cancel_Xigua, pause(), cancel() or the completion
            // branch below changes the mode.
            if (movieDown.getMode() != MovieDown.DOWNDING) {
                break;
            } else if (movieDown.getMode() == MovieDown.DOWNDING) {
                movieDown.setLength(MyApplication.getp2p().P2Pgetfilesize(movieDown.getTid()));
                movieDown.setCurrentLocation(MyApplication.getp2p().P2Pgetdownsize(movieDown.getTid()));
                movieDown.setSpeed(Utils.formatFileSizeOrZero(MyApplication.getp2p().P2Pgetspeed(movieDown.getTid())));
                int progress = Utils.calcPercent(movieDown.getCurrentLocation(), movieDown.getLength());
                movieDown.setProgress(progress);
                // Throttles callbacks to one per second: with the mark at t, passes at t+400 ms
                // and t+1000 ms give a single report, at the second pass, and the mark moves to
                // t+1000.
                if (System.currentTimeMillis() - lastProgressTime >= 1000) {
                    lastProgressTime = System.currentTimeMillis();
                    // The mode is checked again because pause or cancel on another thread may have
                    // changed it since the top of the loop, and no progress report should follow
                    // that change.
                    if (movieDown.getMode() != MovieDown.DOWNDING) {
                        break;
                    }
                    if (iMovieDownload != null) {
                        iMovieDownload.onProgress(movieDown);
                    }
                }
                // A negative task id or a progress of 100 or more ends the task: progress is
                // pinned to 100 and the mode set to COMPLETE, so the next pass's mode check exits
                // the loop after this single completion callback.
                if (movieDown.getTid() < 0 || movieDown.getProgress() >= 100) {
                    movieDown.setProgress(100);
                    movieDown.setMode(MovieDown.COMPLETE);
                    if (iMovieDownload != null) {
                        iMovieDownload.onDownloadComplete(movieDown);
                    }
                }
            }
        }

    }

    /**
     * Sends a p2p pause with the same GBK bytes and sets PAUSE, which is what stops the polling
     * loop; this mode change is in memory only, pause() having already persisted PAUSE.
     */
    private void pause_Xigua() {
        byte[] bytes = null;
        try {
            bytes = URLDecoder.decode(movieDown.getVodUrl(), "UTF-8").getBytes("GBK");
            MyApplication.getp2p().P2Pdoxpause(bytes);
            movieDown.setMode(MovieDown.PAUSE);
            if (iMovieDownload != null) {
                iMovieDownload.onPause(movieDown);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            movieDown.setMode(MovieDown.ERROR);
            if (iMovieDownload != null) {
                iMovieDownload.onError(movieDown, e);
            }
        }


    }

    /**
     * Pauses and then deletes the p2p task; an encoding failure is only printed, and the record is
     * still set to STOP and onCancel is still reported.
     */
    private void cancel_Xigua() {
        byte[] bytes = null;
        try {
            bytes = URLDecoder.decode(movieDown.getVodUrl(), "UTF-8").getBytes("GBK");
            MyApplication.getp2p().P2Pdoxpause(bytes);
            MyApplication.getp2p().P2Pdoxdel(bytes);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        movieDown.setMode(MovieDown.STOP);
        if (iMovieDownload != null) {
            iMovieDownload.onCancel(movieDown);
        }
    }


    private void downloadFile() {
        // A MovieFile mode of 3 is handled as finished: its figures are copied into movieDown and
        // completion is reported without starting an engine.
        if (movieFile.getMode() == 3) {
            movieDown.setLength(movieFile.getLength());
            movieDown.setCurrentLocation(movieFile.getCurrentLocation());
            movieDown.setSpeed(movieFile.getSpeed());
            movieDown.setProgress(movieFile.getProgress());
            movieDown.setMode(MovieDown.COMPLETE);
            if (iMovieDownload != null) {
                iMovieDownload.onDownloadComplete(movieDown);
            }
            return;
        }
        // The engine is created once and reused, so a resume after a pause calls startFileDownload
        // on the same instance, with the thread count read when it was created.
        if (null == fileDownload) {
            fileDownload = new FileDownload().setThreadsNumber(DownloadService.downloadThreadsCount).setIFileDownload(iFileDownload, cachedThreadPool);
        }
        fileDownload.startFileDownload(movieFile);
    }


    private void downloadM3U8() {
        // A null bean skips this completion check and goes on to the engine;
        // startDownload(MovieDown) rejects a null bean only for the m3u8 type.
        if (movieM3U8 != null && movieM3U8.getMode() == MovieM3U8.COMPLETE) {
            // Length and current position both take the downloaded byte count, so a completed
            // playlist shows as fully downloaded.
            movieDown.setLength(movieM3U8.getDownloadLenth());
            movieDown.setCurrentLocation(movieM3U8.getDownloadLenth());
            movieDown.setSpeed(movieM3U8.getSpeed());
            movieDown.setProgress(movieM3U8.getDownloadProgress());
            movieDown.setMode(MovieDown.COMPLETE);
            if (iMovieDownload != null) {
                iMovieDownload.onDownloadComplete(movieDown);
            }
            return;
        }
        if (null == m3U8Download) {
            m3U8Download = new M3U8Download().setThreadsNumber(DownloadService.downloadThreadsCount).setIm3u8Download(im3u8Download, cachedThreadPool);
        }
        m3U8Download.downloadM3u8(movieM3U8);
    }


    /**
     * Same shape as downloadFile but uses Ed2kDownload, which gets the same file adapter and no
     * thread count.
     */
    private void downloadEd2k() {
        if (movieFile.getMode() == 3) {
            movieDown.setLength(movieFile.getLength());
            movieDown.setCurrentLocation(movieFile.getCurrentLocation());
            movieDown.setSpeed(movieFile.getSpeed());
            movieDown.setProgress(movieFile.getProgress());
            movieDown.setMode(MovieDown.COMPLETE);
            if (iMovieDownload != null) {
                iMovieDownload.onDownloadComplete(movieDown);
            }
            return;
        }
        if (null == ed2kDownload) {
            ed2kDownload = new Ed2kDownload().setIFileDownload(iFileDownload, cachedThreadPool);
        }
        ed2kDownload.startFileDownload(movieFile);
    }

    /**
     * Shared by the plain-file and ed2k engines: each callback first replaces movieFile with the
     * engine's bean, so later starts and the mode check see the latest state, then mirrors that
     * bean into movieDown.
     */
    IFileDownload iFileDownload = new IFileDownload() {
        @Override
        public void onStart(MovieFile movieFile) {
            MovieDownload.this.movieFile = movieFile;
            movieDown.setMode(MovieDown.DOWNDING);
            if (iMovieDownload != null) {
                iMovieDownload.onStart(movieDown);
            }
        }

        @Override
        public void onProgress(MovieFile movieFile) {
            MovieDownload.this.movieFile = movieFile;
            movieDown.setLength(MovieDownload.this.movieFile.getLength());
            movieDown.setCurrentLocation(MovieDownload.this.movieFile.getCurrentLocation());
            movieDown.setSpeed(MovieDownload.this.movieFile.getSpeed());
            movieDown.setProgress(MovieDownload.this.movieFile.getProgress());
            movieDown.setMode(MovieDown.DOWNDING);
            if (iMovieDownload != null) {
                iMovieDownload.onProgress(movieDown);
            }
        }

        @Override
        public void onDownloadComplete(MovieFile movieFile) {
            MovieDownload.this.movieFile = movieFile;
            // The file bean is persisted on complete, error and pause, but not on start or
            // progress.
            MyApplication.movieFileDao.update(MovieDownload.this.movieFile);
            movieDown.setLength(MovieDownload.this.movieFile.getLength());
            movieDown.setCurrentLocation(MovieDownload.this.movieFile.getCurrentLocation());
            movieDown.setSpeed(MovieDownload.this.movieFile.getSpeed());
            movieDown.setProgress(MovieDownload.this.movieFile.getProgress());
            movieDown.setMode(MovieDown.COMPLETE);
            if (iMovieDownload != null) {
                iMovieDownload.onDownloadComplete(movieDown);
            }
        }

        @Override
        public void onError(MovieFile movieFile, Exception error) {
            MovieDownload.this.movieFile = movieFile;
            MyApplication.movieFileDao.update(MovieDownload.this.movieFile);
            movieDown.setLength(MovieDownload.this.movieFile.getLength());
            movieDown.setCurrentLocation(MovieDownload.this.movieFile.getCurrentLocation());
            movieDown.setSpeed(MovieDownload.this.movieFile.getSpeed());
            movieDown.setProgress(MovieDownload.this.movieFile.getProgress());
            movieDown.setMode(MovieDown.ERROR);
            if (iMovieDownload != null) {
                iMovieDownload.onError(movieDown, error);
            }
        }

        @Override
        public void onPause(MovieFile movieFile) {
            MovieDownload.this.movieFile = movieFile;
            MyApplication.movieFileDao.update(MovieDownload.this.movieFile);
            movieDown.setLength(MovieDownload.this.movieFile.getLength());
            movieDown.setCurrentLocation(MovieDownload.this.movieFile.getCurrentLocation());
            // On pause the speed is set to a fixed zero string instead of being taken from the
            // bean.
            movieDown.setSpeed("0K/s");
            movieDown.setProgress(MovieDownload.this.movieFile.getProgress());
            movieDown.setMode(MovieDown.PAUSE);
            if (iMovieDownload != null) {
                iMovieDownload.onPause(movieDown);
            }
        }

        @Override
        public void onCancel(MovieFile movieFile) {
            MovieDownload.this.movieFile = movieFile;
            try {
                // A failure to delete the file record is printed and swallowed, so STOP and
                // onCancel still follow.
                MyApplication.movieFileDao.delete(MovieDownload.this.movieFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
            movieDown.setMode(MovieDown.STOP);
            if (iMovieDownload != null) {
                iMovieDownload.onCancel(movieDown);
            }
        }
    };

    /**
     * Adapter for the m3u8 engine; like the file adapter, it stores the engine's bean in the field
     * and mirrors it into movieDown.
     */
    IM3u8Download im3u8Download = new IM3u8Download() {
        @Override
        public void onProgress(MovieM3U8 movieM3U8) {
            MovieDownload.this.movieM3U8 = movieM3U8;
            // Total length stays 0 during progress, error and pause and is set only on completion;
            // position is the downloaded byte count and progress comes from the bean's own value.
            movieDown.setLength(0L);
            movieDown.setCurrentLocation(MovieDownload.this.movieM3U8.getDownloadLenth());
            movieDown.setSpeed(MovieDownload.this.movieM3U8.getSpeed());
            movieDown.setProgress(MovieDownload.this.movieM3U8.getDownloadProgress());
            movieDown.setMode(MovieDown.DOWNDING);
            if (iMovieDownload != null) {
                iMovieDownload.onProgress(movieDown);
            }
        }

        @Override
        public void onDownloadComplete(MovieM3U8 movieM3U8) {
            MovieDownload.this.movieM3U8 = movieM3U8;
            MyApplication.movieM3U8Dao.update(MovieDownload.this.movieM3U8);
            movieDown.setLength(MovieDownload.this.movieM3U8.getDownloadLenth());
            movieDown.setCurrentLocation(MovieDownload.this.movieM3U8.getDownloadLenth());
            movieDown.setSpeed(MovieDownload.this.movieM3U8.getSpeed());
            movieDown.setProgress(MovieDownload.this.movieM3U8.getDownloadProgress());
            movieDown.setMode(MovieDown.COMPLETE);
            if (iMovieDownload != null) {
                iMovieDownload.onDownloadComplete(movieDown);
            }
        }

        @Override
        public void onError(MovieM3U8 movieM3U8, Exception error) {
            MovieDownload.this.movieM3U8 = movieM3U8;
            MyApplication.movieM3U8Dao.update(MovieDownload.this.movieM3U8);
            movieDown.setLength(0L);
            movieDown.setCurrentLocation(MovieDownload.this.movieM3U8.getDownloadLenth());
            movieDown.setSpeed(MovieDownload.this.movieM3U8.getSpeed());
            movieDown.setProgress(MovieDownload.this.movieM3U8.getDownloadProgress());
            movieDown.setMode(MovieDown.ERROR);
            if (iMovieDownload != null) {
                iMovieDownload.onError(movieDown, error);
            }
        }

        @Override
        public void onStart(MovieM3U8 movieM3U8) {
            MovieDownload.this.movieM3U8 = movieM3U8;
            movieDown.setMode(MovieDown.DOWNDING);
            if (iMovieDownload != null) {
                iMovieDownload.onStart(movieDown);
            }
        }

        @Override
        public void onPause(MovieM3U8 movieM3U8) {
            MovieDownload.this.movieM3U8 = movieM3U8;
            MyApplication.movieM3U8Dao.update(MovieDownload.this.movieM3U8);
            movieDown.setLength(0L);
            movieDown.setCurrentLocation(MovieDownload.this.movieM3U8.getDownloadLenth());
            movieDown.setSpeed("0K/s");
            movieDown.setProgress(MovieDownload.this.movieM3U8.getDownloadProgress());
            movieDown.setMode(MovieDown.PAUSE);
            if (iMovieDownload != null) {
                iMovieDownload.onPause(movieDown);
            }
        }

        @Override
        public void onCancel(MovieM3U8 movieM3U8) {
            // Deletes each TS segment record, the segment directory asynchronously and the
            // playlist file if it exists; any failure is printed, and the finally block still
            // deletes the playlist record, sets STOP and reports onCancel.
            try {
                for (MovieTS movieTS : movieM3U8.getMovieTSList()) {
                    MyApplication.movieTSDao.delete(movieTS);
                }
                File dir = new File(MovieDownload.this.movieM3U8.getFilePath2());
                FileCacheUtils.deleteFileAsync(dir);
                File m3u8File = new File(MovieDownload.this.movieM3U8.getFilePath() + "/" + MovieDownload.this.movieM3U8.getFileName());//若有，删除
                if (m3u8File.exists()) {
                    m3u8File.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                MyApplication.movieM3U8Dao.delete(MovieDownload.this.movieM3U8);
                movieDown.setMode(MovieDown.STOP);
                if (iMovieDownload != null) {
                    iMovieDownload.onCancel(movieDown);
                }
            }
        }
    };

}
