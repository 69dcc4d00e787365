/*
 * Serves a master playlist, a media playlist, an AES key and five segments from an in-process
 * LocalMediaServer, then runs M3U8Download on a stored MovieM3U8 task. A listener counts
 * completions and errors, and the tests poll those counts with waitFor because downloadM3u8
 * returns before the work is done. The first test checks three results: the MovieTS rows hold
 * absolute segment URLs, the rewritten local playlist points at md5-named local files, and the
 * downloaded bytes match. The second test withholds one segment to force an error, then restores
 * it and checks that a second run requests only that segment.
 */
package com.selbenix.app.download.m3u8;

import static com.selbenix.app.download.DownloadTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.selbenix.app.MyApplication;
import com.selbenix.app.download.LocalMediaServer;
import com.selbenix.app.download.m3u8.bean.MovieM3U8;
import com.selbenix.app.download.m3u8.bean.MovieTS;
import com.selbenix.app.download.m3u8.m3u8Download.IM3u8Download;
import com.selbenix.app.download.m3u8.m3u8Download.M3U8Download;
import com.selbenix.app.tool.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class M3U8DownloadTest {

    private LocalMediaServer server;
    /**
     * Download threads increment these counters while the test thread reads them, so they are
     * atomic. One test can see several callbacks, which is why the waits test for >= 1.
     */
    private final AtomicInteger completed = new AtomicInteger();
    private final AtomicInteger failed = new AtomicInteger();
    /**
     * The listener counts only the two terminal callbacks. Progress, start, pause and cancel are
     * ignored.
     */
    private final IM3u8Download listener = new IM3u8Download() {
        public void onProgress(MovieM3U8 m) {
        }

        public void onStart(MovieM3U8 m) {
        }

        public void onPause(MovieM3U8 m) {
        }

        public void onCancel(MovieM3U8 m) {
        }

        public void onDownloadComplete(MovieM3U8 m) {
            completed.incrementAndGet();
        }

        public void onError(MovieM3U8 m, Exception e) {
            failed.incrementAndGet();
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new LocalMediaServer();
        // The media playlist uses five URI forms, each resolved against /a/b/index.m3u8: a bare
        // name (s0 → /a/b/s0.ts), a dot-relative name (./s1.ts → /a/b/s1.ts), a root path
        // (/abs/s2.ts), a scheme-relative //authority URL, and a full URL with a query. The key
        // URI is relative as well.
        String playlist = "#EXTM3U\n"
                + "#EXT-X-KEY:METHOD=AES-128,URI=\"key.bin\"\n"
                + "#EXTINF:4,\ns0.ts\n"
                + "#EXTINF:4,\n./s1.ts\n"
                + "#EXTINF:4,\n/abs/s2.ts\n"
                + "#EXTINF:4,\n//" + server.authority() + "/other/s3.ts\n"
                + "#EXTINF:4,\n" + server.url("/full/s4.ts?t=1") + "\n"
                + "#EXT-X-ENDLIST\n";
        server.bodies.put("/a/b/index.m3u8", playlist.getBytes(StandardCharsets.UTF_8));
        // The master names its variant relatively, so b/index.m3u8 resolves beside /a/master.m3u8
        // to /a/b/index.m3u8.
        server.bodies.put("/a/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\nb/index.m3u8\n".getBytes(StandardCharsets.UTF_8));
        // The key body is 16 bytes, the AES-128 key length.
        server.bodies.put("/a/b/key.bin", "0123456789abcdef".getBytes(StandardCharsets.UTF_8));
        // Each segment body embeds its own path, so a byte comparison shows which URL was actually
        // fetched.
        for (String path : new String[]{"/a/b/s0.ts", "/a/b/s1.ts", "/abs/s2.ts", "/other/s3.ts", "/full/s4.ts"}) {
            server.bodies.put(path, ("segment " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The task is inserted before the download starts so it has an id, which the MovieTS rows are
     * later queried by. The local playlist goes to <cache>/M3U8/test.m3u8, and "{}" is an empty
     * JSON object of headers.
     */
    private MovieM3U8 newTask(String path) {
        MovieM3U8 m = new MovieM3U8();
        m.setUrl(server.url(path))
                .setFilePath(Utils.getCacheDirPath(RuntimeEnvironment.getApplication()) + "/M3U8")
                .setFileName("test.m3u8")
                .setHeaders("{}");
        MyApplication.movieM3U8Dao.insert(m);
        return m;
    }

    @Test
    public void aMasterPlaylistLeadsToItsVariantWhoseUrlsResolveIntoALocalPlaylist() throws Exception {
        MovieM3U8 m = newTask("/a/master.m3u8");
        new M3U8Download().setThreadsNumber(2).setIm3u8Download(listener, Executors.newCachedThreadPool()).downloadM3u8(m);
        // Completion only shows that the playlist finished. The key rewrite is awaited separately
        // below.
        waitFor("the playlist", () -> completed.get() >= 1);

        List<String> urls = new ArrayList<>();
        // The rows come back in playlist order, so index i matches the i-th #EXTINF entry.
        for (MovieTS ts : MyApplication.movieTSDao._queryMovieM3U8_MovieTSList(m.getId())) {
            urls.add(ts.getUrl());
        }
        assertEquals(List.of(server.url("/a/b/s0.ts"), server.url("/a/b/s1.ts"), server.url("/abs/s2.ts"),
                server.url("/other/s3.ts"), server.url("/full/s4.ts?t=1")), urls);

        // The key is stored like a segment: md5 of its absolute URL plus ".ts", in the
        // getFilePath2 directory.
        String keyFile = m.getFilePath2() + "/" + Utils.md5(server.url("/a/b/key.bin")) + ".ts";
        // A read that fails, for example because the file is not written yet, counts as "not yet"
        // instead of failing the test.
        waitFor("the key rewrite", () -> {
            try {
                return Files.readString(new File(m.getFilePath(), m.getFileName()).toPath()).contains("URI=\"file://" + keyFile + "\"");
            } catch (Exception e) {
                return false;
            }
        });
        // Lines starting with "#" are tags. Every other line is a segment path.
        List<String> segments = new ArrayList<>();
        for (String line : Files.readAllLines(new File(m.getFilePath(), m.getFileName()).toPath())) {
            if (!line.startsWith("#")) {
                segments.add(line);
            }
        }
        assertEquals(5, segments.size());
        for (int i = 0; i < 5; i++) {
            // The local name hashes the full absolute URL, so for s4 the "?t=1" query is part of
            // the hash input.
            assertEquals(m.getFilePath2() + "/" + Utils.md5(urls.get(i)) + ".ts", segments.get(i));
        }
        assertArrayEquals(server.bodies.get("/abs/s2.ts"), Files.readAllBytes(new File(segments.get(2)).toPath()));
        assertArrayEquals(server.bodies.get("/a/b/key.bin"), Files.readAllBytes(new File(keyFile).toPath()));
        // A finished task ends in mode 3. The next test shows an errored one ends in 4.
        assertEquals(3, m.getMode());
    }

    @Test
    public void aFailedSegmentEndsInErrorAndAResumeFetchesOnlyWhatIsMissing() {
        // Removing s3 makes its fetch fail while the other four succeed. The body is kept so it
        // can be restored for the resume.
        byte[] s3 = server.bodies.remove("/other/s3.ts");
        MovieM3U8 m = newTask("/a/b/index.m3u8");
        new M3U8Download().setThreadsNumber(3).setIm3u8Download(listener, Executors.newCachedThreadPool()).downloadM3u8(m);
        waitFor("the error", () -> failed.get() >= 1);
        assertEquals(4, m.getMode());
        assertEquals(0, completed.get());

        server.bodies.put("/other/s3.ts", s3);
        // Clearing the request log means the assertion below sees only what the second run asks
        // for.
        server.requests.clear();
        // The same task object is reused, so the second run starts from its stored MovieTS rows
        // and files.
        new M3U8Download().setThreadsNumber(3).setIm3u8Download(listener, Executors.newCachedThreadPool()).downloadM3u8(m);
        waitFor("the resumed playlist", () -> completed.get() >= 1);
        // Exactly one request is made: neither the playlist, the key nor the four saved segments
        // are fetched again.
        assertEquals(List.of("/other/s3.ts -"), server.requests);
        assertTrue(new File(m.getFilePath2(), Utils.md5(server.url("/other/s3.ts")) + ".ts").exists());
    }
}
