/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (firebase-messaging), under the shrunk names the project
 * calls: a() = getInstance(), a(topic) = subscribeToTopic(topic). No server can be reached here; every subscription
 * task succeeds, and its listeners are called later on the main looper.
 */
package com.google.firebase.messaging;

import c.f.b.d.i.h_2;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging a() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public h_2<Void> a(String topic) {
        return h_2.forResult(null);
    }
}
