/*
 * Checks how VideoSourceResolver.getQualitySuffix turns a quality label into a file-name suffix.
 * Digits in the label are used as they are, and HD and sd map to 720 and 480. A label with
 * neither, including an empty one, gives no suffix.
 */
package com.selbenix.app.tool.resolver;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoSourceResolverTest {

    @Test
    public void qualitySuffixComesFromTheRateDigitsOrItsName() {
        assertEquals("_1080", VideoSourceResolver.getQualitySuffix("1080P"));
        assertEquals("_720", VideoSourceResolver.getQualitySuffix("HD"));
        assertEquals("_480", VideoSourceResolver.getQualitySuffix("sd"));
        assertEquals("", VideoSourceResolver.getQualitySuffix("原画"));
        assertEquals("", VideoSourceResolver.getQualitySuffix(""));
    }
}
