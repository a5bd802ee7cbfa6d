/*
 * Shows the coupons in a TicketListView inflated from "dialog_ticket" and reports the tapped
 * coupon to a listener. The list view is built and filled in the constructor and becomes the
 * content in onCreate. The listener setter returns the dialog so it can be chained before show().
 * Unlike CommonDialog, this dialog closes on touches outside it.
 */
package com.zenvono.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zenvono.pay.entity.Coupon;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.DensityUtil;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.view.TicketListView;

import java.util.List;

public class TicketDialog extends BaseDialog implements AdapterView.OnItemClickListener {

    private OnTicketSelectListener listener;

    /**
     * The same list handed to the TicketListView; onItemClick indexes into it, so both must hold
     * the same items in the same order.
     */
    private List<Coupon> tickets;
    private Context context;
    private TicketListView ticketListView;

    public interface OnTicketSelectListener {
        void onTicketSelected(Coupon coupon);
    }

    public TicketDialog(Context context, List<Coupon> tickets) {

        super(context);
        this.context = context;
        this.tickets = tickets;

        // The root of the layout has to be a TicketListView for this cast.
        ticketListView = (TicketListView) ResourceUtil.inflateLayout(this.context, "dialog_ticket");
        // 10 dp of horizontal padding on each side, converted to pixels for the density.
        ticketListView.setPadding(DensityUtil.dip2px(this.context, 10.0f), 0, DensityUtil.dip2px(this.context, 10.0f), 0);
        ticketListView.setTicketData(this.tickets);
        ticketListView.setOnItemClickListener(this);
        LogUtil.e("dia", ticketListView.toString());
        setCanceledOnTouchOutside(true);
    }

    public TicketDialog setTicketSelectListener(OnTicketSelectListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(ticketListView);

        AppUtil.setDialogWidth(context, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes straight into tickets. The listener has to be set before an item is
        // tapped, and the dialog stays open after the callback.
        Coupon ticket = tickets.get(position);
        listener.onTicketSelected(ticket);
    }
}
