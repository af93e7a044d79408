// Stand-in for Firebase's com.google.firebase.firestore.DocumentReference: one stored document.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

public class DocumentReference {

    private final FirebaseFirestore mFirestore;
    private final String mCollectionPath;
    private final String mDocumentId;

    DocumentReference(FirebaseFirestore firestore, String collectionPath, String documentId) {
        mFirestore = firestore;
        mCollectionPath = collectionPath;
        mDocumentId = documentId;
    }

    /** The listener is given the stored document on the main thread, unless it is removed first. */
    public ListenerRegistration addSnapshotListener(final EventListener<DocumentSnapshot> listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable snapshot = new Runnable() {
            @Override
            public void run() {
                listener.onEvent(new DocumentSnapshot(mFirestore.fields(mCollectionPath, mDocumentId)), null);
            }
        };
        // The snapshot is posted once only, so later changes to the stored document reach no
        // listener, unlike Firestore, which keeps sending updates.
        handler.post(snapshot);
        return new ListenerRegistration() {
            @Override
            public void remove() {
                handler.removeCallbacks(snapshot);
            }
        };
    }
}
