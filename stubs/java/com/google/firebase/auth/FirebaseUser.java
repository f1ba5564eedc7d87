// Stand-in for firebase-auth (support-library era), which no registry serves: the user signed in by
// phone.
package com.google.firebase.auth;

public class FirebaseUser {

    private final String phoneNumber;

    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /** The E.164 number that was verified. */
    public String getPhoneNumber() {
        return phoneNumber;
    }
}
