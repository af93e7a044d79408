// Stand-in for Google Play services' com.google.android.gms.common.api.ApiException: why a call
// such as a sign-in failed.
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
