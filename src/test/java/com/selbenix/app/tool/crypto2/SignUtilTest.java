package com.selbenix.app.tool.crypto2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SignUtilTest {

    @Test
    public void decryptsTheRuleAndFailsToEmpty() {
        String rule = "{\"parseSuccess\":true,\"items\":[{\"resolution\":\"HD\",\"url\":\"http://v.example/a.m3u8\"}]}";
        String cipher = SignUtil.encryptWithDefaultKey(rule);

        assertEquals(rule, SignUtil.decryptWithDefaultKey(cipher));
        assertEquals("", SignUtil.decryptWithDefaultKey("AAAA"));
    }
}
