// Stand-in for Firebase's com.google.firebase.firestore.EventListener: told a document's snapshot.
package com.google.firebase.firestore;

public interface EventListener<T> {

    void onEvent(T value, FirebaseFirestoreException error);
}
