/*
 * Exercises the settings list, finding rows by their SettingData click id rather than by position.
 * It checks that each change lands in PreferenceUtils and in the row's subtitle or click state.
 * setUp loads the app config from StubServer into MyApplication.app, which the update check
 * compares against. The helpers lay the RecyclerView out at a fixed size so rows have view
 * holders, then tap a row, its switch or a dialog choice, and idle the main looper. tearDown also
 * puts AppCompatDelegate's static default night mode back, because the night-mode toggle changes
 * it for the whole process.
 */
package com.selbenix.app.view.fragment;

import static com.selbenix.app.view.fragment.MineTestSupport.host;
import static com.selbenix.app.view.fragment.MineTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selbenix.app.MyApplication;
import com.selbenix.app.R;
import com.selbenix.app.bean.SettingData;
import com.selbenix.app.network.ApiClient;
import com.selbenix.app.tool.PreferenceUtils;
import com.selbenix.app.view.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import me.yokeyword.fragmentation.SupportActivity;
import stubserver.StubServer;

/** The settings screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserSettingFragmentTest {

    /**
     * Set by open; the helpers below all read the list through these fields.
     */
    private UserSettingFragment fragment;
    private SupportActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        StubServer.start();
        MyApplication.app = ApiClient.INSTANCE.getMeijuniaoApi().getApp("App.App.App", MyApplication.versionCode).blockingFirst();
    }

    private void open() throws InterruptedException {
        fragment = UserSettingFragment.newInstance();
        activity = host(fragment);
        list = fragment.getView().findViewById(R.id.recycleView);
    }

    private View rowView(int clickId) {
        // The list is measured and laid out by hand, 1080 px wide and up to 20000 px tall, so
        // every row is bound; a row with no holder would make the lookup below return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(row(clickId)).itemView;
    }

    /**
     * Linear search by click id, so tests do not depend on which rows the fragment built or their
     * order; an absent id fails with an AssertionError that names it.
     */
    private int row(int clickId) {
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (((SettingData) adapter.getItem(i)).getClickId() == clickId) {
                return i;
            }
        }
        throw new AssertionError("no row " + clickId);
    }

    /**
     * Reads the adapter's current entry, so it reflects a subtitle or click flag changed by an
     * earlier tap.
     */
    private SettingData item(int clickId) {
        return (SettingData) ((BaseQuickAdapter) list.getAdapter()).getItem(row(clickId));
    }

    private void tap(int clickId) {
        rowView(clickId).performClick();
        idle();
    }

    /**
     * Clicks the row's setting_switch child rather than the row itself.
     */
    private void toggle(int clickId) {
        rowView(clickId).findViewById(R.id.setting_switch).performClick();
        idle();
    }

    /**
     * The index is zero-based: choose(4) picks the fifth entry, which the test then expects stored
     * as 5. getChildAt only returns choices the dialog's list has laid out.
     */
    private void choose(int index) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        choices.performItemClick(choices.getChildAt(index), index, index);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void settingsAreStoredAndShown() throws Exception {
        open();
        // A 4096-byte file in the cache directory gives the clear-cache row something to delete;
        // after confirming, the file is gone and the subtitle reads "0k".
        File cached = new File(activity.getCacheDir(), "img.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        tap(7);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(cached.exists());
        assertEquals("0k", item(7).getSubtitle());

        toggle(8);
        // Each default given to get is the opposite of the expected value, so these assertions
        // fail if the toggle wrote nothing.
        assertEquals(false, PreferenceUtils.get(activity, "auto_PlayerNext", true));
        toggle(10);
        assertEquals(true, PreferenceUtils.get(activity, "isIJKPlayer", false));
        // With isIJKPlayer on, row 11 is no longer clickable.
        assertFalse(item(11).isClick());

        tap(13);
        // Choice index 4 stores 5 and shows "5"; index 11 below stores 12 download threads.
        choose(4);
        assertEquals(5, PreferenceUtils.get(activity, "simultaneouslyNumber", 3));
        assertEquals("5", item(13).getSubtitle());
        tap(14);
        choose(11);
        assertEquals(12, PreferenceUtils.get(activity, "downloadThreadsNumber", 9));

        toggle(15);
        assertEquals(true, PreferenceUtils.get(activity, "isDonwloadNntworkMobile", false));
        // Night mode is stored and set as the default; the app's screen is recreated in night mode
        // and the app keeps running past its exit delay (300 ms).
        rowView(17).findViewById(R.id.setting_switch).performClick();
        assertEquals(true, PreferenceUtils.get(activity, "isNightMode", false));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        idle();
        // Sleeping 500 ms outlasts that delay, so the resumed activity found next is the recreated
        // one and not the host.
        Thread.sleep(500);
        Activity recreated = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).iterator().next();
        assertTrue(recreated instanceof MainActivity && recreated != activity && !recreated.isFinishing());
        // Only the night bits of uiMode are compared, masked with UI_MODE_NIGHT_MASK.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, recreated.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    /** The default night mode is static: later tests start from the system's mode again. */
    @After
    public void tearDown() throws Exception {
        MineTestSupport.reset();
        // The private static field is set directly to follow-system; getDeclaredField throws if no
        // field has that name, which fails tearDown.
        java.lang.reflect.Field mode = AppCompatDelegate.class.getDeclaredField("sDefaultNightMode");
        mode.setAccessible(true);
        mode.setInt(null, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /** The update check: an older app than the config's versionCode offers the update, else says it is the latest. */
    @Test
    public void updateCheckAgainstTheConfig() throws Exception {
        // The config holds the version as a string, so it is trimmed and parsed; a non-numeric
        // value throws here.
        int configured = Integer.parseInt(MyApplication.app.getApp().getVersionCode().trim());
        int installed = MyApplication.versionCode;
        try {
            // One below the configured version shows the update dialog, whose title must be the
            // config's update title.
            MyApplication.versionCode = configured - 1;
            open();
            tap(18);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(MyApplication.app.getApp().getUpdateTitle(), ((android.widget.TextView)
                    ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());

            MyApplication.versionCode = configured;
            // The dialog is dismissed so the second tap, now at the configured version, is judged
            // only by its toast.
            ShadowDialog.getLatestDialog().dismiss();
            tap(18);
            assertEquals("目前版本已是最新版本", ShadowToast.getTextOfLatestToast());
        } finally {
            // versionCode is static, so the installed value is restored even when an assertion
            // fails.
            MyApplication.versionCode = installed;
        }
    }
}
