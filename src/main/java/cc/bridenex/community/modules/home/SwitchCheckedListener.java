/*
 * Listens to switch toggles, but neither the constructor nor onCheckedChanged stores or acts on
 * anything.
 */
package cc.bridenex.community.modules.home;

import android.widget.CompoundButton;

class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {

    SwitchCheckedListener(UserProfileSettingFragment userProfileSettingFragment) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
}
