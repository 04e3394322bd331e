// Stand-in for the legacy Firebase realtime database client: one in-process database, shared by every URL.
package com.firebase.client;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Firebase extends Query {

    public Firebase(String url) {
        this(append(new ArrayList<String>(), url.substring(url.indexOf('/', url.indexOf("://") + 3) + 1)));
    }

    private Firebase(List<String> path) {
        super(path, null, null);
    }

    public static void setAndroidContext(Context context) {
    }

    public Firebase child(String pathString) {
        return new Firebase(append(path, pathString));
    }

    /** Stores the value, or a map's entries as children, in place of what the node held; null removes it. */
    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        Map<String, Object> parent = ROOT;
        for (int i = 0; i < path.size() - 1; i++) {
            Object next = parent.get(path.get(i));
            if (!(next instanceof Map)) {
                next = new TreeMap<String, Object>();
                parent.put(path.get(i), next);
            }
            parent = (Map<String, Object>) next;
        }
        if (path.isEmpty()) {
            ROOT.clear();
            if (value instanceof Map) {
                ROOT.putAll((Map<String, Object>) copy(value));
            }
        } else if (value == null) {
            parent.remove(path.get(path.size() - 1));
        } else {
            parent.put(path.get(path.size() - 1), copy(value));
        }
    }
}
