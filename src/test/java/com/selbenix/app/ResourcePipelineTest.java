package com.selbenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.ContextThemeWrapper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    @Test
    public void projectAndLibraryResourcesResolve() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Selbenix", context.getString(R.string.app_name));
        Context themed = new ContextThemeWrapper(context, R.style.AppTheme);
        TypedArray a = themed.obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.colorAccent});
        assertEquals(context.getResources().getColor(R.color.colorAccent, null), a.getColor(0, 0));
        a.recycle();
        assertTrue(androidx.appcompat.R.attr.colorAccent != 0);
    }
}
