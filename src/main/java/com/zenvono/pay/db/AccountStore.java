package com.zenvono.pay.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenvono.pay.entity.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts saved on this device, most recent first, and the per-user flags (first pay,
 * online-time events reported). Kept in SharedPreferences; each account is the JSON of
 * UserInfo.toJson, matched by user id.
 */
public class AccountStore {

    private static final String PREFS_NAME = "zenvono_accounts";
    private static final String KEY_ACCOUNTS = "accounts";

    private final SharedPreferences prefs;

    private AccountStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static AccountStore getInstance(Context context) {
        return new AccountStore(context);
    }

    public static AccountStore from(Context context) {
        return getInstance(context);
    }

    /** Never null; index 0 is the account saved last. */
    public List<UserInfo> getAccounts() {
        List<UserInfo> accounts = new ArrayList<UserInfo>();
        JSONArray array = readArray();
        for (int i = 0; i < array.length(); i++) {
            UserInfo user = UserInfo.fromJson(array.optString(i));
            if (user != null) {
                accounts.add(user);
            }
        }
        return accounts;
    }

    /** Puts the user first, replacing the saved entry with the same user id. */
    public void saveAccount(UserInfo user) {
        if (user == null) {
            return;
        }
        write(user, user.getUserId());
    }

    public void saveUser(UserInfo user) {
        saveAccount(user);
    }

    public void remove(String userId) {
        write(null, userId);
    }

    /** The user name of the account saved last, or "" when none is saved. */
    public String getLastUsername() {
        List<UserInfo> accounts = getAccounts();
        return accounts.isEmpty() ? "" : accounts.get(0).getUserName();
    }

    public boolean hasPaid(UserInfo user) {
        return isFlagged("paid", user);
    }

    public void savePaid(UserInfo user) {
        mark("paid", user);
    }

    public boolean isReported1(UserInfo user) {
        return isFlagged("reported1", user);
    }

    public boolean isReported5(UserInfo user) {
        return isFlagged("reported5", user);
    }

    public boolean isReported10(UserInfo user) {
        return isFlagged("reported10", user);
    }

    public boolean isReported30(UserInfo user) {
        return isFlagged("reported30", user);
    }

    public boolean markReported1(UserInfo user) {
        return mark("reported1", user);
    }

    public boolean markReported5(UserInfo user) {
        return mark("reported5", user);
    }

    public boolean markReported10(UserInfo user) {
        return mark("reported10", user);
    }

    public boolean markReported30(UserInfo user) {
        return mark("reported30", user);
    }

    /** Stores first (if any) followed by the saved accounts other than dropUserId's. */
    private void write(UserInfo first, String dropUserId) {
        List<UserInfo> accounts = new ArrayList<UserInfo>();
        if (first != null) {
            accounts.add(first);
        }
        for (UserInfo saved : getAccounts()) {
            if (!TextUtils.equals(saved.getUserId(), dropUserId)) {
                accounts.add(saved);
            }
        }
        JSONArray array = new JSONArray();
        try {
            for (UserInfo user : accounts) {
                array.put(user.toJson());
            }
        } catch (JSONException e) {
            return;
        }
        prefs.edit().putString(KEY_ACCOUNTS, array.toString()).commit();
    }

    private JSONArray readArray() {
        try {
            return new JSONArray(prefs.getString(KEY_ACCOUNTS, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static String flagKey(String flag, UserInfo user) {
        return flag + "_" + user.getUserId();
    }

    private boolean isFlagged(String flag, UserInfo user) {
        return user != null && prefs.getBoolean(flagKey(flag, user), false);
    }

    /** Returns true only when the flag was not set before and is now stored. */
    private boolean mark(String flag, UserInfo user) {
        if (user == null || isFlagged(flag, user)) {
            return false;
        }
        return prefs.edit().putBoolean(flagKey(flag, user), true).commit();
    }
}
