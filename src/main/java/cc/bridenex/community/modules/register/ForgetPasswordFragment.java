package cc.bridenex.community.modules.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cc.bridenex.community.R;
import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.controllers.UsersController;
import cc.bridenex.community.modules.app.Analytics;

import app.base.BaseActivity;

import com.mellevia.Helpers.ApiClient;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Concrete forget-password fragment that inflates its layout, finds the email field and send
 * button once the view exists, and makes the button validate the address and send a forget-pass
 * request. View lookup goes through a per-instance OnViewChangedNotifier: onCreate registers this
 * fragment on it, and onViewCreated fires it, which calls onViewChanged. The static builder
 * creates instances that carry the builder's arguments.
 */
public final class ForgetPasswordFragment extends ForgetPassDialogFragment implements HasViews, OnViewChangedListener
{

    /* Constants */
    public static final int DEFAULT_INT = 0;

    /**
     * Root of the inflated view. internalFindViewById returns null while it is unset, that is,
     * before onCreateView and after onDestroyView.
     */
    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();


    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Views found during creation are reported to this fragment's notifier
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // Registration goes to the notifier installed just above. The previous notifier is put
        // back after super.onCreate so that other components keep using theirs.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating fragment_forget_pass when the superclass supplies no view.
        if (contentView == null)
            contentView = inflater.inflate(R.layout.fragment_forget_pass, container, false);
        return contentView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Dropping both references makes later lookups return null and stops this fragment from
        // keeping the destroyed views alive.
        contentView = null;
        emailInput = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        emailInput = hasViews.internalFindViewById(R.id.EDT_email);
        View sendButton = hasViews.internalFindViewById(R.id.BTN_send);
        // If the layout has no send button, no click handling is set up at all.
        if (sendButton != null) {
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Analytics.logEvent("ForgetPassResendBtn");
                    String email = emailInput.getText().toString().trim();
                    emailInput.setError(null);
                    if (TextUtils.isEmpty(email.trim())) {
                        emailInput.setError("حقل الاميل مطلوب");
                        return;
                    }

                    if(!Patterns.EMAIL_ADDRESS.matcher(email).matches())
                    {
                        emailInput.setError("الرجاء ادخال اميل صحيحا");
                        return;
                    }


                    // The hosting activity must be a BaseActivity, since its spice manager runs
                    // the request. The reply goes to a ForgetPassRequestListener for this
                    // fragment.
                    ApiClient.getService(UsersController.class)
                            .forgetPass(((BaseActivity) getActivity()).getSpiceManager(),
                                    ApiParam.Builder()
                                           .userEmail(email.trim())
                                           .getParams(),
                                         new ForgetPassRequestListener(ForgetPasswordFragment.this));
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Firing after super.onViewCreated runs onViewChanged once contentView is already set.
        onViewChangedNotifier.notifyViewChanged(this);
    }


    public static class ForgetPasswordBuilder extends FragmentBuilder
    {
        /**
         * Both factory methods create a fresh fragment with the builder's args. createFragment
         * returns it typed as ForgetPassDialogFragment, and build returns it as Object.
         */
        public ForgetPassDialogFragment createFragment()
        {
            ForgetPasswordFragment fragment = new ForgetPasswordFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Object build()
        {
            Fragment fragment = new ForgetPasswordFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
