/*
 * Stand-in for Google Play services' GoogleSignInOptions (real Play services not served in a version the app's code
 * compiles against). Records what the sign-in asks for; the GoogleSignInApi stand-in always gives id, name, email.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, false);

    private final boolean mEmailRequested;
    private final boolean mProfileRequested;

    private GoogleSignInOptions(boolean emailRequested, boolean profileRequested) {
        mEmailRequested = emailRequested;
        mProfileRequested = profileRequested;
    }

    public static final class Builder {

        private boolean mEmailRequested;
        private boolean mProfileRequested;

        public Builder(GoogleSignInOptions options) {
            mEmailRequested = options.mEmailRequested;
            mProfileRequested = options.mProfileRequested;
        }

        public Builder requestEmail() {
            mEmailRequested = true;
            return this;
        }

        public Builder requestProfile() {
            mProfileRequested = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(mEmailRequested, mProfileRequested);
        }
    }
}
