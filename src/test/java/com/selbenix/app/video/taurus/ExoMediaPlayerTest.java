package com.selbenix.app.video.taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.assist.AssistPlay;
import com.kk.taurus.playerbase.assist.OnAssistPlayEventHandler;
import com.kk.taurus.playerbase.assist.RelationAssist;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.selbenix.app.R;
import com.selbenix.app.video.cover.CompleteCover;
import com.selbenix.app.video.cover.ErrorCover;
import com.selbenix.app.video.cover.LoadingCover;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Decoder plan 200, the default the app start registers: ExoMediaPlayer's events as the covers take them. */
@RunWith(RobolectricTestRunner.class)
public class ExoMediaPlayerTest {
    private Activity activity;
    private RelationAssist assist;
    private ReceiverGroup group;
    private final List<Integer> playerEvents = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        group = new ReceiverGroup(null);
        group.addReceiver("loading_cover", new LoadingCover(activity));
        group.addReceiver("complete_cover", new CompleteCover(activity));
        group.addReceiver("error_cover", new ErrorCover(activity));
        assist = new RelationAssist(activity);
        assist.setOnPlayerEventListener((code, bundle) -> playerEvents.add(code));
        assist.setEventAssistHandler(new OnAssistPlayEventHandler());
        assist.setReceiverGroup(group);
        assist.attachContainer(container);
    }

    @After
    public void tearDown() {
        assist.destroy();
    }

    private View coverView(String key) {
        return ((BaseCover) group.getReceiver(key)).getView();
    }

    /**
     * Runs the main looper (and with it the clock ExoPlayer reads) in 50 ms steps, giving
     * ExoPlayer's own thread real time to work, until the event has come (at most 10 s of clock).
     */
    private void runUntil(int eventCode) throws InterruptedException {
        for (int i = 0; i < 200 && !playerEvents.contains(eventCode); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("event " + eventCode, playerEvents.contains(eventCode));
    }

    private static File wav(File dir, int seconds) throws IOException {
        int rate = 8000;
        int samples = rate * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes()).put("fmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        File file = new File(dir, "clip.wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }

    @Test
    public void playsToTheEndThenReplaysFromTheCompleteCover() throws Exception {
        DataSource source = new DataSource();
        source.setData(wav(activity.getCacheDir(), 2).getAbsolutePath());
        assist.setDataSource(source);
        assist.play();
        assertEquals(View.VISIBLE, coverView("loading_cover").getVisibility());

        runUntil(-99015);
        assertTrue(assist.isInPlaybackState());
        assertEquals(2000, assist.getDuration());
        assertEquals(View.GONE, coverView("loading_cover").getVisibility());

        runUntil(-99016);
        assertEquals(View.VISIBLE, coverView("complete_cover").getVisibility());
        assertTrue(group.getGroupValue().getBoolean("complete_show"));

        playerEvents.clear();
        coverView("complete_cover").findViewById(R.id.tv_replay).performClick();
        assertEquals(View.GONE, coverView("complete_cover").getVisibility());
        assertFalse(group.getGroupValue().getBoolean("complete_show"));
        assertEquals(Integer.valueOf(-99001), playerEvents.get(0));
        runUntil(-99004);
    }

    @Test
    public void sendsTheSourceHeadersWithEachRequest() throws Exception {
        byte[] clip = java.nio.file.Files.readAllBytes(wav(activity.getCacheDir(), 1).toPath());
        Map<String, String> seen = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/clip.wav", exchange -> {
            seen.put("User-Agent", String.valueOf(exchange.getRequestHeaders().getFirst("User-Agent")));
            seen.put("Referer", String.valueOf(exchange.getRequestHeaders().getFirst("Referer")));
            exchange.getResponseHeaders().add("Content-Type", "audio/wav");
            exchange.sendResponseHeaders(200, clip.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(clip);
            }
        });
        server.start();
        try {
            DataSource source = new DataSource();
            source.setData("http://127.0.0.1:" + server.getAddress().getPort() + "/clip.wav");
            HashMap<String, String> headers = new HashMap<>();
            headers.put("User-Agent", "SelbenixTest/1.0");
            headers.put("Referer", "http://referer-site.example/");
            source.setExtra(headers);
            assist.setDataSource(source);
            assist.play();
            runUntil(-99004);
            assertEquals("SelbenixTest/1.0", seen.get("User-Agent"));
            assertEquals("http://referer-site.example/", seen.get("Referer"));
            assertTrue(assist.isInPlaybackState());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void anUnreadableSourceShowsTheErrorCoverAndAsksForAnotherSource() throws Exception {
        List<Integer> requests = new ArrayList<>();
        List<Integer> errors = new ArrayList<>();
        assist.setOnErrorEventListener((code, bundle) -> errors.add(code));
        assist.setEventAssistHandler(new OnAssistPlayEventHandler() {
            @Override
            public void onAssistHandle(AssistPlay a, int eventCode, Bundle bundle) {
                super.onAssistHandle(a, eventCode, bundle);
                requests.add(eventCode);
            }
        });
        DataSource source = new DataSource();
        source.setData(new File(activity.getCacheDir(), "missing.mp4").getAbsolutePath());
        assist.setDataSource(source);
        assist.play();
        for (int i = 0; i < 200 && errors.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(View.VISIBLE, coverView("error_cover").getVisibility());
        assertEquals(View.GONE, coverView("loading_cover").getVisibility());
        assertTrue(requests.contains(-111));
    }
}
