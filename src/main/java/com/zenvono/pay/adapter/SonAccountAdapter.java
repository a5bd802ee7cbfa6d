/*
 * Shows sub-accounts in a ListView, with a radio button, number, status and id per row. Each row's
 * radio button is checked only when its number matches the logged-in user's username. The hosting
 * SonAccountActivity provides the view lookup by name and the resources. The account list is
 * shared with the caller, not copied.
 */
package com.zenvono.pay.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.activity.SonAccountActivity;
import com.zenvono.pay.entity.SonAccount;
import com.zenvono.pay.utils.ResourceUtil;

import java.util.List;

public class SonAccountAdapter extends BaseAdapter {

    private List<SonAccount> accounts;
    private SonAccountActivity activity;


    public SonAccountAdapter(SonAccountActivity activity,List<SonAccount> accounts) {
        this.activity = activity;
        this.accounts = accounts;
    }

    /**
     * Adds to the shared list without calling notifyDataSetChanged, so the new row appears only
     * after the adapter is next notified.
     */
    public void addAccount(SonAccount account){
        accounts.add(account);
    }

    private static class SonAccountViewHolder {
        public TextView idView;
        public TextView numberView;
        public RadioButton checkBox;
        public TextView statusView;
    }


    @Override
    public int getCount() {
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return getAccount(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getView needs accounts to be non-null and position to be valid. getCount returns 0 for a
        // null list, so the ListView does not call getView then.
        SonAccount account = accounts.get(position);
        SonAccountViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    ResourceUtil.getLayoutId(activity, "item_son_account"), parent, false);

            holder = new SonAccountViewHolder();
            // The activity resolves each child by resource name instead of by a generated id.
            holder.idView = activity.findViewByName(convertView,"tv_son_account_id");
            holder.numberView = activity.findViewByName(convertView, "tv_son_account_no");
            holder.statusView = activity.findViewByName(convertView,"tv_last_status");
            holder.checkBox = activity.findViewByName(convertView,"rb_change");

            convertView.setTag(holder);
        } else {
            holder = (SonAccountViewHolder) convertView.getTag();
        }

        // Matches the current session's username. For example, if the username equals this
        // account's number, the radio button is checked. Every other row is explicitly unchecked,
        // because a recycled row may still be checked.
        if(account.getNumber().equals(ZenvoNoPaySdk.getInstance().getUserInfo().getUsername())){
            holder.checkBox.setChecked(true);
        }else{
            holder.checkBox.setChecked(false);
        }
        holder.numberView.setText(account.getNumber());
        // Status 1 disables the radio button. Status 2, and any other value, leave it enabled.
        // Each case has its own status label. Every branch sets both values, since rows are
        // reused.
        if(account.getStatus() == 1){
            holder.statusView.setText(ZenvoNoPaySdk.getStringResource("af_frost"));
            holder.checkBox.setEnabled(false);
        }else if(account.getStatus() == 2){
            holder.statusView.setText(ZenvoNoPaySdk.getStringResource("af_unused"));
            holder.checkBox.setEnabled(true);
        }else{
            holder.statusView.setText(ZenvoNoPaySdk.getStringResource("af_normal"));
            holder.checkBox.setEnabled(true);
        }

        // son_account_id is a format string that receives the account id.
        holder.idView.setText(String.format(activity.getResources().getString(ResourceUtil.getStringId(activity,"son_account_id")),account.getId()));
        return convertView;
    }

    /**
     * Returns null only when no list exists. An index out of range still throws.
     */
    public SonAccount getAccount(int position){
        return accounts == null ? null : accounts.get(position);
    }
}
