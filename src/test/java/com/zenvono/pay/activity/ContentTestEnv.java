package com.zenvono.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.melvovio.zombie.TestEnv;
import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.utils.ResourceUtil;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** Shared by the content-screen tests: login, screens opened from the intents the SDK sends, rows and views by name. */
public final class ContentTestEnv {
    private ContentTestEnv() {
    }

    /** Starts the program, logs in as a guest (Lua's first login) and returns the game's activity. */
    public static Activity login() {
        TestEnv.startAndLogin();
        return ZenvoNoPaySdk.getInstance().getCurrentActivity();
    }

    /** Builds and shows the screen that the given activity last started, from the intent it sent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + " started, got " + intent);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The view of the given resource name inside root (or the activity's window). */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Object root, String name) {
        if (root instanceof Activity) {
            Activity a = (Activity) root;
            return (T) a.findViewById(ResourceUtil.getViewId(a, name));
        }
        View v = (View) root;
        return (T) v.findViewById(ResourceUtil.getViewId(v.getContext(), name));
    }

    /** Runs the main looper for a second, for replies nothing on screen waits for. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1000;
        TestEnv.waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** The text of the TextView of the given resource name inside root (an activity, a view or a dialog). */
    public static String text(Object root, String name) {
        if (root instanceof android.app.Dialog) {
            root = ((android.app.Dialog) root).getWindow().getDecorView();
        }
        return ((android.widget.TextView) view(root, name)).getText().toString();
    }

    /** Waits until the list holds at least n data rows (the header and footer not counted). */
    public static void waitRows(ListView list, int n) {
        TestEnv.waitUntil(() -> rows(list) >= n);
    }

    public static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The view of data row i (0-based) of the list, bound by its adapter. */
    public static View row(ListView list, int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }
}
