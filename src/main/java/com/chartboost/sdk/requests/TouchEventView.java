/*
 * Turns each touch this layout handles into a JSON object holding the touch x and y and the host
 * container's width and height, then sends it to the video player.
 */
package com.chartboost.sdk.requests;

import android.content.Context;
import android.view.MotionEvent;

import com.chartboost.sdk.JsonUtils;

import org.json.JSONObject;

class TouchEventView extends TouchAwareLayout {
    final AdViewController host;

    TouchEventView(AdViewController adViewController, Context context) {
        super(context);
        this.host = adViewController;
    }

    @Override
    protected void handleTouchEvent(MotionEvent event) {
        // w and h come from host.container, not from this view, while x and y are the event's own
        // coordinates.
        JSONObject json = JsonUtils.jsonObject(JsonUtils.jsonEntry("x", event.getX()), JsonUtils.jsonEntry("y", event.getY()),
                JsonUtils.jsonEntry("w", host.container.getWidth()), JsonUtils.jsonEntry("h", host.container.getHeight()));
        host.videoPlayer.sendEvent(json);
    }
}
