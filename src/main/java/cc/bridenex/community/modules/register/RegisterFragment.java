/*
 * Registration screen that collects email, nickname, password, confirmation and an optional avatar
 * and sends them to the users API. For the avatar, the source dialog starts the camera (code 2) or
 * the gallery (code 1). onActivityResult passes the returned URI to cropImg, which opens UCrop to
 * write a square PNG into a temp file. The crop result comes back under UCrop.REQUEST_CROP, and
 * its path becomes imageFile. submitRegistration checks the fields in order and stops at the first
 * failure. It then compresses imageFile if present, builds the request parameters and registers.
 * On success the session is saved and the activity closes; on failure the server's errors go onto
 * the fields or into toasts. cameraFile and imageFile are shared with ImageSourceClickListener.
 */
package cc.bridenex.community.modules.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cc.bridenex.community.R;
import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.controllers.UsersController;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.modules.app.Analytics;
import cc.bridenex.community.modules.app.UserLoggedInEvent;
import cc.bridenex.community.modules.user.UserSession;

import app.media.ImageFileFactory;
import app.base.BaseFragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mellevia.Helpers.ApiClient;
import com.mellevia.Utils.AppHelper;
import com.mellevia.robospice.callback.RequestCallback;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

import retrofit.mime.TypedFile;

@EFragment(R.layout.fragment_register)
public class RegisterFragment extends BaseFragment {

    /**
     * These views are looked up again every time a view is created and set to null when it is
     * destroyed, so they are only usable while the view exists.
     */
    @ViewById(R.id.IMG_picture)
    SimpleDraweeView mImgPicture;

    @ViewById(R.id.EDT_nickname)
    EditText mEdtNickname;
    @ViewById(R.id.EDT_email)
    EditText mEdtEmail;
    @ViewById(R.id.EDT_pass)
    EditText mEdtPass;
    @ViewById(R.id.EDT_v_pass)
    EditText mEdtVPass;

    /**
     * The order of these dialog labels must match the indexes 0, 1 and 2 handled in
     * ImageSourceClickListener.
     */
    @StringArrayRes(R.array.take_img_list)
    protected String[] mImgList;

    /**
     * Where the camera writes: a fixed default from onCreate, replaced by a new temp file at each
     * capture.
     */
    protected File cameraFile;
    /**
     * The cropped avatar; null means submitRegistration sends no avatar.
     */
    File imageFile;

