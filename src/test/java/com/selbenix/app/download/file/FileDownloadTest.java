/*
 * Checks FileDownload's block handling against LocalMediaServer. Each test inserts a MovieFile,
 * starts a download with a listener that counts completions, and polls until the count rises. It
 * then checks the stored blocks, the recorded requests and the file's bytes. The three cases are
 * splitting a new file, resuming stored blocks, and a server that ignores ranges.
 */
package com.selbenix.app.download.file;

import static com.selbenix.app.download.DownloadTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.selbenix.app.MyApplication;
import com.selbenix.app.download.LocalMediaServer;
import com.selbenix.app.download.file.bean.MovieFile;
import com.selbenix.app.download.file.bean.MovieFileBlock;
import com.selbenix.app.download.file.fileDownload.FileDownload;
import com.selbenix.app.download.file.fileDownload.IFileDownload;
import com.selbenix.app.tool.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadTest {

    private LocalMediaServer server;
    /**
     * The body is 1000 bytes, which does not divide by 3, so the last block has to take the
     * remainder.
     */
    private final byte[] body = new byte[1000];
    /**
     * Completions arrive from download threads, so an AtomicInteger lets the polling thread see
     * them.
     */
    private final AtomicInteger completed = new AtomicInteger();
    private final IFileDownload listener = new IFileDownload() {
        public void onStart(MovieFile f) {
        }

        public void onProgress(MovieFile f) {
        }

        public void onError(MovieFile f, Exception e) {
        }

        public void onPause(MovieFile f) {
        }

        public void onDownloadComplete(MovieFile f) {
            completed.incrementAndGet();
        }

        public void onCancel(MovieFile f) {
        }
    };

    @Before
    public void setUp() throws Exception {
        // i * 7 cast to a byte repeats only every 256 positions, so a block written at the wrong
        // offset or cut short almost always changes the file's content.
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 7);
        }
        server = new LocalMediaServer();
        server.bodies.put("/v/film.mp4", body);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The MovieFile is inserted first so it has a database id. Its blocks are matched to it by
     * that id.
     */
    private MovieFile newFile() {
        MovieFile f = new MovieFile();
        f.setUrl(server.url("/v/film.mp4")).setFileName("film.mp4").setHeaders("{}")
                .setFileSrc(Utils.getCacheDirPath(RuntimeEnvironment.getApplication()) + "/File");
        MyApplication.movieFileDao.insert(f);
        return f;
    }

    /**
     * Reads every stored block and keeps only those whose MovieFileID equals this file's id.
     * equals compares the Long values, not references.
     */
    private List<String> blockRanges(MovieFile f) {
        List<String> ranges = new ArrayList<>();
        for (MovieFileBlock b : MyApplication.movieFileBlockDao.queryBuilder().list()) {
            if (b.getMovieFileID().equals(f.getId())) {
                ranges.add(b.getStratLength() + "-" + b.getEndLength());
            }
        }
        return ranges;
    }

    @Test
    public void blocksSplitTheFileAndEachAsksForItsRange() throws Exception {
        MovieFile f = newFile();
        new FileDownload().setThreadsNumber(3).setIFileDownload(listener, Executors.newCachedThreadPool()).startFileDownload(f);
        waitFor("the file", () -> completed.get() >= 1);

        // 1000 / 3 = 333, so the blocks are 0-332 and 333-665, and the last one takes the rest,
        // 666-999 (334 bytes).
        assertEquals(List.of("0-332", "333-665", "666-999"), blockRanges(f));
        // Blocks download in parallel, so the log is sorted before comparing. The one request
        // without Range is the first length probe, and "-" sorts before "bytes".
        assertEquals(List.of("/v/film.mp4 -", "/v/film.mp4 bytes=0-332", "/v/film.mp4 bytes=333-665", "/v/film.mp4 bytes=666-999"),
                server.requests.stream().sorted().collect(java.util.stream.Collectors.toList()));
        assertArrayEquals(body, Files.readAllBytes(new File(f.getFileSrc(), f.getFileName()).toPath()));
        // Mode 3 is the value the finished file carries, and currentLocation reaches the full 1000
        // bytes.
        assertEquals(3, f.getMode());
        assertEquals(1000L, (long) f.getCurrentLocation());
    }

    @Test
    public void storedBlocksResumeFromTheirCurrentLocationWithoutANewProbe() throws Exception {
        MovieFile f = newFile();
        f.setLength(1000L);
        // Each row is start, end, currentLocation and mode. The first block stopped after 120
        // bytes in mode 1, and the second is complete in mode 3.
        long[][] blocks = {{0, 499, 120, 1}, {500, 999, 500, 3}};
        new File(f.getFileSrc()).mkdirs();
        // The file is pre-written with exactly the bytes the stored blocks claim, so the finished
        // file only matches if the resume writes from offset 120.
        try (RandomAccessFile out = new RandomAccessFile(new File(f.getFileSrc(), f.getFileName()), "rw")) {
            out.write(body, 0, 120);
            out.seek(500);
            out.write(body, 500, 500);
        }
        for (long[] b : blocks) {
            MovieFileBlock block = new MovieFileBlock().setUrl(f.getUrl()).setFileSrc(f.getFileSrc()).setFileName(f.getFileName())
                    .setHeaders("{}").setStratLength(b[0]).setEndLength(b[1]).setLength(b[1] - b[0] + 1);
            block.setCurrentLocation(b[2]);
            block.setMode((int) b[3]);
            block.setMovieFileID(f.getId());
            MyApplication.movieFileBlockDao.insert(block);
        }
        new FileDownload().setThreadsNumber(2).setIFileDownload(listener, Executors.newCachedThreadPool()).startFileDownload(f);
        waitFor("the resumed file", () -> completed.get() >= 1);

        // There is only one request. The known length and stored blocks skip the probe, the
        // complete block is not fetched again, and the partial block asks from its
        // currentLocation, 120, to its end, 499.
        assertEquals(List.of("/v/film.mp4 bytes=120-499"), server.requests);
        assertArrayEquals(body, Files.readAllBytes(new File(f.getFileSrc(), f.getFileName()).toPath()));
    }

    @Test
    public void aServerWithoutRangesGetsOneBlock() throws Exception {
        // Without range support the download must fall back to a single block covering all 1000
        // bytes, even though 3 threads are asked for.
        server.ranges = false;
        MovieFile f = newFile();
        new FileDownload().setThreadsNumber(3).setIFileDownload(listener, Executors.newCachedThreadPool()).startFileDownload(f);
        waitFor("the file", () -> completed.get() >= 1);

        assertEquals(List.of("0-999"), blockRanges(f));
        assertArrayEquals(body, Files.readAllBytes(new File(f.getFileSrc(), f.getFileName()).toPath()));
    }
}
