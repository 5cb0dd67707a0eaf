/*
 * Stand-in for Firebase's RemoteMessage (pre-2019 firebase-messaging API; not served in a version the app's code
 * compiles against, and push is an outside service). Carries a message's data map; the public constructor lets a
 * test or the start hand one in.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> mData;

    public RemoteMessage(Map<String, String> data) {
        mData = Collections.unmodifiableMap(new HashMap<>(data));
    }

    public Map<String, String> getData() {
        return mData;
    }
}
