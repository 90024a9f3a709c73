// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Auth, not served by any registry): the
// signed-in user, with a user id that stays the same for a phone number.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
