/*
 * Stand-in for the Facebook Android SDK 4.x GraphRequest (real SDK not served in a version the app's code compiles
 * against; no Graph server is reachable). newMeRequest answers, on the main thread, with a JSONObject of the
 * signed-in user: "id" from the access token, "name" and "email" from the system properties "stub.signin.name" and
 * "stub.signin.email" (the same settings the login stand-in reads, see LoginManager). Only fields asked for in the
 * "fields" parameter are given (id and name when none is asked for); an unset value is left out.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final GraphJSONObjectCallback mCallback;
    private Bundle mParameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        mAccessToken = accessToken;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = buildMe();
                if (mCallback != null)
                    mCallback.onCompleted(me, new GraphResponse(me));
            }
        });
    }

    private JSONObject buildMe() {
        String fields = mParameters.getString("fields", "id,name");
        List<String> asked = Arrays.asList(fields.replace(" ", "").split(","));
        JSONObject me = new JSONObject();
        try {
            if (asked.contains("id") && mAccessToken != null)
                me.put("id", mAccessToken.getUserId());
            putIfSet(me, asked, "name", System.getProperty("stub.signin.name"));
            putIfSet(me, asked, "email", System.getProperty("stub.signin.email"));
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        return me;
    }

    private static void putIfSet(JSONObject me, List<String> asked, String field, String value) throws JSONException {
        if (asked.contains(field) && value != null && !value.isEmpty())
            me.put(field, value);
    }
}
