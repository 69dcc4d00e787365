/*
 * Drives the repository against a StubServer started once per class, under Robolectric. Login
 * comes first: ensureLoggedIn is called while no token is stored, and the test waits until one is
 * saved. Then an episode id built from the first catalogue video goes to fetchVipVideos, whose
 * first result must be the VIP play address for that video.
 */
package com.selbenix.app.view.fragment.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selbenix.app.MyApplication;
import com.selbenix.app.bean.SwitchVideoModel;
import com.selbenix.app.tool.PreferenceUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VipVideoRepositoryTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void logsInOnceThenTurnsAnEpisodeIntoItsPlayAddress() throws Exception {
        assertTrue(TextUtils.isEmpty((String) PreferenceUtils.get(MyApplication.getContext(), "token", "")));

        VipVideoRepository.ensureLoggedIn();
        // The token may be saved only after ensureLoggedIn returns, so it is polled every 50 ms
        // for at most 20 s, and the token_id assertion then decides.
        long deadline = System.currentTimeMillis() + 20_000;
        while (TextUtils.isEmpty((String) PreferenceUtils.get(MyApplication.getContext(), "token", ""))
                && System.currentTimeMillis() < deadline) {
            SystemClock.sleep(50);
        }
        assertFalse(TextUtils.isEmpty((String) PreferenceUtils.get(MyApplication.getContext(), "token_id", "")));

        JsonObject video = JsonParser.parseReader(new InputStreamReader(getClass().getClassLoader()
                .getResourceAsStream("gua/catalogue.json"), StandardCharsets.UTF_8)).getAsJsonObject()
                .getAsJsonArray("videos").get(0).getAsJsonObject();
        // For a vod_id of 123 this gives gua-123-1, and the model's tag must come back as exactly
        // that string.
        String episode = "gua-" + video.get("vod_id").getAsString() + "-1";
        List<Object> results = new ArrayList<>();
        // Errors go into the same list, so an error arriving first fails at the cast below instead
        // of leaving the loop to time out.
        VipVideoRepository.fetchVipVideos(episode).subscribe(results::add, results::add);
        deadline = System.currentTimeMillis() + 20_000;
        while (results.isEmpty() && System.currentTimeMillis() < deadline) {
            // Robolectric runs main-looper tasks only when idled, so a result delivered on the
            // main thread needs this call to reach the list.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        SwitchVideoModel model = (SwitchVideoModel) results.get(0);
        assertEquals("VIP", model.getName());
        assertTrue(model.getUrl(), model.getUrl().startsWith("http") && model.getUrl().contains(video.get("vod_id").getAsString()));
        assertEquals(episode, model.getTag());
    }
}
