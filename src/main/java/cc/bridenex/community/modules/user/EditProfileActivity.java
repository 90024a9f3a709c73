/*
 * Screen for editing a user's profile: name, email, status text, nationality, avatar and cover
 * image. onSetup loads the user, either from the session or by id from Realm, and fills the
 * country list that the picker dialog shows. onViewsReady wires the inputs and calls
 * populateFields to copy the stored profile into the views. Image edits come back through
 * AvatarPickCallback, CoverPickCallback or the two setters, and each one sets a change flag.
 * confirmExit reads those flags and the fields to decide whether to ask before closing. After a
 * successful save, SaveProfileTransaction replaces user, fills the fields again and clears the
 * flags.
 */
package cc.bridenex.community.modules.user;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import cc.bridenex.community.R;
import cc.bridenex.community.db.tables.TCountry;
import cc.bridenex.community.db.tables.TUser;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeTransition;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mellevia.Helpers.AnalyticsTracker;
import com.mellevia.Helpers.RealmHelper;

import app.base.BaseActivity;
import app.base.BaseApplication;
import countrypicker.dialog.CountryPickerDialog;
import countrypicker.listener.OnCountrySelectedListener;
import countrypicker.model.Country;

import io.realm.Realm;

import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.user_edit_profile)
public class EditProfileActivity extends BaseActivity {

    @ViewById(R.id.bg)
    SimpleDraweeView backgroundImage;
    @ViewById(R.id.avatar)
    SimpleDraweeView avatarImage;
    @ViewById(R.id.userCountry)
    TextView countryText;
    @ViewById(R.id.editpass)
    TextView passwordText;
    @ViewById(R.id.user_name)
    TextView nameText;
    @ViewById(R.id.userStatus)
    TextView statusText;

    @ViewById(R.id.EDT_email)
    EditText emailInput;
    @ViewById(R.id.EDT_Name)
    EditText nameInput;
    @ViewById(R.id.EDT_counry)
    TextView countryInput;
    @ViewById(R.id.EDT_other_status)
    AppCompatAutoCompleteTextView otherStatusInput;
    @ViewById(R.id.statusInput)
    View statusContainer;

    /**
     * Profile being edited. onSetup loads it, and SaveProfileTransaction replaces it with the
     * server's copy after a save. confirmExit and populateFields both dereference it, so they need
     * it non-null.
     */
    TUser user;

    /**
     * Cover and avatar Uris shown in the header. populateFields parses them from the stored
     * profile, image edits replace them, and a deletion sets them to null.
     */
    Uri coverUri;
    Uri avatarUri;
    /**
     * Chosen nationality id. It starts as the stored id and then follows the country dialog, where
     * 0 is the placeholder entry. confirmExit compares it with the stored id to detect a change.
     */
    long countryId;

    @Extra
    long userId;

    @Extra
    boolean isCurrentUser;

    /**
     * Raised by any image crop or deletion. They are cleared only in SaveProfileTransaction, so
     * they stay true until a save succeeds.
     */
    boolean coverChanged, avatarChanged;

    CountryPickerDialog countryDialog;
    /**
     * Country list for the picker, rebuilt in onSetup. populateFields searches it by id to show
     * the stored country's name.
     */
    List<Country> countries = new LinkedList<>();

    /**
     * The dialog is built at construction time, so the title comes from the application context;
     * the activity's own context is not attached yet at this point.
     */
    public EditProfileActivity() {
        String dialogTitle = BaseApplication.appContext.getString(R.string.select_country);
        CountryPickerDialog dialog = new CountryPickerDialog();
        Bundle arguments = new Bundle();
        arguments.putString("dialogTitle", dialogTitle);
        dialog.setArguments(arguments);
        countryDialog = dialog;
    }

