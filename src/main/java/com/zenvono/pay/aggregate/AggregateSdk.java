package com.zenvono.pay.aggregate;

import android.app.Activity;
import android.app.Application;

import com.zenvono.pay.inter.ZenvoNoSDKListener;

/**
 * A channel SDK that takes over login, pay and exit. ZenvoNoPaySdk loads it by reflection from
 * com.zenvono.sdk.Sdk; without that class aggregate mode stays off.
 */
public interface AggregateSdk {

    void init(Application application);

    void initSdk(Activity activity, ZenvoNoSDKListener listener);

    void login(Activity activity);

    void changeUser(Activity activity);

    void exit(Activity activity);

    void reportRole(Activity activity, String roleId, String roleName, int level, String zoneId, String zoneName);

    void pay(Activity activity, PayParams params);
}
