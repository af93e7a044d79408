// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInClient:
// gives the sign-in intent and signs the account out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    private static final String SIGN_IN_ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static final String EXTRA_SCOPES = "com.google.android.gms.auth.SCOPES";

    private final Context mContext;
    private final GoogleSignInOptions mOptions;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        mContext = context;
        mOptions = options;
    }

    /** The sign-in screen to start for a result; the result goes to GoogleSignIn.getSignedInAccountFromIntent. */
    public Intent getSignInIntent() {
        return new Intent(SIGN_IN_ACTION).putStringArrayListExtra(EXTRA_SCOPES, mOptions.mScopes);
    }

    public Task<Void> signOut() {
        GoogleSignIn.signOut(mContext);
        return new Task<>(null, null);
    }
}
