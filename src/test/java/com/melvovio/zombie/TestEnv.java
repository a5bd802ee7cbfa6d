package com.melvovio.zombie;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.stub.server.BackendServer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.net.BindException;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the backend replacement on the manifest's port, and waiting for the main looper's work. */
public final class TestEnv {
    private static BackendServer server;

    private TestEnv() {
    }

    /**
     * The backend replacement on port 18080, started once per test class (each class runs in its own JVM). While
     * another run holds the port, it waits for it.
     */
    public static synchronized BackendServer server() {
        long end = System.currentTimeMillis() + 300000;
        while (server == null) {
            try {
                server = BackendServer.start(BackendServer.DEFAULT_PORT);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw new IllegalStateException(e);
                }
                sleep(500);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Starts the program as Android does (launcher intent, storage permission granted) up to onInitSuccess. */
    public static Main startMain() {
        server();
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Main main = Robolectric.buildActivity(Main.class, launch).setup().get();
        waitUntil(() -> ZenvoNoPaySdk.sdkInitialized);
        return main;
    }

    /** Starts the program and logs in as Lua does on a first run (guest login); returns what Lua got. */
    public static String startAndLogin() {
        Cocos2dxLuaJavaBridge.clearCalls();
        startMain();
        SDKHelper.login(1);
        return lua(1);
    }

    /** Runs the main looper until the condition holds; HTTP answers arrive from worker threads. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            sleep(20);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** POSTs key/value pairs through the SDK's HttpClient (common parameters added); the raw body, or "failed <code>: <msg>". */
    public static String post(String path, String... keyValues) {
        java.util.Map<String, String> params = new java.util.HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        String[] answer = new String[1];
        com.zenvono.commonapi.net.HttpClient.request(RuntimeEnvironment.getApplication(), path, params,
                new com.zenvono.commonapi.net.RequestCallback<String>() {
                    public void beginOnNetWork() {
                    }

                    public void failedOnError(int code, String msg) {
                        answer[0] = "failed " + code + ": " + msg;
                    }

                    public void succeedOnResult(String body) {
                        answer[0] = body;
                    }
                });
        waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    /** Waits for the value handed to the Lua function with this handle, and returns it. */
    public static String lua(int handle) {
        waitUntil(() -> lastLua("function#" + handle) != null);
        return lastLua("function#" + handle);
    }

    /** The value last handed to the given Lua target (function id or global name), or null. */
    public static String lastLua(String target) {
        List<Cocos2dxLuaJavaBridge.Call> calls = Cocos2dxLuaJavaBridge.getCalls();
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).target.equals(target)) {
                return calls.get(i).value;
            }
        }
        return null;
    }
}
