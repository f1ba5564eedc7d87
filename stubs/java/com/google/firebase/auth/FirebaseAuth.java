// Stand-in for firebase-auth (support-library era), which no registry serves: a plain local phone
// sign-in. signInWithCredential succeeds only when the credential's code is the one
// PhoneAuthProvider made for its verification id; the result comes as a play-services Task.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        if (credential == null) throw new NullPointerException("credential cannot be null");
        String sent = PhoneAuthProvider.getSentCode(credential.verificationId);
        if (sent == null) {
            return Tasks.forException(new FirebaseException(
                    "The verification ID used to create the phone auth credential is invalid."));
        }
        if (!sent.equals(credential.smsCode)) {
            return Tasks.forException(new FirebaseException("The sms verification code used to create the phone "
                    + "auth credential is invalid. Please resend the verification code sms and be sure to use the "
                    + "verification code provided by the user."));
        }
        final FirebaseUser user = new FirebaseUser();
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }
}
