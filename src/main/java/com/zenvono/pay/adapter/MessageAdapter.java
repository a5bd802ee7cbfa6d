/*
 * Lists MessageItem entries for MessageActivity. Rows are inflated from item_msg, their child
 * views are found through the activity's findViewByName, and they are cached in a MessageHolder
 * tag. Each row shows a read-state dot, the title, the content, and either an image or a divider.
 * In landscape, the content view's height and line count also depend on whether the message has an
 * image.
 */
package com.zenvono.pay.adapter;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.pay.activity.MessageActivity;
import com.zenvono.pay.entity.MessageItem;
import com.zenvono.pay.utils.DensityUtil;
import com.zenvono.pay.utils.ImageLoader;
import com.zenvono.pay.utils.ResourceUtil;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

	private MessageActivity activity;
	
	private List<MessageItem> messages;
	
	/**
	 * Read once in the constructor, so rows keep the orientation the activity had when the adapter
	 * was made; a rotation shows only through a new adapter.
	 */
	private int orientation;
	
	public MessageAdapter(MessageActivity activity,List<MessageItem> messages) {
		this.activity = activity;
		this.messages = messages;
		orientation = activity.getResources().getConfiguration().orientation;
	}
	
	public MessageItem getMessage(int pos){
		return messages.get(pos);
	}
	
	
	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		return messages!=null&&messages.size()>0?messages.size():0;
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MessageItem message = messages.get(position);
		MessageHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "item_msg"), null);
			holder = new MessageHolder();
			holder.tipIcon = activity.findViewByName(convertView, "iv_msg_tip");
			holder.titleView = activity.findViewByName(convertView, "tv_title");
			holder.mainImage = activity.findViewByName(convertView, "iv_main");
			holder.contentView = activity.findViewByName(convertView, "tv_content");
            holder.divider = activity.findViewByName(convertView, "view_div");
			convertView.setTag(holder);
		} else {
			holder = (MessageHolder) convertView.getTag();
		}
		// Unread messages get af_red_tip and read ones af_grey_tip. Both branches set the icon, so
		// a recycled row never keeps the previous message's state.
		if(!message.isRead())
			holder.tipIcon.setImageResource(ResourceUtil.getDrawableId(activity, "af_red_tip"));
		else
			holder.tipIcon.setImageResource(ResourceUtil.getDrawableId(activity, "af_grey_tip"));
		
		// With an image URL, the image is shown and loaded through ImageLoader and the divider is
		// hidden. Without one, the image is hidden and the divider shown, so exactly one of the
		// two is visible.
		if(!TextUtils.isEmpty(message.getImageUrl())){
			ImageLoader.getInstance(activity).display(message.getImageUrl(), holder.mainImage, 0, 0);
			holder.mainImage.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.GONE);
		}
        else {
			holder.mainImage.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);
        }
		// In landscape, a text-only row gets a full-width content view 35dp tall and limited to 2
		// lines, and a row with an image gets a weighted wrap-content view with 6 lines. In
		// portrait the content view keeps its inflated layout params, since this adapter's
		// orientation never changes.
		if(orientation ==Configuration.ORIENTATION_LANDSCAPE){
			if(TextUtils.isEmpty(message.getImageUrl())){
				LinearLayout.LayoutParams contentViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(activity, 35.0F));
				holder.contentView.setLayoutParams(contentViewLayoutParams);
				holder.contentView.setText(message.getContent());
                holder.contentView.setLines(2);
			}
            else {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1.0F);
				holder.contentView.setLayoutParams(layoutParams);
				holder.contentView.setText(message.getContent());
                holder.contentView.setLines(6);
			}
		}
        else
        {
			holder.contentView.setText(message.getContent());
		}
		holder.titleView.setText(message.getTitle());
		return convertView;
	}
	
	
	private static class MessageHolder {
		public ImageView tipIcon;
		public TextView titleView;
		public TextView contentView;
		public ImageView mainImage;
        public View divider;
	}

}
