/*
 * Builds a user list fragment on top of UserListFragment and wires its views once they exist.
 * onCreate copies the "mType" and "isAll" arguments into type and searchEnabled before the
 * parent's onCreate runs. onCreateView keeps the inflated root, using fragment_user_list_disable
 * when the parent returns none. onViewCreated then notifies this fragment's own
 * OnViewChangedNotifier, which fills loadingView, recyclerView and searchEditText and calls
 * initViews. onDestroyView drops those references. The nested builder stores the two arguments and
 * creates the fragment.
 */
package cc.bridenex.community.modules.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cc.bridenex.community.R;

import com.mellevia.ReadyRecycle.WebRecyclerView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserListFragment2 extends UserListFragment implements HasViews, OnViewChangedListener {

    /**
     * Private notifier, so that only this instance's view lookup runs when its view is created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public static final int TYPE_NONE = 0;
    /**
     * Starts true, becomes false in onCreateView and true again in onDestroyView.
     */
    private volatile boolean viewDestroyed_ = true;
    private View contentView_;

    @Override
    protected void onViewsReady() {
        if (viewDestroyed_) {
            return;
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView and after onDestroyView, because contentView_ is only
        // set in between.
        return (contentView_ == null ? null : ((T) contentView_.findViewById(id)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes the registration below attach to it; the
        // previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so the parent already sees type and searchEnabled taken from
        // the arguments.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey("mType")) {
                // The value is read back as an Integer because setType stores it with
                // putSerializable.
                type = ((Integer) args.getSerializable("mType"));
            }
            if (args.containsKey("isAll")) {
                searchEnabled = args.getBoolean("isAll");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_user_list_disable, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        loadingView = null;
        recyclerView = null;
        searchEditText = null;
        viewDestroyed_ = true;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every lookup reads contentView_, so this must run after onCreateView; onViewCreated
        // triggers it.
        loadingView = ((View) hasViews.internalFindViewById(R.id.firstLoadingView));
        recyclerView = ((WebRecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        searchEditText = ((EditText) hasViews.internalFindViewById(R.id.searchName));
        // Called only after all three view fields are assigned.
        initViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class UserListFragmentBuilder
            extends FragmentBuilder<UserListFragmentBuilder, UserListFragment> {

        @Override
        public UserListFragment build() {
            // Although the builder is typed for UserListFragment, it always creates this subclass
            // with the collected arguments.
            UserListFragment2 fragment_ = new UserListFragment2();
            fragment_.setArguments(args);
            return fragment_;
        }

        public UserListFragmentBuilder setType(Integer type) {
            args.putSerializable("mType", type);
            return this;
        }

        public UserListFragmentBuilder setAll(boolean all) {
                args.putBoolean("isAll", all);
            return this;
        }
    }

}
