// Stand-in for Firebase's com.google.firebase.firestore.DocumentSnapshot: a stored document's fields.
package com.google.firebase.firestore;

import org.json.JSONObject;

public class DocumentSnapshot {

    private final JSONObject mFields;

    DocumentSnapshot(JSONObject fields) {
        mFields = fields;
    }

    /** The field's value; null when the document or the field doesn't exist. */
    public String getString(String field) {
        return mFields == null ? null : mFields.optString(field, null);
    }
}
