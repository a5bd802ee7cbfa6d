/*
 * Shows gift cards in a list. setCards swaps in a new list and redraws. getView inflates item_card
 * only when no recycled view is given and keeps its six child views in a CardHolder tag. It then
 * fills the date range, game label, rule, title and rounded sum from the GiftCard at that
 * position.
 */
package com.zenvono.pay.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.entity.GiftCard;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.ResourceUtil;

import java.util.List;
import java.util.Locale;

/**
 * 卡列表adapter
 */
public class CardAdapter extends BaseAdapter {

	private Activity activity;
	private List<GiftCard> cards;
	
	public CardAdapter(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Keeps the list by reference and calls notifyDataSetChanged so the list view asks again for
	 * count and rows; a null list shows zero rows.
	 */
	public void setCards(List<GiftCard> cards) {
		this.cards = cards;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return cards == null ? 0 : cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards == null ? null : cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftCard card = cards.get(position);
		CardHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "item_card"), null);
			holder = new CardHolder();
			holder.stateIcon = ResourceUtil.findViewByName(activity, convertView, "iv_state");
			holder.gameView = ResourceUtil.findViewByName(activity, convertView, "af_card_game");
			holder.ruleView = ResourceUtil.findViewByName(activity, convertView, "af_card_rule");
			holder.sumView = ResourceUtil.findViewByName(activity, convertView, "af_card_sum");
			holder.timeView = ResourceUtil.findViewByName(activity, convertView, "af_card_time");
			holder.titleView = ResourceUtil.findViewByName(activity, convertView, "af_card_title");
			convertView.setTag(holder);
		} else {
			holder = (CardHolder) convertView.getTag();
		}
		// A used card, or one whose start or end time is 0, shows the fixed af_date_used2 text.
		// Otherwise both times go through AppUtil.formatDate into the af_date_used format string,
		// formatted with the English locale.
		if(card.isUsed()||card.getStartTime()==0||card.getEndTime()==0){
			holder.timeView.setText(ZenvoNoPaySdk.getStringResource("af_date_used2"));
		}
		else{
			holder.timeView.setText(String.format(
					Locale.ENGLISH,
					ZenvoNoPaySdk.getStringResource("af_date_used"),
					AppUtil.formatDate(card.getStartTime()),
					AppUtil.formatDate(card.getEndTime())));
		}
		// Type 1 shows the game name with the state icon and hides the rule. Type 2 shows the game
		// title and the rule text without the icon. For any other type these views keep what the
		// recycled row last showed.
		if(card.getType()== 1){
			holder.gameView.setText(ZenvoNoPaySdk.getStringResource("af_gift_game") + card.getGameName());			
			holder.stateIcon.setVisibility(View.VISIBLE);	
			holder.ruleView.setVisibility(View.GONE);
		}
		else if(card.getType()== 2){
			holder.gameView.setText(ZenvoNoPaySdk.getStringResource("af_gift_game") + card.getGameTitle());			
			holder.stateIcon.setVisibility(View.GONE);
			holder.ruleView.setVisibility(View.VISIBLE);
			holder.ruleView.setText(card.getRule());
		}
		holder.titleView.setText(card.getTitle());
		// Rounds the sum to the nearest whole number before adding the prefix, so 19.5 shows as
		// ¥20 and 19.4 as ¥19.
		holder.sumView.setText("¥" + Math.round(card.getSum()));
		return convertView;
	}
	
	private static class CardHolder {
		public ImageView stateIcon;
		public TextView gameView;
		public TextView titleView;
		public TextView sumView;
		public TextView timeView;
		public TextView ruleView;
	}

}
