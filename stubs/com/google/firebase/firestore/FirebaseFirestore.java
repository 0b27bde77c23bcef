/*
 * Stand-in for Cloud Firestore: there is no server, so documents live in a small in-memory store
 * on this device (for the life of the process). Writes and reads round-trip: set() stores a Map or
 * an object's public fields, queries match on field equality, toObject() fills an object back.
 * Tasks are complete at once (their listeners run on the main thread).
 */
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    /** collection path -> document id -> fields */
    final Map<String, Map<String, Map<String, Object>>> collections = new LinkedHashMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    Map<String, Map<String, Object>> documents(String collectionPath) {
        Map<String, Map<String, Object>> documents = collections.get(collectionPath);
        if (documents == null) {
            documents = new LinkedHashMap<>();
            collections.put(collectionPath, documents);
        }
        return documents;
    }
}
