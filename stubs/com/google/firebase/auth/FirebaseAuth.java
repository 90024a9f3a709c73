// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Auth, not served by any registry): phone
// sign-in in this process. signInWithCredential succeeds only when the credential's SMS code is the
// one PhoneAuthProvider sent for its verification id (each code signs in once), and fails with
// FirebaseAuthInvalidCredentialsException otherwise. Only the members the app calls (and
// getCurrentUser, what signOut clears).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.nio.charset.Charset;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private FirebaseUser currentUser;
    private String languageCode;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** The language of the SMS that carries the code. */
    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        TaskCompletionSource<AuthResult> result = new TaskCompletionSource<AuthResult>();
        PhoneAuthCredential phoneCredential = (PhoneAuthCredential) credential;
        String phoneNumber = PhoneAuthProvider.consume(phoneCredential.verificationId, phoneCredential.getSmsCode());
        if (phoneNumber == null) {
            result.setException(PhoneAuthProvider.knows(phoneCredential.verificationId)
                    ? new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                    "The sms verification code used to create the phone auth credential is invalid.")
                    : new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_ID",
                    "The verification ID used to create the phone auth credential is invalid."));
            return result.getTask();
        }
        final FirebaseUser user = new FirebaseUser(
                UUID.nameUUIDFromBytes(phoneNumber.getBytes(Charset.forName("UTF-8"))).toString().replace("-", ""));
        synchronized (this) {
            currentUser = user;
        }
        result.setResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
        return result.getTask();
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
