// Stand-in for Firebase's com.google.firebase.firestore.FirebaseFirestoreException: why a listen
// failed (the local store of this stand-in never fails).
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
}
