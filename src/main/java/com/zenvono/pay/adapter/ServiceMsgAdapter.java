/*
 * Binds ServiceMessage items to RecyclerView rows, each showing a title and a time. setMessages
 * replaces the whole list and redraws it. insertMessage adds one item to that same list and
 * animates only that item. The create and bind callbacks pass straight through to
 * createMessageHolder and bindMessageHolder.
 */
package com.zenvono.pay.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvono.pay.R;
import com.zenvono.pay.entity.ServiceMessage;

import java.util.List;

public class ServiceMsgAdapter extends RecyclerView.Adapter<ServiceMsgAdapter.ServiceMsgViewHolder> {

    private List<ServiceMessage> messages;
    private Context context;

    public ServiceMsgAdapter(Context context) {
        this.context = context;
    }

    public void setMessages(List<ServiceMessage> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Before setMessages is called, the adapter reports no items.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceMsgViewHolder holder, int position) {
        bindMessageHolder(holder, position);
    }

    @NonNull
    @Override
    public ServiceMsgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createMessageHolder(parent, viewType);
    }

    /**
     * Needs a list from setMessages that supports add. pos must lie between 0 and the current
     * size, inclusive.
     */
    public void insertMessage(int pos, ServiceMessage message) {
        messages.add(pos, message);
        notifyItemInserted(pos);
    }

    /**
     * Holds the two text views found in service_msg_adapter_item, so binding skips the lookups.
     */
    public class ServiceMsgViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView timeView;

        public ServiceMsgViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_content);
            timeView = itemView.findViewById(R.id.content_time);
        }
    }

    public ServiceMsgViewHolder createMessageHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.service_msg_adapter_item, null);
        return new ServiceMsgViewHolder(v);
    }

    public void bindMessageHolder(ServiceMsgViewHolder holder, int position) {
        // A null entry changes nothing, so the holder keeps the text from its last bind.
        ServiceMessage message = messages.get(position);
        if (message != null) {
            // Only type 2 messages are bold. Other types are set back to normal, since the holder
            // may have shown a type 2 message before.
            if (message.getType() == 2) {
                holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            holder.titleView.setText(message.getTitle());
            holder.timeView.setText(message.getTime());
        }
    }
}
