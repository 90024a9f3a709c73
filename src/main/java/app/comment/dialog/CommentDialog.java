/*
 * Comment composer dialog fragment, bound by AndroidAnnotations, for a new comment, a reply that
 * starts with a mention, or an edit of an existing comment. The host passes mode, ids, text, image
 * URL, typing reference and SpiceManager through the setters before the views are bound, since
 * setupViews reads them once. Camera (code 2) and gallery (code 1) results go to uCrop, except
 * GIFs, which are attached as picked; the crop output becomes imageUri and the Fresco preview.
 * Mention suggestions come from the Spyglass editor calling onQueryReceived, which searches users
 * on the server. Sibling classes reach its package-private fields.
 */
package app.comment.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.base.BaseActivity;
import app.base.BaseApplication;
import app.media.ImageFileFactory;

import cc.bridenex.community.R;
import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.controllers.UsersController;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.db.tables.User;
import cc.bridenex.community.modules.app.Analytics;
import cc.bridenex.community.modules.app.CommunityApplication;
import cc.bridenex.community.modules.topic.TopicDetailsActivity;
import cc.bridenex.community.modules.user.UserSession;
import cc.bridenex.community.utils.Mention;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.firebase.database.DatabaseReference;
import com.linkedin.android.spyglass.suggestions.SuggestionsResult;
import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsListBuilder;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;
import com.linkedin.android.spyglass.ui.MentionsEditText;
import com.linkedin.android.spyglass.ui.RichEditorView;
import com.mellevia.Helpers.AnalyticsTracker;
import com.mellevia.Helpers.ApiClient;
import com.mellevia.robospice.callback.RequestCallback;
import com.octo.android.robospice.SpiceManager;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import ui.guide.TooltipGuide;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.comment_dialoge_add)
public class CommentDialog extends DialogFragment implements QueryTokenReceiver {

    @ViewById(R.id.cancel)
    protected Button cancelButton;

    @ViewById(R.id.send)
    protected Button sendButton;

    /**
     * Wraps the preview; showImage hides it whenever it gets an empty path.
     */
    @ViewById(R.id.imgContainer)
    View imageContainer;

    @ViewById(R.id.image)
    SimpleDraweeView imageView;
    @ViewById(R.id.gotoend)
    protected CheckBox gotoEndCheckBox;

    /**
     * Whether the send-success alert posts CommentAddedEvent; starts true, and only admins see the
     * checkbox that changes it.
     */
    boolean gotoEndChecked = true;

    @ViewById(R.id.content)
    protected RichEditorView contentEditor;

    @ViewById(R.id.title)
    protected TextView titleView;

    @ViewById(R.id.chooseImg)
    protected ImageView chooseImageButton;

    @ViewById(R.id.delete)
    protected View deleteButton;

    /**
     * Temp file the camera writes to; set by CameraPermissionListener and read when the camera
     * result arrives.
     */
    File cameraFile;

    /**
     * editMode is checked before mentionMode in setupViews, so it wins when both are set; both
     * false means a plain new comment.
     */
    boolean editMode = false;
    boolean mentionMode = false;
    /**
     * Server id of the comment being edited or deleted; DeleteCommentTransaction also uses it as
     * the pk_i_id of the local row.
     */
    long commentId;
    /**
     * Created lazily by DeleteCommentClickListener; the request callbacks and onDismiss close it
     * when it is showing.
     */
    ProgressDialog progressDialog;
    long topicId;
    /**
     * Image to attach: a preset URL, a file path, a gallery content URI or a crop output, or null
     * when nothing is attached.
     */
    Uri imageUri;
    /**
     * User inserted as the first mention in mention mode; its name is also added to each typing
     * update.
     */
    User mentionedUser;
    /**
     * Raw text of the comment being edited; Mention.applyMentions turns its mention ids into names
     * through the resolver below.
     */
    String originalText;
    private String imageUrl;
    /**
     * Firebase node that receives typing updates; while it is null none are written.
     */
    DatabaseReference typingReference;
    /**
     * Tooltip over chooseImageButton; ShowTutorialTask sets it, and an overlay click or onDismiss
     * clears it.
     */
    public TooltipGuide tutorialView;

    /**
     * Supplied by the host; the user search and DeleteCommentClickListener run their requests on
     * it.
     */
    SpiceManager spiceManager;

