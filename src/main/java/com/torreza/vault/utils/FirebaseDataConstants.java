/*
 * Exposes one shared reference to the Firestore "Users" collection, created when the class loads.
 */
package com.torreza.vault.utils;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;

public class FirebaseDataConstants {
    public static final CollectionReference REFERENCE = FirebaseFirestore.getInstance().collection("Users");
}
