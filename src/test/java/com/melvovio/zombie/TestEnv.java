package com.melvovio.zombie;

import android.os.Looper;

import com.zenvono.stub.server.BackendServer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Shadows;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the backend replacement on the manifest's port, and waiting for the main looper's work. */
public final class TestEnv {
    private static BackendServer server;

    private TestEnv() {
    }

    /** The backend replacement on port 18080, started once per test class (each class runs in its own JVM). */
    public static synchronized BackendServer server() {
        if (server == null) {
            try {
                server = BackendServer.start(BackendServer.DEFAULT_PORT);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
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
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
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
