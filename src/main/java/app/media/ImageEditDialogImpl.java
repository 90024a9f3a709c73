/*
 * A concrete subclass of ImageEditDialog that binds its views by hand through the
 * AndroidAnnotations view-change mechanism. onCreate registers this fragment with a notifier, and
 * onCreateView inflates the layout. onViewCreated then fires the notifier so onViewChanged can
 * find the delete, gallery and camera buttons, attach click handlers and apply the delete-button
 * visibility rule. The camera handler builds a PermissionUtils request whose rationale, result and
 * theme callbacks are the three listener classes of this package. ImageEditDialogBuilder creates
 * instances and sets their arguments.
 */
package app.media;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.bridenex.community.R;

import com.blankj.utilcode.util.PermissionUtils;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImageEditDialogImpl
        extends ImageEditDialog
        implements HasViews, OnViewChangedListener {

    /**
     * Held so internalFindViewById can search it. It is cleared in onDestroyView so the fragment
     * does not keep a destroyed view hierarchy.
     */
    private View rootView;

    /**
     * Each instance has its own notifier: onCreate registers listeners with it and onViewCreated
     * fires it.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    public static final int INITIAL_VALUE = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // when onCreateView returns null, inflate the fragment's layout
            rootView = inflater.inflate(R.layout.user_image_edit_dialoge, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is made the current static one while creation runs, so listener
        // registrations attach here. The previous notifier is restored afterward so fragments
        // created later are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // Clearing deleteButton makes show() skip its visibility update until new views are bound.
        deleteButton = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of the three views may be missing from the layout, so each click handler is attached
        // only when its view is found.
        deleteButton = hasViews.internalFindViewById(R.id.del);
        View pickButton = hasViews.internalFindViewById(R.id.pick);
        View camButton = hasViews.internalFindViewById(R.id.cam);

        if (deleteButton != null) {
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onImageDeleted();
                    }
                    dismiss();
                }
            });
        }
        if (pickButton != null) {
            pickButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    // Request code 1 matches the gallery branch in
                    // ImageEditDialog.onActivityResult.
                    ImageEditDialogImpl.this.startActivityForResult(intent, 1);
                }
            });
        }
        if (camButton != null) {
            camButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageEditDialogImpl fragment = ImageEditDialogImpl.this;
                    // All three callbacks are set before request(): one shows the rationale
                    // dialog, one opens the camera or the settings dialog, and one reports the
                    // permission helper activity to Analytics.
                    PermissionUtils permissionUtils = PermissionUtils.permission("CAMERA");
                    permissionUtils.rationale(new RationaleListener(fragment));
                    permissionUtils.callback(new CameraPermissionListener(fragment));
                    permissionUtils.theme(new PermissionActivityListener(fragment));
                    permissionUtils.request();
                }
            });
        }
        // This runs after deleteButton is bound, so the visibility rule acts on the current view.
        updateDeleteButtonVisibility();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, which is why every lookup in
        // onViewChanged is null-checked.
        return rootView == null ? null : rootView.findViewById(id);
    }

    public static class ImageEditDialogBuilder
            extends FragmentBuilder<ImageEditDialogBuilder, ImageEditDialog> {

        @Override
        public ImageEditDialog build() {
            // The builder always returns the concrete subclass, so the view wiring above is
            // present, and the arguments collected in the builder are attached.
            ImageEditDialogImpl fragment = new ImageEditDialogImpl();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
