/*
 * Tests casting from UPNPActivity to an emulated UPnP renderer. Each test creates a real
 * ClingUpnpService, adds a RendererDevice to its registry and registers the service's binder for
 * the page to bind. It then opens the page as the player does and picks the TV from the device
 * dialog. The renderer records every action it receives in order, and the page's view of the TV's
 * state is followed through the app's broadcasts. Local sources are checked by fetching, from this
 * device's media server on port 6666, the URL sent to the TV. MediaServerPortLock is held for the
 * whole of each test.
 */
package com.selbenix.app.view.activity;

import static com.selbenix.app.upnp.control.ClingPlayControlTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selbenix.app.R;
import com.selbenix.app.tool.Utils;
import com.selbenix.app.upnp.service.ClingUpnpService;
import com.selbenix.app.upnp.service.MediaServer;
import com.selbenix.app.upnp.service.MediaServerPortLock;
import com.selbenix.app.view.dialog.DeviceDialog;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import stubserver.RendererDevice;

@RunWith(RobolectricTestRunner.class)
public class UPNPActivityTest {

    private Application app;
    private ServiceController<ClingUpnpService> serviceController;
    private ActivityController<UPNPActivity> activityController;
    /**
     * The TV every test casts to; its received list and volume are what the assertions read.
     */
    private RendererDevice tv;
    private ClingUpnpService service;

