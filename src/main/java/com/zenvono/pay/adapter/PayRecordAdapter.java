/*
 * Shows PayRecord rows for PayRecordActivity from item_pay_record, with child views cached in a
 * RecordHolder tag. Each row shows the order id, the formatted time, the amount in a fixed colour
 * after a prefix, and a fee whose format depends on the mode given at construction.
 */
package com.zenvono.pay.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.activity.PayRecordActivity;
import com.zenvono.pay.entity.PayRecord;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.ResourceUtil;

import java.util.List;

public class PayRecordAdapter extends BaseAdapter {

	private PayRecordActivity activity;
	private List<PayRecord> records;
	/**
	 * Only 0 and 1 set the fee text; any other mode leaves the fee view as the recycled row last
	 * showed it.
	 */
	private int mode;
	
	public PayRecordAdapter(PayRecordActivity activity,List<PayRecord> records,int mode) {
		this.activity = activity;
		this.records = records;
		this.mode = mode;
	}
	
	public PayRecord getRecord(int pos) {
		return records == null ? null : records.get(pos);
	}
	
	@Override
	public int getCount() {
		return records == null ? 0 : records.size();
	}

	@Override
	public Object getItem(int position) {
		return getRecord(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PayRecord record = records.get(position);
		RecordHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "item_pay_record"), null);
			holder = new RecordHolder();
			holder.numberView = activity.findViewByName(convertView, "anfan_record_anfannum");
			holder.nameView = activity.findViewByName(convertView, "anfan_record_name");
			holder.timeView = activity.findViewByName(convertView, "anfan_record_time");
			holder.feeView = activity.findViewByName(convertView, "anfan_record_fee");
			convertView.setTag(holder);
		} else {
			holder = (RecordHolder) convertView.getTag();
		}
		
		holder.numberView.setText(ZenvoNoPaySdk.getStringResource("af_order_id") + record.getOrderId());
		holder.timeView.setText(AppUtil.formatTimeWithBreak(record.time));
		String pay = ZenvoNoPaySdk.getStringResource("af_pay2");
		// The coloured span runs from pay.length() to pay.length() plus amount.length(), which
		// covers just the amount after the prefix. For example, a 3-character prefix with amount
		// "50" colours characters 3 to 5. record.amount must not be null.
		SpannableStringBuilder ssb = AppUtil.buildColoredText(pay + record.amount, Color.parseColor("#ff3600"), pay.length(), record.amount.length() + pay.length());
		holder.nameView.setText(ssb);
		switch (mode) {
		case 0:
			// Mode 0 removes every ".00" from the fee, so "30.00" shows as "30" but "30.50" stays
			// as it is, after the af_currency prefix.
			holder.feeView.setText(ZenvoNoPaySdk.getStringResource("af_currency") + record.getFee().replace(".00", ""));
			break;
		case 1:
			// deleteCharAt needs a fee of at least three characters or it throws
			// StringIndexOutOfBoundsException. The text shown is getFee() as returned, followed by
			// anfan_fmoney.
			StringBuffer sb = new StringBuffer(record.getFee());
			sb.deleteCharAt(sb.length()-3);
			holder.feeView.setText(record.getFee() + ZenvoNoPaySdk.getStringResource("anfan_fmoney"));
			break;
		}
		return convertView;
	}
	
	
	private static class RecordHolder {
		public TextView numberView;
		public TextView nameView;
		public TextView timeView;
		public TextView feeView;
	}

}
