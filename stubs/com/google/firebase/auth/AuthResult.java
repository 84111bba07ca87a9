// Stand-in for com.google.firebase:firebase-auth (see PhoneAuthProvider).
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
