// Stand-in for firebase-auth (support-library era), which no registry serves: the user signed in by
// phone.
package com.google.firebase.auth;

public class FirebaseUser {

    FirebaseUser() {
    }
}
