/*
 * Login screen that binds its views each time content is set and wires their click handlers: email
 * login, forgotten password, Google sign-in, new-user registration, switching between the phone
 * and email panels, phone verification and back. onCreate installs its own view-change notifier
 * around the parent's onCreate and then sets the layout; that triggers onViewChanged, which looks
 * up views, attaches the handlers and finally calls afterViews. IntentBuilder_ starts this
 * activity, and asks for a result only when it has an Activity context.
 */
package cc.bridenex.community.modules.register;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import cc.bridenex.community.R;
import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.controllers.UsersController;
import cc.bridenex.community.fcm.auth.PhoneAuthManager;
import cc.bridenex.community.modules.app.Analytics;
import cc.bridenex.community.modules.app.FragmentHolderActivity_;
import cc.bridenex.community.modules.app.FragmentType;

import app.base.BaseApplication;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.mellevia.Helpers.ApiClient;
import com.mellevia.Utils.AppHelper;

import java.util.HashMap;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterActivity_ extends PhoneLoginActivity
        implements HasViews, OnViewChangedListener {

    public static final int NO_VALUE = 0;

    /**
     * This activity registers as a listener on this notifier in onCreate, and every setContentView
     * overload notifies it, so views and handlers are bound again whenever the content changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Lets onViewChanged find views through the HasViews interface. The cast is unchecked, so a
     * wrong view type fails only where the result is assigned.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current during the parent's onCreate means this activity, and
        // anything else that registers in that call, attaches to onViewChangedNotifier_. The
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call fires onViewChanged, which binds the fields and handlers used by the screen.
        setContentView(R.layout.fragment_phone_login);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after the content is in place, so the lookups in
        // onViewChanged find the new views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields belong to the parent activity. A view missing from the layout leaves its
        // field null, and every button handler below is attached only when its view was found.
        emailInput = hasViews.internalFindViewById(R.id.EDT_email);
        passwordInput = hasViews.internalFindViewById(R.id.EDT_password);
        OkPhone = hasViews.internalFindViewById(R.id.OkPhone);
        phone = hasViews.internalFindViewById(R.id.phone);
        flipper = hasViews.internalFindViewById(R.id.flipper);
        countryPicker = hasViews.internalFindViewById(R.id.ccp);
        final View okEmailButton = hasViews.internalFindViewById(R.id.OkEmail);
        final View forgetButton = hasViews.internalFindViewById(R.id.BTN_forget);
        View gmailButton1 = hasViews.internalFindViewById(R.id.gmail);
        View gmailButton2 = hasViews.internalFindViewById(R.id.gmail2);
        View registerButton = hasViews.internalFindViewById(R.id.BTN_register);
        View emailFlipButton = hasViews.internalFindViewById(R.id.emailFlip);
        View phoneFlipButton = hasViews.internalFindViewById(R.id.phoneFlip);
        View backButton = hasViews.internalFindViewById(R.id.imgBack);

        if (okEmailButton != null) {
            okEmailButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            RegisterActivity_ activity = RegisterActivity_.this;
                            Analytics.logEvent("LoginBtn");
                            String email = activity.emailInput.getText().toString();
                            String password = activity.passwordInput.getText().toString();
                            // Old errors are cleared first, so a corrected field stops showing its
                            // message.
                            activity.emailInput.setError(null);
                            activity.passwordInput.setError(null);
                            if (TextUtils.isEmpty(email.trim())) {
                                activity.emailInput.setError("حقل الاميل مطلوب");
                            } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                                activity.emailInput.setError("الرجاء ادخال اميل صحيحا");
                            } else if (TextUtils.isEmpty(password)) {
                                activity.passwordInput.setError("الحقل مطلوب");
                            } else {
                                // The login request carries the push token and type, the email,
                                // the password through userMD5Password and the device id.
                                // RegisterRequestListener handles its result.
                                ApiClient.getService(UsersController.class)
                                        .login(activity.getSpiceManager(),
                                                ApiParam.Builder().pnsToken().pnsType().userEmail(email)
                                                        .userMD5Password(password).UDID().getParams(),
                                                new RegisterRequestListener(activity));
                            }
                        }
                    });
        }
        if (forgetButton != null) {
            forgetButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FragmentActivity activity = RegisterActivity_.this;
                            Analytics.logEvent("BackToLoginBtn");
                            // A new forgot-password fragment is shown each time, under an empty
                            // tag.
                            new ForgetPasswordFragment.ForgetPasswordBuilder().createFragment()
                                    .show(activity.getSupportFragmentManager(), "");
                        }
                    });
        }
        if (gmailButton1 != null) {
            gmailButton1.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            RegisterActivity_.this.signInWithGoogle();
                        }
                    });
        }
        if (gmailButton2 != null) {
            gmailButton2.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            RegisterActivity_.this.signInWithGoogle();
                        }
                    });
        }
        if (registerButton != null) {
            registerButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            RegisterActivity_ activity = RegisterActivity_.this;
                            Analytics.logEvent("RegisterBtn");
                            HashMap<String, Object> extras = new HashMap<>();
                            extras.put("pTitle", "مستخدم جديد");
                            // Opens the holder activity with FragmentType.REGISTER and one extra
                            // under "pTitle".
                            new FragmentHolderActivity_.IntentBuilder_(activity).withParams(extras)
                                    .withType(FragmentType.REGISTER).start();
                        }
                    });
        }
        if (emailFlipButton != null) {
            emailFlipButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PhoneLoginActivity activity = RegisterActivity_.this;
                            // The flipper keeps the last animations it was given, so each flip
                            // button sets its own pair before changing child: child 1 for the
                            // email button, child 0 for the phone button.
                            activity.flipper.setInAnimation(activity, android.R.anim.slide_in_left);
                            activity.flipper.setOutAnimation(activity, android.R.anim.slide_out_right);
                            activity.flipper.setDisplayedChild(1);
                        }
                    });
        }
        if (phoneFlipButton != null) {
            phoneFlipButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PhoneLoginActivity activity = RegisterActivity_.this;
                            activity.flipper.setInAnimation(activity, R.anim.slide_in_right);
                            activity.flipper.setOutAnimation(activity, R.anim.slide_out_left);
                            activity.flipper.setDisplayedChild(0);
                        }
                    });
        }

        if (OkPhone != null) {
            OkPhone.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PhoneLoginHelper helper = RegisterActivity_.this.phoneLoginHelper;
                            // This reads the helper's phoneInput and countryPicker, not the
                            // fields bound in onViewChanged.
                            String phone = helper.phoneInput.getText().toString();
                            helper.phoneInput.setError(null);
                            // Blank input stops here. Otherwise the whole number is read from the
                            // helper's country picker, not from the typed text alone, and
                            // validated for the selected country.
                            if (TextUtils.isEmpty(phone.trim())) {
                                helper.phoneInput.setError("الحقل  مطلوب");
                            } else {
                                PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
                                try {
                                    // A leading "+" is added when the full number lacks one, so "123" is
                                    // parsed as "+123".
                                    if (!phoneNumberUtil.isValidNumber(phoneNumberUtil.parse(
                                            helper.countryPicker.getFullNumberWithPlus().startsWith("+")
                                                    ? helper.countryPicker.getFullNumberWithPlus()
                                                    : "+" + helper.countryPicker.getFullNumberWithPlus(),
                                            helper.countryPicker.getSelectedCountryNameCode()))) {
                                        helper.phoneInput.setError("اما رقم الجوال غير صحيح او لم يتم اختيار الدولة");
                                        return;
                                    }
                                } catch (NumberParseException e) {
                                    helper.phoneInput.setError("اما رقم الجوال غير صحيح او لم يتم اختيار الدولة");
                                    return;
                                }
                                // The network check uses the application context, while the alert
                                // and the keyboard service use the helper's context.
                                if (!AppHelper.isNetworkConnected(BaseApplication.appContext)) {
                                    AppHelper.showAlertDialog(new AlertDialog.Builder(helper.context), "خطأ",
                                            "تحقق من اتصالك بالشبكة");
                                } else {
                                    ((InputMethodManager) helper.context.getSystemService(Context.INPUT_METHOD_SERVICE))
                                            .hideSoftInputFromWindow(helper.phoneInput.getWindowToken(), 0);
                                    // Verification starts only once the number is valid and a
                                    // network is present. PhoneAuthCallbacks wraps the helper so
                                    // the later SMS steps can reach it.
                                    PhoneAuthManager.getInstance().startVerification(new PhoneAuthCallbacks(helper));
                                }
                            }
                        }
                    });
        }

        if (backButton != null) {
            backButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            RegisterActivity_.this.onBackPressed();
                        }
                    });
        }
        // afterViews runs last, after every field and handler above is in place.
        afterViews();
    }


    /**
     * Builds the intent for this activity. startForResult can deliver a result only when the
     * context is an Activity.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, RegisterActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With any other context, the request code and lastOptions are dropped and the
            // activity is started with a plain startActivity.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent);
            }
            // The returned starter wraps the same context, whichever branch ran.
            return new PostActivityStarter(context);
        }
    }

}
