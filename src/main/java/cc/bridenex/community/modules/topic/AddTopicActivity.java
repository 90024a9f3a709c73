/*
 * Lets the user write a new topic or ticket, or edit an existing topic: a title, a category,
 * details text with @-mentions, and attached images. onSetup reads the selectable categories and,
 * when editing, a detached copy of the topic and its resources from Realm; onViewsReady then fills
 * the spinner, image grid, mention tokenizer and autocomplete fields. Each picked or captured
 * image is cropped in onActivityResult, compressed on a background thread by prepareUploads, then
 * uploaded. Four collections keyed by image URI record each image's state, which getImageState
 * reports to the grid. submit refuses while any image lacks a server resource id, then posts a new
 * topic or puts an edit.
 */
package cc.bridenex.community.modules.topic;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import app.base.BaseActivity;
import app.media.ImageFileFactory;
import app.helpers.api.response.ResponseHelper;
import shared.util.text.TextBuilder;
import cc.bridenex.community.R;
import cc.bridenex.community.api.ApiConfig;
import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.ErrorHandler;
import cc.bridenex.community.api.controllers.TopicController;
import cc.bridenex.community.api.controllers.UsersController;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TCategory;
import cc.bridenex.community.db.tables.TResource;
import cc.bridenex.community.db.tables.TTopic;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.db.tables.User;
import cc.bridenex.community.modules.app.Analytics;
import cc.bridenex.community.modules.app.UploadProgressEvent;
import cc.bridenex.community.modules.app.TopicAddedEvent;
import cc.bridenex.community.modules.app.TopicEvent;
import cc.bridenex.community.modules.user.UserSession;
import cc.bridenex.community.utils.Mention;
import cc.bridenex.community.utils.ProgressListener;
import cc.bridenex.community.utils.ProgressTypedFile;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.linkedin.android.spyglass.ui.RichEditorView;
import com.mobisys.android.autocompleteview.AutoCompleteView;
import com.mellevia.Helpers.AnalyticsTracker;
import com.mellevia.Helpers.ApiClient;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.Utils.AppHelper;
import com.mellevia.recycleview.ReadyListView;
import com.mellevia.recycleview.GridSpacingItemDecoration;
import com.mellevia.robospice.callback.RequestCallback;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import io.realm.RealmList;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.topic_add_activity)
public class AddTopicActivity extends BaseActivity implements com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver {

    /**
     * When non-null, onSetup loads this topic for editing; null means a new topic is being
     * written.
     */
    @Extra
    Long topicId;

    /**
     * In ticket mode the category spinner is hidden, submit skips the category check, the post
     * carries the ticket flag, and admins may name a destination user.
     */
    @Extra
    boolean isTicket;

    @ViewById(R.id.EDT_title)
    AutoCompleteView titleInput;
    @ViewById(R.id.title)
    TextView titleView;
    @ViewById(R.id.cat)
    MaterialSpinner categorySpinner;
    @ViewById(R.id.EDT_details)
    RichEditorView detailsEditor;

    @ViewById(R.id.BTN_send)
    Button sendButton;

    @ViewById(R.id.scroll)
    NestedScrollView scrollView;

    @ViewById(R.id.recycleView)
    public ReadyListView imagesList;

    /**
     * Detached copies of the enabled and selectable categories, in i_order. The field stays null
     * when the query returns null, and then onViewsReady leaves the spinner unfilled.
     */
    List<TCategory> categories;

    @ViewById(R.id.ticketGr)
    View ticketGroup;

    /**
     * Detached edited topic, with its resources attached. When it is non-null, submit calls
     * putTopic instead of postTopic, and confirmRemoveImage defers server deletion of existing
     * images.
     */
    TTopic topic;
    /**
     * 0 means no category is chosen, and submit rejects 0 unless this is a ticket. In edit mode
     * onViewsReady sets it from the topic.
     */
    long categoryId;
    /**
     * Destination user for a ticket. submit uses it only while its nickname still equals the field
     * text, compared case-insensitively.
     */
    TUser ticketUser;

    @ViewById(R.id.userdest)
    AutoCompleteView userDestInput;
    /**
     * File the camera is expected to write to for request code 2. When it is null, the camera
     * result is ignored.
     */
    File cameraFile;
    /**
     * Comma-joined ids of existing resources removed while editing. They go to the server with
     * putTopic, and only when the string is non-empty.
     */
    String deletedSourceIds = "";

