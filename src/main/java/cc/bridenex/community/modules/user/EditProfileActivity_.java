/*
 * Binds the profile-editing screen's views and click handlers onto EditProfileActivity, and
 * supplies an intent builder for opening it. Launch extras are copied into userId and
 * isCurrentUser before the superclass onCreate runs. Setting the layout then fires the
 * view-changed notifier, which calls onViewChanged to look up views, attach listeners and finally
 * call afterViews. The save handler gathers the form, the chosen avatar and cover URIs and the
 * country id into ApiParam values, and sends them through UsersController;
 * SaveProfileRequestListener handles the reply. Image, country and password editing are handed to
 * dialogs whose callbacks receive this activity.
 */
package cc.bridenex.community.modules.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.app.ActivityCompat;

import app.media.ImageEditDialog;
import app.media.ImageEditDialogImpl;

import cc.bridenex.community.R;
import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.controllers.UsersController;
import cc.bridenex.community.modules.app.Analytics;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mellevia.Helpers.ApiClient;

import java.io.File;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit.mime.TypedFile;

public final class EditProfileActivity_
  extends EditProfileActivity
  implements HasViews, OnViewChangedListener
{
  public static final int DEFAULT_INT = 0;
  /**
   * Per-instance notifier. onCreate makes it the current one so the listener registration lands
   * here, and every setContentView overload fires it to trigger onViewChanged.
   */
  private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
  
  /**
   * Copies the user id and the current-user flag from the launch intent's extras. A missing key,
   * or a null extras bundle, leaves the matching field unchanged. The keys must match the ones
   * IntentBuilder_ writes.
   */
  private void loadExtras()
  {
    Bundle localBundle = getIntent().getExtras();
    if (localBundle != null)
    {
      if (localBundle.containsKey("mUserId")) {
        this.userId = localBundle.getLong("mUserId");
      }
      if (localBundle.containsKey("local")) {
        this.isCurrentUser = localBundle.getBoolean("local");
      }
    }
  }
  
  @Override
  public <T extends View> T internalFindViewById(int paramInt)
  {
    return findViewById(paramInt);
  }
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    // Makes this activity's notifier current and keeps the previous one so it can be restored; the
    // registration on the next line goes to whichever notifier is current.
    OnViewChangedNotifier localOnViewChangedNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Extras are read before super.onCreate so the superclass already sees userId and
    // isCurrentUser during its own onCreate.
    loadExtras();
    super.onCreate(paramBundle);
    // The previous notifier is restored before the layout is set; setContentView below still
    // notifies through this activity's own notifier field.
    OnViewChangedNotifier.replaceNotifier(localOnViewChangedNotifier);
    setContentView(R.layout.user_edit_profile);
  }
  
  /**
   * Runs once the layout is in place. It stores the views the superclass uses, attaches click
   * handlers to the buttons that exist, and calls afterViews last so that code sees every field
   * already bound. Buttons missing from the layout get no handler.
   */
  @Override
  public void onViewChanged(HasViews paramHasViews)
  {
    this.backgroundImage = ((SimpleDraweeView)paramHasViews.internalFindViewById(R.id.bg));
    this.avatarImage = ((SimpleDraweeView)paramHasViews.internalFindViewById(R.id.avatar));
    this.countryText = ((TextView)paramHasViews.internalFindViewById(R.id.userCountry));
    this.passwordText = ((TextView)paramHasViews.internalFindViewById(R.id.editpass));
    this.nameText = ((TextView)paramHasViews.internalFindViewById(R.id.user_name));
    this.statusText = ((TextView)paramHasViews.internalFindViewById(R.id.userStatus));
    this.emailInput = ((EditText)paramHasViews.internalFindViewById(R.id.EDT_email));
    this.nameInput = ((EditText)paramHasViews.internalFindViewById(R.id.EDT_Name));
    this.countryInput = ((TextView)paramHasViews.internalFindViewById(R.id.EDT_counry));
    this.otherStatusInput = ((AppCompatAutoCompleteTextView)paramHasViews.internalFindViewById(R.id.EDT_other_status));
    this.statusContainer = paramHasViews.internalFindViewById(R.id.statusInput);
    View avatarButton = paramHasViews.internalFindViewById(R.id.iconImgBtn);
    View coverButton = paramHasViews.internalFindViewById(R.id.profileImgBtn);
    View saveButton = paramHasViews.internalFindViewById(R.id.edit);
    View backButton = paramHasViews.internalFindViewById(R.id.back);
    if (this.countryInput != null) {
      this.countryInput.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          Analytics.logEvent("Country");
          EditProfileActivity_.this.countryDialog.show(EditProfileActivity_.this.getSupportFragmentManager(), "COUNTRY_PICKER");
        }
      });
    }
    if (avatarButton != null) {
      avatarButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          Analytics.logEvent("AvatarImg");
          // Avatar editing uses a circular crop and starts from the current avatar URI;
          // AvatarPickCallback receives the result.
          ImageEditDialog localImageEditDialog = new ImageEditDialogImpl.ImageEditDialogBuilder().build();
          localImageEditDialog.setCircular(true);
          localImageEditDialog.setImageUri(EditProfileActivity_.this.avatarUri);
          localImageEditDialog.setListener(new AvatarPickCallback(EditProfileActivity_.this));
          localImageEditDialog.show(EditProfileActivity_.this.getSupportFragmentManager(), "");
        }
      });
    }
    if (coverButton != null) {
      coverButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          Analytics.logEvent("ProfileImg");
          // The cover editor is the same dialog without the circular crop, and CoverPickCallback
          // receives its result.
          ImageEditDialog localImageEditDialog = new ImageEditDialogImpl.ImageEditDialogBuilder().build();
          localImageEditDialog.setImageUri(EditProfileActivity_.this.coverUri);
          localImageEditDialog.setListener(new CoverPickCallback(EditProfileActivity_.this));
          localImageEditDialog.show(EditProfileActivity_.this.getSupportFragmentManager(), "");
        }
      });
    }
    if (saveButton != null) {
      saveButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          EditProfileActivity_ localActivity = EditProfileActivity_.this;
          Analytics.logEvent("SaveBtn");
          // The nickname is trimmed, so a name of only spaces counts as empty below. The status is
          // not trimmed, and the email comes from the loaded user rather than from emailInput.
          String nickname = localActivity.nameInput.getText().toString().trim();
          String email = localActivity.user.getS_email();
          String status = localActivity.otherStatusInput.getText().toString();
          TypedFile localAvatarFile = null;
          TypedFile localCoverFile = null;
          String strClearAvatar = "clear";
          String strClearCover = "clear";
          localActivity.nameInput.setError(null);
          localActivity.otherStatusInput.setError(null);
          Uri localAvatarUri = localActivity.avatarUri;
          if (localAvatarUri != null)
          {
            // Only local images are sent as files
            if (!localAvatarUri.toString().startsWith("http"))
            {
              String strExtension = MimeTypeMap.getFileExtensionFromUrl(localActivity.avatarUri.toString());
              // An unknown or missing extension gives a null MIME type; the File is built from the
              // URI's path component.
              localAvatarFile = new TypedFile(strExtension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(strExtension) : null, new File(localActivity.avatarUri.getPath()));
            }
            strClearAvatar = "";
          }
          Uri localCoverUri = localActivity.coverUri;
          if (localCoverUri != null)
          {
            if (!localCoverUri.toString().startsWith("http"))
            {
              String strExtension = MimeTypeMap.getFileExtensionFromUrl(localActivity.coverUri.toString());
              localCoverFile = new TypedFile(strExtension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(strExtension) : null, new File(localActivity.coverUri.getPath()));
            }
            strClearCover = "";
          }
          // Validation runs only after the files are prepared. The nickname is checked first, so
          // when both fields are empty only the name shows an error, and nothing is sent.
          if (TextUtils.isEmpty(nickname))
          {
            localActivity.nameInput.setError("الحقل مطلوب");
            return;
          }
          if (TextUtils.isEmpty(status))
          {
            localActivity.otherStatusInput.setError("الحقل مطلوب");
            return;
          }
          ApiParam.Builder localBuilder = ApiParam.Builder();
          localBuilder.userNickName(nickname).userEmail(email).UDID().pnsType().userID(localActivity.user.getPk_i_id()).userStatus(status);
          // A country id of zero or less is sent as a clear request; otherwise the id goes as its
          // decimal text, so 12 is sent as 12.
          if (localActivity.countryId <= 0L) {
            localBuilder.clearCountry();
          } else {
            localBuilder.userCountry("" + localActivity.countryId);
          }
          if (localAvatarFile != null) {
            localBuilder.userAvatar(localAvatarFile);
          }
          // A clear flag is empty exactly when that image's URI was set, so a clear request and a
          // file are never sent for the same image.
          if (!TextUtils.isEmpty(strClearAvatar)) {
            localBuilder.clearAvatar(strClearAvatar);
          }
          if (!TextUtils.isEmpty(strClearCover)) {
            localBuilder.clearCover(strClearCover);
          }
          if (localCoverFile != null) {
            localBuilder.userCoverImg(localCoverFile);
          }
          // The request runs on the activity's spice manager, and SaveProfileRequestListener
          // handles the reply.
          ApiClient.getService(UsersController.class).updatePRofile(localActivity.getSpiceManager(), localBuilder.getParams(), new SaveProfileRequestListener(localActivity));
        }
      });
    }
    if (backButton != null) {
      backButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          EditProfileActivity_.this.confirmExit();
        }
      });
    }
    if (this.passwordText != null) {
      this.passwordText.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          Analytics.logEvent("EditPass");
          // The listener is attached before show, so the dialog has it from its first interaction.
          ChangePassDialoge localChangePassDialoge = new ChangePassDialoge(EditProfileActivity_.this);
          localChangePassDialoge.listener = new ChangePassDialogListener(EditProfileActivity_.this, localChangePassDialoge);
          localChangePassDialoge.show();
        }
      });
    }
    afterViews();
  }
  
  /**
   * Each setContentView overload notifies after the content is set; that is what calls
   * onViewChanged, and without it no views or handlers would be bound.
   */
  @Override
  public void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    this.viewChangedNotifier.notifyViewChanged(this);
  }
  
  /**
   * Replacing the intent re-reads the extras, so userId and isCurrentUser follow the newest
   * intent.
   */
  @Override
  public void setIntent(Intent paramIntent)
  {
    super.setIntent(paramIntent);
    loadExtras();
  }
  
  @Override
  public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
  {
    super.setContentView(paramView, paramLayoutParams);
    this.viewChangedNotifier.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View paramView)
  {
    super.setContentView(paramView);
    this.viewChangedNotifier.notifyViewChanged(this);
  }
  
  /**
   * Builds the launch intent. withLocal and withUserId write the same keys that loadExtras reads.
   */
  public static class IntentBuilder_
    extends ActivityIntentBuilder<EditProfileActivity_.IntentBuilder_>
  {
    public IntentBuilder_(Context paramContext)
    {
      super(paramContext, EditProfileActivity_.class);
    }
    
    public EditProfileActivity_.IntentBuilder_ withLocal(boolean paramBoolean)
    {
      return super.extra("local", paramBoolean);
    }
    
    public EditProfileActivity_.IntentBuilder_ withUserId(long paramLong)
    {
      return super.extra("mUserId", paramLong);
    }
    
    /**
     * Only an Activity context can receive a result. Otherwise the activity is started plainly,
     * the request code is ignored and no result comes back.
     */
    @Override
    public PostActivityStarter startForResult(int paramInt)
    {
      if ((this.context instanceof Activity)) {
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, paramInt, this.lastOptions);
      } else {
        this.context.startActivity(this.intent);
      }
      return new PostActivityStarter(this.context);
    }
  }
}
