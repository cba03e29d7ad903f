/*
 * Stand-in for Firebase Realtime Database's DataSnapshot (see FirebaseDatabase): the value of one
 * place as it was when read.
 */
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final Query query;
    private final Object value;

    DataSnapshot(Query query, Object value) {
        this.query = query;
        this.value = value;
    }

    Object valueAt(List<String> path) {
        return FirebaseDatabase.valueAt(value, path);
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return getRef().getKey();
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(query.database, query.path);
    }

    public Iterable<DataSnapshot> getChildren() {
        return query.children(value);
    }

    /** String, Long, Double, Boolean, a Map of those, or null. */
    public Object getValue() {
        return value;
    }

    /** Fills a class with an empty constructor through its setters, one per child; numbers are
     *  converted to the setter's type. */
    public <T> T getValue(Class<T> valueType) {
        if (value == null || valueType.isInstance(value)) return valueType.cast(value);
        try {
            T object = valueType.getDeclaredConstructor().newInstance();
            for (Method setter : valueType.getMethods()) {
                String name = setter.getName();
                if (!name.startsWith("set") || name.length() < 4 || setter.getParameterTypes().length != 1) continue;
                Object child = ((Map<?, ?>) value).get(Character.toLowerCase(name.charAt(3)) + name.substring(4));
                if (child != null) setter.invoke(object, convert(child, setter.getParameterTypes()[0]));
            }
            return object;
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DatabaseException("Can't convert " + value + " to " + valueType.getName(), e);
        }
    }

    private static Object convert(Object value, Class<?> type) {
        if (!(value instanceof Number)) return value;
        Number number = (Number) value;
        if (type == int.class || type == Integer.class) return number.intValue();
        if (type == long.class || type == Long.class) return number.longValue();
        if (type == double.class || type == Double.class) return number.doubleValue();
        return value;
    }
}
