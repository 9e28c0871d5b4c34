// Stand-in for Google Play services' sign-in (not served on Maven Central): the exception of a failed token fetch.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
