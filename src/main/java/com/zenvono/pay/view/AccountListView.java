/*
 * A white frame holding one ListView of saved accounts, fed either from a given list
 * (setAccountData) or from AccountStore (refreshUserData); both replace the shared accounts list
 * and refresh the adapter. A tap on a row hands the account at that position to the item listener.
 * The delete mark on a row removes that account from the list and from AccountStore, then calls
 * the delete listener and, once the list is empty, the empty listener. The row that matches the
 * last user name is drawn in bold.
 */
package com.zenvono.pay.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvono.pay.db.AccountStore;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of the saved accounts (root of ppw_account). Each row shows the nickname, or the
 * account name when there is none, and a delete mark. Deleting a row also removes the account
 * from AccountStore.
 */
public class AccountListView extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(UserInfo userInfo);
    }

    public interface OnDeleteListener {
        void onDelete(List<UserInfo> accounts, UserInfo deleted);
    }

    public interface OnDataEmptyListener {
        void onDataEmpty();
    }

    /**
     * Backing list for the adapter and the click handler; ListView positions index straight into
     * it, so each change is followed by notifyDataSetChanged.
     */
    private final List<UserInfo> accounts = new ArrayList<UserInfo>();
    private final AccountAdapter adapter = new AccountAdapter();
    /**
     * Left padding in pixels for each name view; only setAccountData sets it, so refreshUserData
     * keeps the earlier value.
     */
    private int leftPadding;
    /**
     * User name whose row is drawn bold; null or empty means no row is bold. Only refreshUserData
     * sets it.
     */
    private String lastUsername;
    private OnItemClickListener itemClickListener;
    private OnDeleteListener deleteListener;
    private OnDataEmptyListener dataEmptyListener;

    public AccountListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    // The ListView has no header rows, so the position indexes accounts directly.
                    itemClickListener.onItemClick(accounts.get(position));
                }
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Copies the entries rather than keeping the given list; null gives an empty list.
     * lastUsername is left as it was.
     */
    public void setAccountData(List<UserInfo> data, int leftPadding) {
        this.leftPadding = leftPadding;
        accounts.clear();
        if (data != null) {
            accounts.addAll(data);
        }
        adapter.notifyDataSetChanged();
    }

    /** Reloads the rows from AccountStore and marks the row of the given user name. */
    public void refreshUserData(String lastUsername) {
        this.lastUsername = lastUsername;
        accounts.clear();
        accounts.addAll(AccountStore.getInstance(getContext()).getAccounts());
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }

    public void setListener(OnDataEmptyListener listener) {
        dataEmptyListener = listener;
    }

    /**
     * Called from a row's delete mark. The account leaves the list and the store and the list
     * redraws before any listener runs, so listeners see the list without it.
     */
    private void deleteAccount(UserInfo userInfo) {
        // The object comes from accounts through getView, so remove(Object) finds it.
        accounts.remove(userInfo);
        // The store removes by user id, not by object.
        AccountStore.getInstance(getContext()).remove(userInfo.getUserId());
        adapter.notifyDataSetChanged();
        if (deleteListener != null) {
            // The listener gets the live list, not a copy, so changing it changes these rows
            // without a redraw.
            deleteListener.onDelete(accounts, userInfo);
        }
        // Fires only when this delete leaves no rows.
        if (accounts.isEmpty() && dataEmptyListener != null) {
            dataEmptyListener.onDataEmpty();
        }
    }

    private static String displayName(UserInfo userInfo) {
        // The nickname when it is neither null nor empty, else the account name; e.g. nickname ""
        // and account "a1" shows "a1".
        return !TextUtils.isEmpty(userInfo.getNickname()) ? userInfo.getNickname() : userInfo.getAccountName();
    }

    private class AccountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            // Recycled rows were built by this adapter, so the cast holds; child 0 is the name and
            // child 1 the delete mark.
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setMinimumHeight(DensityUtil.dip2px(context, 36));
                TextView nameView = new TextView(context);
                nameView.setTextColor(Color.DKGRAY);
                nameView.setSingleLine(true);
                row.addView(nameView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                TextView deleteView = new TextView(context);
                deleteView.setText("\u00d7");
                deleteView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                deleteView.setTextColor(Color.GRAY);
                int pad = DensityUtil.dip2px(context, 12);
                deleteView.setPadding(pad, 0, pad, 0);
                // The delete mark spans the full row height, so the whole right end of the row
                // takes taps.
                row.addView(deleteView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
            final UserInfo userInfo = accounts.get(position);
            TextView nameView = (TextView) row.getChildAt(0);
            // The padding is set on every bind, recycled or new, so a new leftPadding reaches each
            // row on the next redraw.
            nameView.setPadding(leftPadding, 0, 0, 0);
            String name = displayName(userInfo);
            nameView.setText(name);
            // Bold when lastUsername equals the shown name or the user name; e.g. lastUsername
            // "a1", no nickname and account "a1" gives bold.
            boolean last = !TextUtils.isEmpty(lastUsername)
                    && (lastUsername.equals(name) || lastUsername.equals(userInfo.getUserName()));
            nameView.setTypeface(null, last ? Typeface.BOLD : Typeface.NORMAL);
            // A new listener on each bind holds this row's account, so a recycled row never
            // deletes the account it showed before.
            row.getChildAt(1).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteAccount(userInfo);
                }
            });
            return row;
        }
    }
}
