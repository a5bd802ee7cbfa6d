package com.zenvono.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenvono.pay.utils.DensityUtil;

/**
 * ListView with one (empty) header row and a load-more footer. Callers index their data with
 * position - 1 because of the header. Load-more is on by default: it starts when the footer
 * scrolls into view or is tapped; a pull down from the top asks for a refresh when that is on.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final XListViewFooter footerView;
    private IXListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private float downY;
    private final Runnable loadMoreTask = new Runnable() {
        @Override
        public void run() {
            if (footerView.getState() == XListViewFooter.STATE_NORMAL) {
                startLoadMore();
            }
        }
    };

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addHeaderView(new LinearLayout(context), null, false);
        footerView = new XListViewFooter(context);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int state = footerView.getState();
                if (state == XListViewFooter.STATE_NORMAL || state == XListViewFooter.STATE_ERROR) {
                    startLoadMore();
                }
            }
        });
        addFooterView(footerView, null, false);
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (enable) {
            footerView.setState(XListViewFooter.STATE_NORMAL);
        } else {
            footerView.hide();
        }
    }

    public void stopLoadMore() {
        if (footerView.getState() == XListViewFooter.STATE_LOADING) {
            footerView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    public XListViewFooter getFooterView() {
        return footerView;
    }

    private void startLoadMore() {
        if (!pullLoadEnable || footerView.getState() == XListViewFooter.STATE_LOADING) {
            return;
        }
        footerView.setState(XListViewFooter.STATE_LOADING);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (pullRefreshEnable && listener != null && getFirstVisiblePosition() == 0
                        && ev.getY() - downY > DensityUtil.dip2px(getContext(), 60)) {
                    listener.onRefresh();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Rows other than the header and footer must exist, so an empty list does not page.
        boolean hasData = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
        if (hasData && pullLoadEnable && firstVisibleItem + visibleItemCount >= totalItemCount
                && footerView.getState() == XListViewFooter.STATE_NORMAL) {
            // Posted, so the listener does not run inside a layout pass.
            post(loadMoreTask);
        }
    }
}
