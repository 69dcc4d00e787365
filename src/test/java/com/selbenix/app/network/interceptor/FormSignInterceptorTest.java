/*
 * Passes form POSTs through FormSignInterceptor using InterceptorTestSupport, then reads the form
 * fields that were actually sent. The test recomputes md5 and sign from those fields and compares
 * them. The three cases are: the interceptor adds versionCode and time itself, the caller supplies
 * versionCode, and there is no service field.
 */
package com.selbenix.app.network.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selbenix.app.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.MessageDigest;

import okhttp3.FormBody;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FormSignInterceptorTest {

    private static Request post(FormBody body) {
        return new Request.Builder().url("http://api.vod.example/").post(body).build();
    }

    /**
     * Returns the value of the first field with the given name, or null if the name is absent. It
     * casts the body to FormBody, so it only works on form requests.
     */
    private static String field(Request request, String name) {
        FormBody body = (FormBody) request.body();
        for (int i = 0; i < body.size(); i++) {
            if (body.name(i).equals(name)) {
                return body.value(i);
            }
        }
        return null;
    }

    @Test
    public void addsVersionTimeMd5AndTheNativeSign() throws Exception {
        InterceptorTestSupport support = new InterceptorTestSupport();

        support.run(new FormSignInterceptor(), post(new FormBody.Builder().add("service", "App.Vod.Main_type").build()));

        Request sent = support.recorded;
        String time = field(sent, "time");
        assertEquals("" + MyApplication.versionCode, field(sent, "versionCode"));
        // md5 is the MD5 of the decimal string of time * 8 - 12. For time 1000 that is
        // md5("7988").
        assertEquals(md5("" + (Long.parseLong(time) * 8 - 12)), field(sent, "md5"));
        // sign is the MD5 of service, versionCode, time and md5 joined with no separators.
        assertEquals(md5("App.Vod.Main_type" + MyApplication.versionCode + time + field(sent, "md5")), field(sent, "sign"));
    }

    @Test
    public void signsOnlyServiceAndVersionWhenTheCallerSentTheVersion() throws Exception {
        InterceptorTestSupport support = new InterceptorTestSupport();

        support.run(new FormSignInterceptor(), post(new FormBody.Builder()
                .add("service", "App.App.App").add("versionCode", "15").build()));

        // When the caller sends versionCode "15", the sign covers only "App.App.App" + "15", and
        // no time field is added.
        assertEquals(md5("App.App.App15"), field(support.recorded, "sign"));
        assertNull(field(support.recorded, "time"));
    }

    @Test
    public void leavesFormsWithoutAServiceUnsigned() throws Exception {
        InterceptorTestSupport support = new InterceptorTestSupport();

        support.run(new FormSignInterceptor(), post(new FormBody.Builder().add("q", "x").build()));

        // A form without a service field passes through with no sign added.
        assertNull(field(support.recorded, "sign"));
    }

    /**
     * Produces lower-case hex with two digits per byte. Formatter treats a byte as unsigned for
     * %x, so -1 prints as "ff".
     */
    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
