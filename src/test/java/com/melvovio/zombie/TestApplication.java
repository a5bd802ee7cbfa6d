package com.melvovio.zombie;

import com.zenvono.commonapi.net.HttpClient;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The game's application (robolectric.properties names it) with one test hook: a test ends only
 * once the SDK's HTTP requests in flight have answered, so no answer lands in the next test.
 */
public class TestApplication extends MyApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        try {
            Field field = HttpClient.class.getDeclaredField("executor");
            field.setAccessible(true);
            ThreadPoolExecutor http = (ThreadPoolExecutor) field.get(null);
            long end = System.currentTimeMillis() + 15000;
            while (http.getActiveCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
