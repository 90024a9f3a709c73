/*
 * Wraps Google Sign-In through GoogleApiClient for a BaseActivity. initialize must run first: it
 * stores the activity and callback and builds a client that asks for profile, email and an ID
 * token, with its connection tied to the activity's lifecycle. signIn then launches the sign-in
 * screen with request code 9001. The activity must pass the returned Intent to handleSignInResult,
 * which gives the ID token to the callback on success or shows a long toast on failure.
 */
package app.media;

import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.base.BaseActivity;

import cc.bridenex.community.modules.app.Analytics;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public class GoogleSignInHelper implements GoogleApiClient.OnConnectionFailedListener {
    BaseActivity activity;
    GoogleApiClient apiClient;
    SignInCallback callback;

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    public void handleSignInResult(Intent data) {
        // A null Intent ends here with neither a toast nor a callback.
        if (data == null) return;

        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            String idToken = acct.getIdToken();
            // With no callback set, the token is dropped without notice.
            if(callback != null) callback.onSuccess(idToken);

        } else {
            Toast.makeText(activity, "حدث خطأ أثناء التسجيل", Toast.LENGTH_LONG).show();
        }
    }

    public void initialize(BaseActivity activity, SignInCallback callback) {
       try {
           this.activity = activity;
           this.callback = callback;
           GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                   .requestScopes(new Scope("https://www.googleapis.com/auth/userinfo.profile"))
                   .requestScopes(new Scope("profile"))
                   .requestProfile()
                   .requestEmail()
                    .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                    .build();

           // enableAutoManage connects and disconnects the client with the activity's lifecycle.
           // It also sends unresolved connection errors to onConnectionFailed, which ignores them
           // here.
           apiClient = new GoogleApiClient.Builder(activity)
                   .enableAutoManage(activity, this)
                   .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                   .build();
       }catch(Exception ex) {
           // A failure here is only printed, which leaves apiClient null for later signIn calls.
           ex.printStackTrace();
       }
    }

    public void signIn() {
        try {
            Analytics.logEvent("GoogleLgoin");
           if(apiClient != null && apiClient.isConnected()) {
               apiClient.disconnect();
               apiClient.connect();
           }
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
            // the result comes back to the activity with request code 9001
            activity.startActivityForResult(signInIntent, 9001);
        }catch(Exception ex) {
            // Any exception from building or starting the sign-in intent ends here with a long
            // toast, so it does not propagate to the caller.
            Toast.makeText(activity, "يبدو أن هناك مشكلة في التسجيل,أغلقى التطبيق ثم حاولى مرة أخرى", Toast.LENGTH_LONG).show();
        }
    }

    public interface SignInCallback {
        void onSuccess(String token);
    }

}
