/*
 * Supplies a prebuilt subscriber index for greenrobot EventBus, so the bus can find which methods
 * of a registering class receive which event types without scanning that class by reflection. A
 * static initializer fills one shared map, keyed by subscriber class, with one
 * SimpleSubscriberInfo per class, and getSubscriberInfo only reads that map. Each entry names a
 * handler method as a string together with the event class it takes. The entries therefore have to
 * match the real method names and parameter types in those classes. The map is filled once, when
 * the class loads, and nothing writes to it afterward.
 */
package app.events;

import cc.bridenex.community.modules.app.CategoriesRefreshEvent;
import cc.bridenex.community.modules.app.ClearEvent;
import cc.bridenex.community.modules.app.CommentEvent;
import cc.bridenex.community.modules.app.CommentIdEvent;
import cc.bridenex.community.modules.app.CommentMentionsEvent;
import cc.bridenex.community.modules.app.CountriesRefreshEvent;
import cc.bridenex.community.modules.app.NewNotificationsEvent;
import cc.bridenex.community.modules.app.UploadProgressEvent;
import cc.bridenex.community.modules.app.UserLoggedInEvent;
import cc.bridenex.community.modules.app.CommentAddedEvent;
import cc.bridenex.community.modules.app.FavoritesRefreshEvent;
import cc.bridenex.community.modules.app.ProfileUpdatedEvent;
import cc.bridenex.community.modules.app.ReloadEvent;
import cc.bridenex.community.modules.app.RefreshEvent;
import cc.bridenex.community.modules.app.UserEnabledEvent;
import cc.bridenex.community.modules.app.SelectedCommentEvent;
import cc.bridenex.community.modules.app.TopicAddedEvent;
import cc.bridenex.community.modules.app.DisableUserEvent;
import cc.bridenex.community.modules.app.TopicEvent;
import cc.bridenex.community.modules.app.CommentDeletedEvent;
import cc.bridenex.community.modules.app.UserEvent;
import cc.bridenex.community.modules.app.UserLoggedOutEvent;
import cc.bridenex.community.modules.home.CatHomeActivity;
import cc.bridenex.community.modules.topic.TopicListFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