    /**
     * Starts UCrop with this fragment as the result target, so the cropped image arrives in
     * onActivityResult under UCrop.REQUEST_CROP. If setup or temp-file creation throws, the error
     * is printed and no crop screen opens.
     */
    private void cropImg(Uri uri) {
        try {
            UCrop.Options options = new UCrop.Options();
            options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.NONE);
            options.setCircleDimmedLayer(true);
            options.setMaxBitmapSize(2000);
            // A 1 by 1 grid draws no inner guide lines over the circular dimmed layer.
            options.setCropGridColumnCount(1);
            options.setCropGridRowCount(1);
            // PNG is lossless, so the quality of 100 set below does not change the output.
            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
            options.setToolbarColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            options.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
            options.setToolbarWidgetColor(ContextCompat.getColor(getContext(), android.R.color.white));
            options.setCompressionQuality(100);

            // A 4:4 ratio is 1:1, so the result is always square; each crop writes to a new temp
            // file.
            UCrop.of(uri, Uri.fromFile(ImageFileFactory.createTempImageFile()))
                    .withAspectRatio(4, 4)
                    .withOptions(options)
                    .start(getContext(), this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Two separate checks run on every result. The first handles the source screens and the second
     * handles UCrop. For example, a camera result with RESULT_OK starts a crop in the first check
     * and matches nothing in the second.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2: photo taken with the camera, 1: image picked from the gallery
        if (requestCode == 2 && resultCode != Activity.RESULT_CANCELED) {
            // Reached only when the capture was not cancelled (0 is RESULT_CANCELED). The camera
            // wrote into cameraFile.
            cropImg(Uri.fromFile(cameraFile));
        } else if (requestCode == 1) {
            // A cancelled pick usually returns no data; returning early also skips the crop
            // checks, which cannot match code 1 anyway.
            if (data == null) {
                return;
            }
            cropImg(data.getData());
        }
        getActivity();

        // A completed crop: read the output URI UCrop put in the result intent.
        if (resultCode != Activity.RESULT_CANCELED && requestCode == UCrop.REQUEST_CROP) {
            if (data == null) {
                return;
            }
            Uri uri = UCrop.getOutput(data);
            if (uri != null) {
                mImgPicture.setImageURI(uri);
                // The output is a file URI, so getPath() is a filesystem path; submitRegistration
                // compresses and uploads this file.
                imageFile = new File(uri.getPath());
                uri.getPath();
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            if (data == null) {
                return;
            }
            UCrop.getError(data).printStackTrace();
        }
    }

    /**
     * Sets the default camera target: external storage when it is mounted, otherwise the app's
     * private files directory. Resetting imageFile means a newly created fragment starts without
     * an avatar.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageFile = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            cameraFile = new File(Environment.getExternalStorageDirectory(), "avatar.jpg");
        else
            cameraFile = new File(getActivity().getFilesDir(), "avatar.jpg");
    }

    @Click(R.id.BTN_send)
    protected void submitRegistration() {
        Analytics.logEvent("RegisterSendBtn");
        // Email and nickname are trimmed, but passwords are not, so leading or trailing spaces
        // count in the match check.
        String email = mEdtEmail.getText().toString().trim();
        String nickname = mEdtNickname.getText().toString().trim();
        String pass = mEdtPass.getText().toString();
        String vPass = mEdtVPass.getText().toString();

        // Clearing old errors first means only the current first failure is shown.
        mEdtEmail.setError(null);
        mEdtNickname.setError(null);
        mEdtPass.setError(null);
        mEdtVPass.setError(null);

        // The order is: email present, email format, nickname, password, confirmation, then match.
        // The first failure sets its error and returns before any network call, so an empty email
        // and an empty password show only the email error.
        if (TextUtils.isEmpty(email)) {
            mEdtEmail.setError("الحقل مطلوب");
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            mEdtEmail.setError("الرجاء ادخال اميل صحيحا");
            return;
        }
        if (TextUtils.isEmpty(nickname)) {
            mEdtNickname.setError("الحقل مطلوب");
            return;
        }
        if (TextUtils.isEmpty(pass)) {
            mEdtPass.setError("الحقل مطلوب");
            return;
        }
        if (TextUtils.isEmpty(vPass)) {
            mEdtVPass.setError("الحقل مطلوب");
            return;
        }

        // Exact, case-sensitive comparison; "Abc" and "abc" fail here.
        if (!pass.equals(vPass)) {
            mEdtVPass.setError("كلمة المرور غير متطابقة");
            return;
        }

        showProgress("جاري الارسال...");

        // Stays null when no avatar was cropped, and that null is what is passed to userAvatar.
        TypedFile file = null;
        if (imageFile != null) {
            // The compressed copy's path, not the cropped file itself, becomes the upload.
            File compressedFile = new File(AppHelper.compressImage(imageFile.getAbsolutePath()));
            // The extension is taken from the path and mapped to a MIME type, for example
            // "avatar.jpg" gives "jpg" and then "image/jpeg".
            String extension = MimeTypeMap.getFileExtensionFromUrl(compressedFile.getAbsolutePath());
            file = new TypedFile(extension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) : null, compressedFile);

        }
        // Besides the form fields, the UDID and push-notification fields are added by the builder
        // with no arguments from this screen.
        Map<String, Object> params = ApiParam.Builder()
                .userEmail(email)
                .userNickName(nickname)
                .userPassword(pass)
                .userAvatar(file)
                .UDID()
                .pnsType()
                .pnsToken()
                .getParams();
        // The request runs through this fragment's spice manager; the callback below handles
        // progress and the result.
        ApiClient.getService(UsersController.class).registerUser(getSpiceManager(), params, new RequestCallback() {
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
                    showProgress("جاري الارسال...");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestSuccess(Object result) {
                BaseResponse response = (BaseResponse) result;
                // checkResponse decides success, and is given the activity as its context.
                if (BaseResponse.checkResponse(response, true, getActivity())) {
                    boolean isLoggedIn = UserSession.saveLoggedInUser(response);
                    // Only a saved session posts UserLoggedInEvent and closes the host activity;
                    // otherwise the form stays open.
                    if (isLoggedIn) {
                        new UserLoggedInEvent().post();
                        getActivity().finish();
                    }
                } else {
                    if (response != null) {
                        if (response.mResponseStatus != null) {
                            if (response.mResponseStatus.errors != null && !response.mResponseStatus.errors.isEmpty()) {
                                // Each field gets the server message for its key, or null, which
                                // clears it. If errors holds only s_password, the email and
                                // nickname errors are cleared and only the password field shows a
                                // message.
                                mEdtEmail.setError(response.mResponseStatus.errors.get("s_email") != null ? response.mResponseStatus.errors.get("s_email").getMessage() : null);
                                mEdtPass.setError(response.mResponseStatus.errors.get("s_password") != null ? response.mResponseStatus.errors.get("s_password").getMessage() : null);
                                mEdtNickname.setError(response.mResponseStatus.errors.get("s_nickname") != null ? response.mResponseStatus.errors.get("s_nickname").getMessage() : null);
                                // Errors that have no matching input field appear as short toasts,
                                // one per key present.
                                if (response.mResponseStatus.errors.containsKey("file_avatar"))
                                    Toast.makeText(getContext(), "" + response.mResponseStatus.errors.get("file_avatar").getMessage(), Toast.LENGTH_SHORT).show();
                                if (response.mResponseStatus.errors.containsKey("s_udid"))
                                    Toast.makeText(getContext(), "" + response.mResponseStatus.errors.get("s_udid").getMessage(), Toast.LENGTH_SHORT).show();
                                if (response.mResponseStatus.errors.containsKey("i_pns_type"))
                                    Toast.makeText(getContext(), "" + response.mResponseStatus.errors.get("i_pns_type").getMessage(), Toast.LENGTH_SHORT).show();
                                if (response.mResponseStatus.errors.containsKey("s_pns_token"))
                                    Toast.makeText(getContext(), "" + response.mResponseStatus.errors.get("s_pns_token").getMessage(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                }
            }
        });

    }
}
