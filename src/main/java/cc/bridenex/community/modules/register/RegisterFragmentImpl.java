/*
 * Concrete register fragment that binds views and click handlers for RegisterFragment. onCreate
 * installs this fragment's own view-change notifier, registers itself, loads the dialog labels and
 * calls super. onCreateView inflates the layout into rootView. onViewCreated then fires the
 * notifier, which calls onViewChanged to look up each view and attach listeners. onDestroyView
 * clears every view reference. The nested builder returns instances of this class with the
 * builder's arguments set.
 */
package cc.bridenex.community.modules.register;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import cc.bridenex.community.R;
import cc.bridenex.community.modules.app.Analytics;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterFragmentImpl extends RegisterFragment implements HasViews, OnViewChangedListener {
    public static final int INITIAL_INDEX;
    /**
     * The only source for internalFindViewById; it is null before onCreateView and after
     * onDestroyView.
     */
    private View rootView;
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    /**
     * Set to false once the view is created and back to true when it is destroyed.
     */
    private volatile boolean viewNotCreated = true;

    static {
        INITIAL_INDEX = 0;
    }

    @Override
    protected void onViewsReady() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when there is no view, so onViewChanged then finds every view missing and
        // attaches no listeners.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier means the registration below goes to it. Restoring
        // the previous notifier afterwards keeps other objects' registrations apart, so
        // registration must stay between the two replaceNotifier calls.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        Resources resources = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The labels are loaded before super.onCreate and read later when the avatar dialog opens.
        mImgList = resources.getStringArray(R.array.take_img_list);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating the register layout when the parent creates no view;
        // attachToRoot is false because the fragment manager adds the view itself.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_register, container, false);
        }
        viewNotCreated = false;
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root view and bound fields stops the fragment holding destroyed views; they
        // are bound again on the next onViewChanged.
        rootView = null;
        mImgPicture = null;
        mEdtNickname = null;
        mEdtEmail = null;
        mEdtPass = null;
        mEdtVPass = null;
        viewNotCreated = true;

    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the id is not in the current layout.
        mImgPicture = (SimpleDraweeView) hasViews.internalFindViewById(R.id.IMG_picture);
        mEdtNickname = (EditText) hasViews.internalFindViewById(R.id.EDT_nickname);
        mEdtEmail = (EditText) hasViews.internalFindViewById(R.id.EDT_email);
        mEdtPass = (EditText) hasViews.internalFindViewById(R.id.EDT_pass);
        mEdtVPass = (EditText) hasViews.internalFindViewById(R.id.EDT_v_pass);
        View sendButton = hasViews.internalFindViewById(R.id.BTN_send);
        View backButton = hasViews.internalFindViewById(R.id.imgBack);
        // A listener is attached only when its view exists.
        if (sendButton != null) {
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitRegistration();
                }
            });
        }
        if (mImgPicture != null) {
            mImgPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // lets the user choose where the avatar comes from
                    Analytics.logEvent("AvatarIcon");
                    // The dialog rows come from mImgList; the chosen row's index reaches
                    // ImageSourceClickListener as which.
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(RegisterFragmentImpl.this.getActivity(),
                            android.R.layout.select_dialog_item, mImgList);
                    AlertDialog.Builder builder = new AlertDialog.Builder(RegisterFragmentImpl.this.getActivity());
                    builder.setTitle(getString(R.string.registration_profile_capture_image_title));
                    builder.setAdapter(adapter, new ImageSourceClickListener(RegisterFragmentImpl.this));
                    builder.create().show();
                }
            });
        }
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back icon does the same as the system back action on the host activity.
                    RegisterFragmentImpl.this.getActivity().onBackPressed();
                }
            });
        }
        // Called only after all view fields are bound.
        this.initViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must run after onCreateView has set rootView, because onViewChanged finds views
        // through this fragment's internalFindViewById.
        viewChangedNotifier.notifyViewChanged(this);
    }

    public static class RegisterFragmentBuilder extends FragmentBuilder<RegisterFragmentBuilder, RegisterFragment> {
        /**
         * create() and build() do the same thing: each returns a new RegisterFragmentImpl carrying
         * the builder's args.
         */
        public RegisterFragment create() {
            RegisterFragmentImpl fragment_ = new RegisterFragmentImpl();
            fragment_.setArguments(args);
            return fragment_;
        }

        @Override
        public RegisterFragment build() {
            RegisterFragment fragment = new RegisterFragmentImpl();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
