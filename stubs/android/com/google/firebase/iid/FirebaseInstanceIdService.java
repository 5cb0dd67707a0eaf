/*
 * Stand-in for Firebase's FirebaseInstanceIdService (pre-2019 firebase-iid API; not served in a version the app's
 * code compiles against). A Service the app extends: each start command is a token event and calls onTokenRefresh(),
 * as the real SDK tells the service when the install's token is made or changed.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
