/*
 * Stand-in for Google Play services' GoogleSignInAccount (real Play services not served in a version the app's code
 * compiles against). The signed-in account's id, display name and email, as the GoogleSignInApi stand-in read them
 * from the system properties "stub.signin.id", "stub.signin.name", "stub.signin.email".
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String mId;
    private final String mDisplayName;
    private final String mEmail;

    public GoogleSignInAccount(String id, String displayName, String email) {
        mId = id;
        mDisplayName = displayName;
        mEmail = email;
    }

    public String getId() {
        return mId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getEmail() {
        return mEmail;
    }
}
