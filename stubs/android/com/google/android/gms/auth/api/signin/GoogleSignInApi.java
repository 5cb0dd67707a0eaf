/*
 * Stand-in for Google Play services' GoogleSignInApi (real Play services not served in a version the app's code
 * compiles against; Google sign-in is an outside service). There is no account picker: getSignInIntent gives an
 * Intent with action SIGN_IN_ACTION that the activity starts for result, and when that result comes back,
 * getSignInResultFromIntent signs in the account named by the system properties
 *   "stub.signin.id" (account id), "stub.signin.name" (display name), "stub.signin.email" (email),
 * or, when the result came back with no data (cancelled) or "stub.signin.id" is unset or empty, answers a failed
 * Status with code SIGN_IN_CANCELLED (12501).
 * Tests or the start set these properties (and hand the result in, e.g. Robolectric's ShadowActivity.receiveResult).
 * signOut succeeds at once.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public static final String SIGN_IN_ACTION = "com.google.android.gms.auth.STAND_IN_SIGN_IN";
    public static final int SIGN_IN_CANCELLED = 12501;

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(SIGN_IN_ACTION);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = System.getProperty("stub.signin.id");
        if (data == null || id == null || id.isEmpty())
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED, "Sign-in cancelled"));
        GoogleSignInAccount account = new GoogleSignInAccount(id,
                System.getProperty("stub.signin.name"), System.getProperty("stub.signin.email"));
        return new GoogleSignInResult(account, new Status(Status.SUCCESS, null));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(new Status(Status.SUCCESS, null));
    }
}
