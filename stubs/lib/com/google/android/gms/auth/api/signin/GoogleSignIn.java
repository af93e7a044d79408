// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignIn. A sign-in
// is started as an activity for a result, and the result gives the account. There is no Google
// server or Google Play services here, so no account can sign in: the result comes back cancelled,
// and only a test may answer it with a local account (localSignInResult). The signed-in account is
// kept in the app's SharedPreferences.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    private static final String PREFS = "com.google.android.gms.auth.api.signin";
    private static final String KEY_SIGNED_IN = "signedIn";
    private static final String KEY_PHOTO_URL = "photoUrl";
    private static final String EXTRA_PHOTO_URL = "com.google.android.gms.auth.PHOTO_URL";

    /** The application context of the last client, where a sign-in's account is kept. */
    private static Context sContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        sContext = activity.getApplicationContext();
        return new GoogleSignInClient(sContext, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.getBoolean(KEY_SIGNED_IN, false)) {
            return null;
        }
        return new GoogleSignInAccount(toUri(prefs.getString(KEY_PHOTO_URL, null)));
    }

    /** A result without an account (a cancelled sign-in) gives a failed task. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_PHOTO_URL)) {
            return new Task<>(null, new ApiException("12501: sign-in cancelled"));
        }
        String photoUrl = data.getStringExtra(EXTRA_PHOTO_URL);
        prefs(sContext).edit().putBoolean(KEY_SIGNED_IN, true).putString(KEY_PHOTO_URL, photoUrl).apply();
        return new Task<>(new GoogleSignInAccount(toUri(photoUrl)), null);
    }

    static void signOut(Context context) {
        prefs(context).edit().clear().apply();
    }

    /** Only tests call this: the sign-in screen's answer (with RESULT_OK) for a local account. */
    public static Intent localSignInResult(Uri photoUrl) {
        return new Intent().putExtra(EXTRA_PHOTO_URL, photoUrl == null ? null : photoUrl.toString());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Uri toUri(String url) {
        return url == null ? null : Uri.parse(url);
    }
}
