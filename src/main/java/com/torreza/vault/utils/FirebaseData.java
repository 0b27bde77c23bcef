/*
 * Reads and writes user documents in the Firestore "Users" collection: it finds a user by email,
 * creates or overwrites user documents, resets a verification code and updates key and
 * security-question fields. Each call starts an asynchronous Firestore task and handles the result
 * later in a completion listener, so callers return before any data arrives. The listeners share
 * state through the static CurrentFirebaseUser.user, which they set after a successful read or
 * write. renewVerificationCode and updateUserDbKeyQuestionAndAnswer read that cached user's id, so
 * a user must have been loaded or written before they can target a document.
 */
package com.torreza.vault.utils;

import android.util.Log;

import com.torreza.vault.database.PrefsSelection;
import com.torreza.vault.model.CurrentFirebaseUser;
import com.torreza.vault.model.User;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

public class FirebaseData {
    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static FirebaseData instance;

    private FirebaseData() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static FirebaseData getInstance() {
        if (instance == null)
            instance = new FirebaseData();

        return instance;
    }

    /**
     * Log tag for every message this class writes, taken from the class's canonical name.
     */
    public String TAG = FirebaseData.class.getCanonicalName();

    /**
     * Reports the result only through firebaseCallback, after the query finishes: false when the
     * query fails or matches no document, true after a matching document has been mapped into
     * CurrentFirebaseUser.user.
     */
    public void getUserByEmail(String email, final FirebaseCallback firebaseCallback) {
        FirebaseDataConstants.REFERENCE.whereEqualTo("email", email).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    if (task.getResult() != null) {
                        if (task.getResult().size() == 0) {
                            firebaseCallback.onCallback(false);
                        } else {
                            // The callback fires once for each matching document, so if two
                            // documents share the email it is called twice and the cached user
                            // ends as the last one read.
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                if (document.exists()) {
                                    Log.d(TAG, document.getId() + " => " + document.getData());
                                    CurrentFirebaseUser.user = document.toObject(User.class);

                                    firebaseCallback.onCallback(true);
                                } else {
                                    firebaseCallback.onCallback(false);
                                }
                            }
                        }
                    }

                } else {
                    // The failure is passed to the callback before the exception is logged.
                    firebaseCallback.onCallback(false);
                    Log.d(TAG, "Error getting documents: ", task.getException());
                }
            }
        });
    }

    public void addFirebaseUser(final User user) {
        user.id = FirebaseDataConstants.REFERENCE.document().getId();
        FirebaseDataConstants.REFERENCE.document(user.id).set(user).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful())
                    CurrentFirebaseUser.user = user;
                Log.d(TAG, task.toString());
            }
        });
    }

    /**
     * Sets the cached user's verification_code field to 0 in Firestore. It does nothing when no
     * user is cached, and it never changes the local copy.
     */
    public void renewVerificationCode() {
        if (CurrentFirebaseUser.user != null) {
            String id = CurrentFirebaseUser.user.id;
            FirebaseDataConstants.REFERENCE.document(id).update("verification_code", 0).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    Log.d(TAG, task.toString());
                }
            });
        }
    }

    /**
     * set without merge options replaces the whole stored document with the fields of user.
     * user.id must already name an existing or intended document.
     */
    public void updateFirebaseUser(final User user) {
        FirebaseDataConstants.REFERENCE.document(user.id).set(user).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful())
                    CurrentFirebaseUser.user = user;
                Log.d(TAG, task.toString());
            }
        });
    }

    /**
     * Creates the user when the email is new and otherwise overwrites the stored record. After any
     * successful query the email is saved to prefs under "constant_email", whether or not it
     * matched. A failed query is only logged and touches neither prefs nor Firestore.
     */
    public void checkIfUserExist(final User firebaseUser) {
        FirebaseDataConstants.REFERENCE.whereEqualTo("email", firebaseUser.email).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    PrefsSelection.getInstance().AddPrefs("constant_email", firebaseUser.email);
                    if (task.getResult() != null && task.getResult().size() == 0) {
                        addFirebaseUser(firebaseUser);
                    } else {
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            if (document.exists()) {
                                // The stored id is copied onto the passed user so that
                                // updateFirebaseUser overwrites the existing document with the
                                // caller's fields instead of creating a new one.
                                User user = document.toObject(User.class);
                                firebaseUser.id = user.id;
                                updateFirebaseUser(firebaseUser);
                            } else {
                                addFirebaseUser(firebaseUser);
                            }
                        }
                    }

                } else {
                    Log.d(TAG, task.toString());
                }
            }
        });
    }

    /**
     * Writes the three fields in one update call on the cached user's document. The try block
     * catches exceptions thrown while the call is set up, such as a NullPointerException when no
     * user is cached. Errors from the asynchronous task are seen only in the listener.
     */
    public void updateUserDbKeyQuestionAndAnswer(final String db_key, final String db_SecQuestion, final String db_SecAnswer) {
        try {
            FirebaseDataConstants.REFERENCE.document(CurrentFirebaseUser.user.id).update("db_key", db_key, "db_SecQuestion", db_SecQuestion, "db_SecAnswer", db_SecAnswer).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    // Only db_key is copied into the cached user when the update succeeds.
                    if (task.isSuccessful())
                        CurrentFirebaseUser.user.db_key = db_key;
                    Log.d(TAG, task.toString());
                }
            });
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }
}
