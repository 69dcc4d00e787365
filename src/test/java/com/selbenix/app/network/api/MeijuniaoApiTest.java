/*
 * Calls the app's ApiClient against a local StubServer and checks the decoded results. Each test
 * compares the returned list with names read, in order, from a JSON array in the test resources.
 * It runs under the manifest's application, so ApiClient and its DAOs exist before any call is
 * made.
 */
package com.selbenix.app.network.api;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.selbenix.app.bean.Main_type;
import com.selbenix.app.network.ApiClient;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

// The manifest's application: MyApplication.init builds ApiClient and the DAOs its cookie jar uses.
@RunWith(RobolectricTestRunner.class)
public class MeijuniaoApiTest {

    @Before
    public void setUp() {
        // The stub server is started before each test. Both tests depend on it answering on the
        // addresses ApiClient uses.
        StubServer.start();
    }

    /**
     * Reads a JSON array resource. A primitive element is taken as a string, and an object
     * contributes its named field. That is why hot_keys.json, whose elements are plain strings, is
     * read with a null field. A missing resource gives a null stream, which the InputStreamReader
     * constructor rejects with a NullPointerException.
     */
    private static List<String> dataFileNames(String file, String field) throws Exception {
        List<String> names = new ArrayList<>();
        try (InputStreamReader in = new InputStreamReader(
                MeijuniaoApiTest.class.getClassLoader().getResourceAsStream(file), StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonArray()) {
                names.add(e.isJsonPrimitive() ? e.getAsString() : e.getAsJsonObject().get(field).getAsString());
            }
        }
        return names;
    }

    /** The home tabs' types, a signed form POST (time, md5, sign added by FormSignInterceptor). */
    @Test
    public void mainTypesComeFromTheBackendThroughTheSignedClient() throws Exception {
        // blockingFirst blocks the test thread until the first list is emitted and rethrows any
        // error from the call.
        List<Main_type> types = ApiClient.INSTANCE.getMeijuniaoApi().getMainTypes("App.Vod.Main_type").blockingFirst();

        List<String> names = new ArrayList<>();
        for (Main_type type : types) {
            names.add(type.getList_name());
        }
        assertEquals(dataFileNames("backend/types.json", "list_name"), names);
    }

    /** A call that sends versionCode itself is signed over service and versionCode alone. */
    @Test
    public void callerVersionCodeIsSignedWithoutTime() throws Exception {
        List<String> hot = ApiClient.INSTANCE.getMeijuniaoApi().getHotKey("App.Vod.SearchHot", 7).blockingFirst();

        assertEquals(dataFileNames("backend/hot_keys.json", null), hot);
    }
}
