/*
 * Stand-in for Google Play services' Auth entry point (real Play services not served in a version the app's code
 * compiles against; Google sign-in is an outside service). GoogleSignInApi signs in the account named by the system
 * properties "stub.signin.id", "stub.signin.name", "stub.signin.email"; see GoogleSignInApi.
 */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
