/*
 * Supplies a view pager with fragments kept in a list that addFragment fills. getCount reports the
 * list size and getItem returns the fragment at that index, so pages appear in the order they were
 * added.
 */
package cc.bridenex.community.modules.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.base.BaseFragment;

import java.util.LinkedList;
import java.util.List;

public class HomePagerAdapter extends FragmentStatePagerAdapter {
    List<BaseFragment> fragments = new LinkedList<>();
    FragmentManager fragmentManager = null;

    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    public void addFragment(BaseFragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No page has a title, whatever the position.
        return null;
    }
}
