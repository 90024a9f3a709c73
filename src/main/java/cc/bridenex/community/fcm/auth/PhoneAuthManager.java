/*
 * Wraps Firebase phone-number sign-in behind a single shared instance driven by one PhoneAuthView.
 * startVerification must come first, because it stores the view that every callback and method
 * uses. onCodeSent saves the verification id and resend token and asks the view for the code;
 * verifyCode then combines that id with the typed code and signs in. Automatic verification skips
 * code entry and signs in directly, and sendVerificationCode asks again for a code using the saved
 * resend token. The result of every sign-in is passed to SignInCompleteListener.
 */
package cc.bridenex.community.fcm.auth;

import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import app.base.BaseApplication;

import java.util.concurrent.TimeUnit;

public class PhoneAuthManager {


    public FirebaseAuth auth;
    PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;
    private PhoneAuthProvider.ForceResendingToken resendToken;
    PhoneAuthView view;
    String verificationId;

    private static PhoneAuthManager instance;

    /**
     * Created lazily on first call; the callbacks refer to the shared instance, so they report to
     * whichever view was set most recently.
     */
    public static PhoneAuthManager getInstance() {
        if (instance == null) {
            instance = new PhoneAuthManager();
            instance.auth = FirebaseAuth.getInstance();
            instance.callbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {


                @Override
                public void onCodeSent(@NonNull String verificationId, @NonNull PhoneAuthProvider.ForceResendingToken token) {
                    super.onCodeSent(verificationId, token);
                    instance.verificationId = verificationId;
                    instance.resendToken = token;
                    // Needs a view set by startVerification; the same applies to the other two
                    // callbacks.
                    instance.view.showCodeInput();
                    instance.view.hideLoading();

                }

                @Override
                public void onVerificationCompleted(@NonNull PhoneAuthCredential credential) {
                    instance.view.onStart();
                    // Reached when Firebase verifies the number without the user typing the code,
                    // so it signs in straight away.
                    instance.signIn(credential);

                }

                @Override
                public void onVerificationFailed(@NonNull FirebaseException e) {
                    instance.verificationFailed(e);
                }
            };
        }
        return instance;
    }

    private void verificationFailed(@NonNull FirebaseException e) {
        view.hideLoading();
        view.showError(e);

    }

    /**
     * Passes the resend token from the last onCodeSent; before any code has been sent that token
     * is still null.
     */
    public void sendVerificationCode() {
        view.onStart();
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                view.getPhoneNumber(), 60, TimeUnit.SECONDS,
                view.getContext(), callbacks, resendToken);

    }

    /**
     * Uses the verification id saved by onCodeSent, so it is meaningful only after a code was
     * sent.
     */
    public void verifyCode(@NonNull String code) {
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        view.onStart();
        signIn(credential);
    }

    private void signIn(PhoneAuthCredential credential) {
        auth.signInWithCredential(credential)
                .addOnCompleteListener(new SignInCompleteListener(this));
    }

    public void startVerification(@NonNull PhoneAuthView view_) {
        view = view_;
        // An empty number returns before onStart, so the view gets no loading or error signal.
        if (view.getPhoneNumber().isEmpty())
            return;

        // Sets the SMS language to Arabic for this auth instance.
        auth.setLanguageCode("ar");
        view.onStart();
        try {
            // First request with a 60-second timeout and no resend token; a failure reported later
            // arrives through onVerificationFailed instead of this catch.
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                    view.getPhoneNumber(), 60, TimeUnit.SECONDS,
                    view.getContext(), callbacks);

        } catch (Exception ex) {
            Toast.makeText(BaseApplication.appContext, "حدث مشكلة اثناء التفعيل , من فضلك تأكد بأن هذا الجهاز يحتوي على بريد جوجل مسجل به", Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }

    }


    /**
     * Implemented by the screen that drives sign-in; onStart is called before every request and
     * sign-in attempt, and hideLoading and showError end the loading state.
     */
    public interface PhoneAuthView {
        String getPhoneNumber();

        AppCompatActivity getContext();

        void showCodeInput();

        void hideLoading();

        void showError(@NonNull FirebaseException e);

        void onStart();

        void onSignedIn(String userId, String verificationId);
    }

}
