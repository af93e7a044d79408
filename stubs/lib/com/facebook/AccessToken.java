// Stand-in for the Facebook SDK's com.facebook.AccessToken: the signed-in user's token, kept in the
// app's SharedPreferences. It carries the local account's profile, which answers Graph "me" requests.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccessToken {

    private static final String PREFS = "com.facebook.AccessToken";
    private static final String KEY_TOKEN = "token";

    final JSONObject me;
    private final long expires;

    public AccessToken(JSONObject me, long expires) {
        this.me = me;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        String saved = prefs().getString(KEY_TOKEN, null);
        if (saved == null) {
            return null;
        }
        try {
            JSONObject token = new JSONObject(saved);
            return new AccessToken(token.getJSONObject("me"), token.getLong("expires"));
        } catch (JSONException e) {
            return null;
        }
    }

    /** Sets (or with null, clears) the current token; the login stand-in calls it. */
    public static void setCurrentAccessToken(AccessToken token) {
        SharedPreferences.Editor editor = prefs().edit();
        if (token == null) {
            editor.remove(KEY_TOKEN);
        } else {
            try {
                editor.putString(KEY_TOKEN, new JSONObject().put("me", token.me).put("expires", token.expires).toString());
            } catch (JSONException e) {
                throw new FacebookException(e.getMessage());
            }
        }
        editor.apply();
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }

    private static SharedPreferences prefs() {
        return FacebookSdk.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
