package cc.bridenex.community.modules.register;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import app.base.BaseActivity;
import app.base.BaseApplication;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.modules.app.CommunityApplication;
import cc.bridenex.community.modules.app.UserLoggedInEvent;
import cc.bridenex.community.modules.user.UserSession;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.hbb20.CountryCodePicker;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Holds the phone-login state shared by the callback classes: the hosting context, country picker,
 * phone input, code dialog and progress dialog. Construction binds the picker to the input, picks
 * a default country from the SIM or the locale, and tries to prefill the device's own number.
 * getE164Phone turns the picker's number into E.164 for the phone-auth manager and the
 * verification request. handleLoginResponse ends each flow by either asking a new account for a
 * name or saving the session and closing the screen.
 */
public class PhoneLoginHelper
{
    /**
     * Created lazily by PhoneAuthCallbacks.showCodeInput and reused after that; it is null until
     * the first code prompt.
     */
    PhoneDialoge phoneDialog;
    Context context;
    CountryCodePicker countryPicker;
    EditText phoneInput;
    /**
     * Null whenever no progress dialog is showing; setProgressVisible both sets and clears it.
     */
    private WeakReference<ProgressDialog> progressDialog;


    public PhoneLoginHelper(CountryCodePicker countryPicker,EditText phoneInput,Context context)
    {
       this.countryPicker = countryPicker;
       this.phoneInput = phoneInput;
       this.context = context;

        String defaultCountry = PhoneLoginHelper.getDefaultCountry();

        countryPicker.registerCarrierNumberEditText(phoneInput);
        countryPicker.setDefaultCountryUsingNameCode(defaultCountry);
        countryPicker.setCountryForNameCode(defaultCountry);
        countryPicker.changeDefaultLanguage(CountryCodePicker.Language.ARABIC);


        try
        {
            TelephonyManager telephoneManager  = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception here is caught below and leaves the input untouched.
            String phone = telephoneManager.getLine1Number();


            if(!TextUtils.isEmpty(phone))
            {
                String countryCode = countryPicker.getSelectedCountryCode();

                // Strips a leading country code, with or without a plus. With code "20", both
                // "20123" and "+20123" become "123", and other numbers are kept whole.
                if(phone.startsWith(countryCode))
                    phone = phone.substring(countryCode.length(),phone.length());

                else if(phone.startsWith("+"+countryCode))
                        phone = phone.substring(("+"+countryCode).length(),phone.length());

                phoneInput.setText(phone);
            }


        }catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    /* Helpers */

    static void setProgressVisible(PhoneLoginHelper instance, boolean visible){

        if (visible) {

            // A second show request while a dialog is already up does nothing. If show throws, the
            // field stays null.
            if (instance.progressDialog == null) {

                try {
                    instance.progressDialog = new WeakReference<>(ProgressDialog.show(instance.context, "", "يرجى الانتظار..", true));
                }catch (Exception ex)
                {
                    ex.printStackTrace();
                }

            }

        } else {
            if (instance.progressDialog != null) {

                instance.progressDialog.get().dismiss();
                // Clearing the field lets the next show request create a new dialog.
                instance.progressDialog = null;

            }

        }
    }

    public static String getDefaultCountry()
    {
        Locale locale = null;
        // On API 24 and above the first configured locale is used; otherwise the single legacy
        // locale is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            locale = BaseApplication.appContext.getResources().getConfiguration().getLocales().get(0);
        else
            locale = BaseApplication.appContext.getResources().getConfiguration().locale;
        String country = locale != null ? locale.getCountry() : "";

        try {
            TelephonyManager tm = (TelephonyManager) BaseApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE);
            // A non-empty SIM country ISO overrides the locale country. With neither available,
            // the result is an empty string.
            if (!TextUtils.isEmpty(tm.getSimCountryIso()))
                country = tm.getSimCountryIso();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return country;
    }

    /* Public */


    public String getE164Phone()
    {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        PhoneNumber phoneNumber = null;
        try {

            // Adds a leading plus only if the picker's number lacks one, then parses it with the
            // selected country as the region. A parse failure returns an empty string.
            String number = countryPicker.getFullNumberWithPlus().startsWith("+") ? countryPicker.getFullNumberWithPlus() : "+" + countryPicker.getFullNumberWithPlus();
            phoneNumber = phoneUtil.parse(number, countryPicker.getSelectedCountryNameCode());

            // E.164 is the plus sign, country code and national number with no separators.
            number = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);


            return number;
        }catch (NumberParseException e)
        {
            e.printStackTrace();
        }
        return "";
    }


    protected void handleLoginResponse(BaseResponse<TUser> baseResponse)
    {

        // A null response or an empty object list only shows a toast.
        if(baseResponse!=null && baseResponse.getObjects()!=null && !baseResponse.getObjects().isEmpty())
        {
            if(baseResponse.ismUserCreated())
            {
                String token ="";
                try {
                    // The token is the access token of the first device of the first returned
                    // user. Any missing part leaves it empty.
                    token = baseResponse.getObjects().get(0).getUserDevices().get(0).getS_access_token();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

                if(TextUtils.isEmpty(token))
                {
                    Toast.makeText(BaseApplication.appContext,"لم يتم التعرف على المستخدم",Toast.LENGTH_SHORT).show();
                }else
                {
                    ChangeNameDialoge dialog = new ChangeNameDialoge(context);
                    // The stored user id is set to -1 and the stored name to empty before the name
                    // dialog opens.
                    CommunityApplication.prefs.getUserId().put(-1L);
                    // Back presses and outside touches do not close this dialog.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    CommunityApplication.prefs.getUserName().put("");
                    dialog.setCurrentName("");
                    dialog.title = "يرجى اضافة اسم للعضوية";
                    dialog.cancelHidden = true;
                    dialog.listener = new ChangeNameListener(this,token,dialog);
                    dialog.show();

                }
            }else
            {
                try
                {
                    if (baseResponse.getObjects().get(0)!=null)
                    {
                        // A failed save or a null first object shows a toast, and any exception in
                        // this branch is only printed.
                        if (UserSession.saveLoggedInUser(baseResponse))
                        {
                            // PhoneLoginActivity finishes on any UserLoggedInEvent, so this closes the
                            // login screen too.
                            new UserLoggedInEvent().post();
                            ((BaseActivity)context).finish();

                        }
                        else
                            Toast.makeText(context, "لم يتم التوثيق", Toast.LENGTH_LONG).show();
                    }
                    else
                        Toast.makeText(context, "لم يتم التوثيق", Toast.LENGTH_LONG).show();

                } catch (Exception e)
                {
                   e.printStackTrace();
                }
            }
        }else
        {
            Toast.makeText(context,"لا يوجد قيمة مرجعة", Toast.LENGTH_LONG).show();
        }
    }
}
