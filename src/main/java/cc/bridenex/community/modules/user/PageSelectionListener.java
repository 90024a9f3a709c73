/*
 * Keeps the radio filter in step with the pager by checking the button that matches the selected
 * page.
 */
package cc.bridenex.community.modules.user;

import androidx.viewpager.widget.ViewPager;

import cc.bridenex.community.R;

class PageSelectionListener implements ViewPager.OnPageChangeListener 
{
	final DisabledUsersActivity owner;
	
	PageSelectionListener(DisabledUsersActivity activity){
		this.owner = activity;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Position 0 checks allDevice and 1 checks disabledAccount; every other position falls to
		// disabledDevice, so any page past index 1 checks it.
		if (position==0)
			owner.filterRadio.check(R.id.allDevice);
		else if (position==1)
			owner.filterRadio.check(R.id.disabledAccount);
		else 
			owner.filterRadio.check(R.id.disabledDevice);
	}
	
}
