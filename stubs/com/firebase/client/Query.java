// Stand-in for the legacy Firebase realtime database client: one in-process database, shared by every URL.
// A URL's path names the node; the host is not used.
package com.firebase.client;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {

    static final TreeMap<String, Object> ROOT = new TreeMap<>();

    final List<String> path;
    private final String orderBy;
    private final String equalTo;

    Query(List<String> path, String orderBy, String equalTo) {
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String key) {
        return new Query(path, key, null);
    }

    public Query equalTo(String value) {
        return new Query(path, orderBy, value);
    }

    /** The listener gets the node as it is when the main thread gets to it. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot());
            }
        });
    }

    private DataSnapshot snapshot() {
        Object node = ROOT;
        for (String name : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(name) : null;
        }
        node = copy(node);
        if (orderBy != null && node instanceof Map) {
            ((Map<?, ?>) node).values().removeIf(child -> !(child instanceof Map)
                    || !String.valueOf(((Map<?, ?>) child).get(orderBy)).equals(equalTo));
        }
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), node);
    }

    /** Maps become key-ordered trees of their own; other values stay as they are. */
    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        TreeMap<String, Object> tree = new TreeMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            tree.put(String.valueOf(e.getKey()), copy(e.getValue()));
        }
        return tree;
    }

    /** Adds the names of a path; like the real client, refuses a name with '.', '#', '$', '[' or ']'. */
    static List<String> append(List<String> path, String more) {
        List<String> result = new ArrayList<>(path);
        for (String name : more.split("/")) {
            if (name.matches(".*[.#$\\[\\]].*")) {
                throw new IllegalArgumentException("Invalid path: " + more);
            }
            if (!name.isEmpty()) {
                result.add(name);
            }
        }
        return result;
    }
}
