/*
 * A RelativeLayout bar at least 44 dp high, with a title text centred in it and a back arrow text
 * on its left. Tapping the arrow calls onBackPressed when the context is an Activity, so it acts
 * as the back key. setTitleText sets the title from a resource, and setIvBackGone hides or shows
 * the arrow.
 */
package com.zenvono.pay.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvono.pay.utils.DensityUtil;

/**
 * Title bar built in code: a back arrow on the left and a centred title. The arrow acts like the
 * back key of the hosting activity.
 */
public class TitleView extends RelativeLayout {

    private final TextView backView;
    private final TextView titleView;

    public TitleView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = DensityUtil.dip2px(context, 12);
        setMinimumHeight(DensityUtil.dip2px(context, 44));

        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred in the whole bar, not in the space right of the arrow, so a long title can run
        // under the arrow.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        // Added after the title, so it is drawn above it and gets touches first where they
        // overlap.
        backView = new TextView(context);
        backView.setText("\u2039");
        backView.setTextColor(Color.DKGRAY);
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        backView.setPadding(pad, 0, pad, 0);
        backView.setGravity(Gravity.CENTER);
        // Full height, so the whole left end of the bar takes taps.
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_LEFT);
        backParams.addRule(CENTER_VERTICAL);
        addView(backView, backParams);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the context is not an Activity, e.g. a wrapper, the tap does nothing.
                if (context instanceof Activity) {
                    ((Activity) context).onBackPressed();
                }
            }
        });
    }

    public void setTitleText(int resId) {
        titleView.setText(resId);
    }

    /**
     * Gone, not invisible, so it takes no space; the title stays centred either way.
     */
    public void setIvBackGone(boolean gone) {
        backView.setVisibility(gone ? View.GONE : View.VISIBLE);
    }
}
