// Stand-in for com.google.firebase:firebase-auth (see PhoneAuthProvider): a sign-in succeeds only
// with the code sent for that verification id, and a number always gets the same uid.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String[] sent;
        synchronized (PhoneAuthProvider.SENT) {
            sent = PhoneAuthProvider.SENT.get(credential.verificationId);
        }
        if (sent == null || !sent[1].equals(credential.code))
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                    "The verification code is invalid."));
        final FirebaseUser user = new FirebaseUser(UUID.nameUUIDFromBytes(sent[0].getBytes(StandardCharsets.UTF_8)).toString());
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }
}
