/*
 * Fragment base that sends spice-manager and progress-dialog calls to its BaseActivity host while
 * it is attached. Between onDetach and the next onAttach these calls return null or do nothing.
 */
package app.base;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.octo.android.robospice.SpiceManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;

@EFragment
public class BaseFragment extends Fragment {

    /**
     * Set only between onAttach and onDetach.
     */
    private BaseActivity host;

    @AfterViews
    protected void initViews() {
        onViewsReady();
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    protected void onViewsReady() {
    }

    public SpiceManager getSpiceManager() {
        // Returns null when detached. When attached it can still throw if the host has no spice
        // service.
        return host != null ? host.getSpiceManager() : null;
    }

    public void hideProgress() {
        if (host != null) host.hideProgress();
    }

    protected void showProgress(String message) {
        if (host != null) host.showProgress(message);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires every host activity to extend BaseActivity, or a ClassCastException is
        // thrown.
        host = (BaseActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }
}
