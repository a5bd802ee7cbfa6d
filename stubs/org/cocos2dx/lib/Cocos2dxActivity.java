/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity (org.cocos2dx.lib), which ships with the engine and can't be had
 * here. No native library, GL view or Lua runs: it is a plain Activity that re-applies the immersive mode through
 * secondHide() when the window gains focus, and runs "GL thread" work on the main looper.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private static final Handler GL_THREAD = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
        Cocos2dxGLSurfaceView.instance = new Cocos2dxGLSurfaceView(this);
        setContentView(Cocos2dxGLSurfaceView.instance);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            secondHide();
        }
    }

    public void secondHide() {
    }

    public void runOnGLThread(Runnable runnable) {
        GL_THREAD.post(runnable);
    }
}
