/*
 * Exercises HttpClient.request against the local backend. Each request is issued from a separate
 * thread, and the two callbacks it triggers are recorded along with whether each ran on the main
 * looper. The tests expect beginOnNetWork first, then succeedOnResult or failedOnError, both on
 * the main thread. They also check that null parameter values are tolerated and the login token is
 * sent. Finally, an HTTP error status and a refused connection must each end in failedOnError.
 */
package com.zenvono.commonapi.net;

import android.os.Looper;

import com.melvovio.zombie.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 3: HttpClient against the backend replacement: callback order and thread, common parameters, failures. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    /** Requests from a worker thread with the Application context; returns the callbacks as "<event> <on main> ...". */
    private static List<String> request(String path, Map<String, String> params) throws InterruptedException {
        // Synchronized because callbacks may be added from threads other than the test's.
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        RequestCallback<String> callback = new RequestCallback<String>() {
            public void beginOnNetWork() {
                events.add("begin " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            public void failedOnError(int code, String msg) {
                events.add("failed " + (Looper.myLooper() == Looper.getMainLooper()) + " " + code + " " + msg);
            }

            public void succeedOnResult(String body) {
                events.add("ok " + (Looper.myLooper() == Looper.getMainLooper()) + " " + body);
            }
        };
        // The worker is joined first so the request call itself has returned; the callbacks still
        // need the main looper, which waitUntil idles until both events exist.
        Thread worker = new Thread(() -> HttpClient.request(RuntimeEnvironment.getApplication(), path, params, callback));
        worker.start();
        worker.join();
        TestEnv.waitUntil(() -> events.size() == 2);
        return events;
    }

    @Test
    public void beginThenResultOnMainThreadWithTheSessionToken() throws Exception {
        TestEnv.startAndLogin();
        Map<String, String> params = new HashMap<>();
        params.put("_imei", null); // callers put null values; they are not sent
        List<String> events = request("api/user/bind_list", params); // per-user: answers code 1 only with the _token added
        assertEquals("begin true", events.get(0));
        assertTrue(events.get(1), events.get(1).startsWith("ok true {\"code\":1,"));
    }

    @Test
    public void nonSuccessStatusAndRefusedConnectionFail() throws Exception {
        TestEnv.server();
        // A null params map is accepted as well.
        List<String> events = request("api/no_such_endpoint", null);
        assertEquals("begin true", events.get(0));
        assertTrue(events.get(1), events.get(1).startsWith("failed true 404 HTTP 404"));
        // Port 1 on the loopback refuses the connection, and the failure carries code -1 and a
        // non-empty message.
        events = request("http://127.0.0.1:1/api/app/area", null);
        assertEquals("begin true", events.get(0));
        assertTrue(events.get(1), events.get(1).matches("failed true -1 .+"));
    }
}
