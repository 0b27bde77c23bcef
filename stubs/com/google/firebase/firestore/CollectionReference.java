/*
 * Stand-in for a Cloud Firestore collection in the in-memory store (see FirebaseFirestore).
 */
package com.google.firebase.firestore;

import java.security.SecureRandom;
import java.util.LinkedHashMap;

public class CollectionReference extends Query {
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path, new LinkedHashMap<String, Object>());
    }

    /** A reference to a new document under a fresh random 20-character id. */
    public DocumentReference document() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) id.append(ID_CHARS.charAt(random.nextInt(ID_CHARS.length())));
        return document(id.toString());
    }

    public DocumentReference document(String documentId) {
        return new DocumentReference(firestore, path, documentId);
    }
}
