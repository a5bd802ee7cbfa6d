/*
 * Follows the floating ball through one session. After login it appears in the activity's window,
 * can be dragged, and a tap opens the user center. When shown on another activity it moves to that
 * window, and saving state removes it. Online minutes are kept in the preference "count"; the test
 * seeds it at 5 and checks how many ticks each login adds, including after an account switch and a
 * pause-resume cycle.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.appevents.AppEventsLogger;
import com.melvovio.zombie.SDKHelper;
import com.melvovio.zombie.TestEnv;
import com.zenvono.pay.activity.ContentTestEnv;
import com.zenvono.pay.activity.UserCenterActivity;
import com.zenvono.pay.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {

    @Test
    public void ballAfterLoginDragsOpensUserCenterAndHeartbeatCountsOnce() {
        // 5 online minutes from earlier sessions: the first tick after login passes the 1- and 5-minute marks
        PreferenceHelper.putInt(RuntimeEnvironment.getApplication(), "count", 5);
        Activity main = ContentTestEnv.login();
        // Only event names are compared, through events(), so order and parameters do not matter.
        TestEnv.waitUntil(() -> events().contains("a9") && events().contains("a10") && events().contains("a16"));

        // ballRoot searches this activity's window-manager views, so null here means the ball was
        // never added to its window.
        View root = ballRoot(main);
        assertNotNull(root);
        assertEquals(View.VISIBLE, root.getVisibility());
        View ball = ContentTestEnv.view(root, "iv_float_ball");
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_MOVE, 100, 200);
        touch(ball, MotionEvent.ACTION_UP, 100, 200);
        // Dragging from (10,10) to (100,200) is expected to leave the window's y at 190, the
        // vertical distance 200 - 10.
        assertEquals(190, ((WindowManager.LayoutParams) root.getLayoutParams()).y);
        // A down and up at the same point, with no move, counts as a tap and starts
        // UserCenterActivity.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(UserCenterActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // hidden, then shown on another screen: the ball is built for that screen's window
        FloatBallManager.getInstance().hideFloatBall(main);
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        FloatBallManager.getInstance().showFloatBall(other);
        // The root found for the other activity has that activity as its context, not main.
        assertSame(other, ballRoot(other).getContext());

        // saving the state stops the heartbeat and takes the ball off the window
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        in.callActivityOnSaveInstanceState(main, new Bundle());
        // root is the view found on main earlier, now taken off the window.
        assertFalse(root.isAttachedToWindow());
        // 6 is the seeded 5 plus the one tick after login.
        assertEquals(6, PreferenceHelper.getInt(main, "count", 0));

        // switch account and log in again, then leave and come back: one heartbeat, one minute counted
        SDKHelper.switchAccount();
        SDKHelper.login(2);
        TestEnv.waitUntil(() -> TestEnv.lastLua("function#2") != null);
        // The lifecycle calls that follow imitate leaving main and coming back to it.
        ContentTestEnv.settle();
        in.callActivityOnPause(main);
        in.callActivityOnSaveInstanceState(main, new Bundle());
        in.callActivityOnStop(main);
        in.callActivityOnRestart(main);
        in.callActivityOnStart(main);
        in.callActivityOnResume(main);
        ContentTestEnv.settle();
        in.callActivityOnSaveInstanceState(main, new Bundle());
        // 8 means exactly two more counted minutes since the 6 asserted above.
        assertEquals(8, PreferenceHelper.getInt(main, "count", 0));
    }

    private static View ballRoot(Activity activity) {
        View root = null;
        // When several views hold the ball, the last one listed wins.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (ContentTestEnv.view(v, "iv_float_ball") != null) {
                root = v;
            }
        }
        return root;
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with meta state 0, and the coordinates are local
        // to the view.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static List<String> events() {
        List<String> names = new ArrayList<>();
        // Only event names are kept, in logging order.
        for (AppEventsLogger.Event e : AppEventsLogger.getLoggedEvents()) {
            names.add(e.name);
        }
        return names;
    }
}
