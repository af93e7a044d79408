// Stand-in for the Facebook SDK's com.facebook.login.LoginManager. A login is started as an activity
// for a result and ends in the registered FacebookCallback. There is no Facebook server or login
// screen here, so no account can sign in: the result comes back cancelled (or failed), and only a
// test may answer it with a local account (localLoginResult).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {

    private static final int LOGIN_REQUEST_CODE = 0xFB;
    private static final String LOGIN_ACTION = "com.facebook.login.LOGIN";
    private static final String EXTRA_PERMISSIONS = "com.facebook.login.PERMISSIONS";
    private static final String EXTRA_ME = "com.facebook.login.ME";
    private static final String EXTRA_EXPIRES = "com.facebook.login.EXPIRES";
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;

    private static LoginManager sInstance;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(LOGIN_ACTION).putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                    return;
                }
                String me = data == null ? null : data.getStringExtra(EXTRA_ME);
                if (resultCode != Activity.RESULT_OK || me == null) {
                    callback.onError(new FacebookException("Login failed: no account in the result"));
                    return;
                }
                try {
                    AccessToken.setCurrentAccessToken(new AccessToken(new JSONObject(me), data.getLongExtra(EXTRA_EXPIRES, 0)));
                } catch (JSONException e) {
                    callback.onError(new FacebookException(e.getMessage()));
                    return;
                }
                callback.onSuccess(new LoginResult());
            }
        });
    }

    /**
     * Only tests call this: the login screen's answer (with RESULT_OK) for a local account whose
     * profile "me" answers the Graph "me" request.
     */
    public static Intent localLoginResult(JSONObject me) {
        return new Intent().putExtra(EXTRA_ME, me.toString())
                .putExtra(EXTRA_EXPIRES, System.currentTimeMillis() + TOKEN_LIFETIME_MS);
    }
}
