// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Auth, not served by any registry): the
// signed-in user, a phone number with a user id that stays the same for that number.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;
    private final String phoneNumber;

    FirebaseUser(String uid, String phoneNumber) {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
    }

    public String getUid() {
        return uid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
