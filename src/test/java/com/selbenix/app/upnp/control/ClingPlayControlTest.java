/*
 * Drives ClingPlayControl against an in-process renderer stub registered in a Robolectric-built
 * ClingUpnpService. setUp adds the stub to the service's registry and hands the service and a
 * fresh DeviceManager to the ClingManager singleton, which the control reads. tearDown destroys
 * both, so the next test starts empty. Results arrive on other threads, so callbacks append to a
 * thread-safe list and await polls it while running the main looper. One test casts, subscribes to
 * transport events, seeks, reads the position, pauses, sets the volume and stops. The other checks
 * that nothing is sent when no renderer is chosen.
 */
package com.selbenix.app.upnp.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.selbenix.app.upnp.control.callback.ControlCallback;
import com.selbenix.app.upnp.control.callback.ControlReceiveCallback;
import com.selbenix.app.upnp.entity.ClingDevice;
import com.selbenix.app.upnp.entity.IResponse;
import com.selbenix.app.upnp.service.ClingUpnpService;
import com.selbenix.app.upnp.service.manager.ClingManager;
import com.selbenix.app.upnp.service.manager.DeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jupnp.support.model.PositionInfo;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubserver.RendererDevice;

@RunWith(RobolectricTestRunner.class)
public class ClingPlayControlTest {

    private ServiceController<ClingUpnpService> serviceController;
    private ClingUpnpService service;
    private RendererDevice tv;
    /**
     * Written from UPnP callback threads and read by the test thread, hence a copy-on-write list.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        serviceController = Robolectric.buildService(ClingUpnpService.class).create();
        service = serviceController.get();
        tv = new RendererDevice("客厅电视");
        // The stub goes straight into the registry, so getDmrDevices finds it without a search.
        service.getRegistry().addDevice(tv.getDevice());
        ClingManager.getInstance().setUpnpService(service);
        ClingManager.getInstance().setDeviceManager(new DeviceManager());
    }

    @After
    public void tearDown() {
        // ClingManager is a singleton and would otherwise carry this test's service and device
        // manager into the next test.
        ClingManager.getInstance().destroy();
        serviceController.destroy();
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        await(condition, 10000);
    }

    /**
     * Polls every 20 ms until the condition holds or the timeout passes. Each pass runs the main
     * looper so that posted callbacks and broadcasts are delivered. A final idle and check follow,
     * so a condition met on the last pass still counts, and a timeout fails with "timed out".
     */
    public static void await(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Records the name plus ok or fail, so a test can wait for one outcome of one call.
     */
    private ControlCallback record(String name) {
        return new ControlCallback() {
            @Override
            public void success(IResponse response) {
                results.add(name + " ok");
            }

            @Override
            public void fail(IResponse response) {
                results.add(name + " fail");
            }
        };
    }

    /**
     * Collects the action of every broadcast the application has sent so far. Sent broadcasts stay
     * in the list, so contains also matches earlier ones.
     */
    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(service.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void castsToTheRendererFoundInTheRegistry() throws Exception {
        Collection<ClingDevice> devices = ClingManager.getInstance().getDmrDevices();
        assertEquals(1, devices.size());
        ClingDevice device = devices.iterator().next();
        assertEquals("客厅电视", device.getDevice().getDetails().getFriendlyName());
        // ClingPlayControl acts on the manager's selected device, so one is set before any call.
        ClingManager.getInstance().setSelectedDevice(device);
        ClingPlayControl control = new ClingPlayControl();

        control.playNew("http://192.168.1.5:6666/video.mp4", record("playNew"));
        await(() -> results.contains("playNew ok"));
        // playNew sends SetAVTransportURI and then Play, and the stub logs each action with its
        // argument.
        assertEquals("[SetAVTransportURI http://192.168.1.5:6666/video.mp4, Play]", tv.received.toString());

        // The subscription reports the TV's transport state as the broadcasts UPNPActivity reads.
        ClingManager.getInstance().registerAVTransport(service);
        await(() -> broadcasts().contains("com.zane.androidupnpdemo.action.playing"));

        // 90000 ms is 90 seconds, which the stub receives as Seek 00:01:30 and reports back as the
        // relative time.
        control.seek(90000, record("seek"));
        await(() -> results.contains("seek ok"));
        List<String> position = new CopyOnWriteArrayList<>();
        control.getPositionInfo(new ControlReceiveCallback() {
            @Override
            public void receive(IResponse response) {
                // Only receive and fail add an entry, so the wait below ends on either one.
                position.add(((PositionInfo) response.getResponse()).getRelTime());
            }

            @Override
            public void success(IResponse response) {
            }

            @Override
            public void fail(IResponse response) {
                position.add("fail");
            }
        });
        await(() -> !position.isEmpty());
        assertEquals("[00:01:30]", position.toString());

        // The TV sends at most one LastChange event per 200 ms; a change sooner than that is not evented.
        Thread.sleep(250);
        control.pause(record("pause"));
        await(() -> broadcasts().contains("com.zane.androidupnpdemo.action.paused_playback"));
        control.setVolume(35, record("volume"));
        control.stop(record("stop"));
        // The volume and stop calls go out without a wait between them, so this one wait covers
        // both callbacks, in whichever order they arrive.
        await(() -> results.contains("volume ok") && results.contains("stop ok"));
        assertEquals(35, tv.volume);
        // containsAll is used rather than equality because the order of SetVolume and Stop is not
        // fixed. The message prints the full log on failure.
        assertTrue(tv.received.toString(), tv.received.containsAll(List.of("Seek 00:01:30", "Pause", "SetVolume 35", "Stop")));
    }

    @Test
    public void failsWithoutAChosenRenderer() {
        // No device is selected, so playNew fails at once on the calling thread, with no wait
        // needed, and nothing reaches the TV.
        new ClingPlayControl().playNew("http://192.168.1.5/video.mp4", record("playNew"));
        assertEquals("[playNew fail]", results.toString());
        assertTrue(tv.received.isEmpty());
    }
}