    /**
     * Runs once after the views are bound, so every setter value must already be in place.
     */
    @AfterViews
    protected void setupViews() {
        AnalyticsTracker.getInstance().sendScreenView("Comment Dialoge Screen");

        // The tooltip is scheduled only while the preference flag is false; ShowTutorialTask sets
        // it, so it appears once. It runs 200 ms later on the main thread.
        if (!CommunityApplication.prefs.getGuidNewCommentImg().get()) {
            new Handler(Looper.getMainLooper()).postDelayed(new ShowTutorialTask(this), 200);
        }
        // A preset image URL is previewed and kept as imageUri, so it stays attached unless
        // deleteImage or a new pick replaces it.
        if (!TextUtils.isEmpty(imageUrl)) {
            showImage(imageUrl);
            imageUri = Uri.parse(imageUrl);
        }

        // A shared image takes precedence over imageUrl. imageUri then holds the DATA column's
        // file path, not the content URI. Without such a path the shared image is not attached
        // and the preview goes back to imageUrl.
        if (TopicDetailsActivity.sharedImageUri != null) {
            showImage(TopicDetailsActivity.sharedImageUri.toString());
            String[] projection = {MediaStore.Images.Media.DATA};
            String path = null;
            // The shared URI is a static field on the topic screen; it is cleared in onDismiss and
            // after a successful send or edit, so it is not reattached next time.
            Cursor cursor = getContext().getContentResolver().query(TopicDetailsActivity.sharedImageUri, projection, null, null, null);
            try {
                // A null cursor or a missing DATA column both leave path null.
                int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column_index >= 0 && cursor.moveToFirst())
                    path = cursor.getString(column_index);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (path != null) imageUri = Uri.parse(path); else showImage(imageUrl);
        }

        // The Spyglass tokenizer allows at most two keywords per token, so a mention query may
        // span two words.
        WordTokenizerConfig.Builder builder = new WordTokenizerConfig.Builder();
        builder.setMaxNumKeywords(2);
        WordTokenizerConfig config = builder.build();
        WordTokenizer tokenizer = new WordTokenizer(config);
        contentEditor.setTokenizer(tokenizer);
        contentEditor.displayTextCounter(false);
        // Each token the editor extracts goes to onQueryReceived, and its results come back
        // through buildSuggestions below.
        contentEditor.setQueryTokenReceiver(this);
        contentEditor.setSuggestionsListBuilder(new SuggestionsListBuilder() {

            @NonNull
            @Override
            public List<Suggestible> buildSuggestions(@NonNull final Map<String, SuggestionsResult> buckets, @NonNull final String query) {

                // Keeps only buckets whose token equals the current query, ignoring case, so
                // results of an older search that arrive late are not shown.
                ArrayList<Suggestible> suggestions = new ArrayList<>();
                for (Map.Entry<String, SuggestionsResult> entry : buckets.entrySet()) {
                    SuggestionsResult bucket = entry.getValue();
                    if (query.equalsIgnoreCase(bucket.getQueryToken().getTokenString())) {
                        suggestions.addAll(bucket.getSuggestions());
                    }
                }
                return suggestions;
            }

            @NonNull
            @Override
            public View getView(@NonNull Suggestible suggestible, @Nullable View convertView, ViewGroup parent, @NonNull Context context, @NonNull LayoutInflater inflater, @NonNull Resources resources) {
                // Reuses convertView when one is supplied. The cast to User holds because onQueryReceived
                // only ever adds User objects.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.cell_suggetions, parent, false);
                }
                SimpleDraweeView pictureView = convertView.findViewById(R.id.IMG_picture);
                TextView tvName = convertView.findViewById(R.id.TXT_owner_name);
                String link = ((User) suggestible).getImageLink();
                if (!TextUtils.isEmpty(link)) {
                    pictureView.setImageURI(Uri.parse(link));
                }
                tvName.setText(suggestible.getSuggestiblePrimaryText());


                return convertView;
            }
        });


