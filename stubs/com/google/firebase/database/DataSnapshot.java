// Replacement for the Firebase Realtime Database client (see FirebaseDatabase): the data at a path
// when a listener is told.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<?, ?>) value).values()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }

    /** The stored value; a stored map comes back as a new type with its public fields set from it. */
    public <T> T getValue(Class<T> type) {
        if (!(value instanceof Map) || Map.class.isAssignableFrom(type)) {
            return type.cast(value);
        }
        try {
            T object = type.getConstructor().newInstance();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Field field = type.getField(String.valueOf(entry.getKey()));
                field.set(object, field.getType() == String.class ? String.valueOf(entry.getValue()) : entry.getValue());
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't map the data onto " + type.getName(), e);
        }
    }
}
