// Stand-in for the Facebook SDK's com.facebook.GraphResponse: the answer to a Graph request.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject mJsonObject;

    GraphResponse(JSONObject jsonObject) {
        mJsonObject = jsonObject;
    }

    /** The answer's data; null when the request had none. */
    public JSONObject getJSONObject() {
        return mJsonObject;
    }
}
