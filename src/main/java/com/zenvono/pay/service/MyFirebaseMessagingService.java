/*
 * Receives Firebase Cloud Messaging events. For a message with a notification payload, it posts a
 * system notification that relaunches this app, and when the payload's type is 1 it also shows a
 * modal dialog on the SDK's current activity. Type and text are first read from the message
 * extras, then overridden by a JSON object in the gcm.notification.data extra when that is
 * present. Refreshed registration tokens are forwarded to StatisticsUtil.
 */
package com.zenvono.pay.service;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.utils.NotificationHelper;
import com.zenvono.pay.utils.StatisticsUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Posts to the UI thread of the SDK's current activity and builds the dialog there. The dialog
     * is not cancelable, so only its confirm button, which cancels it, closes it. A null message
     * shows nothing.
     */
    private void showMessageDialog(final String message) {

        if (message == null) return;
        ZenvoNoPaySdk.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(ZenvoNoPaySdk.getInstance().getCurrentActivity()).setMessage(message).setCancelable(false).setPositiveButton(ZenvoNoPaySdk.getStringResource("anfan_confirm"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create().show();
            }
        });

    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Messages without a notification part are only logged.
        if (remoteMessage.getNotification() != null) {
            String msg = "";
            int type = 0;
            Bundle bun = remoteMessage.toIntent().getExtras();
            Log.d("MyFirebaseMsgService", "From--data:--aaaaaaaaaa " + bun.getString("gcm.notification.data"));
            if (!TextUtils.isEmpty(bun.getString("type"))) {
                // A non-numeric type extra throws NumberFormatException out of this method before
                // any notification is shown.
                type = Integer.parseInt(bun.getString("type"));
            }
            if (!TextUtils.isEmpty(bun.getString("msg"))) {
                msg = bun.getString("msg");
            }
            String data = bun.getString("gcm.notification.data");
            if (!TextUtils.isEmpty(data)) {
                try {
                    // If parsing stops partway, for example when type is read but msg is missing,
                    // the values already assigned are kept.
                    JSONObject jsonObject = new JSONObject(data);
                    type = jsonObject.getInt("type");
                    msg = jsonObject.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The notification is posted before the type check, so a type 1 message produces both
            // a notification and a dialog.
            showNotification(remoteMessage.getNotification());

            if (type == 1) {//显示消息
                showMessageDialog(msg);
            }

            Log.d("MyFirebaseMsgService", "From--type:-- " + type);
            Log.d("MyFirebaseMsgService", "From--msg--: " + msg);

        }

    }

    @Override
    public void onNewToken(String s) {
        Log.d("MyFirebaseMsgService", "Refreshed token: " + s);
        // The new token is passed on together with the application context.
        StatisticsUtil.fetchFirePushKey(getApplicationContext(), s);

    }

    private void showNotification(RemoteMessage.Notification notification) {

        Context appContext = ZenvoNoPaySdk.getContext().getApplicationContext();
        String packageName = this.getPackageName();
        // 当用户点击的时候跳转的activity
        Intent launchIntent = appContext.getPackageManager().getLaunchIntentForPackage(packageName);
        // 清除栈中位于其上的activity
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, and each new one updates it instead of creating another.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationHelper notificationHelper = new NotificationHelper(appContext);
        notificationHelper.showNotification(notification.getTitle(), notification.getBody(), pendingIntent);


    }
}
