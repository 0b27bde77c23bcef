/*
 * Stand-in for a Cloud Firestore document in the in-memory store (see FirebaseFirestore).
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String path, String id) {
        this.firestore = firestore;
        this.path = path;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** Replaces the document with a Map's entries or an object's public fields. */
    public Task<Void> set(Object data) {
        Map<String, Object> fields = new LinkedHashMap<>();
        try {
            if (data instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
                    fields.put(String.valueOf(entry.getKey()), entry.getValue());
                }
            } else {
                // For an object that is not a Map, only public non-static fields are stored;
                // Firestore's own mapper also reads public getters, which are ignored here.
                for (Field field : data.getClass().getFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) fields.put(field.getName(), field.get(data));
                }
            }
        } catch (IllegalAccessException e) {
            return Tasks.forException(e);
        }
        synchronized (firestore) {
            firestore.documents(path).put(id, fields);
        }
        return Tasks.forResult(null);
    }

    /** Sets the given fields (name, value, name, value...); fails if the document does not exist. */
    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        synchronized (firestore) {
            Map<String, Object> fields = firestore.documents(path).get(id);
            if (fields == null) {
                return Tasks.forException(new Exception("NOT_FOUND: no document to update: " + path + "/" + id));
            }
            fields.put(field, value);
            // An odd trailing name without a value is dropped, where Firestore rejects an odd
            // count, and a dotted name is stored as one flat key rather than a nested path.
            for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) {
                fields.put(String.valueOf(moreFieldsAndValues[i]), moreFieldsAndValues[i + 1]);
            }
        }
        return Tasks.forResult(null);
    }
}
