package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database's reference to a path in the in-memory database.
 * Listeners get the node's data on the main thread, as the real client delivers it.
 */
public class DatabaseReference {

    private static long lastPushTime;

    private final FirebaseDatabase database;
    private final String path;
    private final String key;

    DatabaseReference(FirebaseDatabase database, String path, String key) {
        this.database = database;
        this.path = path;
        this.key = key;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString, pathString);
    }

    /** A child under a new key; later keys sort after earlier ones. */
    public DatabaseReference push() {
        lastPushTime = Math.max(lastPushTime + 1, System.currentTimeMillis());
        // Keys here are a time in digits; the real client's keys are 20 characters.
        return child(String.format("-%015d", lastPushTime));
    }

    /**
     * Returns nothing here; the real one returns a Task.
     */
    public void setValue(Object value) {
        database.write(path, value);
        for (Map.Entry<ValueEventListener, DatabaseReference> entry : database.listeners.entrySet()) {
            String listened = entry.getValue().path;
            if (listened.equals(path) || listened.startsWith(path + "/") || path.startsWith(listened + "/"))
                entry.getValue().deliver(entry.getKey());
        }
    }

    /** Calls listener with the current data now and again after each write at, below or above. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listeners.put(listener, this);
        deliver(listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.listeners.remove(listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        deliver(listener);
    }

    private void deliver(final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(key, database.read(path));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }
}
