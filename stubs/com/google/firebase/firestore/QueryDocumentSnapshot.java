/*
 * Stand-in for a Cloud Firestore document found by a query in the in-memory store (see
 * FirebaseFirestore).
 */
package com.google.firebase.firestore;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

public class QueryDocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    /** A query only returns documents that exist. */
    public boolean exists() {
        return true;
    }

    public String getId() {
        return id;
    }

    public Map<String, Object> getData() {
        return new LinkedHashMap<>(data);
    }

    /**
     * A new T (through its no-argument constructor) whose public fields, or else setX methods,
     * take the stored values of the same names; numbers are converted to the field's number type.
     */
    public <T> T toObject(Class<T> valueType) {
        try {
            T object = valueType.getDeclaredConstructor().newInstance();
            // A stored name with neither a public field nor a one-argument setX method is skipped
            // silently, where Firestore's mapper logs a warning.
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                String name = entry.getKey();
                Field field = null;
                try {
                    field = valueType.getField(name);
                } catch (NoSuchFieldException ignored) {
                }
                if (field != null && !Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    Object value = convert(entry.getValue(), field.getType());
                    if (value != null || !field.getType().isPrimitive()) field.set(object, value);
                    continue;
                }
                String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
                for (Method method : valueType.getMethods()) {
                    if (method.getName().equals(setter) && method.getParameterTypes().length == 1) {
                        Class<?> type = method.getParameterTypes()[0];
                        Object value = convert(entry.getValue(), type);
                        if (value != null || !type.isPrimitive()) method.invoke(object, value);
                        break;
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of " + valueType.getName(), e);
        }
    }

    private static Object convert(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number number = (Number) value;
            // intValue() wraps a long that is out of range, so 3000000000 becomes -1294967296,
            // where Firestore's mapper throws.
            if (type == int.class || type == Integer.class) return number.intValue();
            if (type == long.class || type == Long.class) return number.longValue();
            if (type == double.class || type == Double.class) return number.doubleValue();
            if (type == float.class || type == Float.class) return number.floatValue();
            if (type == short.class || type == Short.class) return number.shortValue();
        }
        // Any non-null value becomes its string form here, so 42 becomes "42", where Firestore's
        // mapper fails on a value that is not a String.
        if (value != null && type == String.class) return String.valueOf(value);
        return value;
    }
}
