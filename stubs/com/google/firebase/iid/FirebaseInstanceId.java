/*
 * Stand-in for Firebase's FirebaseInstanceId (firebase-iid), under the shrunk names the project calls:
 * b() = getInstance(), c() = getInstanceId(). No Firebase server can be reached here, so the instance is given a
 * random token of its own, the same for the whole run; the task's listeners are called later on the main looper.
 */
package com.google.firebase.iid;

import java.util.UUID;

import c.f.b.d.i.h_2;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString().replace("-", "");

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId b() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public h_2<a_2> c() {
        return h_2.forResult(new a_2(token));
    }
}
