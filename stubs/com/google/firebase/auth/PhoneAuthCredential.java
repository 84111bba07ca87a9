// Stand-in for com.google.firebase:firebase-auth (see PhoneAuthProvider).
package com.google.firebase.auth;

/**
 * Keeps only the verification id and code, without the getSmsCode method of Firebase's
 * PhoneAuthCredential.
 */
public class PhoneAuthCredential {
    final String verificationId, code;

    PhoneAuthCredential(String verificationId, String code) {
        this.verificationId = verificationId;
        this.code = code;
    }
}