    /**
     * Spinner labels. Index 0 is a prompt entry and categories with id 0 are left out, so
     * positions here do not line up with positions in categories.
     */
    List<String> categoryNames = new LinkedList<>();
    /**
     * Cleared just before finish() after a successful save, so finish closes the screen without
     * the discard dialog.
     */
    boolean shouldConfirmExit = true;
    /**
     * Static, so every instance sends the value set by the most recent onSetup. It accompanies
     * every image upload, image delete and topic submit made here.
     */
    private static String tempResourceId = "";

    @Override
    protected void onSetup() {

        // The id is the decimal text of the current time in milliseconds plus the user id. For
        // example, a time of 1000000 and user id 42 give "1000042".
        long userId = UserSession.getUserId();
        long now = System.currentTimeMillis();
        tempResourceId = "" + (now + userId);

        RealmResults<TCategory> cats = RealmHelper.defaultRealm.where(TCategory.class).sort("i_order").findAll();
        if (cats != null) {
            categories = new LinkedList<>();
            for (TCategory tCategory : cats) {
                if (tCategory.isB_enabled() && tCategory.isB_selectable()) {
                    // copyFromRealm makes unmanaged objects, which stay readable without depending
                    // on the live Realm query.
                    categories.add(RealmHelper.defaultRealm.copyFromRealm(tCategory));
                }
            }
        }
        // Edit mode: the topic and its resources are read separately and joined on the copy.
        if (topicId != null) {
            TTopic topicRealm = RealmHelper.defaultRealm.where(TTopic.class).equalTo("pk_i_id", topicId).findFirst();
            RealmResults<TResource> resources = RealmHelper.defaultRealm.where(TResource.class).equalTo("fk_i_topic_id", topicId).findAll();
            if (topicRealm != null) {
                topic = RealmHelper.defaultRealm.copyFromRealm(topicRealm);
                // The resource list on the copy is replaced only when the query finds at least one
                // resource. Otherwise the copy keeps whatever resource list copyFromRealm gave it.
                if (resources != null && !resources.isEmpty()) {
                    RealmList<TResource> sourcesList = new RealmList<TResource>();
                    for (TResource resource : resources) {
                        sourcesList.add(RealmHelper.defaultRealm.copyFromRealm(resource));
                    }
                    topic.setResource(sourcesList);
                }
            }

        }

        AnalyticsTracker.getInstance().sendScreenView("Add Topic Screen");
    }

    //image uploads
    public List<String> imageUrls = new ArrayList<>();
    /**
     * Scratch set rebuilt after each crop: the URIs in imageUrls that are neither uploaded nor in
     * flight.
     */
    Set<String> pendingUploads = new HashSet<>();
    /**
     * Maps an image URI to its server resource id. An entry means state 1, and submit requires one
     * for every image. Insertion order is kept.
     */
    Map<String, String> uploadedResourceIds = new LinkedHashMap<>();
    /** Filled by the background prepareUploads while the main thread reads and removes. */
    Map<String, File> pendingFiles = new ConcurrentHashMap<>();
    /**
     * URIs with an upload request in flight. uploadImage adds the URI before sending, and
     * onRequestFinish removes it. The list is synchronized because both threads touch the
     * collections around it.
     */
    List<String> uploadingUrls = Collections.synchronizedList(new ArrayList<String>());


