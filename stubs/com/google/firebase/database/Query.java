/*
 * Stand-in for Firebase Realtime Database's Query (see FirebaseDatabase): a place in the tree and
 * the order of its children.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    /** Path of the child whose value orders the children, or null for key order. */
    private final List<String> orderBy;

    Query(FirebaseDatabase database, List<String> path, List<String> orderBy) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
    }

    static List<String> segments(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) if (!segment.isEmpty()) segments.add(segment);
        return segments;
    }

    public Query orderByChild(String path) {
        return new Query(database, this.path, segments(path));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.register(this, listener, false);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.register(this, listener, true);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unregister(this, listener, false);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unregister(this, listener, true);
    }

    /** The children of a value at this place, in this query's order. */
    List<DataSnapshot> children(Object value) {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            DatabaseReference here = new DatabaseReference(database, path);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(here.child((String) e.getKey()), e.getValue()));
            }
        }
        // The map is in key order already; a stable sort keeps it for ties.
        if (orderBy != null) children.sort((a, b) -> compare(a.valueAt(orderBy), b.valueAt(orderBy)));
        return children;
    }

    /** Nothing first, then false, true, numbers ascending, strings, and nodes last. */
    private static int compare(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0) return rank;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Comparable && !(a instanceof Map)) return ((Comparable<Object>) a).compareTo(b);
        return 0;
    }

    private static int rank(Object value) {
        List<Class<?>> ranks = Arrays.asList(Boolean.class, Number.class, String.class, Map.class);
        for (int i = 0; i < ranks.size(); i++) if (ranks.get(i).isInstance(value)) return i + 1;
        return 0;
    }
}
