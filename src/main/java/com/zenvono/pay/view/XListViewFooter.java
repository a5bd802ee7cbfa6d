/*
 * Builds the load-more row entirely in code: a centered, padded horizontal layout holding a small
 * progress spinner and a gray hint text. setState records the state, shows the row again, shows
 * the spinner only while loading, and picks the hint string by its resource name. XListView reads
 * getState to decide when a load may start, and calls hide to blank the row when load-more is
 * turned off.
 */
package com.zenvono.pay.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvono.pay.utils.DensityUtil;
import com.zenvono.pay.utils.ResourceUtil;

/**
 * Load-more row at the end of an XListView, built in code. States: 0 normal (tap to load more),
 * 2 loading, 3 load failed (tap to retry), 4 no more data.
 */
public class XListViewFooter extends LinearLayout {

    /**
     * The constants are only compared for equality; setState gives the loading, error and no-more
     * states their own hints, and every other value, 0 included, gets the "more" hint.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOADING = 2;
    public static final int STATE_ERROR = 3;
    public static final int STATE_NO_MORE = 4;

    /**
     * The inner layout is kept separately so that hide and setState can toggle it while the footer
     * view itself stays attached to the list.
     */
    private final View content;
    private final ProgressBar progressBar;
    private final TextView hintView;
    private int state = STATE_NORMAL;

    public XListViewFooter(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        // The same dp-converted value serves as the row padding and as the gap between the spinner
        // and the text.
        int pad = DensityUtil.dip2px(context, 10);
        layout.setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(context);
        int size = DensityUtil.dip2px(context, 20);
        layout.addView(progressBar, new LayoutParams(size, size));
        hintView = new TextView(context);
        hintView.setTextColor(Color.GRAY);
        LayoutParams hintParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintParams.leftMargin = pad;
        layout.addView(hintView, hintParams);
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        content = layout;
        // Runs once at construction so the hint text is filled before the row is first drawn.
        setState(STATE_NORMAL);
    }

    public void setState(int state) {
        this.state = state;
        // setPullLoadEnable(true) in XListView depends on this line to undo an earlier hide.
        content.setVisibility(View.VISIBLE);
        progressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        String name;
        if (state == STATE_LOADING) {
            name = "af_empty_loading";
        } else if (state == STATE_ERROR) {
            name = "af_xlistview_failed";
        } else if (state == STATE_NO_MORE) {
            name = "af_xlistview_no_more";
        } else {
            name = "af_xlistview_more";
        }
        // The string is looked up by name at run time through ResourceUtil, so each name above
        // must exist as a string resource in the app.
        hintView.setText(ResourceUtil.getStringId(getContext(), name));
    }

    public int getState() {
        return state;
    }

    /** Hides the row's content; the next setState shows it again. */
    public void hide() {
        content.setVisibility(View.GONE);
    }
}
