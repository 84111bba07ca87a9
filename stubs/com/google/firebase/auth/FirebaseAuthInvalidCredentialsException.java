// Stand-in for com.google.firebase:firebase-auth (see PhoneAuthProvider).
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {
    public FirebaseAuthInvalidCredentialsException(String code, String message) {
        // The error code is dropped, unlike Firebase's getErrorCode.
        super(message);
    }
}
