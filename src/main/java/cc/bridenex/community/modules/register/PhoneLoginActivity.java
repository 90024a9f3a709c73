package cc.bridenex.community.modules.register;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ViewFlipper;

import app.base.BaseActivity;
import app.media.GoogleSignInHelper;

import cc.bridenex.community.R;
import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.controllers.UsersController;
import cc.bridenex.community.db.tables.TNotification;
import cc.bridenex.community.modules.app.Analytics;
import cc.bridenex.community.modules.app.UserLoggedInEvent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.textfield.TextInputEditText;
import com.hbb20.CountryCodePicker;
import com.mellevia.Helpers.AnalyticsTracker;
import com.mellevia.Helpers.ApiClient;
import com.mellevia.Helpers.RealmHelper;

import java.util.Map;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

/**
 * Login screen offering phone sign-in through a PhoneLoginHelper and Google sign-in through
 * GoogleSignInHelper. Setup records a screen view, registers a Google callback that sends the
 * returned token to loginWithProvider, and clears stored TNotification rows. The injected views
 * must exist before the helper is built in onViewsReady. The screen closes itself whenever a
 * UserLoggedInEvent is delivered, and activity results with request code 9001 are forwarded to the
 * Google helper.
 */
@EActivity(R.layout.fragment_phone_login)
public class PhoneLoginActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener
{

    /* Constants */
    public static final int DEFAULT_INT = 0;


    PhoneLoginHelper phoneLoginHelper;
    GoogleSignInHelper googleSignIn = new GoogleSignInHelper();


    /**
     * A UserLoggedInEvent, posted after a successful login, closes this screen.
     */
    @Subscribe
    public void UserLoged(UserLoggedInEvent e) {
        // Any UserLoggedInEvent finishes this screen, whichever flow posted it.
        finish();
    }


    /* Views */

    @ViewById(R.id.flipper)
    ViewFlipper flipper;
    /**
     * With no id given, the view is bound by its field name.
     */
    @ViewById()
    EditText phone;
    @ViewById()
    Button OkPhone;
    @ViewById(R.id.ccp)
    CountryCodePicker countryPicker;


    @ViewById(R.id.EDT_password)
    TextInputEditText passwordInput;


    @ViewById(R.id.EDT_email)
    TextInputEditText emailInput;




    /* Life cycle */

    @Override
    public boolean hasSpiceService() {
        return true;
    }

    @Override
    protected void onViewsReady() {
        // The helper uses countryPicker and phone immediately, so it must be built only after they are
        // injected.
        phoneLoginHelper = new PhoneLoginHelper(countryPicker,phone,this);
    }

    @Override
    protected void onSetup() {

        AnalyticsTracker.getInstance().sendScreenView("Register Screen");
        googleSignIn.initialize(this, new GoogleSignInHelper.SignInCallback() {
            @Override
            public void onSuccess(String token)
            {
                // The provider login sends the Google token together with the UDID, pnsType and
                // pnsToken values.
                Map<String, Object> params = ApiParam.Builder()
                        .googleProvider()
                        .token(token)
                        .UDID()
                        .pnsType()
                        .pnsToken()
                        .getParams();

                ApiClient.getService(UsersController.class).loginWithProvider(PhoneLoginActivity.this.getSpiceManager(), params,new RegisterResponseListener(PhoneLoginActivity.this));

            }
        });


        try {
            // Deletes every stored TNotification row on each setup. A failure is only printed, so
            // setup still completes.
            RealmHelper.executeTransaction(realm -> realm.delete(TNotification.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }




    @Override
    public void onDestroy()
    {


        try
        {
            // hideProgress may throw during teardown, and the exception is dropped so that
            // super.onDestroy always runs.
            hideProgress();
        }catch (Exception e){}


        super.onDestroy();

    }



    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {

    }


    /* Clicks */
    public void signInWithGoogle()
    {
        Analytics.logEvent("GoogleBtn");
        googleSignIn.signIn();
    }



    /* Lifecycle */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {



        try
        {
            // A failure in the superclass is printed and swallowed so the Google result below is
            // still handled.
            super.onActivityResult(requestCode, resultCode, data);
        }catch (Exception e)
        {
            e.printStackTrace();
        }


        // Only request code 9001 is forwarded to the Google helper, and other results stop here.
        if (requestCode == 9001) {
            googleSignIn.handleSignInResult(data);
        }
    }

}
