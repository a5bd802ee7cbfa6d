/*
 * Stand-in for the Facebook SDK's GraphRequest (com.facebook, facebook-core), which can't be had here. Only the /me
 * request is offered; executeAsync() answers later on the main looper with the fields asked for in "fields"
 * (default "id,name") that the access token knows: id and email. Test hook: failRequests(true) makes the requests
 * fail, as offline or with an expired token: the callback gets no object.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();
    private static boolean failing;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public static void failRequests(boolean fail) {
        failing = fail;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = new JSONObject();
                String fields = parameters.getString("fields", "id,name");
                try {
                    for (String field : fields.split(",")) {
                        if (field.equals("id")) {
                            me.putOpt("id", accessToken.userId);
                        } else if (field.equals("email")) {
                            me.putOpt("email", accessToken.email);
                        }
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                if (callback != null) {
                    callback.onCompleted(failing ? null : me, new GraphResponse());
                }
            }
        });
    }
}
