// Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database, not served
// by any registry): a location in an in-memory tree shared by the whole process. setValue stores a
// value (null removes it; a Map becomes child nodes); a ValueEventListener gets the value at its
// location on the main thread once when attached and again after every write that changes it. The
// tree is its own server, so goOffline/goOnline have nothing to disconnect: as in Firebase, writes
// made while offline are still applied and reported locally. Only the members the app calls.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private static final Map<String, Object> tree = new LinkedHashMap<String, Object>();
    private static final Map<String, List<ValueEventListener>> listeners = new HashMap<String, List<ValueEventListener>>();

    /** Keys joined with '/', "" for the root. */
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        StringBuilder childPath = new StringBuilder(path);
        for (String key : pathString.split("/")) {
            if (key.isEmpty()) {
                continue;
            }
            if (childPath.length() > 0) {
                childPath.append('/');
            }
            childPath.append(key);
        }
        return new DatabaseReference(childPath.toString());
    }

    public Task<Void> setValue(Object value) {
        synchronized (tree) {
            Map<String, Object> before = new HashMap<String, Object>();
            for (String listenedPath : listeners.keySet()) {
                if (overlaps(listenedPath, path)) {
                    before.put(listenedPath, valueAt(listenedPath));
                }
            }
            write(value);
            for (Map.Entry<String, Object> entry : before.entrySet()) {
                Object after = valueAt(entry.getKey());
                if (after == null ? entry.getValue() != null : !after.equals(entry.getValue())) {
                    for (ValueEventListener listener : listeners.get(entry.getKey())) {
                        deliver(entry.getKey(), listener, after);
                    }
                }
            }
        }
        return Tasks.forResult(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        synchronized (tree) {
            List<ValueEventListener> atPath = listeners.get(path);
            if (atPath == null) {
                atPath = new ArrayList<ValueEventListener>();
                listeners.put(path, atPath);
            }
            atPath.add(listener);
            deliver(path, listener, valueAt(path));
        }
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        synchronized (tree) {
            List<ValueEventListener> atPath = listeners.get(path);
            if (atPath != null) {
                atPath.remove(listener);
                if (atPath.isEmpty()) {
                    listeners.remove(path);
                }
            }
        }
    }

    public static void goOffline() {
    }

    public static void goOnline() {
    }

    /** Posts the value to the listener on the main thread, unless it was removed meanwhile. */
    private static void deliver(final String listenedPath, final ValueEventListener listener, final Object value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<ValueEventListener> atPath;
                synchronized (tree) {
                    atPath = listeners.get(listenedPath);
                }
                if (atPath != null && atPath.contains(listener)) {
                    listener.onDataChange(new DataSnapshot(value));
                }
            }
        });
    }

    /** True when one path is the other or lies under it. */
    private static boolean overlaps(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    private static String[] keys(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    /** A copy of the value at the path: a leaf, an unmodifiable Map for an inner node, or null. */
    private static Object valueAt(String path) {
        Object node = tree;
        for (String key : keys(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    @SuppressWarnings("unchecked")
    private void write(Object value) {
        String[] keys = keys(path);
        if (keys.length == 0) {
            tree.clear();
            if (value instanceof Map) {
                tree.putAll((Map<String, Object>) toNode(value));
            }
            return;
        }
        // Walks down, making inner nodes where needed (a leaf on the way is replaced).
        List<Map<String, Object>> parents = new ArrayList<Map<String, Object>>();
        Map<String, Object> node = tree;
        for (int i = 0; i < keys.length - 1; i++) {
            parents.add(node);
            Object next = node.get(keys[i]);
            if (!(next instanceof Map)) {
                if (value == null) {
                    return;
                }
                next = new LinkedHashMap<String, Object>();
                node.put(keys[i], next);
            }
            node = (Map<String, Object>) next;
        }
        Object stored = toNode(value);
        if (stored == null) {
            node.remove(keys[keys.length - 1]);
            // Firebase keeps no empty nodes: parents left empty go too.
            for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                parents.get(i).remove(keys[i]);
                node = parents.get(i);
            }
        } else {
            node.put(keys[keys.length - 1], stored);
        }
    }

    /** Maps become nodes of their non-null entries (an empty one is no value); other values are leaves. */
    private static Object toNode(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> node = new LinkedHashMap<String, Object>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = toNode(entry.getValue());
            if (child != null) {
                node.put(String.valueOf(entry.getKey()), child);
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> copy = new LinkedHashMap<String, Object>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            copy.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
        }
        return Collections.unmodifiableMap(copy);
    }
}
