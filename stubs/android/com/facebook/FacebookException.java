/*
 * Stand-in for the Facebook Android SDK 4.x FacebookException (real SDK not served in a version the app's code
 * compiles against).
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
