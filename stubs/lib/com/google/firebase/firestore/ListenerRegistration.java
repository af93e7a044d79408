// Stand-in for Firebase's com.google.firebase.firestore.ListenerRegistration: removes a listener.
package com.google.firebase.firestore;

public interface ListenerRegistration {

    /** The listener is told of nothing more. */
    void remove();
}
