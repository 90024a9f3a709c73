/*
 * Activity that hosts one fragment chosen by the holderType extra and shows a matching title. Once
 * the views are ready, onViewsReady builds the fragment for that type, sets the title text, and
 * swaps the fragment into R.id.content. The optional params map supplies a default title and, for
 * category topics, the category id.
 */
package cc.bridenex.community.modules.app;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.base.BaseActivity;
import app.base.BaseFragment;
import app.comment.dialog.CommentListFragment;
import app.comment.dialog.ViewBoundCommentListFragment;
import cc.bridenex.community.R;
import cc.bridenex.community.modules.home.UserProfileSettingFragmentImpl;
import cc.bridenex.community.modules.register.RegisterFragmentImpl;
import cc.bridenex.community.modules.topic.TopicListFragment;
import cc.bridenex.community.modules.topic.TopicListFragmentBound;
import cc.bridenex.community.modules.user.UserNotificationFragment;
import cc.bridenex.community.modules.user.UserSession;

import java.util.HashMap;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_holder_fragment)
public class HolderFragmentActivity extends BaseActivity {
    @Extra
    protected FragmentType holderType;
    @Extra
    protected HashMap<String, Object> params;
    @ViewById(R.id.title)
    TextView titleView;


    private void showFragment(Fragment fragment) {
        // replace removes any fragment already in R.id.content, so running this again does not
        // stack fragments. The commit is scheduled and applies asynchronously.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    @Override
    protected void onViewsReady() {
        BaseFragment fragment = null;
        // The default title comes from params, or is empty. The branches below overwrite it with a
        // fixed label, except TOPIC_FOR_CAT and REGISTER.
        String title = params == null || !params.containsKey("pTitle") ? "" : (String) params.get("pTitle");
        if (holderType == FragmentType.MY_COMMENT) {
            fragment = new ViewBoundCommentListFragment.UserCommentListBuilder()
                    .setItemType(CommentListFragment.CommentItemType.USER)
                    .setUserId(UserSession.getUserId())
                    .build();
            title = "تعليقاتي";
        } else if (holderType == FragmentType.SETTING) {
            fragment = new UserProfileSettingFragmentImpl.UserProfileSettingFragmentBuilder().build();
            title = "الإعدادات";
        } else if (holderType == FragmentType.CLOASED_TOPICS) {
            fragment = new TopicListFragmentBound.TopicListFragmentBuilder()
                    .withItemType(TopicListFragment.TopicListType.CLOASED_TOPIC).build();
            title = "المواضيع المغلقة";
        } else if (holderType == FragmentType.DISABLED_TOPICS) {
            fragment = new TopicListFragmentBound.TopicListFragmentBuilder()
                    .withItemType(TopicListFragment.TopicListType.DISABLE_TOPIC).build();
            title = "المواضيع المعطلة";
        } else if (holderType == FragmentType.TOPIC_FOR_CAT) {
            // The value is turned into a string before parsing, so Long, Integer or String values
            // all work. For example, Integer 12 becomes "12" and then 12L. A missing key gives 0,
            // and a non-numeric string throws NumberFormatException.
            long pcatId = params.containsKey("pCAtId") ? Long.parseLong(params.get("pCAtId") + "") : 0;
            fragment = new TopicListFragmentBound.TopicListFragmentBuilder()
                    .withItemType(TopicListFragment.TopicListType.MAIN)
                    .withShowSections(false)
                    .withCategoryId(pcatId).build();

        } else if (holderType == FragmentType.MyTickets) {
            // Shown here directly, so fragment stays null and the final showFragment call is
            // skipped.
            showFragment(new TopicListFragmentBound.TopicListFragmentBuilder()
                    .withItemType(TopicListFragment.TopicListType.USER_TICKET).build());
            title = "التواصل مع الادارة";
        } else if (holderType == FragmentType.REGISTER) {
            showFragment(new RegisterFragmentImpl.RegisterFragmentBuilder().create());
        } else if (holderType == FragmentType.OTIFICATION) {
            fragment = new UserNotificationFragment.Builder().build();
            title = "التنبيهات";
        } else if (holderType == FragmentType.FAVORITE) {
            fragment = new TopicListFragmentBound.TopicListFragmentBuilder().withUserId(UserSession.getUserId())
                    .withItemType(TopicListFragment.TopicListType.FAVORITE).build();
            title = "المفضلة";
        }
        titleView.setText(title);
        if (fragment != null)
            showFragment(fragment);
    }


    @Override
    public boolean hasSpiceService() {
        return true;
    }
}
