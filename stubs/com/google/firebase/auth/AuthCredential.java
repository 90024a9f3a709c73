// Stand-in for com.google.firebase.auth.AuthCredential (Firebase Auth, not served by any registry):
// what FirebaseAuth.signInWithCredential takes.
package com.google.firebase.auth;

public abstract class AuthCredential {
    AuthCredential() {
    }
}