    @Override
    protected void onViewsReady() {
        // The rest of setup reads user, so nothing happens here if onSetup could not load one; in
        // that case it has already called finish.
        if (user == null) return;
        final Drawable dropArrow;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // mutate() gives this view its own drawable state, so the color filter below does not
            // tint other users of the same arrow resource.
            dropArrow = getDrawable(R.drawable.ms__arrow).mutate();
        } else {
            dropArrow = getResources().getDrawable(R.drawable.ms__arrow).mutate();
        }
        dropArrow.setColorFilter(0xff333333, PorterDuff.Mode.SRC_IN);
        countryInput.setCompoundDrawablesWithIntrinsicBounds(null, null, dropArrow, null);

        // Fixed suggestions for the status drop-down. The field still accepts any typed text.
        final String[] statusSuggestions = {"\u0627\u0644\u062d\u0645\u062f \u0644\u0644\u0647",
                "\u0627\u0644\u0644\u0647\u0645 \u0641\u0631\u062c \u0647\u0645\u064a",
                "\u0623\u0647\u0644\u0627 \u0648\u0633\u0647\u0644\u0627 ",
                "\u0647\u064a\u0627 \u0644\u0646\u0643\u0648\u0646 \u0623\u0635\u062f\u0642\u0627\u0621",
                "\u0645\u0631\u062d\u0628\u0627 \u0641\u064a \u0627\u0644\u062c\u0645\u064a\u0639",
                "\u0627\u0644\u0645\u0635\u064a\u0628\u0629 \u0644\u064a\u0633 \u0641\u064a \u0638\u0644\u0645 \u0627\u0644\u0623\u0634\u0631\u0627\u0631 \u0628\u0644 \u0641\u064a \u0635\u0645\u062a \u0627\u0644\u0623\u062e\u064a\u0627\u0631",
                "\u0627\u0644\u0638\u0644\u0645 \u0641\u064a \u0623\u064a \u0645\u0643\u0627\u0646 \u064a\u0647\u062f\u062f \u0627\u0644\u0639\u062f\u0627\u0644\u0629 \u0641\u064a \u0643\u0644 \u0645\u0643\u0627\u0646",
                " \u0627\u0644\u0641\u0636\u064a\u0644\u0629 \u0647\u064a \u0627\u0644\u0637\u0631\u064a\u0642 \u0627\u0644\u0623\u0642\u0635\u0631 \u0627\u0644\u0649 \u0627\u0644\u0645\u062c\u062f",
                "\u0643\u0646 \u0646\u0627\u0631\u0627 \u0648\u0644\u0627 \u062a\u0643\u0646 \u062d\u0631\u064a\u0642\u0627",
                "\u0631\u0623\u064a\u0643 \u0628\u0646\u0641\u0633\u0643 \u0623\u0647\u0645 \u0645\u0646 \u0631\u0623\u064a \u0627\u0644\u0622\u062e\u0631\u064a\u0646 \u0641\u064a\u0643",
                "\u0643\u0644\u0646\u0627 \u0643\u0627\u0644\u0642\u0645\u0631 \u0644\u0647 \u062c\u0627\u0646\u0628 \u0645\u0638\u0644\u0645",
                "\u0645\u0646 \u0633\u0628 \u0627\u0644\u0646\u0627\u0633 \u0628\u0645\u0627 \u0641\u064a\u0647 ... \u0630\u0643\u0631\u0647\u0645 \u0628\u0645\u0633\u0627\u0648\u064a\u0647",
                "\u062d\u064a\u0627\u0621 \u0627\u0644\u0645\u0631\u0623\u0629 \u0623\u0634\u062f \u062c\u0627\u0630\u0628\u064a\u0629 \u0645\u0646 \u062c\u0645\u0627\u0644\u0647\u0627",
                "\u0627\u0644\u0628\u064a\u0648\u062a \u0627\u0644\u0633\u0639\u064a\u062f\u0629 \u0644\u0627 \u0635\u0648\u062a \u0644\u0647\u0627",
                "\u0645\u0646 \u0643\u062b\u0631 \u0643\u0644\u0627\u0645\u0647 \u0643\u062b\u0631\u062a \u0622\u062b\u0627\u0645\u0647",
                "\u0627\u0644\u0646\u062c\u0627\u062d \u0631\u062d\u0644\u0629 \u0648\u0644\u064a\u0633 \u0647\u062f\u0641\u0627\u064b .",
                "\u0644\u0646 \u062a\u0633\u062a\u0645\u062a\u0639 \u0628\u0627\u0644\u0633\u0639\u0627\u062f\u0629 \u0625\u0644\u0627 \u0625\u0630\u0627 \u062a\u0642\u0627\u0633\u0645\u062a\u0647\u0627 \u0645\u0639 \u0627\u0644\u0622\u062e\u0631\u064a\u0646",
                "\u0623\u0633\u0640\u0639\u0640\u062f \u0627\u0644\u0642\u0644\u0648\u0628 .. \u0627\u0644\u062a\u064a \u062a\u0646\u0628\u0636 \u0644\u0644\u0622\u062e\u0631\u064a\u0646"};
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line,
                statusSuggestions);
        otherStatusInput.setAdapter(adapter);

        // Copies the typed name into the header name. confirmExit compares that header text with
        // the stored nickname to detect an edited name.
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                nameText.setText(nameInput.getText().toString());
            }
        });

        // Copies the typed status into the header status text as it changes.
        otherStatusInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                statusText.setText(otherStatusInput.getText().toString());
            }
        });

        // Called after the watchers are registered, so the setText calls inside populateFields
        // also update the header name and status through them.
        populateFields();

    }

    /**
     * Copies the stored profile into the views and resets countryId to the stored nationality. The
     * activity calls it on setup, and SaveProfileTransaction calls it after a save.
     */
    final void populateFields() {
        String coverPhoto = "";
        // The display Uri is taken only when the raw stored field is non-empty. Otherwise
        // coverPhoto stays empty, and the current coverUri and image are left as they are; the
        // avatar below works the same way.
        if (!TextUtils.isEmpty(user.getS_cover_photo())) {
            coverPhoto = user.getCover();
        }

        String avatarPhoto = "";
        if (!TextUtils.isEmpty(user.getS_avatar())) {
            avatarPhoto = user.getImgIcon();
        }

        if (!TextUtils.isEmpty(user.getI_status())) {
            otherStatusInput.setText("" + user.getI_status());
        }

        if (!TextUtils.isEmpty(coverPhoto)) {
            coverUri = Uri.parse(coverPhoto);
            backgroundImage.setImageURI(coverUri);
        }
        if (!TextUtils.isEmpty(avatarPhoto)) {
            avatarUri = Uri.parse(avatarPhoto);
            avatarImage.setImageURI(avatarUri);
        }
        nameText.setText(user.getS_nickname());
        emailInput.setText(user.getS_email());
        nameInput.setText(user.getS_nickname());

        // Discards any earlier dialog choice, so after a save confirmExit compares against the
        // saved nationality.
        countryId = user.getFk_i_nationality_id();
        countryText.setText(user.getS_nationality_name());

        // Takes the first entry whose id matches. For example, with countryId 12 and a list
        // holding ids 0, 5, 12, the loop skips 0 and 5, shows the name for 12 and stops. If no id
        // matches, countryInput keeps its current text.
        for (Country country : countries) {
            if (country.getId() != countryId) {
                continue;
            }
            if (countryInput != null) {
                countryInput.setText(country.getName());
            }
            break;
        }
    }

    @Override
    public boolean hasSpiceService() {
        return true;
    }

    /**
     * Prepares the country dialog listener, loads the user and builds the country list. If no user
     * is found, it shows a toast and finishes before the country list is built.
     */
    @Override
    protected void onSetup() {
        AnalyticsTracker.getInstance().sendScreenView("EditProfile Screen");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Window shared-element transitions exist only from Lollipop on, hence the version
            // check. FIT_XY on both ends scales the shared image to fill its bounds.
            getWindow().setSharedElementEnterTransition(DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.FIT_XY, ScalingUtils.ScaleType.FIT_XY));
            getWindow().setSharedElementReturnTransition(DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.FIT_XY, ScalingUtils.ScaleType.FIT_XY));
        }

        countryDialog.setOnCountrySelectedListener(new OnCountrySelectedListener() {
            @Override
            public void onCountrySelected(String name, int pk, String code) {
                if (countryInput != null) {
                    countryInput.setText(name);
                }
                if (countryText != null) {
                    countryText.setText(name);
                }
                countryId = pk;
                countryDialog.dismiss();
            }
        });

        // The current user comes from the session. Any other user is looked up by primary key in
        // the default Realm, and the lookup gives null when that id is absent.
        if (isCurrentUser) {
            user = UserSession.getCurrentUser();
        } else {
            user = RealmHelper.defaultRealm.where(TUser.class).equalTo("pk_i_id", userId).findFirst();
        }

        boolean validUser;
        if (user == null) {
            Toast.makeText(this, "لم يتم التعرف على المستخدم", Toast.LENGTH_SHORT).show();
            finish();
            validUser = false;
        } else {
            validUser = true;
        }
        if (!validUser) return;

        // Rebuilds the picker's list from the Realm country table each time this runs, so entries
        // are not duplicated.
        RealmHelper.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                List<TCountry> tCountries = realm.where(TCountry.class).findAll();
                if (tCountries != null) {
                    countries.clear();
                    // Placeholder entry with id 0 is always first, so the picker can also store 0
                    // as countryId.
                    countries.add(new Country(0, "عدم الاظهار", "0"));
                    for (TCountry tCountry : tCountries) {
                        // Disabled countries are left out. A stored nationality that is disabled
                        // therefore finds no match in populateFields.
                        if (tCountry.isB_enabled()) {
                            countries.add(new Country(tCountry.getPk_id(), tCountry.getS_name(), tCountry.getS_code()));
                        }
                    }
                }
                // Called even when the query returns null; in that case the dialog gets the list
                // as it already was.
                countryDialog.setCountries(countries);
            }
        });

    }

    @Click(R.id.close)
    protected void confirmExit() {
        // Asks for confirmation if an image was replaced or removed, or if the header name differs
        // from the stored nickname, ignoring case. When a status is typed, it also asks if that
        // status differs from the stored one. It also asks if the chosen country differs from the
        // stored one. user must be set.
        boolean hasUnsavedChanges = avatarChanged || coverChanged || !user.getS_nickname().equalsIgnoreCase(nameText.getText().toString())
                || !(TextUtils.isEmpty(otherStatusInput.getText().toString()) || otherStatusInput.getText().toString().equalsIgnoreCase(user.getI_status())) || user.getFk_i_nationality_id() != countryId;
        if (hasUnsavedChanges) {
            // The positive button closes the screen and drops the edits; the negative button only
            // closes the dialog and stays on the screen.
            new AlertDialog.Builder(this).setMessage("هل تريدين الخروج بدون حفظ التغييرات ؟")
                    .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            supportFinishAfterTransition();
                            dialogInterface.dismiss();
                        }
                    })
                    .setNegativeButton("لا", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .show();
        } else {
            // Nothing differs from the stored profile, so the screen closes at once with its
            // return transition.
            supportFinishAfterTransition();
        }

    }

    @Override
    public void onBackPressed() {
        // Routes the back key through the same unsaved-changes check as the close button.
        confirmExit();
    }

    /**
     * Same effect as AvatarPickCallback.onImageCropped, for callers that hold the activity
     * directly.
     */
    public void setAvatarUri(final Uri uri) {
        avatarUri = uri;
        avatarImage.setImageURI(uri);
        avatarChanged = true;
    }

    /**
     * Same effect as CoverPickCallback.onImageCropped, for callers that hold the activity
     * directly.
     */
    public void setCoverUri(final Uri uri) {
        coverUri = uri;
        backgroundImage.setImageURI(uri);
        coverChanged = true;
    }
}