        // Only admins can change gotoEndChecked; for everyone else it stays true.
        if (UserSession.isAdmin()) {
            gotoEndCheckBox.setVisibility(View.VISIBLE);
            gotoEndCheckBox.setChecked(gotoEndChecked);
            gotoEndCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    gotoEndChecked = isChecked;
                }
            });
        }

        // Prefills originalText, resolving each mention id to a name followed by U+2063. This is
        // the same trailing marker onQueryReceived appends to nicknames.
        if (editMode) {
            deleteButton.setVisibility(View.VISIBLE);
            sendButton.setText("تعديل");
            titleView.setText("تعديل تعليق");
            if (contentEditor != null) {
                Mention.applyMentions(originalText, contentEditor, new Mention.MentionNameResolver() {
                    @Override
                    public String resolveMentionName(long mention) {
                        return ((BaseActivity) getContext()).getUserName(mention) + "\u2063";
                    }
                });
            }
        } else if (mentionMode) {
            // In mention mode, mentionedUser is inserted as a finished mention with no typed query
            // token, then a newline, so the user types below it.
            if (contentEditor != null) {
                MentionsEditText editText = contentEditor.findViewById(R.id.text_editor);
                if (editText != null && mentionedUser != null) {
                    editText.insertMentionWithoutToken(mentionedUser);
                    contentEditor.getText().append("\n");
                }
            }
        }

        // Typing updates are wired only for new comments, not for edits.
        if (!editMode) {
            final MentionsEditText editText = contentEditor.findViewById(R.id.text_editor);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Fires when the length is 2 or a multiple of 3 (e.g. 2, 3, 6, 9, and 0 after
                    // clearing), which cuts the number of writes.
                    if (s.length() == 2 | s.length() % 3 == 0) {
                        // Writes "<millis>-<nickname>", plus U+2063 and the mentioned user's name
                        // when there is one.
                        if (typingReference != null)
                            typingReference.setValue(System.currentTimeMillis() + "-" + UserSession.getCurrentUser().getS_nickname() + (mentionedUser != null ? '\u2063' + mentionedUser.getName() : ""));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    /**
     * Opens uCrop on the source URI with free pinch and rotate gestures and one grid cell, capped
     * at 2000 px bitmaps. It writes a PNG to a new temp file. Because the fragment is passed to
     * start, the result reaches this fragment's onActivityResult as UCrop.REQUEST_CROP. Any
     * failure, such as creating the temp file, is printed and no crop starts.
     */
    private void startCrop(Uri uri) {
        try {
            UCrop.Options options = new UCrop.Options();
            options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
            options.setMaxBitmapSize(2000);
            options.setCropGridColumnCount(1);
            options.setCropGridRowCount(1);
            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
            options.setToolbarColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            options.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            options.setToolbarWidgetColor(ContextCompat.getColor(getContext(), android.R.color.white));
            options.setCompressionQuality(80);
            Uri destination = Uri.fromFile(ImageFileFactory.createTempImageFile());
            UCrop.of(uri, destination)
                    .withAspectRatio(0, 0)
                    .withOptions(options)
                    .start(getActivity(), CommentDialog.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<String> onQueryReceived(@NonNull final QueryToken query) {
        List<String> buckets = Arrays.asList("Users");
        if (query.getTokenString().length() > 3 && query.getTokenString().startsWith("@")) {
            String replaced = query.getTokenString().replace("@", "");

            final RichEditorView editor = contentEditor;
            ApiClient.getService(UsersController.class).getUserList(spiceManager, new ApiParam.Builder().userSearch(replaced).getParams(), new RequestCallback() {

                @Override
                public void onRequestSuccess(Object result) {
                    BaseResponse baseResponse = (BaseResponse) result;
                    // Suggestions appear only if checkResponse accepts the reply; here its flag is
                    // false, while send, edit and delete pass true.
                    if (BaseResponse.checkResponse(baseResponse, false, getActivity())) {
                        ArrayList<User> users = new ArrayList<>();

                        for (TUser tUser : (List<TUser>) baseResponse.getObjects()) {
                            // Appends the same U+2063 marker that resolveMentionName adds in edit mode.
                            String name = tUser.getS_nickname() + '\u2063';
                            // The server id is narrowed with an int cast. These User objects are
                            // what getView later casts back.
                            users.add(new User(name, (int) tUser.getPk_i_id(), tUser.getImgIcon()));
                        }
                        SuggestionsResult suggestions = new SuggestionsResult(query, users);
                        // Results go to the "Users" bucket named in the list returned below;
                        // buildSuggestions then keeps only those for the current query.
                        editor.onReceiveSuggestionsResult(suggestions, "Users");
                    }
                }
            });
        }
        return buckets;
    }

    @Click(R.id.deleteImg)
    protected void deleteImage() {
        // Clears both preview and imageUri, so nothing is attached; cameraFile and the shared
        // image field are left as they are.
        Analytics.logEvent("delImg");
        showImage("");
        imageUri = null;
    }

    private void showImage(String imagePath) {

        if (TextUtils.isEmpty(imagePath)) {
            imageContainer.setVisibility(View.GONE);
        } else {
            imageContainer.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse(imagePath.startsWith("http://") || imagePath.startsWith("https://") || imagePath.startsWith("content") || imagePath.startsWith("file://") ? imagePath : "file://" + imagePath);
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
            builder.setResizeOptions(new ResizeOptions(300, 300));
            builder.setLocalThumbnailPreviewsEnabled(true);
            ImageRequest request = builder.build();
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
            PipelineDraweeController controller = (PipelineDraweeController) controllerBuilder
                    .setOldController(imageView.getController())
                    .setImageRequest(request)
                    .build();

            imageView.setController(controller);
        }
    }

    /**
     * Reads the DATA column of the first row through an activity-managed cursor;
     * getColumnIndexOrThrow throws IllegalArgumentException when the provider has no such column.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().managedQuery(contentUri, proj, null, null, null);
        getActivity().startManagingCursor(cursor);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Each setter only stores its value, and all must be called before setupViews runs, because
     * the views read them only there.
     */
    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMentionMode(boolean mentionMode) {
        this.mentionMode = mentionMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public void setTypingReference(DatabaseReference typingReference) {
        this.typingReference = typingReference;
    }

    public void setMentionedUser(User mentionedUser) {
        this.mentionedUser = mentionedUser;
    }

    public void setSpiceManager(SpiceManager spiceManager) {
        this.spiceManager = spiceManager;
    }

    /**
     * The camera and gallery branches both end in startCrop. Its result returns here as
     * REQUEST_CROP and sets imageUri.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 2: camera capture, 1: gallery pick
        if (requestCode == 2 && resultCode != Activity.RESULT_CANCELED) {
            // A resultCode of 0 is RESULT_CANCELED. Any other result crops the photo that
            // CameraPermissionListener asked the camera to write to cameraFile.
            Analytics.logEvent("Camera");
            if (cameraFile != null) {
                Uri uri = Uri.fromFile(cameraFile);
                startCrop(uri);
            }
        } else if (requestCode == 1) {
            // The gallery branch runs for any resultCode; a null intent returns without changes.
            Analytics.logEvent("GALLERY");
            if (data == null) return;
            Uri uri = data.getData();
            if (uri != null) {
                String mimeType = null;
                // Content URIs take their type from the resolver; others guess it from the URL's
                // extension, so ".gif" gives image/gif.
                if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
                    ContentResolver cr = BaseApplication.appContext.getContentResolver();
                    mimeType = cr.getType(uri);
                } else {
                    String extension = MimeTypeMap.getFileExtensionFromUrl(uri
                            .toString());
                    if (extension != null) {
                        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                                extension);
                    }
                }
                // GIFs skip cropping and are attached with their picked URI.
                if (!TextUtils.isEmpty(mimeType) && "image/gif".equalsIgnoreCase(mimeType)) {
                    imageUri = uri;
                    if (imageUri != null)
                        showImage(imageUri.toString());

                    return;
                }
            }

            // Every other picked image, and a URI with no detectable type, goes to uCrop.
            startCrop(data.getData());
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode != UCrop.RESULT_ERROR) {
            if (data == null) return;

            // The cropped file replaces any image attached before; a failed crop keeps it.
            imageUri = UCrop.getOutput(data);
            if (imageUri != null)
                showImage(imageUri.toString());
        } else if (resultCode == UCrop.RESULT_ERROR) {
            if (data == null) return;

            final Throwable cropError = UCrop.getError(data);
            cropError.printStackTrace();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Clears the shared image so the next dialog does not attach it, closes a showing progress
        // dialog and removes the tooltip; a tooltip dismissal error is printed.
        super.onDismiss(dialog);

        TopicDetailsActivity.sharedImageUri = null;
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        try {
            if (tutorialView != null) {
                tutorialView.dismiss();
                tutorialView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
