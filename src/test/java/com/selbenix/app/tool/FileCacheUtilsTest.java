/*
 * Checks that FileCacheUtils adds up the internal and external cache folders into one formatted
 * size, and that deleteFile empties a folder but keeps the folder itself. The test runs under
 * Robolectric with external storage marked mounted. It clears both caches, writes files of known
 * size into nested folders, checks the total, then clears them again.
 */
package com.selbenix.app.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileCacheUtilsTest {

    private static void write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    @Test
    public void sizesBothCachesAndClearsThemKeepingTheFolders() throws Exception {
        // External storage is marked mounted before anything else, so the external cache directory
        // is there to write into and to count.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        // Both caches are emptied first, so files left by other tests in the same sandbox stay out
        // of the totals. An empty total reads "0K".
        FileCacheUtils.deleteFile(context, context.getCacheDir());
        FileCacheUtils.deleteFile(context, context.getExternalCacheDir());
        assertEquals("0K", FileCacheUtils.getTotalCacheSize(context));

        write(new File(context.getCacheDir(), "glidecache/a.bin"), 1024 * 1024);
        write(new File(context.getExternalCacheDir(), "xigua/Downloads/b.ts"), 512 * 1024);
        // 1024 KiB plus 512 KiB is 1536 KiB, shown as 1.50MB, so files in nested folders of both
        // caches are counted.
        assertEquals("1.50MB", FileCacheUtils.getTotalCacheSize(context));

        FileCacheUtils.deleteFile(context, context.getCacheDir());
        FileCacheUtils.deleteFile(context, context.getExternalCacheDir());
        assertEquals("0K", FileCacheUtils.getTotalCacheSize(context));
        // The cache folder still exists after deleteFile, but its subfolder glidecache is gone.
        assertTrue(context.getCacheDir().isDirectory());
        assertFalse(new File(context.getCacheDir(), "glidecache").exists());
    }
}