// Maps each subscriber class to the event methods it subscribes to.
public class EventBusIndex implements SubscriberInfoIndex {
    /**
     * Lookup is by exact class, so a subclass of an indexed class misses this map and gets null
     * back.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfos;

    static {
        // Every write happens inside this static initializer, which the JVM finishes before any
        // thread can use the class, so later reads see the complete map.
        subscriberInfos = new HashMap<Class<?>, SubscriberInfo>();

        // The true argument tells EventBus to also look for subscriber methods in this class's
        // superclasses. Methods listed without a ThreadMode use the library default, POSTING, so
        // they run on whatever thread posted the event.
        putIndex(new SimpleSubscriberInfo(app.comment.dialog.CommentListFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("ProfileUpdated", UserEvent.class),
            new SubscriberMethodInfo("UserEnableUpdate", UserEnabledEvent.class),
        }));

        // Method names are plain strings, so each must be spelled exactly as the handler is
        // declared in that class, or EventBus cannot bind it.
        putIndex(new SimpleSubscriberInfo(cc.bridenex.community.modules.user.UserProfileActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("profileRelatedUpdat", RefreshEvent.class),
            new SubscriberMethodInfo("ProfileUpdated", UserEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(cc.bridenex.community.modules.user.OtherUserProfileActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("ProfileUpdated", UserEvent.class),
        }));

        // A class may list several handlers, and one event type may appear under many classes. A
        // single UserEvent post therefore reaches every registered class here that lists it.
        putIndex(new SimpleSubscriberInfo(CatHomeActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("LoginEvent", UserLoggedOutEvent.class),
            new SubscriberMethodInfo("ProfileUpdated", UserEvent.class),
            new SubscriberMethodInfo("LogoutEvent", UserLoggedInEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(TopicListFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("TopicAdded", TopicAddedEvent.class),
            new SubscriberMethodInfo("refreshFav", FavoritesRefreshEvent.class),
            new SubscriberMethodInfo("refreshFoll", ReloadEvent.class),
            new SubscriberMethodInfo("ProfileUpdated", UserEvent.class),
            new SubscriberMethodInfo("CategoriesUpdated", CategoriesRefreshEvent.class),
            new SubscriberMethodInfo("UserEnableUpdate", UserEnabledEvent.class),
        }));

        // This entry is identical to the HomeActivity2 entry below. Changing one handler list and
        // not the other makes the two screens react differently to the same events.
        putIndex(new SimpleSubscriberInfo(cc.bridenex.community.modules.home.HomeActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("LoginEvent", UserLoggedOutEvent.class),
            new SubscriberMethodInfo("ProfileUpdated", UserEvent.class),
            new SubscriberMethodInfo("LogoutEvent", UserLoggedInEvent.class),
            new SubscriberMethodInfo("updateNotification", ClearEvent.class),
            new SubscriberMethodInfo("disUser", DisableUserEvent.class),
        }));

        // This is the longest list, with nine handlers. A CommentEvent post reaches both this
        // activity and CommentCellView, each through its own onEventMainThread method.
        putIndex(new SimpleSubscriberInfo(cc.bridenex.community.modules.topic.TopicDetailsActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("AddedComment", CommentAddedEvent.class),
            new SubscriberMethodInfo("CloseTopicActivity", ProfileUpdatedEvent.class),
            new SubscriberMethodInfo("RefreshTopicsDetails", TopicEvent.class),
            new SubscriberMethodInfo("DisableComment", CommentIdEvent.class),
            new SubscriberMethodInfo("DeleteComment", CommentDeletedEvent.class),
            new SubscriberMethodInfo("UserEnableUpdate", UserEnabledEvent.class),
            new SubscriberMethodInfo("ProfileUpdated", UserEvent.class),
            new SubscriberMethodInfo("onEventMainThread", CommentEvent.class),
            new SubscriberMethodInfo("onCommentRecieved", CommentMentionsEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(cc.bridenex.community.modules.home.HomeActivity2.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("LoginEvent", UserLoggedOutEvent.class),
            new SubscriberMethodInfo("ProfileUpdated", UserEvent.class),
            new SubscriberMethodInfo("LogoutEvent", UserLoggedInEvent.class),
            new SubscriberMethodInfo("updateNotification", ClearEvent.class),
            new SubscriberMethodInfo("disUser", DisableUserEvent.class),
        }));

        // Entries for other classes set the superclass flag, so when one of them extends
        // BaseActivity, EventBus can also pick up this closeEvent handler through this entry.
        putIndex(new SimpleSubscriberInfo(app.base.BaseActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("closeEvent", CountriesRefreshEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(cc.bridenex.community.modules.user.UserListFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("dumy", UserLoggedOutEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(cc.bridenex.community.modules.register.PhoneLoginActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("UserLoged", UserLoggedInEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(cc.bridenex.community.modules.customViews.CommentCellView.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", CommentEvent.class),
            new SubscriberMethodInfo("selectedComment", SelectedCommentEvent.class),
        }));

        // This is the only entry with an explicit ThreadMode.MAIN. UpdateStatus therefore runs on
        // the Android main thread even when UploadProgressEvent is posted from another thread.
        putIndex(new SimpleSubscriberInfo(cc.bridenex.community.modules.customViews.RowImageAddPost.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("UpdateStatus", UploadProgressEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(cc.bridenex.community.modules.user.UserNotificationsFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventMainThread", NewNotificationsEvent.class),
        }));

    }

    /**
     * A second call for the same subscriber class replaces the earlier entry rather than merging
     * the two method lists.
     */
    private static void putIndex(SubscriberInfo info) {
        subscriberInfos.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus calls this when a class registers. A null result for a class not in the map makes
     * EventBus fall back to its reflection lookup for that class.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = subscriberInfos.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
