package com.google.firebase.database;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Firebase Realtime Database client, whose server is not served here: a small
 * working in-memory database. The data is a tree of maps and values, replaced along the path on
 * each write, so a snapshot already handed out never changes.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    Object root;
    final Map<ValueEventListener, DatabaseReference> listeners = new LinkedHashMap<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "", null);
    }

    Object read(String path) {
        Object node = root;
        for (String key : path.split("/")) {
            if (!key.isEmpty())
                node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    void write(String path, Object value) {
        root = put(root, path.substring(Math.min(1, path.length())).split("/"), 0, value);
    }

    /** Returns node with value at keys[i..], leaving node itself unchanged; empty maps vanish. */
    private static Object put(Object node, String[] keys, int i, Object value) {
        if (i == keys.length || keys[i].isEmpty())
            return tree(value);
        // Keys sort as strings here, so "10" before "9"; the real database puts integer keys
        // first, in numeric order.
        Map<String, Object> map = new TreeMap<>();
        if (node instanceof Map)
            map.putAll((Map<String, Object>) node);
        Object child = put(map.get(keys[i]), keys, i + 1, value);
        if (child == null)
            map.remove(keys[i]);
        else
            map.put(keys[i], child);
        return map.isEmpty() ? null : map;
    }

    private static Object tree(Object value) {
        if (!(value instanceof Map))
            return value;
        Map<String, Object> map = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = tree(entry.getValue());
            if (child != null)
                map.put(entry.getKey().toString(), child);
        }
        return map.isEmpty() ? null : map;
    }
}
