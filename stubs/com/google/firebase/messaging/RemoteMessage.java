/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging). It wraps the message's data bundle as
 * FCM delivers it ("from", "gcm.notification.title", "gcm.notification.body", data keys).
 */
package com.google.firebase.messaging;

import android.content.Intent;
import android.os.Bundle;

public class RemoteMessage {
    private final Bundle data;

    public RemoteMessage(Bundle data) {
        this.data = data == null ? new Bundle() : data;
    }

    public String getFrom() {
        return data.getString("from");
    }

    /** Null for a data-only message, which has neither a notification title nor a body. */
    public Notification getNotification() {
        String title = data.getString("gcm.notification.title");
        String body = data.getString("gcm.notification.body");
        if (title == null && body == null) {
            return null;
        }
        return new Notification(title, body);
    }

    public Intent toIntent() {
        return new Intent().putExtras(data);
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getBody() {
            return body;
        }

        public String getTitle() {
            return title;
        }
    }
}
