/*
 * Debounces clicks across the app with one static timestamp shared by every caller.
 */
package com.zenvono.pay.utils;

public class ClickFilter {
    private static long lastClickTime;

    /**
     * 按钮快速点击控制方法
     * @return
     */
    public static boolean isFastClick() {
        long currentClickTime = System.currentTimeMillis();
        long times = currentClickTime - lastClickTime;
        // A click within 1000 ms of the last accepted click is fast and does not move the
        // timestamp. For example, with a click accepted at 0, a click at 500 is fast and one at
        // 1200 is accepted. A zero or negative gap counts as not fast.
        if (0 < times && times < 1000) {
            return true;
        }
        lastClickTime = currentClickTime;
        return false;
    }
}
