// Stand-in for firebase-auth (support-library era), which no registry serves: a plain local phone
// sign-in. verifyPhoneNumber checks the number's E.164 form, makes a fresh random 6-digit code
// under a new verification id (no SMS is sent) and calls onCodeSent on the main thread; a malformed
// number gets onVerificationFailed instead. Tests read the code with getSentCode(verificationId).
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** verification id -> code. */
    private static final Map<String, String> SENT = Collections.synchronizedMap(new HashMap<String, String>());

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, final Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        if (callbacks == null) throw new NullPointerException("callbacks cannot be null");
        String number = phoneNumber == null ? "" : phoneNumber.replaceAll("[\\s\\-().]", "");
        if (!number.matches("\\+[1-9][0-9]{6,14}")) {
            post(activity, new Runnable() {
                @Override
                public void run() {
                    callbacks.onVerificationFailed(new FirebaseException("The format of the phone number provided is "
                            + "incorrect. Please enter the phone number in a format that can be parsed into E.164 format."));
                }
            });
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        SENT.put(verificationId, code);
        post(activity, new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeSent(verificationId, new ForceResendingToken());
            }
        });
    }

    private void post(final Activity activity, final Runnable runnable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Callbacks tied to an activity stop with it.
                if (activity != null && activity.isDestroyed()) return;
                runnable.run();
            }
        });
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    /** The code made for this verification id, or null if there is none (tests read it too). */
    public static String getSentCode(String verificationId) {
        return verificationId == null ? null : SENT.get(verificationId);
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }
}
