// Stand-in for com.google.firebase:firebase-database (see FirebaseDatabase): a path in the tree
// and the writes to it.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null, null);
    }

    public DatabaseReference child(String child) {
        return new DatabaseReference(database, path.isEmpty() ? child : path + "/" + child);
    }

    /** A new child whose key sorts after every key pushed before it. */
    public DatabaseReference push() {
        synchronized (database) {
            // Keys come from a counter here, not from Firebase's push ids made of time and random
            // characters.
            return child(String.format("-P%015d", ++database.pushed));
        }
    }

    public String getKey() {
        return path.isEmpty() ? null : key();
    }

    /** Writes at once; null removes the node, and parents left empty go with it. */
    public Task<Void> setValue(Object value) {
        Object tree = toTree(value);
        synchronized (database) {
            if (path.isEmpty()) {
                database.root.clear();
                if (tree instanceof Map) database.root.putAll((Map<String, Object>) tree);
            } else {
                write(database.root, path.split("/"), 0, tree);
            }
        }
        // The task is already complete, where Firebase's completes only once the server has the
        // write.
        return Tasks.forResult(null);
    }

    private static void write(TreeMap<String, Object> node, String[] parts, int i, Object tree) {
        if (i == parts.length - 1) {
            if (tree == null) node.remove(parts[i]);
            else node.put(parts[i], tree);
            return;
        }
        Object next = node.get(parts[i]);
        if (!(next instanceof TreeMap)) {
            if (tree == null) return;
            next = new TreeMap<String, Object>();
            node.put(parts[i], next);
        }
        write((TreeMap<String, Object>) next, parts, i + 1, tree);
        if (((TreeMap<?, ?>) next).isEmpty()) node.remove(parts[i]);
    }

    /** Strings, numbers, booleans and maps as they are; other objects by their bean properties. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        TreeMap<String, Object> node = new TreeMap<>();
        try {
            if (value instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
                    node.put(String.valueOf(e.getKey()), toTree(e.getValue()));
            } else {
                for (Field f : value.getClass().getFields())
                    if (!Modifier.isStatic(f.getModifiers())) node.put(f.getName(), toTree(f.get(value)));
                for (Method m : value.getClass().getMethods()) {
                    String name = DataSnapshot.property(m, m.getReturnType() == boolean.class ? "is" : "get");
                    if (name != null && m.getParameterTypes().length == 0 && !Modifier.isStatic(m.getModifiers())
                            && m.getDeclaringClass() != Object.class) node.put(name, toTree(m.invoke(value)));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        node.values().removeIf(v -> v == null);
        return node.isEmpty() ? null : node;
    }
}
