/*
 * Stand-in for the Chartboost SDK's touch-aware layout (com.chartboost.sdk.requests), a neighbour of the pieces in the
 * tree, so that they compile: a layout that hands each touch to handleTouchEvent.
 */
package com.chartboost.sdk.requests;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public abstract class TouchAwareLayout extends RelativeLayout {
    public TouchAwareLayout(Context context) {
        super(context);
    }

    protected abstract void handleTouchEvent(MotionEvent event);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouchEvent(event);
        return true;
    }
}
