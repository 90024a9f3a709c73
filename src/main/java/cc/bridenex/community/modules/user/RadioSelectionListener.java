/*
 * Moves the pager to the page that matches the checked radio id: allDevice to 0, disabledAccount
 * to 1, disabledDevice to 2.
 */
package cc.bridenex.community.modules.user;

import android.widget.RadioGroup;

import cc.bridenex.community.R;

import com.mellevia.Utils.MultiRadioBtn;

class RadioSelectionListener implements MultiRadioBtn.CheckedChangeListener
{
	final DisabledUsersActivity owner;
	
	RadioSelectionListener(DisabledUsersActivity activity){
		this.owner = activity;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.allDevice:
			owner.pager.setCurrentItem(0);
			break;
		case R.id.disabledAccount:
			owner.pager.setCurrentItem(1);
			break;
		case R.id.disabledDevice:
			owner.pager.setCurrentItem(2);
			break;
		// Ids outside these three leave the pager where it is.
		default:
			break;
		}
	}
	
}
