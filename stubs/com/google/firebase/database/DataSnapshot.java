// Stand-in for com.google.firebase:firebase-database (see FirebaseDatabase): a node as read, and
// its reading back into the app's classes.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return key;
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map)
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet())
                children.add(new DataSnapshot(e.getKey(), e.getValue()));
        return children;
    }

    public <T> T getValue(Class<T> type) {
        return (T) convert(value, type);
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null) return null;
        // Any value becomes its text here, where Firebase throws for a non-string.
        if (type == String.class) return value.toString();
        if (type == Boolean.class || type == boolean.class) return value;
        // Out-of-range numbers wrap here, where Firebase throws.
        if (type == Integer.class || type == int.class) return ((Number) value).intValue();
        if (type == Long.class || type == long.class) return ((Number) value).longValue();
        if (type == Double.class || type == double.class) return ((Number) value).doubleValue();
        try {
            Object bean = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                Method setter = null;
                for (Method m : type.getMethods())
                    if (e.getKey().equals(property(m, "set")) && m.getParameterTypes().length == 1) setter = m;
                if (setter != null) {
                    setter.invoke(bean, convert(e.getValue(), setter.getParameterTypes()[0]));
                } else {
                    try {
                        Field f = type.getField(e.getKey());
                        f.set(bean, convert(e.getValue(), f.getType()));
                    } catch (NoSuchFieldException ignored) {
                        // a property the class does not hold
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot read " + type.getName(), e);
        }
    }

    /** The property a getter, is-getter or setter names: getoId is oId, isDn is dn. */
    static String property(Method method, String prefix) {
        String name = method.getName();
        if (!name.startsWith(prefix) || name.length() == prefix.length()) return null;
        String rest = name.substring(prefix.length());
        // Only the first letter is lowercased, so getURL gives uRL, where Firebase lowercases the
        // whole leading capital run to url.
        return Character.toLowerCase(rest.charAt(0)) + rest.substring(1);
    }
}
