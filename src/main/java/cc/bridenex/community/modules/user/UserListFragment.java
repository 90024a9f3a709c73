package cc.bridenex.community.modules.user;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import app.base.BaseFragment;

import cc.bridenex.community.R;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.modules.app.UserLoggedOutEvent;

import com.mellevia.Helpers.AppBootstrap;
import com.mellevia.ReadyRecycle.WebRecyclerView;
import com.mellevia.ReadyRecycle.helper.HorizontalDividerItemDecoration;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_user_list_disable)
public class UserListFragment extends BaseFragment {

    @ViewById(R.id.firstLoadingView)
    View loadingView;

    @ViewById
    WebRecyclerView recyclerView;

    @ViewById(R.id.searchName)
    EditText searchEditText;

    /**
     * Used by UserPageLoader only when searchEnabled is false: 2 selects the admin request, and
     * any other value selects the disabled-user list.
     */
    @FragmentArg
    Integer type;

    @FragmentArg
    boolean searchEnabled;


    @Override
    protected void initViews() {
        super.initViews();

        // Without search, the box keeps its layout visibility and no watcher is added.
        if (searchEnabled) {
            searchEditText.setVisibility(View.VISIBLE);
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each keystroke refreshes the list, but UserPageLoader sends the text only
                    // once it is longer than two characters.
                    recyclerView.onRefresh();
                }
            });
        }

        recyclerView.setRowItemResId(R.layout.user_layout_disable);
        recyclerView.setVerticalScrollBarEnabled(true);

        HorizontalDividerItemDecoration.Builder dBuilder = new HorizontalDividerItemDecoration.Builder(getActivity());
        dBuilder.drawable(R.mipmap.img_topic_item_seperator);
        recyclerView.addItemDecoration(dBuilder.build());

        // Thirty rows per page, with more loaded as the user scrolls.
        recyclerView.pageSize = 30;
        recyclerView.setHasFixedSize(false);
        recyclerView.setIsItemLoadMore(true);

        // The loader keeps this fragment as its owner and reads its fields on every request, so
        // they must be set before start().
        recyclerView.setDataSource(TUser.class, new UserPageLoader(this, recyclerView));

        // Stays visible until the first page arrives; UserPageLoader.notifyPageLoaded hides it.
        loadingView.setVisibility(View.VISIBLE);
        recyclerView.start();
    }

    /**
     * Registering on attach and unregistering on detach ties the subscription to the fragment's
     * attachment.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        AppBootstrap.registerSubscriber(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppBootstrap.unregisterSubscriber(this);
    }

    @Subscribe
    public void dumy(UserLoggedOutEvent usrLoggedOut) {
    }
}
