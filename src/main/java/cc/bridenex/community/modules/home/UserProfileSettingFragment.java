/*
 * Settings fragment base holding the enable switch and the edit-password text view. The Impl
 * subclass inflates the layout, binds both views and attaches their listeners.
 */
package cc.bridenex.community.modules.home;

import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.base.BaseFragment;

import cc.bridenex.community.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.user_profile_setting_dialoge)
public class UserProfileSettingFragment extends BaseFragment {

    /**
     * Both fields are filled by onViewChanged in the Impl subclass and nulled again in its
     * onDestroyView.
     */
    @ViewById(R.id.switchCompat) SwitchCompat enableSwitch;
    @ViewById(R.id.editpass) TextView editPassword;

}
