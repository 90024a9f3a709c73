/*
 * A dialog without a title that collects the old, new and repeated passwords and reports the
 * result through the PasswordChangeListener given to setListener, which returns the dialog so
 * calls can be chained. onCreate inflates the layout, grabs the three fields and routes both
 * buttons to onClick, so the field references stay null until the dialog has been created. Neither
 * button dismisses the dialog here; that is left to the listener.
 */
package cc.bridenex.community.modules.user;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import cc.bridenex.community.R;

public class ChangePassDialoge extends Dialog implements View.OnClickListener {

    /**
     * May be null, in which case both callbacks are skipped.
     */
    PasswordChangeListener listener;
    View cancelButton, okButton;
    EditText oldPasswordField, newPasswordField, repasswordField;

    public ChangePassDialoge(Context context) {
        super(context);
    }

    public ChangePassDialoge setListener(PasswordChangeListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * onChangeRequested fires only after the new password passes the checks in onClick. Cancel
     * always reaches onCancel.
     */
    public interface PasswordChangeListener {
        void onChangeRequested(String oldPass, String newPass);

        void onCancel();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                if (listener != null) listener.onCancel();
                break;
            case R.id.ok:
                String oldPass = oldPasswordField.getText().toString();
                String newPass = newPasswordField.getText().toString();
                String reNewPass = repasswordField.getText().toString();

                 // Checks run in order and stop at the first failure, marking only that field. For
                 // example, new abc with repeat abd puts the mismatch error on the repeat field.
                 // The old password is passed on unchecked, even when empty.
                 if(TextUtils.isEmpty(newPass)) {
                    newPasswordField.setError("الحقل مطلوب");
                } else if(TextUtils.isEmpty(reNewPass)) {
                    repasswordField.setError("الحقل مطلوب");
                } else if(!newPass.equals(reNewPass)) {
                    repasswordField.setError("كلمة المرور غير متطابقة");
                } else {
                    if (listener != null) listener.onChangeRequested(oldPass, newPass);
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_change_pass_dialog);
        // A null background removes the default window frame, so only the layout's own background
        // shows.
        this.getWindow().setBackgroundDrawable(null);
        okButton = findViewById(R.id.ok);
        cancelButton = findViewById(R.id.cancel);
        oldPasswordField = (EditText)findViewById(R.id.oldPass);
        newPasswordField = (EditText)findViewById(R.id.new_pass);
        repasswordField = (EditText)findViewById(R.id.repass);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }
}
