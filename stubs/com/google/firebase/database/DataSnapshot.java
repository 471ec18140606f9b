package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in for the Firebase Realtime Database's snapshot: one node of the in-memory tree. */
public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(value);
    }

    public boolean exists() {
        return value != null;
    }

    /**
     * A slash in path is read as part of a single key here, unlike Firebase, where child descends
     * through each path segment.
     */
    public DataSnapshot child(String path) {
        return new DataSnapshot(path, value instanceof Map ? ((Map<?, ?>) value).get(path) : null);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object childKey : ((Map<?, ?>) value).keySet())
                children.add(child(childKey.toString()));
        }
        return children;
    }
}
