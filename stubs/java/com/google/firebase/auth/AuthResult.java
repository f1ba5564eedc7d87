// Stand-in for firebase-auth (support-library era), which no registry serves: the outcome of a
// sign-in.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
