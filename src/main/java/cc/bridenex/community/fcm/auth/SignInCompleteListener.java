package cc.bridenex.community.fcm.auth;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;

/**
 * Result of signing in with the SMS code. On success the view gets the signed-in user's id and the
 * verification id; on failure the error.
 */
class SignInCompleteListener implements OnCompleteListener<AuthResult> {
    final PhoneAuthManager manager;

    SignInCompleteListener(PhoneAuthManager manager) {
        this.manager = manager;
    }

    @Override
    public void onComplete(@NonNull Task<AuthResult> task) {
        if (task.isSuccessful()) {
            manager.view.hideLoading();
            manager.view.onSignedIn(task.getResult().getUser().getUid(), manager.verificationId);
        } else {
            manager.view.hideLoading();
            manager.view.showError((FirebaseException) task.getException());
        }
    }
}
