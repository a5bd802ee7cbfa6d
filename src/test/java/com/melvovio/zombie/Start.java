package com.melvovio.zombie;

import android.content.Intent;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test suite): starts the backend replacement, launches Main through the
 * launcher intent with Robolectric as the Android host, logs in as the game's Lua does, then prints what the bridge
 * handed to Lua and which screen is in front.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Main main = TestEnv.startMain();
        SDKHelper.login(1);
        TestEnv.lua(1);
        System.out.println("== Handed to Lua ==");
        for (Cocos2dxLuaJavaBridge.Call call : Cocos2dxLuaJavaBridge.getCalls()) {
            System.out.println("  " + call);
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        System.out.println("== Screen in front: "
                + (next != null && next.getComponent() != null ? next.getComponent().getClassName() : main.getClass().getName()));
    }
}
