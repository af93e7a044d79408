// Stand-in for Firebase's com.google.firebase.firestore.CollectionReference: a stored collection.
package com.google.firebase.firestore;

public class CollectionReference {

    private final FirebaseFirestore mFirestore;
    private final String mCollectionPath;

    CollectionReference(FirebaseFirestore firestore, String collectionPath) {
        mFirestore = firestore;
        mCollectionPath = collectionPath;
    }

    /**
     * Firestore rejects a null document path; this stub takes any id unchecked.
     */
    public DocumentReference document(String documentId) {
        return new DocumentReference(mFirestore, mCollectionPath, documentId);
    }
}
