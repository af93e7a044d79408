// Stand-in for Firebase's com.google.firebase.firestore.FirebaseFirestore. There is no Firestore
// server here: the documents are read from the data file firestore.json on the class path
// (stubs/data), shaped {"collection": {"document": {"field": value}}}.
package com.google.firebase.firestore;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseFirestore {

    private static final String DATA_FILE = "firestore.json";

    private static FirebaseFirestore sInstance;

    private final JSONObject mCollections;

    private FirebaseFirestore(JSONObject collections) {
        mCollections = collections;
    }

    public static FirebaseFirestore getInstance() {
        if (sInstance == null) {
            try (InputStream in = FirebaseFirestore.class.getClassLoader().getResourceAsStream(DATA_FILE);
                 Scanner scanner = new Scanner(in, "UTF-8")) {
                sInstance = new FirebaseFirestore(new JSONObject(scanner.useDelimiter("\\A").next()));
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read " + DATA_FILE, e);
            }
        }
        return sInstance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** The document's fields; null when it isn't stored. */
    JSONObject fields(String collectionPath, String documentId) {
        JSONObject collection = mCollections.optJSONObject(collectionPath);
        return collection == null ? null : collection.optJSONObject(documentId);
    }

    /** Only tests call this: changes a stored document's field (listeners added later see it). */
    public static void setStoredFieldForTest(String collectionPath, String documentId, String field, String value)
            throws JSONException {
        getInstance().mCollections.getJSONObject(collectionPath).getJSONObject(documentId).put(field, value);
    }
}