    /**
     * Adds the URI to the in-flight list before sending, so getImageState reports -1 and neither
     * uploadPendingImages nor retryUpload starts a second request for it. Each UploadProgressEvent
     * carries a percent, a state (the same codes getImageState uses) and the URI.
     */
    private void uploadImage(final String imageUrl, final File file) {

        uploadingUrls.add(imageUrl);


        ApiParam.Builder builder = new ApiParam.Builder()
                .tempResId(tempResourceId)
                .imgFile(new ProgressTypedFile(AppHelper.getMimeType(file.getAbsolutePath()), file, new ProgressListener() {
                    @Override
                    public void onProgress(long progressSize, long length) {
                        // Percent of bytes sent. For example, 512 of 2048 bytes gives 0.25 × 100 =
                        // 25.
                        new UploadProgressEvent((int) (((float) progressSize / length) * 100), -1, imageUrl).post();
                    }
                }));

        ApiClient.getService(TopicController.class).postImg(getSpiceManager(), builder.getParams(), new RequestCallback() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // On failure the event posts state 0, so the grid shows the image as not uploaded,
                // and a long toast asks the user to retry.
                ErrorHandler.handle(spiceException, null);
                new UploadProgressEvent(0, 0, imageUrl).post();
                Toast.makeText(AddTopicActivity.this, "حدث خطأ أثناء رفع الصورة,اضغط على الصورة الغير مرفعة لاعادة رفعها", Toast.LENGTH_LONG).show();
            }


            @Override
            public void onRequestFinish() {
                // Removing the URI from the in-flight list and refreshing the grid lets
                // getImageState settle on 1 if a resource id was stored, or 0 otherwise.
                try {
                    uploadingUrls.remove(imageUrl);
                    if (imagesList != null) {
                        imagesList.getCycleAdapter().notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestStart() {
                new UploadProgressEvent(0, -1, imageUrl).post();
            }


            @Override
            public void onRequestSuccess(Object obj) {

                // On success, the first object in the response is the created resource. Its id,
                // stored as a string, is what findResourceId later returns for this URI.
                BaseResponse baseResponse = (BaseResponse) obj;

                if (BaseResponse.checkResponse(baseResponse, true, AddTopicActivity.this)) {
                    TResource tResource = (TResource) ResponseHelper.firstObject(baseResponse);
                    String resourceId = "" + (tResource.getPk_id());
                    uploadedResourceIds.put(imageUrl, resourceId);
                    try {
                        // The compressed file is dropped once the upload succeeded, so
                        // uploadPendingImages and retryUpload will not send it again.
                        if (pendingFiles.containsKey(imageUrl)) {
                            pendingFiles.remove(imageUrl);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    new UploadProgressEvent(100, 1, imageUrl).post();
                } else {
                    // The response failed its check, so the image is marked not uploaded, as in
                    // the network-failure path.
                    new UploadProgressEvent(0, 0, imageUrl).post();
                    Toast.makeText(AddTopicActivity.this, "حدث خطأ أثناء رفع الصورة,اضغط على الصورة الغير مرفعة لاعادة رفعها", Toast.LENGTH_LONG).show();


                }

            }
        });

    }

    /**
     * Static and given the activity explicitly. The request carries the resource id and the
     * screen's temp id, and the result goes to DeleteImageCallback with the URL. findResourceId
     * returns an empty string, not null, when it has no id, and that still passes the null check.
     */
    static void deleteImageOnServer(final AddTopicActivity topicActivity, final String url, String resourceId) {
        if (resourceId != null) {
            ApiParam.Builder builder = new ApiParam.Builder()
                    .resourceId(resourceId).tempResId(tempResourceId);
            ApiClient.getService(TopicController.class).delImg(topicActivity.getSpiceManager(), builder.getParams(), new DeleteImageCallback(topicActivity, url));
        }


    }

    /**
     * Local removal only; it sends no server request. The URI is dropped from every tracking
     * collection and the grid is refreshed. When the last image goes, every collection is cleared
     * outright.
     */
    final void removeImage(String imageUrl) {
        imageUrls.remove(imageUrl);
        if (pendingFiles.containsKey(imageUrl)) {
            pendingFiles.remove(imageUrl);
        }
        imagesList.getCycleAdapter().notifyDataSetChanged();
        if (pendingUploads.contains(imageUrl)) {
            pendingUploads.remove(imageUrl);
        }

        if (uploadingUrls.contains(imageUrl)) {
            uploadingUrls.remove(imageUrl);
        }

        if (uploadedResourceIds.containsKey(imageUrl)) {
            uploadedResourceIds.remove(imageUrl);
        }

        if (imageUrls.isEmpty()) {
            uploadedResourceIds.clear();
            uploadingUrls.clear();
            pendingUploads.clear();
            pendingFiles.clear();
        }

        updateListHeight();

    }

    /**
     * The grid has two columns, so the row count is size / 2 rounded up. For example, 5 images
     * give 5 / 2 = 2, plus 1, which is 3 rows. Height is rows × postImgHeight. An empty list
     * reverts to WRAP_CONTENT.
     */
    final void updateListHeight() {
        int size = imageUrls.size();
        if (size == 0) {
            imagesList.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            imagesList.requestLayout();
            return;
        } else {
            int rows = 0;
            if (size % 2 == 0) {
                rows = size / 2;
            } else {
                rows = (size / 2) + 1;
            }

            int height = (int) (this.getResources().getDimension(R.dimen.postImgHeight) * rows);
            imagesList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            imagesList.requestLayout();
        }
    }


    /**
     * Any aspect ratio is allowed ((0,0)), the output is PNG, and the source is capped at 2000
     * pixels. The result is written to a fresh temp file and arrives in onActivityResult under
     * UCrop.REQUEST_CROP. If anything throws, such as creating the temp file, it is only logged
     * and no image is added.
     */
    private void startCrop(@NonNull Uri uri) {
        try {

            UCrop.Options options = new UCrop.Options();

            options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
            options.setMaxBitmapSize(2000);
            options.setCropGridColumnCount(1);
            options.setCropGridRowCount(1);
            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
            options.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            options.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            options.setToolbarWidgetColor(ContextCompat.getColor(this, android.R.color.white));
            options.setCompressionQuality(80);
            UCrop.of(uri,
                    Uri.fromFile(ImageFileFactory.createTempImageFile())).withAspectRatio(0, 0).withOptions(options).start(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @UiThread
    protected void uploadPendingImages() {
        for (Map.Entry<String, String> entry : uploadedResourceIds.entrySet()) {
            String imageUrl = entry.getKey();
            try {
                if (pendingFiles.containsKey(imageUrl)) {
                    pendingFiles.remove(imageUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Iterating a ConcurrentHashMap while entries are removed elsewhere does not throw; the
        // iterator is weakly consistent.
        for (Map.Entry<String, File> entry : pendingFiles.entrySet()) {
            if (!uploadedResourceIds.containsKey(entry.getKey())) {
                if (!uploadingUrls.contains(entry.getKey())) {
                    uploadImage(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * The parameter shadows the field; the caller passes a copy of it, which the main thread
     * does not change meanwhile. A file that fails to compress gets no pendingFiles entry, so
     * retryUpload cannot send it and its state stays 0.
     */
    @Background
    protected void prepareUploads(Set<String> pendingUploads) {
        // Each compressed file is stored under the original URI, so lookups by the grid's URI find
        // it.
        for (String fileUri : pendingUploads) {
            try {
                // compressImage hands back the given "file:///…" string when it writes no new file.
                File compFile = new File(Uri.parse(AppHelper.compressImage(fileUri)).getPath());
                pendingFiles.put(fileUri, compFile);
            } catch (Exception e) {
                // The failure is only logged, so this URI gets no entry in pendingFiles.
                e.printStackTrace();
            }

        }

        // Uploads start only after the whole batch has been compressed.
        uploadPendingImages();
    }

    // 1 = uploaded, -1 = uploading, 0 = not uploaded
    public int getImageState(String imageUrl) {
        // The uploaded check is case-insensitive and comes before the in-flight check, so an image
        // in both reports 1. As a side effect, it drops the compressed file of an uploaded image.
        for (Map.Entry<String, String> entry : uploadedResourceIds.entrySet()) {
            String imageSource = entry.getKey();
            if (imageSource.equalsIgnoreCase(imageUrl)) {
                try {
                    if (pendingFiles.containsKey(imageUrl)) {
                        pendingFiles.remove(imageUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return 1;
            }
        }

        if (uploadingUrls.contains(imageUrl)) {
            return -1;
        }

        return 0;
    }

    /**
     * Sends the image again only when it is not uploaded (case-insensitive match), not in flight,
     * and has a compressed file. In any other case it does nothing.
     */
    public void retryUpload(String imageUrl) {
        boolean uploadedFound = false;
        for (Map.Entry<String, String> entry : uploadedResourceIds.entrySet()) {
            String imageSource = entry.getKey();
            if (imageSource.equalsIgnoreCase(imageUrl)) {
                uploadedFound = true;
            }
        }

        if (!uploadedFound) {
            if (!uploadingUrls.contains(imageUrl)) {
                if (pendingFiles.containsKey(imageUrl)) {
                    uploadImage(imageUrl, pendingFiles.get(imageUrl));
                }
            }

        }
    }

    /**
     * State 0 removes the image at once without asking. State -1 is ignored, so an image cannot be
     * removed while it is uploading. State 1 asks for confirmation first.
     */
    public void confirmRemoveImage(final String imageUrl) {
        int imageState = getImageState(imageUrl);
        if (imageState == 0) {
            removeImage(imageUrl);
        } else if (imageState != -1) {
            try {
                final AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setMessage(Html.fromHtml("هل أنت متأكد من أنك تريد حذف هذه الصورة؟"));

                alert.setPositiveButton("موافق", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //user confirmed remove
                        if (topic != null && !imageUrl.startsWith("file:")) {
                            deletedSourceIds = TextBuilder.buildString(new StringBuilder().append(deletedSourceIds), findResourceId(AddTopicActivity.this, imageUrl), ",");
                            removeImage(imageUrl);

                        } else {
                            deleteImageOnServer(AddTopicActivity.this, imageUrl, findResourceId(AddTopicActivity.this, imageUrl));
                        }
                    }
                });

                alert.setNegativeButton("إلغاء", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });
                alert.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Case-insensitive lookup of the URI's resource id. It returns an empty string when the URI is
     * empty or has no id.
     */
    static String findResourceId(AddTopicActivity topicActivity, String url) {
        String resourceId = "";
        if (!TextUtils.isEmpty(url)) {

            for (String key : topicActivity.uploadedResourceIds.keySet()) {
                if (key.equalsIgnoreCase(url)) {
                    resourceId = topicActivity.uploadedResourceIds.get(key);
                    break;
                }
            }
        }
        return resourceId;
    }

    //image uploads

    @Click({R.id.BTN_send})
    protected void submit() {

        final String title = titleInput.getText().toString().trim();
        String desc = detailsEditor.getText().toString().trim();

        // Old errors, including those a previous server response set, are cleared before this
        // attempt is checked.
        titleInput.setError(null);
        detailsEditor.<com.linkedin.android.spyglass.ui.MentionsEditText>findViewById(R.id.text_editor).setError(null);

        // The checks run in this order: category (not for tickets), then title, then details, then
        // images. The first failure stops submit and scrolls to the top.
        if (!isTicket && categoryId == 0) {
            Toast.makeText(AddTopicActivity.this, "يجب اختيار القسم", Toast.LENGTH_SHORT).show();
            scrollView.scrollTo(0, 0);
            return;
        }

        if (TextUtils.isEmpty(title)) {
            titleInput.setError("الحقل مطلوب");
            scrollView.scrollTo(0, 0);
            return;
        } else if (TextUtils.isEmpty(desc)) {
            detailsEditor.<com.linkedin.android.spyglass.ui.MentionsEditText>findViewById(R.id.text_editor).setError("الحقل مطلوب");
            scrollView.scrollTo(0, 0);
            return;
        }


        // Every image needs a resource id, so submit is blocked while any upload is pending, in
        // flight or failed.
        if (!imageUrls.isEmpty()) {
            for (String sourceUrl : imageUrls) {
                if (!uploadedResourceIds.containsKey(sourceUrl)) {
                    Toast.makeText(this, "يجب الانتظار الى حين رفع جميع الصور بنجاح", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }


        // The temp id lets this request refer to the images uploaded under the same id.
        ApiParam.Builder builder = new ApiParam.Builder()
                .topicTitle(title)
                .catID(categoryId)
                .tempResId(tempResourceId)
                .topicDetails(Mention.encode(detailsEditor));

        // Edit: the topic id and any queued deletions are sent with putTopic.
        if (topic != null) {
            Analytics.logEvent("click", "EditBtn");
            builder.topicId("" + topic.getPk_i_id());
            if (!TextUtils.isEmpty(deletedSourceIds)) {
                builder.deletedSourceIds(deletedSourceIds);
            }
            ApiClient.getService(TopicController.class).putTopic(getSpiceManager(), builder.getParams(), new RequestCallback() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    ErrorHandler.handle(spiceException, null);
                }

                @Override
                public void onRequestFinish() {
                    try {
                        hideProgress();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onRequestStart() {
                    showProgress("جاري التعديل..");
                }

                @Override
                public void onRequestSuccess(Object obj) {
                    BaseResponse baseResponse = (BaseResponse) obj;
                    if (BaseResponse.checkResponse(baseResponse, true, AddTopicActivity.this)) {
                        TTopic returnedTopic = (TTopic) ResponseHelper.firstObject(baseResponse);

                        // Only a returned topic counts as success. Then the exit dialog is turned
                        // off, the screen closes, and a TopicEvent carries the updated topic.
                        if (returnedTopic != null) {
                            shouldConfirmExit = false;
                            finish();
                            new TopicEvent(returnedTopic).post();

                        } else {
                            Toast.makeText(AddTopicActivity.this, "حدثت مشكلة أثناء التعديل", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Server field errors map s_title to the title field and s_details to the
                        // editor. A missing key passes null, which clears that field's error. The
                        // remaining listed keys are shown as toasts.
                        if (baseResponse != null && baseResponse.mResponseStatus != null &&
                                baseResponse.mResponseStatus.errors != null && !baseResponse.mResponseStatus.errors.isEmpty()) {
                            titleInput.setError(baseResponse.mResponseStatus.errors.get("s_title") != null ? baseResponse.mResponseStatus.errors.get("s_title").getMessage() : null);
                            detailsEditor.<com.linkedin.android.spyglass.ui.MentionsEditText>findViewById(R.id.text_editor).setError(baseResponse.mResponseStatus.errors.get("s_details") != null ? baseResponse.mResponseStatus.errors.get("s_details").getMessage() : null);

                            if (baseResponse.mResponseStatus.errors.containsKey("i_category_id")) {
                                Toast.makeText(AddTopicActivity.this, baseResponse.mResponseStatus.errors.get("i_category_id").getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            if (baseResponse.mResponseStatus.errors.containsKey("i_category_id")) {
                                Toast.makeText(AddTopicActivity.this, baseResponse.mResponseStatus.errors.get("i_category_id").getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            if (baseResponse.mResponseStatus.errors.containsKey("s_group_id")) {
                                Toast.makeText(AddTopicActivity.this, baseResponse.mResponseStatus.errors.get("s_group_id").getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            if (baseResponse.mResponseStatus.errors.containsKey("i_id")) {
                                Toast.makeText(AddTopicActivity.this, baseResponse.mResponseStatus.errors.get("i_id").getMessage(), Toast.LENGTH_SHORT).show();
                            }


                        }
                    }
                }
            });
        } else {
            Analytics.logEvent("click", "SendBtn");

            // A ticket with an empty destination field is sent without a user id, and ticketUser
            // is reset. Text that does not match the selected user's nickname aborts with a field
            // error, after the analytics event has already been logged.
            if (isTicket) {
                builder.ticket("b_ticket");
                if (!TextUtils.isEmpty(userDestInput.getText().toString())) {
                    if (this.ticketUser == null || (!this.ticketUser.getS_nickname().equalsIgnoreCase(userDestInput.getText().toString()))) {
                        userDestInput.setError("غير موجود");
                        return;
                    } else {
                        builder.userID(this.ticketUser.getPk_i_id());
                    }
                } else {
                    this.ticketUser = null;
                }
            }
            ApiClient.getService(TopicController.class).postTopic(getSpiceManager(), builder.getParams(), new RequestCallback() {

                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    ErrorHandler.handle(spiceException, null);
                }

                @Override
                public void onRequestFinish() {
                    try {
                        hideProgress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestStart() {
                    try {
                        showProgress("جاري الارسال..");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void onRequestSuccess(Object obj) {
                    BaseResponse baseResponse = (BaseResponse) obj;
                    if (BaseResponse.checkResponse(baseResponse, true, AddTopicActivity.this)) {
                        TTopic returnedTopic = null;
                        // getObjects() may be null, and then no topic is read and the failure
                        // toast is shown.
                        if (baseResponse.getObjects() != null) {
                            returnedTopic = (TTopic) ResponseHelper.firstObject(baseResponse);
                        }


                        // On success the new topic is announced, the screen closes without the
                        // dialog, and the detail screen opens for the new id.
                        if (returnedTopic != null) {
                            new TopicAddedEvent(returnedTopic).post();
                            shouldConfirmExit = false;
                            finish();
                            new TopicDetailsLastActivity_.IntentBuilder_(AddTopicActivity.this).setItemId(returnedTopic.getPk_i_id()).start();
                        } else {
                            Toast.makeText(AddTopicActivity.this, "حدثت مشكل اثناء الارسال", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (baseResponse != null && baseResponse.mResponseStatus != null &&
                                baseResponse.mResponseStatus.errors != null && !baseResponse.mResponseStatus.errors.isEmpty()) {
                            titleInput.setError(baseResponse.mResponseStatus.errors.get("s_title") != null ? baseResponse.mResponseStatus.errors.get("s_title").getMessage() : null);
                            detailsEditor.<com.linkedin.android.spyglass.ui.MentionsEditText>findViewById(R.id.text_editor).setError(baseResponse.mResponseStatus.errors.get("s_details") != null ? baseResponse.mResponseStatus.errors.get("s_details").getMessage() : null);

                            if (baseResponse.mResponseStatus.errors.containsKey("i_category_id")) {
                                Toast.makeText(AddTopicActivity.this, baseResponse.mResponseStatus.errors.get("i_category_id").getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            if (baseResponse.mResponseStatus.errors.containsKey("i_category_id")) {
                                Toast.makeText(AddTopicActivity.this, baseResponse.mResponseStatus.errors.get("i_category_id").getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            if (baseResponse.mResponseStatus.errors.containsKey("s_group_id")) {
                                Toast.makeText(AddTopicActivity.this, baseResponse.mResponseStatus.errors.get("s_group_id").getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            if (baseResponse.mResponseStatus.errors.containsKey("i_id")) {
                                Toast.makeText(AddTopicActivity.this, baseResponse.mResponseStatus.errors.get("i_id").getMessage(), Toast.LENGTH_SHORT).show();
                            }


                        }
                    }
                }
            });
        }


    }

    @Override
    protected void onViewsReady() {


        if (categories != null) {
            categoryNames.clear();
            // The prompt goes first, so a category's spinner position is never 0.
            categoryNames.add("القسم..");
            for (TCategory category : categories) {
                if (category.getPk_id() == 0) {
                    //skip the default category
                } else {
                    categoryNames.add(category.getS_name());
                }
            }
            if (!categoryNames.isEmpty()) {
                categorySpinner.setItems(categoryNames);
            }
            // The listener is set whenever categories is non-null, even if the list is empty.
            categorySpinner.setOnItemSelectedListener(new CategorySpinnerListener(AddTopicActivity.this));
        }


        imagesList.disableSwipeToRefresh();

        imagesList.setIsItemLoadMore(false);

        // Two columns, matching the row count in updateListHeight.
        imagesList.setLayoutManagerType(ReadyListView.LayoutManagerType.GRID, 2, 1, false);
        imagesList.setRowItemResId(R.layout.view_image_item);
        imagesList.addItemDecoration(new GridSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.photos_list_spacing), 2));
        imagesList.setData(imageUrls);
        imagesList.hideLoadMoreView();
        imagesList.hidePageLoadProgress();
        imagesList.setEmptyMessage("0");
        // The recycler's tag carries this activity.
        imagesList.getmRecyclerView().setTag(this);
        // Nested scrolling is off, so the outer NestedScrollView does the scrolling; the list's
        // height is set by updateListHeight instead.
        imagesList.getmRecyclerView().setNestedScrollingEnabled(false);

        imagesList.create();


        com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig.Builder builder = new com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig.Builder();
        // A mention query may span up to two words.
        builder.setMaxNumKeywords(2);

        com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig tokenizerConfig = builder.build();

        com.linkedin.android.spyglass.tokenization.impl.WordTokenizer tokenizer = new com.linkedin.android.spyglass.tokenization.impl.WordTokenizer(tokenizerConfig);

        detailsEditor.setTokenizer(tokenizer);
        detailsEditor.displayTextCounter(false);

        // onQueryReceived handles each token the editor reports.
        detailsEditor.setQueryTokenReceiver(this);

        detailsEditor.setSuggestionsListBuilder(new MentionSuggestionProvider(AddTopicActivity.this));


        if (topic != null) {
            titleView.setText("تعديل موضوع");
            titleInput.setText(topic.getS_title());

            // Mentions stored in the saved details are turned back into mention spans in the
            // editor.
            Mention.applyMentions(topic.getS_details(), detailsEditor, new MentionTextFormatter(AddTopicActivity.this));

            sendButton.setText("تعديل");
            int index = 0;
            // The local variable shadows the field, which is why the next step assigns through
            // this.
            long categoryId = topic.getFk_i_cat_id();
            String categoryName = topic.getCatName();
            this.categoryId = categoryId;
            // The spinner entry is matched by category name, case-insensitively. If no name
            // matches, index stays 0, the prompt, but categoryId already holds the topic's
            // category.
            for (int size = categoryNames.size(), i = 0; i < size; ++i) {
                if (categoryNames.get(i).equalsIgnoreCase(categoryName)) {
                    index = i;
                    break;
                }
            }

            categorySpinner.setSelectedIndex(index);


            List<TResource> topicResources = topic.getResource();
            if (topicResources != null) {

                // Existing images are keyed by their server URL and registered as already
                // uploaded. getImageState therefore reports 1, submit does not wait for them, and,
                // since they are not file: URIs, removing them goes through deletedSourceIds.
                for (TResource resource : topicResources) {
                    uploadedResourceIds.put(resource.getImage(), "" + resource.getPk_id());
                    imageUrls.add(resource.getImage());
                }

                // Posted to the list's queue, so it runs on the UI thread after the current work.
                imagesList.post(new NotifyRefreshRunnable(this));

            }

        }
        //ticket
        if (isTicket) {
            this.categorySpinner.setVisibility(View.GONE);
            titleView.setText("اضافة تذكرة");
            // Only admins see the destination-user group.
            if (UserSession.getCurrentUser() != null) {
                if (UserSession.getCurrentUser().isB_admin()) {
                    ticketGroup.setVisibility(View.VISIBLE);
                }
            }
            // Search text is appended to the URL's s_keyword parameter, and 30 suggestions are
            // requested per page.
            userDestInput.setup(BaseResponse.class.getName(), ApiConfig.API_URL + "/users/list?i_page_count=30&s_keyword=", R.layout.cell_suggetions, new UserAutoCompleteParser(this), new UserItemBinder(this));
            userDestInput.setSelectionListener(new UserSelectListener(this));

        }

        titleInput.setup(BaseResponse.class.getName(), ApiConfig.API_URL + "/topics/list?i_page_count=30&s_keyword=", R.layout.topic_suggetions, new TopicAutoCompleteParser(this), new TopicItemBinder(this));
        titleInput.setSelectionListener(new TopicSelectListener(this));


    }


    @Override
    public List<String> onQueryReceived(@NonNull final com.linkedin.android.spyglass.tokenization.QueryToken query) {

        // The bucket list is returned at once. Suggestions arrive later through
        // onReceiveSuggestionsResult under the same "Users" bucket.
        List<String> suggestionTypes = Arrays.asList(new String[]{
                "Users",

        });


        // A search runs only for tokens longer than 3 characters that start with "@". For example,
        // "@abc" (length 4) searches for "abc", while "@ab" searches nothing. replace strips every
        // "@", not just the first.
        if (query.getTokenString().length() > 3 && query.getTokenString().startsWith("@")) {
            String keyword = query.getTokenString();
            keyword = keyword.replace("@", "");

            ApiClient.getService(UsersController.class).getUserList(this.spiceManager, new ApiParam.Builder().userSearch(keyword).getParams(), new RequestCallback() {
                @Override
                public void onRequestSuccess(Object obj) {
                    BaseResponse baseResponse = (BaseResponse) obj;
                    if (BaseResponse.checkResponse(baseResponse, true, AddTopicActivity.this)) {

                        List<User> usersList = new ArrayList<User>();

                        if (baseResponse != null) {
                            if (baseResponse.getObjects() != null) {
                                for (TUser tUser : (List<TUser>) baseResponse.getObjects()) {
                                    String name = tUser.getS_nickname();
                                    // The invisible U+2063 character is appended to each nickname
                                    // before it is shown as a suggestion.
                                    name = name + "\u2063";
                                    usersList.add(new User(name, tUser.getPk_i_id(), tUser.getImgIcon()));
                                }
                            }

                        }


                        com.linkedin.android.spyglass.suggestions.SuggestionsResult result = new com.linkedin.android.spyglass.suggestions.SuggestionsResult(query, usersList);
                        detailsEditor.onReceiveSuggestionsResult(result, "Users");

                    }
                }
            });
        }

        return suggestionTypes;
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public boolean hasSpiceService() {
        return true;
    }

    @Override
    public void finish() {
        // The dialog appears only while shouldConfirmExit is set and there is an image, a title or
        // details text. Confirming calls super.finish directly, so this check is not run again.
        if (shouldConfirmExit && (!imageUrls.isEmpty() || !TextUtils.isEmpty(titleInput.getText().toString().trim())
                || !TextUtils.isEmpty(detailsEditor.getText().toString().trim()))) {
            new AlertDialog.Builder(AddTopicActivity.this).setMessage("هل حقا تريدين الخروج بدون حفظ البيانات ؟").setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AddTopicActivity.super.finish();
                    dialog.dismiss();
                }
            }).setNegativeButton("لا", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else {
            super.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 2 is the camera: any result except cancel crops cameraFile. Request code 1
        // is a picked image, cropped from the returned URI.
        if (requestCode == 2 && resultCode != RESULT_CANCELED) {
            if (cameraFile != null) {
                startCrop(Uri.fromFile(cameraFile));
            }
        } else if (requestCode == 1) {
            if (data == null) {
                return;
            }
            startCrop(data.getData());
        } else if (requestCode == UCrop.REQUEST_CROP) {
            if (data == null) {
                return;
            }
            final Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                String uristr = resultUri.toString();
                if (!imageUrls.contains(uristr)) {
                    imageUrls.add(uristr);
                }
                imagesList.getCycleAdapter().notifyDataSetChanged();
                updateListHeight();

                pendingUploads.clear();
                pendingUploads.addAll(imageUrls);
                for (Map.Entry<String, String> entry : uploadedResourceIds.entrySet()) {
                    String imageUrl = entry.getKey();
                    if (pendingUploads.contains(imageUrl)) {
                        pendingUploads.remove(imageUrl);
                    }
                    // Compressed files of uploaded images are dropped while the pending set is
                    // rebuilt.
                    if (pendingFiles.containsKey(imageUrl)) {
                        pendingFiles.remove(imageUrl);
                    }
                }


                for (String uploading : uploadingUrls) {
                    if (pendingUploads.contains(uploading)) {
                        pendingUploads.remove(uploading);
                    }
                }

                if (!pendingUploads.isEmpty()) {
                    // A copy is passed, so the background thread does not iterate the field while
                    // the main thread rebuilds it.
                    prepareUploads(new HashSet<>(pendingUploads));
                }


            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            if (data == null) {
                return;
            }
            UCrop.getError(data).printStackTrace();
        }
    }


}
