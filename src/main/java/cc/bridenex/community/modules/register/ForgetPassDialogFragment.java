/*
 * Dialog fragment that asks for an email to reset a password; annotations bind its layout and
 * email field. It owns a progress dialog that ForgetPassRequestListener drives through showLoading
 * and hideLoading while a request runs. Both methods read progressDialog, so they can only be
 * called after onCreate has created it.
 */
package cc.bridenex.community.modules.register;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cc.bridenex.community.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_forget_pass)
public class ForgetPassDialogFragment extends DialogFragment {

    @ViewById(R.id.EDT_email)
    EditText emailInput;

    private ProgressDialog progressDialog;


    protected void hideLoading() {
        // Dismisses only a dialog that is showing, so extra calls do nothing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void showLoading(String msg) {
        // Returns early when the dialog is already showing, so a second start keeps the first
        // message. Neither the back key nor a touch outside can cancel it; only hideLoading closes
        // it.
        if (progressDialog.isShowing())
            return;
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressDialog = new ProgressDialog(getActivity());

        // The dialog style is set in onCreate so that it applies when the fragment's dialog is
        // built.
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);

    }
}
