// Replacement for the Firebase Realtime Database client (see FirebaseDatabase): a path in the
// in-process tree. Listeners get the current data and every later change on the main looper,
// after the call that caused them returns, until they are removed.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        List<String> childPath = new ArrayList<>(path);
        childPath.add(name);
        return new DatabaseReference(database, childPath);
    }

    /** Stores value here (an object as a map of its public fields; null removes) and tells the listeners. */
    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        Map<String, Object> node = database.root;
        for (String name : path.subList(0, path.size() - 1)) {
            Object next = node.get(name);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                node.put(name, next);
            }
            node = (Map<String, Object>) next;
        }
        String last = path.get(path.size() - 1);
        Object stored = toStored(value);
        if (stored == null) {
            node.remove(last);
        } else {
            node.put(last, stored);
        }
        // Unlike the Firebase client, where setValue returns a Task, this stub returns nothing; it
        // notifies every listener whose path is a prefix of this one or lies under it. For
        // example, a write to a/b reaches listeners on a, a/b and a/b/c, but not those on a/c.
        for (Registration registration : database.registrations) {
            List<String> other = registration.reference.path;
            int common = Math.min(other.size(), path.size());
            if (other.subList(0, common).equals(path.subList(0, common))) {
                registration.deliver();
            }
        }
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Registration registration = new Registration(this, listener);
        database.registrations.add(registration);
        registration.deliver();
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        for (Registration registration : new ArrayList<>(database.registrations)) {
            if (registration.listener == listener) {
                database.registrations.remove(registration);
            }
        }
    }

    private Object read() {
        Object node = database.root;
        for (String name : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(name) : null;
        }
        return node;
    }

    private static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), toStored(entry.getValue()));
            }
            return map;
        }
        try {
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && field.get(value) != null) {
                    map.put(field.getName(), toStored(field.get(value)));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Can't store " + value.getClass().getName(), e);
        }
        return map;
    }

    static final class Registration {
        final DatabaseReference reference;
        final ValueEventListener listener;

        Registration(DatabaseReference reference, ValueEventListener listener) {
            this.reference = reference;
            this.listener = listener;
        }

        void deliver() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (reference.database.registrations.contains(Registration.this)) {
                        listener.onDataChange(new DataSnapshot(reference.read()));
                    }
                }
            });
        }
    }
}
