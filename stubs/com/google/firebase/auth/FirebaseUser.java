// Stand-in for com.google.firebase:firebase-auth (see PhoneAuthProvider).
package com.google.firebase.auth;

/**
 * Holds only the uid and cannot be subclassed here, unlike Firebase's abstract FirebaseUser.
 */
public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
