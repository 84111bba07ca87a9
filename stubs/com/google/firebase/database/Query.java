// Stand-in for com.google.firebase:firebase-database (see FirebaseDatabase): a read of a node,
// optionally kept to the children whose child orderBy equals a value.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase database;
    final String path;
    final String orderBy;
    final Object equal;

    Query(FirebaseDatabase database, String path, String orderBy, Object equal) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.equal = equal;
    }

    public Query orderByChild(String child) {
        return new Query(database, path, child, null);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value);
    }

    public Query equalTo(boolean value) {
        return new Query(database, path, orderBy, value);
    }

    /** Delivers the node as it stands, once, later on the main thread, as the real client does. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(key(), read()));
            }
        });
    }

    String key() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    Object read() {
        synchronized (database) {
            Object node = database.root;
            for (String part : path.split("/")) {
                if (part.isEmpty()) continue;
                node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
            }
            if (orderBy == null || !(node instanceof Map)) return node;
            TreeMap<String, Object> kept = new TreeMap<>();
            for (Map.Entry<String, Object> e : ((TreeMap<String, Object>) node).entrySet()) {
                Object value = e.getValue() instanceof Map ? ((Map<?, ?>) e.getValue()).get(orderBy) : null;
                // With no equalTo, nothing is kept, and kept children stay in key order; Firebase
                // returns every child, sorted by that child.
                if (value != null && value.equals(equal)) kept.put(e.getKey(), e.getValue());
            }
            return kept.isEmpty() ? null : kept;
        }
    }
}
