/*
 * A frame filled from a layout whose named children give four states: loading, network error,
 * hidden and no data. changeEmptyViewState picks a state by number and shows at most one child,
 * and setNetErrorListener makes the error child clickable.
 */
package com.zenvono.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvono.pay.utils.ResourceUtil;

/**
 * Placeholder shown instead of a list: loading, network error (tap no_net to retry), hidden, or
 * an empty-list text. Its children come from the layout zenvono_empty_view.
 */
public class EmptyView extends FrameLayout {

    public interface NetErrorClickListener {
        void onNetErrorClick(View v);
    }

    private final View noData;
    private final View loading;
    private final View noNet;
    private final TextView emptyText;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attachToRoot true, so the children become this frame's own and the lookups
        // below search them.
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "zenvono_empty_view"), this, true);
        noData = findViewById(ResourceUtil.getViewId(context, "no_data"));
        loading = findViewById(ResourceUtil.getViewId(context, "loading"));
        noNet = findViewById(ResourceUtil.getViewId(context, "no_net"));
        emptyText = (TextView) findViewById(ResourceUtil.getViewId(context, "tv_empty"));
    }

    public void setEmptyText(String text) {
        emptyText.setText(text);
    }

    /**
     * Replaces any earlier click listener on the network error view; with a null listener the view
     * still takes clicks but does nothing.
     */
    public void setNetErrorListener(final NetErrorClickListener listener) {
        noNet.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNetErrorClick(v);
                }
            }
        });
    }

    /** 0 loading, 1 network error, 2 hidden, 3 no data. */
    public void changeEmptyViewState(int state) {
        // State 2 hides the whole frame and leaves the children's visibility as it was.
        if (state == 2) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // Each child shows only for its own number, so any other value, e.g. 5, shows the frame
        // with all three children hidden.
        loading.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
        noNet.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        noData.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
    }
}
