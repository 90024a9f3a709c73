/*
 * Binds the comment editor dialog's views and wires each button to send, edit, cancel, delete or
 * pick an image. onCreate makes viewNotifier the current notifier while the superclass's onCreate
 * runs, so this fragment is registered as its listener. onViewCreated then fires that notifier,
 * which calls onViewChanged to look the views up under rootView and finish with setupViews. The
 * send button builds a parameter map from the editor text and imageUri and sends it as an edit
 * when editMode is set, or as a new comment on topicId otherwise, behind a shared progressDialog.
 * onDestroyView clears rootView and every bound view field.
 */
package app.comment.dialog;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import cc.bridenex.community.R;
import cc.bridenex.community.api.controllers.ComentsController;
import cc.bridenex.community.modules.app.Analytics;
import cc.bridenex.community.utils.Mention;

import com.mellevia.Helpers.ApiClient;
import com.linkedin.android.spyglass.ui.MentionsEditText;
import com.mellevia.Utils.AppHelper;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit.mime.TypedFile;

/**
 * Concrete dialog returned by CommentDialogBuilder; fields such as editMode, commentId, topicId,
 * imageUri and progressDialog are not declared here, so they come from CommentDialog.
 */
public final class CommentDialogFragment
        extends CommentDialog
        implements HasViews, OnViewChangedListener {

    public final static int defaultMode = 0;
    /**
     * Per-instance notifier that holds the listener registered in onCreate and is fired from
     * onViewCreated.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    /**
     * Root of the inflated layout; it is null before onCreateView and after onDestroyView.
     */
    private View rootView;

    public CommentDialogFragment() {
    }

    /**
     * Searches only under rootView, so any lookup before the view exists or after it is destroyed
     * returns null; that is why onViewChanged null-checks each view before attaching a listener.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = rootView;
        if (view == null) {
            return null;
        }
        return view.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaces, so viewNotifier is current only while
        // the superclass's onCreate runs and the previous one is put back right after;
        // registerOnViewChangedListener adds to whichever notifier is current, here viewNotifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply the view; only when it returns null is comment_dialoge_add
        // inflated, with attachToRoot false so the fragment machinery adds it to the container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.comment_dialoge_add, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The superclass teardown runs first, then every reference into the old hierarchy is
        // dropped; onViewChanged binds them again on the next view creation.
        super.onDestroyView();
        rootView = null;
        sendButton = null;
        cancelButton = null;
        chooseImageButton = null;
        titleView = null;
        deleteButton = null;
        gotoEndCheckBox = null;
        contentEditor = null;
        imageView = null;
        imageContainer = null;
    }

    /**
     * Runs once per view creation through viewNotifier. An id may be missing from the layout, so
     * each listener is attached only when its view was found, and setupViews runs last, after
     * every field has been bound.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        sendButton = hasViews.internalFindViewById(R.id.send);
        cancelButton = hasViews.internalFindViewById(R.id.cancel);
        chooseImageButton = hasViews.internalFindViewById(R.id.chooseImg);
        titleView = hasViews.internalFindViewById(R.id.title);
        deleteButton = hasViews.internalFindViewById(R.id.delete);
        gotoEndCheckBox = hasViews.internalFindViewById(R.id.gotoend);
        contentEditor = hasViews.internalFindViewById(R.id.content);
        imageView = hasViews.internalFindViewById(R.id.image);
        imageContainer = hasViews.internalFindViewById(R.id.imgContainer);
        // The camera and delete-image views get listeners here but are not kept in fields.
        View chooseCamView = hasViews.internalFindViewById(R.id.chooseCam);
        View deleteImg = hasViews.internalFindViewById(R.id.deleteImg);
        if (sendButton != null) {
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommentDialogFragment fragment = CommentDialogFragment.this;
                    // Whitespace-only text counts as empty: the error is set on the inner
                    // text_editor view and no request is sent.
                    if (TextUtils.isEmpty(fragment.contentEditor.getText().toString().trim())) {
                        fragment.contentEditor.<MentionsEditText>findViewById(R.id.text_editor).setError("\u0627\u0644\u062d\u0642\u0644 \u0641\u0627\u0631\u063a!");
                    } else if (fragment.editMode) {
                        Analytics.logEvent("EditComment");
                        Map<String, Object> params = new LinkedHashMap<>();
                        // An edit names the comment by commentId; Mention.encode turns the editor
                        // content, mentions included, into the text sent as s_details.
                        params.put("i_id", fragment.commentId);
                        params.put("s_details", Mention.encode(fragment.contentEditor));
                        // no image left means the server should remove the existing one
                        if (fragment.imageUri == null) {
                            params.put("file_image", "clear");
                        }
                        Uri uri = fragment.imageUri;
                        // Only a local URI is uploaded; an http URI is left out of the map. In
                        // edit mode an http URI also skips the clear marker, while a null URI
                        // sends "clear" and a content or file URI sends a file.
                        if (uri != null && !uri.toString().startsWith("http")) {
                            String mimeType = AppHelper.getMimeType(fragment.imageUri.toString());
                            // GIFs skip compression and are sent as the original file: a content
                            // URI is first resolved to a filesystem path, any other URI string is
                            // used as the path. Other types go through compressImage on the URI
                            // path and the returned path is uploaded.
                            if ("image/gif".equalsIgnoreCase(mimeType)) {
                                params.put("file_image",
                                        new TypedFile(mimeType,
                                        (fragment.imageUri.toString().startsWith("content") ? new File(fragment.getRealPathFromUri(fragment.imageUri))
                                        : new File(fragment.imageUri.toString())).getAbsoluteFile()));
                            } else {
                                params.put("file_image", new TypedFile(mimeType, new File(AppHelper.compressImage(fragment.imageUri.getPath()))));
                            }
                        }
                        // progressDialog is created once and reused by both branches, and is shown
                        // only when it is not already showing.
                        if (fragment.progressDialog == null) {
                            fragment.progressDialog = new ProgressDialog(fragment.getContext());
                            fragment.progressDialog.setMessage("\u062c\u0627\u0631\u064a \u0627\u0644\u0627\u0631\u0633\u0627\u0644..");
                        }
                        if (fragment.progressDialog != null && !fragment.progressDialog.isShowing()) {
                            fragment.progressDialog.show();
                        }
                        // The request runs through the fragment's spiceManager, and
                        // EditCommentCallback is handed this fragment so it can act on the dialog
                        // when the reply arrives.
                        ApiClient.getService(ComentsController.class).editComment(fragment.spiceManager, params, new EditCommentCallback(fragment));
                    } else {
                        // A new comment is tied to topicId and never sends the clear marker, since
                        // there is no stored image to remove.
                        Analytics.logEvent("SendComment");
                        Map<String, Object> params = new LinkedHashMap<>();
                        params.put("i_topic_id", fragment.topicId);
                        Uri uri = fragment.imageUri;
                        if (uri != null && !uri.toString().startsWith("http")) {
                            String mimeType = AppHelper.getMimeType(fragment.imageUri.toString());
                            if ("image/gif".equalsIgnoreCase(mimeType)) {
                                params.put("file_image",
                                        new TypedFile(mimeType,
                                        (fragment.imageUri.toString().startsWith("content") ? new File(fragment.getRealPathFromUri(fragment.imageUri))
                                        : new File(fragment.imageUri.toString())).getAbsoluteFile()));
                            } else {
                                params.put("file_image", new TypedFile(mimeType, new File(AppHelper.compressImage(fragment.imageUri.getPath()))));
                            }
                        }
                        params.put("s_details", Mention.encode(fragment.contentEditor));
                        if (fragment.progressDialog == null) {
                            fragment.progressDialog = new ProgressDialog(fragment.getContext());
                            fragment.progressDialog.setMessage("\u062c\u0627\u0631\u064a \u0627\u0644\u0627\u0631\u0633\u0627\u0644..");
                        }
                        if (fragment.progressDialog != null && !fragment.progressDialog.isShowing()) {
                            fragment.progressDialog.show();
                        }
                        // SendCommentCallback gets this fragment, just as the edit branch's
                        // callback does.
                        ApiClient.getService(ComentsController.class).postComment(fragment.spiceManager, params, new SendCommentCallback(fragment));
                    }
                }
            });
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommentDialogFragment fragment = CommentDialogFragment.this;
                    Analytics.logEvent("Cancell");
                    // Empty text dismisses at once; otherwise a confirmation is shown, whose
                    // positive button dismisses this comment dialog through
                    // OwnerDismissOnClickListener and whose negative button closes only the
                    // confirmation.
                    if (TextUtils.isEmpty(fragment.contentEditor.getText().toString().trim())) {
                        // dismissAllowingStateLoss lets the dismissal go ahead even after the
                        // fragment's state has been saved.
                        fragment.dismissAllowingStateLoss();
                    } else {
                        new AlertDialog.Builder(fragment.getContext())
                                .setMessage("\u0647\u0644 \u0623\u0646\u062a \u0645\u062a\u0623\u0643\u062f\u0629 \u0645\u0646 \u0627\u0644\u063a\u0627\u0621 \u0627\u0644\u0627\u0645\u0631\u061f")
                                .setPositiveButton("\u0646\u0639\u0645", new OwnerDismissOnClickListener(fragment))
                                .setNegativeButton("\u0644\u0627", new DismissOnClickListener(fragment)).create().show();
                    }
                }
            });
        }
        if (deleteButton != null) {
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommentDialogFragment fragment = CommentDialogFragment.this;
                    Analytics.logEvent("Delete");
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                    builder.setTitle("\u062d\u0630\u0641 \u0627\u0644\u062a\u0639\u0644\u064a\u0642!");
                    builder.setMessage("\u0647\u0644 \u062d\u0642\u0627 \u062a\u0631\u064a\u062f\u064a\u0646 \u062d\u0630\u0641 \u0647\u0630\u0627 \u0627\u0644\u062a\u0639\u0644\u064a\u0642 \u061f\u061f");
                    // Confirming hands the deletion to DeleteCommentClickListener with this
                    // fragment; cancelling closes only the confirmation dialog.
                    builder.setPositiveButton("\u0645\u0648\u0627\u0641\u0642", new DeleteCommentClickListener(fragment))
                            .setNegativeButton("\u0625\u0644\u063a\u0627\u0621 \u0627\u0644\u0623\u0645\u0631",
                            new DismissOnClickListener(fragment));
                    builder.create().show();
                }
            });
        }
        if (chooseCamView != null) {
            chooseCamView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommentDialogFragment fragment = CommentDialogFragment.this;
                    Analytics.logEvent("Camera");
                    // All three handlers are attached to the request before request() is called on it.
                    com.blankj.utilcode.util.PermissionUtils permissionRequest = com.blankj.utilcode.util.PermissionUtils.permission("CAMERA");
                    permissionRequest.rationale(new RationaleListener(fragment));
                    permissionRequest.callback(new CameraPermissionListener(fragment));
                    permissionRequest.theme(new ActivityCreateListener(fragment));
                    // The grant or denial is reported to CameraPermissionListener, which receives
                    // this fragment.
                    permissionRequest.request();
                }
            });
        }
        if (chooseImageButton != null) {
            chooseImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.logEvent("gallary");
                    // The picked image comes back through onActivityResult with request code 1.
                    Intent intent = new Intent("android.intent.action.PICK");
                    intent.setType("image/*");
                    CommentDialogFragment.this.startActivityForResult(intent, 1);
                }
            });
        }
        if (deleteImg != null) {
            deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removing the image is left to the superclass's deleteImage.
                    CommentDialogFragment.this.deleteImage();
                }
            });
        }
        setupViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notifier fires only after the superclass has handled the new view, so onViewChanged
        // finds the full layout under rootView.
        viewNotifier.notifyViewChanged(this);
    }

    /**
     * Packs the collected arguments into a new CommentDialogFragment, while callers see only the
     * base CommentDialog type.
     */
    public static class CommentDialogBuilder
            extends FragmentBuilder<CommentDialogBuilder, CommentDialog> {

        @Override
        public CommentDialog build() {
            CommentDialogFragment fragment = new CommentDialogFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
