/*
 * A white ListView of coupons: setTicketData copies the given list into a private list and
 * attaches a new adapter that reads it. Each row has the title on the left, taking the spare
 * width, and the amount in red on the right. There are no header rows, so a clicked position
 * indexes the list in its given order.
 */
package com.zenvono.pay.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvono.pay.entity.Coupon;
import com.zenvono.pay.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Coupon list (root of dialog_ticket). Rows show the coupon title and its amount, in the order
 * given, with no header rows, so a click position indexes the given list.
 */
public class TicketListView extends ListView {

    /**
     * The adapter's data; only setTicketData changes it, and it also installs a new adapter.
     */
    private final List<Coupon> tickets = new ArrayList<Coupon>();

    public TicketListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
    }

    public void setTicketData(List<Coupon> data) {
        // Null data gives an empty list.
        tickets.clear();
        if (data != null) {
            tickets.addAll(data);
        }
        // A new adapter each time makes the ListView build its rows again rather than relying on
        // notifyDataSetChanged.
        setAdapter(new TicketAdapter());
    }

    private class TicketAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tickets.size();
        }

        @Override
        public Object getItem(int position) {
            return tickets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            // Recycled rows were built here, so the cast holds; child 0 is the title and child 1
            // the amount.
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                int pad = DensityUtil.dip2px(context, 12);
                row.setPadding(pad, pad, pad, pad);
                TextView titleView = new TextView(context);
                titleView.setTextColor(Color.DKGRAY);
                // Width 0 with weight 1 gives the title all the width the amount leaves.
                row.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                TextView amountView = new TextView(context);
                amountView.setTextColor(Color.RED);
                row.addView(amountView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            // The amount is shown through String.valueOf as plain text, with no currency or
            // formatting added.
            Coupon coupon = tickets.get(position);
            ((TextView) row.getChildAt(0)).setText(coupon.getTitle());
            ((TextView) row.getChildAt(1)).setText(String.valueOf(coupon.getAmount()));
            return row;
        }
    }
}
