/*
 * Tests HttpClient against a local MockWebServer whose root URL is passed to init before each
 * test, with the server shut down after. Responses are queued in the order the requests will be
 * made. The listener appends either its data or the Throwable to got, and send waits for that
 * entry.
 */
package com.valvotia.http;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valvotia.amapnavsdkwx.loc.AMapLocManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Call;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    final MockWebServer server = new MockWebServer();
    final List<Object> got = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server.start();
        HttpClient.getInstance().init(server.url("/").toString());
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Posts a body of {"data":"d"} and then waits up to 50 × 100 ms, idling the main looper so
     * that queued listener callbacks run, until got holds an entry.
     */
    void send(HttpResponseListener<?> l) throws Exception {
        HttpRequest request = HttpRequest.requestPostBody("x");
        request.putBody("data", "d");
        HttpClient.getInstance().send(request, l);
        for (int i = 0; i < 50 && got.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void uploadPostsDataAndSendReportsReply() throws Exception {
        // The first queued response answers the upload and the second answers send.
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("{\"ok\":1}"));
        AMapLocManager.getInstance().upload("track/upload", "track");
        RecordedRequest r = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST /track/upload HTTP/1.1", r.getRequestLine());
        // upload wraps its string in a data field of the POST body.
        assertEquals("{\"data\":\"track\"}", r.getBody().readUtf8());
        send(new HttpResponseListener<Map<String, Double>>() {
            public void onResponse(Map<String, Double> data, Headers headers) {
                got.add(data.get("ok"));
            }

            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                got.add(throwable);
            }
        });
        // The listener's type argument selects the parsing, so the number 1 arrives as the Double
        // 1.0.
        assertEquals(1.0, got.get(0));
    }

    @Test
    public void textReplyAndServerError() throws Exception {
        server.enqueue(new MockResponse().setBody("plain"));
        server.enqueue(new MockResponse().setResponseCode(500));
        HttpResponseListener<String> l = new HttpResponseListener<String>() {
            public void onResponse(String data, Headers headers) {
                got.add(data);
            }

            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                got.add(throwable);
            }
        };
        send(l);
        // The entry is removed so that the second send waits again for an empty got to fill. A 500
        // status reaches onFailure.
        assertEquals("plain", got.remove(0));
        send(l);
        assertTrue(got.get(0) instanceof Throwable);
    }
}
