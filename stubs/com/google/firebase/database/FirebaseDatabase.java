/*
 * Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database is not served):
 * one in-memory tree for the process, read and written through DatabaseReference and Query, whose
 * listeners are called on the main thread as the real SDK calls them. Only what the app and
 * FirebaseUI call.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    /** Keys that are 32-bit integers come first, in numeric order; the others follow as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = asInteger(a), y = asInteger(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    };

    private static FirebaseDatabase instance;

    /** The tree: TreeMaps of children with String, Long, Double or Boolean leaves; a write replaces
     *  the nodes on its path and never changes a node, so snapshots stay as they were read. */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Query.segments(path));
    }

    static Object valueAt(Object node, List<String> path) {
        for (String key : path) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return node;
    }

    /** Applies all changes (path to value, null removes), then tells each listener what changed. */
    void write(Map<List<String>, Object> changes) {
        for (Map.Entry<List<String>, Object> change : changes.entrySet()) {
            root = replace(root, change.getKey(), 0, normalize(change.getValue()));
        }
        // Child events go before value events, as FirebaseUI expects.
        for (Registration r : new ArrayList<>(registrations)) if (r.child) r.update();
        for (Registration r : new ArrayList<>(registrations)) if (!r.child) r.update();
    }

    private static Object replace(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) copy.putAll((Map<String, Object>) node);
        Object child = replace(copy.get(path.get(i)), path, i + 1, value);
        if (child == null) copy.remove(path.get(i)); else copy.put(path.get(i), child);
        return copy.isEmpty() ? null : copy;
    }

    /** Maps become sorted trees without empty nodes; whole numbers are kept as Long. */
    private static Object normalize(Object value) {
        if (value instanceof Map) {
            TreeMap<String, Object> tree = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(e.getValue());
                if (child != null) tree.put(String.valueOf(e.getKey()), child);
            }
            return tree.isEmpty() ? null : tree;
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            return d == (long) d ? (Object) (long) d : d;
        }
        return value instanceof Number ? (Object) ((Number) value).longValue() : value;
    }

    private static Integer asInteger(String key) {
        try {
            return key.matches("0|-?[1-9][0-9]*") ? Integer.valueOf(key) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** One object may listen both for values and for children (FirebaseUI's arrays do). */
    void register(Query query, Object listener, boolean child) {
        Registration r = new Registration(query, listener, child);
        registrations.add(r);
        r.update();
    }

    void unregister(Query query, Object listener, boolean child) {
        registrations.removeIf(r -> r.listener == listener && r.child == child && r.query.path.equals(query.path));
    }

    /** One listener on one query, with the value it was last told of. */
    private final class Registration {
        final Query query;
        final Object listener;
        final boolean child;
        Object last;
        boolean told;

        Registration(Query query, Object listener, boolean child) {
            this.query = query;
            this.listener = listener;
            this.child = child;
        }

        void update() {
            Object now = valueAt(root, query.path);
            if (told && Objects.equals(now, last)) return;
            if (child) {
                tellChildren(last, now);
            } else {
                DataSnapshot snapshot = new DataSnapshot(query, now);
                post(() -> ((ValueEventListener) listener).onDataChange(snapshot));
            }
            last = now;
            told = true;
        }

        /** Removals first, then each child in the new order, placed after its previous sibling. */
        private void tellChildren(Object before, Object now) {
            ChildEventListener l = (ChildEventListener) listener;
            List<String> order = new ArrayList<>();
            for (DataSnapshot old : query.children(before)) {
                if (valueAt(now, List.of(old.getKey())) == null) post(() -> l.onChildRemoved(old));
                else order.add(old.getKey());
            }
            List<DataSnapshot> children = query.children(now);
            for (int i = 0; i < children.size(); i++) {
                DataSnapshot child = children.get(i);
                String previous = i == 0 ? null : children.get(i - 1).getKey();
                int at = order.indexOf(child.getKey());
                if (at < 0) {
                    order.add(i, child.getKey());
                    post(() -> l.onChildAdded(child, previous));
                    continue;
                }
                if (!Objects.equals(valueAt(before, List.of(child.getKey())), child.getValue())) {
                    post(() -> l.onChildChanged(child, previous));
                }
                if (at != i) {
                    order.add(i, order.remove(at));
                    post(() -> l.onChildMoved(child, previous));
                }
            }
        }

        /** A listener removed before its turn is not called. */
        private void post(Runnable event) {
            mainThread.post(() -> {
                if (registrations.contains(this)) event.run();
            });
        }
    }
}
