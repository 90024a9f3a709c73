// Stand-in for com.google.firebase.auth.PhoneAuthProvider (Firebase Auth, not served by any registry):
// verifyPhoneNumber makes a random 6-digit code for the number and a new verification id, and tells
// the callbacks on the main thread: onCodeSent, or onVerificationFailed for a number not in E.164
// form. No SMS is sent: lastSentCode(phone) gives a test or harness the code "sent" to a number.
// Only the members the app calls.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static final PhoneAuthProvider instance = new PhoneAuthProvider();
    private static final SecureRandom random = new SecureRandom();

    /** verification id -> {phone number, code}, until the code signs in. */
    private static final Map<String, String[]> pending = new HashMap<String, String[]>();
    /** phone number -> the last code made for it. */
    private static final Map<String, String> lastCodes = new HashMap<String, String>();

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return instance;
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    /** A resend (forceResendingToken from onCodeSent) makes a new code and verification id, as a new SMS would. */
    public void verifyPhoneNumber(final String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks,
                                  ForceResendingToken forceResendingToken) {
        Handler main = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !phoneNumber.matches("\\+[1-9][0-9]{6,14}")) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_PHONE_NUMBER",
                            "The format of the phone number provided is incorrect. Please enter the phone number in E.164 format."));
                }
            });
            return;
        }
        final String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        final String verificationId = UUID.randomUUID().toString();
        synchronized (pending) {
            pending.put(verificationId, new String[]{phoneNumber, code});
            lastCodes.put(phoneNumber, code);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeSent(verificationId, new ForceResendingToken());
            }
        });
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** The last code made for the number (what the SMS would carry), or null. */
    public static String lastSentCode(String phoneNumber) {
        synchronized (pending) {
            return lastCodes.get(phoneNumber);
        }
    }

    /** The phone number when the code matches the verification id (which is then used up), else null. */
    static String consume(String verificationId, String smsCode) {
        synchronized (pending) {
            String[] entry = verificationId == null ? null : pending.get(verificationId);
            if (entry == null || !entry[1].equals(smsCode)) {
                return null;
            }
            pending.remove(verificationId);
            return entry[0];
        }
    }

    static boolean knows(String verificationId) {
        synchronized (pending) {
            return verificationId != null && pending.containsKey(verificationId);
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public void onCodeSent(String verificationId, ForceResendingToken forceResendingToken) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);
    }

    /** Handed to onCodeSent; passing it back to verifyPhoneNumber asks for a new code. */
    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }
}
