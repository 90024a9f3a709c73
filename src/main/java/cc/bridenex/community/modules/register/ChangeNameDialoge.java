/*
 * Shows a dialog with the current name filled in. OK checks the typed nickname, then sends it with
 * a bearer token to the profile-update call and hands the outcome to a NicknameRequestListener
 * built on the same handler. Cancel dismisses the dialog that the handler holds. setCurrentName
 * must be called before the dialog is first shown, because onCreate copies currentName into the
 * input only that one time.
 */
package cc.bridenex.community.modules.register;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cc.bridenex.community.R;
import cc.bridenex.community.api.controllers.UsersController;

import app.base.BaseActivity;

import com.mellevia.Helpers.ApiClient;

import java.util.HashMap;

/**
 * Name-change dialog. listener must be a ChangeNameListener, because both buttons cast it to that
 * type.
 */
public class ChangeNameDialoge extends Dialog implements View.OnClickListener {


    public interface NameListener {

    }

    /**
     * Set from outside. While it is null, OK still runs its checks but sends nothing, and cancel
     * does nothing.
     */
    NameListener listener;

    /**
     * title replaces the layout's title only when it is non-empty, and cancelHidden removes the
     * cancel button. onCreate reads both once, so later changes have no effect on a dialog already
     * created.
     */
    CharSequence title;
    boolean cancelHidden;

    View okButton, cancelButton;
    TextView titleView;
    EditText nameInput;
    private String currentName;

    public ChangeNameDialoge(Context context) {
        super(context);
    }

    public void setCurrentName(String currentName) {
        this.currentName = currentName;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok: {
                String nickName = nameInput.getText().toString();
                // Empty input and an unchanged name each set an error on the field and return, so
                // no request is made.
                if (TextUtils.isEmpty(nickName)) {
                    nameInput.setError("الحقل مطلوب");
                    return;
                } else if (nickName.equalsIgnoreCase(currentName)) {
                    nameInput.setError("لايمكن اختيار نفس الاسم");
                    return;
                }

                if (listener != null) {
                    ChangeNameListener handler = (ChangeNameListener) listener;
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("s_nickname", nickName);
                    // The token goes into the params map itself, with a "Bearer " prefix.
                    params.put("token", "Bearer " + handler.accessToken);
                    // The spice manager comes from the owner's context, so that context must be a
                    // BaseActivity or the cast throws.
                    ApiClient.getService(UsersController.class)
                            .updatePRofile(((BaseActivity) handler.owner.context).getSpiceManager(), params,
                                    new NicknameRequestListener(handler));
                }
            }
            break;

            case R.id.cancel: {
                if (listener != null)
                    ((ChangeNameListener) listener).dialog.dismiss();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_change_name_dialog);
        getWindow().setBackgroundDrawable(null);

        okButton = findViewById(R.id.ok);
        cancelButton = findViewById(R.id.cancel);
        titleView = findViewById(R.id.Title);
        nameInput = findViewById(R.id.oldName);

        // A null currentName leaves the input empty.
        nameInput.setText(currentName);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (cancelHidden) {
            cancelButton.setVisibility(View.GONE);
        }

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }
}
