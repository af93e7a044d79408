// Stand-in for the Facebook SDK's com.facebook.GraphRequest. There is no Graph server here: a GET of
// "me" is answered from the local account the access token carries, with the fields asked for in
// the "fields" parameter (a field's modifiers such as ".type(large)" are ignored).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final String mGraphPath;
    private final Bundle mParameters;
    private final HttpMethod mHttpMethod;
    private final Callback mCallback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        mAccessToken = accessToken;
        mGraphPath = graphPath;
        mParameters = parameters;
        mHttpMethod = httpMethod;
        mCallback = callback;
    }

    /** Answers later on the main thread, as the real request does once the server replies. */
    public void executeAsync() {
        final GraphResponse response = new GraphResponse(answer());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCallback.onCompleted(response);
            }
        });
    }

    private JSONObject answer() {
        if (mHttpMethod != HttpMethod.GET || !"me".equals(mGraphPath) || mAccessToken == null || mAccessToken.isExpired()) {
            return null;
        }
        JSONObject data = new JSONObject();
        try {
            for (String field : mParameters.getString("fields", "").split(",")) {
                String name = field.split("[.(]")[0].trim();
                if (mAccessToken.me.has(name)) {
                    data.put(name, mAccessToken.me.get(name));
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return data;
    }
}
