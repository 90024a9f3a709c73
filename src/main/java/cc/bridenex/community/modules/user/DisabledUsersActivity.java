/*
 * Shows three user lists in a pager: all users, type 1 and type 2. A three-choice radio filter is
 * kept in step with the pager. Checking a radio button moves the pager through
 * RadioSelectionListener, and swiping a page checks the matching button through
 * PageSelectionListener. The order of the radio map, the order of the fragments and the index
 * mapping in both listeners must all agree.
 */
package cc.bridenex.community.modules.user;

import androidx.viewpager.widget.ViewPager;

import app.base.BaseActivity;
import cc.bridenex.community.R;
import cc.bridenex.community.modules.home.HomePagerAdapter;

import com.mellevia.Utils.MultiRadioBtn;

import java.util.LinkedHashMap;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_disabled_usera)
public class DisabledUsersActivity extends BaseActivity {

	@ViewById(R.id.type)
	MultiRadioBtn filterRadio;
	
	@ViewById(R.id.viewPAger)
	ViewPager pager;
	
	@Override
	protected void afterViews() {
		super.afterViews();

		// LinkedHashMap keeps insertion order, so the buttons appear in the same order as the
		// pages they select.
		LinkedHashMap<Integer, String> map = new LinkedHashMap<Integer,String>();
		map.put(R.id.allDevice, "الجميع");
		map.put(R.id.disabledAccount, "الحسابات المعطلة");
		map.put(R.id.disabledDevice, "الاجهزة المعطلة");

		// allDevice starts checked, matching page 0, which the pager shows first.
		filterRadio.setItems(map, R.id.allDevice, null);
		filterRadio.setCheckedChangeListener(new RadioSelectionListener(this));

		HomePagerAdapter adapter = new HomePagerAdapter(getSupportFragmentManager());
		adapter.addFragment(new UserListFragment2.UserListFragmentBuilder().setAll(true).build());
		adapter.addFragment(new UserListFragment2.UserListFragmentBuilder().setType(1).build());
		adapter.addFragment(new UserListFragment2.UserListFragmentBuilder().setType(2).build());

		// With three pages, a limit of 3 covers every other page, so no fragment is destroyed and
		// recreated when switching.
		pager.setOffscreenPageLimit(3);
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(new PageSelectionListener(this));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean hasSpiceService() {
		return true;
	}
}
