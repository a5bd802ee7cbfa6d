/*
 * Converts dp and sp to pixels using the given context's display density, sizes notice images to
 * 4:3, and sets a view's layout height.
 */
package com.zenvono.pay.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class DensityUtil {
    // Notice images are shown at a fixed 4:3 width:height.
    private static final int NOTICE_IMAGE_WIDTH = 4;
    private static final int NOTICE_IMAGE_HEIGHT = 3;

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 12 dp at density 2.75 gives 33.0 + 0.5, which becomes 33.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity includes the user's font-size setting, so sp sizes grow with that setting
        // while dp sizes do not.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getWidthByHeight(int height) {
        // Multiplying before dividing means integer division loses only the final remainder. For
        // example, height 300 gives 400 and height 100 gives 133.
        return height * NOTICE_IMAGE_WIDTH / NOTICE_IMAGE_HEIGHT;
    }

    public static int getHeightByWidth(int width) {
        return width * NOTICE_IMAGE_HEIGHT / NOTICE_IMAGE_WIDTH;
    }

    public static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        // Setting the params again makes the view request a new layout with the changed height.
        view.setLayoutParams(params);
    }
}
