/*
 * Binds the inflated child views to CommentCellView's fields and attaches the click handlers that
 * need them. Each constructor registers the row with its own OnViewChangedNotifier.
 * onFinishInflate fires that notifier once, and onViewChanged looks up every id, fills the fields
 * and sets listeners on whichever views were found. Edit opens a CommentDialog in edit mode,
 * prefilled from the last bound comment. Flag asks for confirmation once the user is logged in.
 * The owner header opens the author's profile, and a long press on the text goes to the row's
 * onLongClick. The fields are null until inflation finishes, so binding must come after it.
 */
package cc.bridenex.community.modules.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.base.BaseActivity;
import app.comment.dialog.CommentDialog;
import app.comment.dialog.CommentDialogFragment;

import cc.bridenex.community.R;
import cc.bridenex.community.modules.app.Analytics;
import cc.bridenex.community.modules.user.OtherUserProfileActivity;
import cc.bridenex.community.modules.user.OtherUserProfileActivity_;
import cc.bridenex.community.modules.user.UserProfileActivity;
import cc.bridenex.community.modules.user.UserSession;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommentCellView_ extends CommentCellView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against notifying twice if onFinishInflate runs again.
     */
    private boolean viewsNotified = false;
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    public CommentCellView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public CommentCellView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Makes this row's notifier current only long enough to register the row as its listener, then
     * restores the previous notifier.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!viewsNotified) {
            viewsNotified = true;
            // Listeners are wired before super.onFinishInflate runs.
            viewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        // Each lookup yields null when the id is absent from the layout; the null checks below
        // then skip that listener.
        contentView = hasViews.internalFindViewById(R.id.content);
        dateView = hasViews.internalFindViewById(R.id.date);
        ownerNameView = hasViews.internalFindViewById(R.id.owner_name);
        ownerImageView = hasViews.internalFindViewById(R.id.owner_img);
        imageView = hasViews.internalFindViewById(R.id.image);
        flagView = hasViews.internalFindViewById(R.id.flag);
        verifiedView = hasViews.internalFindViewById(R.id.verified);
        editView = hasViews.internalFindViewById(R.id.edit);
        connectionView = hasViews.internalFindViewById(R.id.connection);
        // The owner header is kept only long enough to attach its click listener; no field holds
        // it.
        View ownerHeader = hasViews.internalFindViewById(R.id.imggr);
        if (editView != null) {
            editView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Analytics.logEvent("EditCommentIcon");
                    // Dialog values come from the fields set by the last bindComment or
                    // CommentEvent. Both casts need the context to be a BaseActivity.
                    CommentDialog dialog = new CommentDialogFragment.CommentDialogBuilder().build();
                    dialog.setSpiceManager(((BaseActivity) getContext()).getSpiceManager());
                    dialog.setEditMode(true);
                    dialog.setImageUrl(imageLink);
                    dialog.setCommentId(commentId);
                    dialog.setOriginalText(details);
                    dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                    dialog.show(((BaseActivity) getContext()).getSupportFragmentManager(), "contact");
                }

            });
        }
        if (flagView != null) {
            flagView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Analytics.logEvent("FlagCommentIcon");
                    // The confirmation appears only when requireLogin returns false.
                    if (!UserSession.requireLogin(getContext())) {
                        new AlertDialog.Builder(getContext())
                                .setMessage("هل أنت متأكد من أنك تريد التبليغ عن هذا التعليق؟")
                                .setPositiveButton(android.R.string.ok, new CommentCellReportListener(CommentCellView_.this))
                                .setNegativeButton(android.R.string.cancel, null)
                                .create().show();
                    }
                }

            });
        }
        if (ownerHeader != null) {
            ownerHeader.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.logEvent("DeviceInfo");
                    // open the owner's profile unless already on a profile screen
                    if (!(getContext() instanceof OtherUserProfileActivity)
                            && !(getContext() instanceof UserProfileActivity) && userId != null) {
                        new OtherUserProfileActivity_.IntentBuilder_(getContext()).withUserId(userId).start();
                    }
                }
            });
        }
        if (contentView != null) {
            // A long press on the text goes to the same onLongClick as the row, so pressing the
            // text also selects the comment.
            contentView.setOnLongClickListener(this);
        }
    }

}
