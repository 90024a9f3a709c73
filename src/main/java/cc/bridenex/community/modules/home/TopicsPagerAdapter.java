/*
 * Supplies one topic-list page per category, in list order. Each page is a MAIN list without
 * sections, filtered by that category's id, with the category name as its tab title.
 */
package cc.bridenex.community.modules.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cc.bridenex.community.db.tables.TCategory;
import cc.bridenex.community.modules.topic.TopicListFragment;
import cc.bridenex.community.modules.topic.TopicListFragmentBound;

import java.util.LinkedList;
import java.util.List;

public class TopicsPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The initial empty list is replaced by the constructor argument. That list is held, not
     * copied, so changes to it need a notifyDataSetChanged call before ViewPager sees them.
     */
    List<TCategory> categories = new LinkedList<>();
    public TopicsPagerAdapter(FragmentManager supportFragmentManager, List<TCategory> cats) {
        super(supportFragmentManager);
        categories = cats;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The state adapter calls this only for positions with no live fragment, and a new
        // fragment is built each time.
        return new TopicListFragmentBound.TopicListFragmentBuilder()
                .withItemType(TopicListFragment.TopicListType.MAIN)
                .withShowSections(false)
                .withCategoryId(categories.get(position).getPk_id())
                .build();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getS_name();
    }
}
