/*
 * Runs XSHttpClient against the server at SDK. register sends a form and returns the answer's root
 * object, whose sid the later requests put in their query. Account names end in System.nanoTime,
 * so repeated runs do not meet names registered earlier. One test reads a multipart upload back
 * through executeForResponse. Another checks that a callback's parsed answer arrives on the main
 * looper's thread.
 */
package com.lib.basic.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.okhttp.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** XSHttpClient's three request forms and a UI callback, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class XSHttpClientTest {

    static final String SDK = "https://x.app.example/sdk/";
    final XSHttpClient client = new XSHttpClient();

    /**
     * With a form map and null for the last two arguments, request runs inline and returns the
     * answer text, which is parsed here; no callback is involved.
     */
    JSONObject register(String name) throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("username", name);
        form.put("password", "secret");
        form.put("email", "");
        return new JSONObject(client.request(SDK + "register", form, null, null)).getJSONObject("root");
    }

    @Test
    public void getAndFormPostArriveAsSent() throws Exception {
        String name = "user" + System.nanoTime();
        JSONObject user = register(name);
        assertEquals("success", user.getString("status"));
        assertEquals(name, user.getString("username"));

        JSONObject info = new JSONObject(client.request(SDK + "user_info?sid=" + user.getString("sid"), null, null, null));
        assertEquals(name, info.getJSONObject("root").getString("username"));
        // An unknown sid must give an error status and not another user's data.
        JSONObject stranger = new JSONObject(client.request(SDK + "user_info?sid=nobody", null, null, null));
        assertEquals("error", stranger.getJSONObject("root").getString("status"));
    }

    @Test
    public void multipartUploadsTheFile() throws Exception {
        String sid = register("maker" + System.nanoTime()).getString("sid");
        File file = File.createTempFile("upload", ".bin");
        byte[] bytes = new byte[3000];
        // Each byte is i*7 cut to a byte, so the 3000 bytes are not uniform, and a reordered or
        // truncated upload fails the array comparison below.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 7);
        Files.write(file.toPath(), bytes);
        XSRequest request = new XSRequest();
        request.url = SDK + "forum_quan_create?sid=" + sid;
        // The same map carries a plain string field and the File, so the client has to send name
        // as a text part and imgFile as the file part.
        request.files = new HashMap<>();
        request.files.put("name", "group one");
        request.files.put("imgFile", file);
        JSONObject group = new JSONObject(client.execute(request)).getJSONObject("data");
        assertEquals("group one", group.getString("name"));

        XSRequest fetch = new XSRequest();
        // The answer gives the stored picture's URL in ico; reading its raw body checks that the
        // upload arrived byte for byte.
        fetch.url = group.getString("ico");
        Response response = client.executeForResponse(fetch);
        assertArrayEquals(bytes, response.body().bytes());
    }

    @Test
    public void uiCallbackDeliversParsedResultOnMainThread() throws Exception {
        final Object[] got = new Object[2];
        client.request(SDK + "user_info?sid=nobody", null, null, new JSONObjectUICallback() {
            @Override
            public void onResult(JSONObject result) {
                got[0] = result;
                got[1] = Thread.currentThread();
            }
        });
        // The main looper does not run by itself here, so the loop idles it and sleeps 20 ms per
        // turn while the request runs. It gives up after 10 s, and assertNotNull then reports the
        // timeout.
        long end = System.currentTimeMillis() + 10000;
        while (got[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(got[0]);
        assertEquals("not signed in", ((JSONObject) got[0]).getJSONObject("root").getString("msg"));
        // Comparing thread identity shows that onResult ran on the main looper's thread and not on
        // the thread that made the request.
        assertTrue(got[1] == Looper.getMainLooper().getThread());
    }
}
