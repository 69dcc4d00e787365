/*
 * Checks that the read and write methods of PreferenceUtils share one store. A boolean, string or
 * int written through putPreference, put or putString is read back by get, getBoolean or
 * getPreference.
 */
package com.selbenix.app.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    @Test
    public void everyFormReadsAndWritesTheSameValue() {
        Context context = RuntimeEnvironment.getApplication();
        // The settings screen writes through putPreference; the player reads through get.
        PreferenceUtils.putPreference(context, "other_Player", true);
        assertTrue((Boolean) PreferenceUtils.get(context, "other_Player", false));
        PreferenceUtils.put(context, "isNightMode", true);
        assertTrue(PreferenceUtils.getBoolean(context, "isNightMode", false));
        assertTrue((Boolean) PreferenceUtils.getPreference(context, "isNightMode", false));
        // Writing false over true must read back as false even with a default of true, so the
        // stored value wins over the default.
        PreferenceUtils.put(context, "isNightMode", false);
        assertFalse(PreferenceUtils.getBoolean(context, "isNightMode", true));

        PreferenceUtils.putString(context, "last_open_collection", "12345");
        // With a string default, get returns the stored string, not the default.
        assertEquals("12345", PreferenceUtils.get(context, "last_open_collection", "0"));
        PreferenceUtils.put(context, "splash_second", 5);
        // With an int default, get returns the stored int.
        assertEquals(5, (int) PreferenceUtils.get(context, "splash_second", 0));
        // A key never written reads as the default of the type asked for.
        assertEquals(9, PreferenceUtils.get(context, "downloadThreadsNumber", 9));
    }
}
