// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount:
// the signed-in Google account.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {

    private final Uri mPhotoUrl;

    GoogleSignInAccount(Uri photoUrl) {
        mPhotoUrl = photoUrl;
    }

    /** The account's profile picture; null when it has none. */
    public Uri getPhotoUrl() {
        return mPhotoUrl;
    }
}
