/*
 * A small red circle that adds itself to its anchor's parent and stays hidden until show is
 * called. Its layout params depend on the side the anchor is docked to: RelativeLayout rules when
 * the parent is a RelativeLayout, else FrameLayout gravity. setTipLayoutParams recomputes them
 * when the side changes.
 */
package com.zenvono.pay.view;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zenvono.pay.FloatBallManager;
import com.zenvono.pay.utils.DensityUtil;

/**
 * Red dot badge on a corner of an anchor view. It adds itself to the anchor's parent, hidden, and
 * sits on the top corner that faces away from the screen edge the anchor is docked to.
 */
public class RedPointView extends View {

    private final View anchor;
    private final int size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RedPointView(Activity activity, View anchor) {
        super(activity);
        this.anchor = anchor;
        // Dot diameter, 10 dp in pixels.
        size = DensityUtil.dip2px(activity, 10);
        paint.setColor(Color.RED);
        setVisibility(View.GONE);
        ((ViewGroup) anchor.getParent()).addView(this, createLayoutParams(FloatBallManager.Side.left));
    }

    public void setTipLayoutParams(FloatBallManager.Side side) {
        setLayoutParams(createLayoutParams(side));
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private ViewGroup.LayoutParams createLayoutParams(FloatBallManager.Side side) {
        // Side left puts the dot on the right corner; any other side puts it on the left corner.
        boolean onRight = side == FloatBallManager.Side.left;
        if (anchor.getParent() instanceof RelativeLayout) {
            // RelativeLayout rules need a real id, so one is generated only when the anchor has
            // none and an existing id is kept.
            if (anchor.getId() == View.NO_ID) {
                anchor.setId(View.generateViewId());
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            params.addRule(RelativeLayout.ALIGN_TOP, anchor.getId());
            // Aligning top and one edge with the anchor places the dot inside the anchor's top
            // corner.
            params.addRule(onRight ? RelativeLayout.ALIGN_RIGHT : RelativeLayout.ALIGN_LEFT, anchor.getId());
            return params;
        }
        // Any other parent gets FrameLayout gravity, which places the dot in the parent's top
        // corner on that side.
        return new FrameLayout.LayoutParams(size, size, Gravity.TOP | (onRight ? Gravity.RIGHT : Gravity.LEFT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the smaller side, so the circle fits when the view is not square.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
