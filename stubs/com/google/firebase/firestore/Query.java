/*
 * Stand-in for a Cloud Firestore query over the in-memory store (see FirebaseFirestore): equality
 * filters only.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    final FirebaseFirestore firestore;
    final String path;
    private final Map<String, Object> equalTo;

    Query(FirebaseFirestore firestore, String path, Map<String, Object> equalTo) {
        this.firestore = firestore;
        this.path = path;
        this.equalTo = equalTo;
    }

    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> filters = new LinkedHashMap<>(equalTo);
        filters.put(field, value);
        return new Query(firestore, path, filters);
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        synchronized (firestore) {
            // Results keep the order in which documents were first stored, whereas Firestore sorts
            // them by document id.
            for (Map.Entry<String, Map<String, Object>> document : firestore.documents(path).entrySet()) {
                if (matches(document.getValue())) {
                    found.add(new QueryDocumentSnapshot(document.getKey(), new LinkedHashMap<>(document.getValue())));
                }
            }
        }
        return Tasks.forResult(new QuerySnapshot(found));
    }

    private boolean matches(Map<String, Object> fields) {
        for (Map.Entry<String, Object> filter : equalTo.entrySet()) {
            // Boxed values must be exactly equal, so Integer 1 matches neither Long 1 nor 1.0,
            // which Firestore compares by numeric value.
            if (!fields.containsKey(filter.getKey()) || !Objects.equals(fields.get(filter.getKey()), filter.getValue())) {
                return false;
            }
        }
        return true;
    }
}
