/*
 * Checks whether another app is installed and starts it with a gift id carried in the query of a
 * view URI.
 */
package com.zenvono.pay.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.entity.GiftEntity;

public class AppLauncher {

    public static boolean isAppInstalled(Context context, String pkgName){
        PackageInfo appPi = null;
        try {
            // getPackageInfo throws when the package is absent; the catch leaves appPi null, so
            // the method returns false.
            appPi = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appPi!=null;
    }

    public static void openAppWithGift(Context context, GiftEntity gift, String pkgName){
        if(context==null) return;
        try {
            Intent i = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            // NEW_TASK lets a non-Activity context start the other app.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setAction(android.content.Intent.ACTION_VIEW);

            // The builder gets no scheme or path, so the URI is only a query string: the type
            // value, empty placeholders and the gift id.
            Uri.Builder builder = new Uri.Builder();
            builder.appendQueryParameter("type","10");
            builder.appendQueryParameter("gameid","");
            builder.appendQueryParameter("url","");
            builder.appendQueryParameter("giftid",gift.giftId);
            builder.appendQueryParameter("collection_id","");
            builder.appendQueryParameter("collection_name","");

            i.setData(builder.build());
            context.startActivity(i);
        }catch (Exception e){
            // Any failure, such as no launch intent for the package or a null gift, ends here with
            // a toast.
            ToastUtil.showToast(context,ZenvoNoPaySdk.getStringResource("af_open_failed"));
            e.printStackTrace();
        }
    }

}
