// Stand-in for com.google.firebase:firebase-database (see FirebaseDatabase): the memory tree never
// cancels a read, so nothing makes one.
package com.google.firebase.database;

public class DatabaseError {
}
