/*
 * Stand-in for the Facebook Android SDK 4.x GraphResponse (real SDK not served in a version the app's code compiles
 * against). Carries the JSON answer of a GraphRequest stand-in.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject mJsonObject;

    public GraphResponse(JSONObject jsonObject) {
        mJsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return mJsonObject;
    }
}
