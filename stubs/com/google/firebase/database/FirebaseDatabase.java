// Stand-in for com.google.firebase:firebase-database, which no registry here serves: the server and
// its client in one, a tree kept in memory for the life of the process. Only what the app calls.
package com.google.firebase.database;

import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    // nodes are TreeMaps (children in key order); leaves are String, Long, Double or Boolean
    final TreeMap<String, Object> root = new TreeMap<>();
    long pushed;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }
}
