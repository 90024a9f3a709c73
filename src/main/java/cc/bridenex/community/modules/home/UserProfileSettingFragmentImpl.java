/*
 * Binds the settings fragment's views by hand. onCreate registers this fragment as a listener on
 * its own change notifier. onViewCreated then fires that notifier, which calls onViewChanged to
 * look up both views through rootView, wire the password dialog and run initViews. onDestroyView
 * drops every view reference, and onViewsReady applies login-dependent visibility and the switch
 * listener only while a view exists.
 */
package cc.bridenex.community.modules.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import cc.bridenex.community.R;
import cc.bridenex.community.modules.user.ChangePassDialoge;
import cc.bridenex.community.modules.user.UserSession;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * viewNotCreated is true while there is no view, both initially and after onDestroyView.
 * onCreateView clears it, and onViewsReady acts only while it is false.
 */
public final class UserProfileSettingFragmentImpl
    extends UserProfileSettingFragment
    implements HasViews, OnViewChangedListener
{

    public static final int DEFAULT_VALUE = 0;
    private View rootView;
    private final OnViewChangedNotifier changeNotifier = new OnViewChangedNotifier();
    private volatile boolean viewNotCreated = true;

    @Override
    protected void onViewsReady() {
        if (!viewNotCreated) {
            if (UserSession.isLoggedIn()) {
                // The password entry is visible only to a logged-in user.
                editPassword.setVisibility(View.VISIBLE);
            }
            else {
                editPassword.setVisibility(View.GONE);
            }
            // Each run attaches a new SwitchCheckedListener, replacing any earlier one.
            enableSwitch.setOnCheckedChangeListener(new SwitchCheckedListener(this));
            // Forces right-to-left layout on the switch regardless of the device locale.
            ViewCompat.setLayoutDirection(enableSwitch, ViewCompat.LAYOUT_DIRECTION_RTL);
        }
    }

    @Override
    public < T extends View >T internalFindViewById(int id) {
        T view;
        // Before onCreateView and after onDestroyView rootView is null, so every lookup then
        // yields null.
        if ((rootView) == null) {
            view = null;
        }
        else {
            view = ((T) rootView.findViewById(id));
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap scopes the registration to this fragment's changeNotifier during
        // super.onCreate, and the previous notifier is restored afterwards for other components.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(changeNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the base class is kept. Only when it is null is the layout inflated
        // here, without attaching it to the container, because the fragment manager adds it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if ((rootView) == null) {
            rootView = inflater.inflate(R.layout.user_profile_setting_dialoge, container, false);
        }
        viewNotCreated = false;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // References are cleared so a destroyed view is not held, and later lookups return null
        // until the next onCreateView.
        rootView = null;
        enableSwitch = null;
        editPassword = null;
        viewNotCreated = true;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs on each onViewCreated, so the views and the click listener are rebound for every
        // new view.
        enableSwitch = hasViews.internalFindViewById(R.id.switchCompat);
        editPassword = hasViews.internalFindViewById(R.id.editpass);
        if (editPassword!= null) {
            editPassword.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // A new dialog is built on each tap. ChangePassCallback receives this fragment
                    // for its activity and the dialog so it can dismiss it.
                    final ChangePassDialoge dialog = new ChangePassDialoge(getActivity());

                    dialog.setListener(new ChangePassCallback(UserProfileSettingFragmentImpl.this, dialog));
                    dialog.show();
                }

            });
        }
        initViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment now that rootView is set.
        changeNotifier.notifyViewChanged(this);
    }

    public static class UserProfileSettingFragmentBuilder
        extends FragmentBuilder
    {


        /**
         * Creates the Impl type but returns it as the base type, with the arguments collected by
         * FragmentBuilder.
         */
        public UserProfileSettingFragment build() {
            UserProfileSettingFragmentImpl fragment = new UserProfileSettingFragmentImpl();
            fragment.setArguments(args);
            return fragment;
        }

    }

}
