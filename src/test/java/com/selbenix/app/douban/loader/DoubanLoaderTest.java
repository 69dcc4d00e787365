/*
 * Runs DoubanLoader against StubServer and checks one page of results against the subjects.json
 * resource. The load helper turns the loader's callbacks into a blocking call: success and failure
 * fill a Result, and onFinish releases a latch the test thread waits on. This lets each test read
 * the outcome of a page request and its failure state directly.
 */
package com.selbenix.app.douban.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selbenix.app.douban.bean.DoubanData;
import com.selbenix.app.douban.callback.DoubanCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * A plain Application replaces the manifest's application class, so the app's own start-up code
 * does not run for this loader test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DoubanLoaderTest {

    @BeforeClass
    public static void startServer() {
        // The server is started once for the whole class, before any test.
        StubServer.start();
    }

    @Test
    public void loadsAPageOfHotMoviesAndAnEmptyPageAfterTheLast() throws Exception {
        JsonArray subjects = JsonParser.parseReader(new InputStreamReader(
                getClass().getClassLoader().getResourceAsStream("douban/subjects.json"), StandardCharsets.UTF_8)).getAsJsonArray();

        // With three items per page, page 2 holds subjects 3, 4 and 5, so its first entry must
        // match subjects.get(3).
        Result page2 = load(2, 3);
        assertNull(page2.error);
        assertEquals(3, page2.data.size());
        JsonObject fourth = subjects.get(3).getAsJsonObject();
        DoubanData first = page2.data.get(0);
        // Each loaded movie has item type 2 and a span of 1.
        assertEquals(2, first.getItemType());
        assertEquals(1, first.getSpanSize());
        assertEquals(fourth.get("title").getAsString(), first.getDoubanMovie().getTitle());
        assertEquals(fourth.get("rate").getAsString(), first.getDoubanMovie().getScore());
        assertEquals(fourth.get("id").getAsString(), first.getDoubanMovie().getDoubanID());
        assertTrue(first.getDoubanMovie().getImgUrl().contains("img1.douban.com/"));

        // This is page count rounded up. For example, 10 subjects give (10 + 2) / 3 = 4 pages, so
        // page 5 must succeed with an empty list; a failure would leave data null and size() would
        // throw.
        int pages = (subjects.size() + 2) / 3;
        assertEquals(0, load(pages + 1, 3).data.size());
    }

    /**
     * Blocks until onFinish or 20 seconds. The latch also makes the callback thread's writes to
     * Result visible here once await returns true.
     */
    private static Result load(int page, int size) throws InterruptedException {
        Result result = new Result();
        CountDownLatch finished = new CountDownLatch(1);
        new DoubanLoader(new DoubanCallback() {
            @Override
            public void onSuccess(List<DoubanData> doubanDatas) {
                result.data = doubanDatas;
            }

            @Override
            public void onFailure(Exception e) {
                result.error = e;
            }

            @Override
            public void onFinish() {
                finished.countDown();
            }
        }).loadData(null, page, size);
        assertTrue(finished.await(20, TimeUnit.SECONDS));
        return result;
    }

    /**
     * A mutable holder so the anonymous callback can set fields that the caller reads after the
     * wait.
     */
    private static class Result {
        List<DoubanData> data;
        Exception error;
    }
}