    @Before
    public void setUp() throws Exception {
        // Taken before anything can start the media server and released only after the service is
        // destroyed in tearDown.
        MediaServerPortLock.acquire();
        app = RuntimeEnvironment.getApplication();
        serviceController = Robolectric.buildService(ClingUpnpService.class).create();
        service = serviceController.get();
        tv = new RendererDevice("客厅电视");
        // Added before the page opens, so the device dialog lists it at once.
        service.getRegistry().addDevice(tv.getDevice());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ClingUpnpService.class), service.onBind(null));
    }

    @After
    public void tearDown() throws IOException {
        // A test that failed before opening leaves no page to close.
        if (activityController != null) {
            activityController.pause().stop().destroy();
        }
        serviceController.destroy();
        MediaServerPortLock.release();
    }

    /** Opens casting as the player does. */
    private UPNPActivity open(String url, String headers) {
        // A plain activity plays the player's part so start3 can start from it; the recorded
        // intent opens the page.
        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        UPNPActivity.start3(player, url, "第1集", headers);
        Intent intent = shadowOf(player).getNextStartedActivity();
        activityController = Robolectric.buildActivity(UPNPActivity.class, intent).setup();
        // Runs the main looper so the device dialog is showing when open returns.
        shadowOf(Looper.getMainLooper()).idle();
        return activityController.get();
    }

    /** Picks the TV from the device list and waits until it plays. */
    private void chooseTv(UPNPActivity activity) throws Exception {
        // The device dialog is the page's first fragment once it has opened.
        DeviceDialog dialog = (DeviceDialog) activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView devices = dialog.getView().findViewById(R.id.device_recycler);
        // Laid out so the TV's row has a view holder to click.
        devices.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        devices.layout(0, 0, 480, 800);
        // Only the TV added in setUp is listed.
        assertEquals(1, devices.getAdapter().getItemCount());
        devices.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Choosing counts as done once the TV has received Play.
        await(() -> tv.received.contains("Play"));
    }

    private UPNPActivity castTo(String url, String headers) throws Exception {
        UPNPActivity activity = open(url, headers);
        chooseTv(activity);
        return activity;
    }

    private void click(UPNPActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Butter Knife takes no second click until the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String fetch(String url) throws Exception {
        // As the TV fetches it: straight to this device, past the JVM's stand-in proxy.
        try (java.io.InputStream in = new URL(url).openConnection(Proxy.NO_PROXY).getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theDeviceListFollowsTvsComingAndGoing() throws Exception {
        // Empty headers; only the device list is under test.
        UPNPActivity activity = open("http://media.vod.example/ep.mp4", "");
        DeviceDialog dialog = (DeviceDialog) activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView devices = dialog.getView().findViewById(R.id.device_recycler);
        RendererDevice bedroom = new RendererDevice("卧室电视");

        // Adding and then removing a second TV in the registry must show in the dialog's list.
        service.getRegistry().addDevice(bedroom.getDevice());
        await(() -> devices.getAdapter().getItemCount() == 2);
        service.getRegistry().removeDevice(bedroom.getDevice());
        await(() -> devices.getAdapter().getItemCount() == 1);
    }

    @Test
    public void castsTheEpisodeToTheChosenTv() throws Exception {
        UPNPActivity activity = castTo("http://127.0.0.1:8083/episode1.mp4", "");

        // The local P2P stream is handed to the TV at this device's LAN address.
        assertEquals("[SetAVTransportURI http://" + MediaServer.IP_ADDRESS + ":8083/episode1.mp4, Play]", tv.received.toString());
        // One volume step up leaves the TV at 15.
        click(activity, R.id.volume_add);
        await(() -> tv.volume == 15);
        click(activity, R.id.img_stop);
        await(() -> tv.received.contains("Stop"));
    }

    private long broadcasts(String state) {
        // Counts broadcasts whose action ends with the given state, so a test can tell when the
        // page has heard the TV's new state.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> ("com.zane.androidupnpdemo.action." + state).equals(intent.getAction())).count();
    }

    /** The TV events its state at most once per 200 ms, so each step waits that long first. */
    private void step(UPNPActivity activity, int id, String command, String reportedState) throws Exception {
        // Waits past the TV's 200 ms event interval so the next change is reported.
        Thread.sleep(250);
        long before = broadcasts(reportedState);
        click(activity, id);
        // Done when the TV's last action starts with the command and a new broadcast of the
        // expected state has arrived.
        await(() -> tv.received.get(tv.received.size() - 1).startsWith(command) && broadcasts(reportedState) > before);
    }

    @Test
    public void playPausesResumesAndAfterStopSendsTheMediaAgain() throws Exception {
        UPNPActivity activity = castTo("http://media.vod.example/ep.mp4", "");
        // The first Play is reported once before the steps begin.
        await(() -> broadcasts("playing") == 1);

        // The play button toggles: while playing it sends Pause, while paused it sends Play.
        step(activity, R.id.img_play, "Pause", "paused_playback");
        step(activity, R.id.img_play, "Play", "playing");
        assertEquals(List.of("SetAVTransportURI http://media.vod.example/ep.mp4", "Play", "Pause", "Play"), tv.received);

        // After Stop, play sends the media URI again before Play, so entries 4 to 6 are Stop,
        // SetAVTransportURI and Play.
        step(activity, R.id.img_stop, "Stop", "stopped");
        step(activity, R.id.img_play, "Play", "playing");
        assertEquals(List.of("Stop", "SetAVTransportURI http://media.vod.example/ep.mp4", "Play"), tv.received.subList(4, 7));
    }

    @Test
    public void aLocalFileIsServedToTheTvOnPort6666() throws Exception {
        // A cache file is sent as its absolute path on port 6666 of the LAN address, and the
        // server returns its bytes.
        File file = new File(app.getCacheDir(), "episode.txt");
        Files.write(file.toPath(), "frames".getBytes(StandardCharsets.UTF_8));

        castTo(file.getAbsolutePath(), "");

        String sent = "http://" + MediaServer.IP_ADDRESS + ":6666/" + file.getAbsolutePath();
        assertEquals("SetAVTransportURI " + sent, tv.received.get(0));
        assertEquals("frames", fetch(sent));
    }

    /** Counted down by a test that holds the media host's answers back. */
    private static volatile CountDownLatch held = new CountDownLatch(0);

    /** A media host that answers only requests carrying its Referer, as the sources needing headers do. */
    private static Server origin(String body) throws Exception {
        // Port 0 lets Jetty pick a free port; base reads it back after start.
        Server origin = new Server(0);
        origin.setHandler(new AbstractHandler() {
            @Override
            public void handle(String target, Request base, HttpServletRequest request, HttpServletResponse response) throws IOException {
                // Marked handled first so Jetty sends this response and no default one.
                base.setHandled(true);
                try {
                    // With a latch count of zero this returns at once; a test that sets a count of
                    // one holds every answer until it counts down.
                    held.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                // 403 unless the request has the expected Referer and no Range, so a 200 shows the
                // proxy added the Referer and dropped the source's Range.
                if (!"http://m.vod-portal.example/".equals(request.getHeader("Referer")) || request.getHeader("Range") != null) {
                    response.setStatus(403);
                    return;
                }
                response.getWriter().print(body);
            }
        });
        origin.start();
        return origin;
    }

    private static String base(Server origin) {
        // The first connector's actual port, known only once the server has started.
        return "http://127.0.0.1:" + ((ServerConnector) origin.getConnectors()[0]).getLocalPort();
    }

    /**
     * Headers as JSON: the Referer the origin needs and a fixed Range the origin refuses.
     */
    private static final String HEADERS = "{\"Referer\":\"http://m.vod-portal.example/\",\"Range\":\"bytes=100-\"}";

    @Test
    public void aStreamNeedingHeadersGoesThroughTheProxy() throws Exception {
        Server origin = origin("frames");
        try {
            String url = base(origin) + "/needs-referer.mp4";

            castTo(url, HEADERS);

            // Sources that need headers go to the proxy path, named by the MD5 of the original
            // URL.
            String sent = "http://" + MediaServer.IP_ADDRESS + ":6666/?videoID=" + Utils.md5(url);
            assertEquals("SetAVTransportURI " + sent, tv.received.get(0));
            // The TV's own request carries no headers; the proxy adds them, without the source's fixed Range.
            assertEquals("frames", fetch(sent));
        } finally {
            origin.stop();
        }
    }

    @Test
    public void aPlaylistNeedingHeadersIsRewrittenToAbsoluteUrlsAndServedFromTheDevice() throws Exception {
        // One key, one segment relative to the playlist, one relative to the host root and one
        // without a scheme.
        Server origin = origin("#EXTM3U\n#EXT-X-KEY:METHOD=AES-128,URI=\"key.bin\"\n#EXTINF:10,\nseg1.ts\n#EXTINF:10,\n/hls/seg2.ts\n#EXTINF:10,\n//cdn.vod.example/seg3.ts\n");
        try {
            String url = base(origin) + "/hls/index.m3u8";
            UPNPActivity activity = open(url, HEADERS);
            // The page downloads the playlist and rewrites it into its external cache, named by
            // the MD5 of the URL plus .m3u8.
            File playlist = new File(activity.getExternalCacheDir(), Utils.md5(url) + ".m3u8");
            // Waits for the rewritten scheme-less segment to be in the file before the TV is
            // chosen.
            await(() -> read(playlist).contains("http://cdn.vod.example/seg3.ts"));

            chooseTv(activity);

            // A finished playlist is sent as its file path on port 6666.
            String sent = "http://" + MediaServer.IP_ADDRESS + ":6666" + playlist.getAbsolutePath();
            assertEquals("SetAVTransportURI " + sent, tv.received.get(0));
            // The key and the plain segment resolve under the playlist's directory, the root one
            // under the origin, and the scheme-less one gains http.
            assertEquals("#EXTM3U\n#EXT-X-KEY:METHOD=AES-128,URI=\"" + base(origin) + "/hls/key.bin\"\n#EXTINF:10,\n"
                    + base(origin) + "/hls/seg1.ts\n#EXTINF:10,\n" + base(origin) + "/hls/seg2.ts\n#EXTINF:10,\nhttp://cdn.vod.example/seg3.ts\n", fetch(sent));
        } finally {
            origin.stop();
        }
    }

    @Test
    public void aPlaylistStillDownloadingWhenTheTvIsChosenIsServedFromTheDeviceAfterAStop() throws Exception {
        Server origin = origin("#EXTM3U\n#EXTINF:10,\nseg1.ts\n");
        // Holds the origin's answers so the playlist is still downloading when the TV is chosen.
        held = new CountDownLatch(1);
        try {
            String url = base(origin) + "/hls/index.m3u8";
            UPNPActivity activity = open(url, HEADERS);
            chooseTv(activity);
            // While the playlist is not ready, the TV gets the proxy URL.
            assertEquals("SetAVTransportURI http://" + MediaServer.IP_ADDRESS + ":6666/?videoID=" + Utils.md5(url), tv.received.get(0));

            held.countDown();
            File playlist = new File(activity.getExternalCacheDir(), Utils.md5(url) + ".m3u8");
            await(() -> read(playlist).contains(base(origin) + "/hls/seg1.ts"));
            // Stop then Play makes the page send the media again, now the finished file, as the
            // action just before the final Play.
            step(activity, R.id.img_stop, "Stop", "stopped");
            step(activity, R.id.img_play, "Play", "playing");
            assertEquals("SetAVTransportURI http://" + MediaServer.IP_ADDRESS + ":6666" + playlist.getAbsolutePath(), tv.received.get(tv.received.size() - 2));
        } finally {
            // Counted down again so handler threads still waiting are released before the server
            // stops, even if the test failed earlier.
            held.countDown();
            origin.stop();
        }
    }

    private static String read(File file) {
        try {
            // A missing or unreadable file reads as empty, so the polling condition stays false
            // instead of throwing.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
