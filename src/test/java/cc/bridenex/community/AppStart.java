/*
 * start() builds SplashActivity from a launch intent and polls the main looper until the splash
 * starts another activity. It polls at most 100 rounds of 100 ms, then prints how many categories
 * Realm holds. Next it builds the started activity, runs it for about three seconds and prints it.
 * Both screens are printed by walking the decor view tree and writing each visible non-empty text
 * and each tab title.
 */
package cc.bridenex.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.bridenex.community.db.tables.TCategory;
import cc.bridenex.community.modules.app.SplashActivity;

import com.google.android.material.tabs.TabLayout;
import com.mellevia.Helpers.RealmHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the app as a person would: the stand-in server, then MainApplication_ (the manifest's
 * application) and the launcher SplashActivity, up to the screen that opens next, and prints what it
 * shows. Run it with the README's start command; -Dtopic=ID starts the splash with "i_topic_id".
 * HostApp does the host's part before MainApplication_ starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Stand-in server at " + System.getProperty("community.server.url"));
        // The superclass name is printed because the running application is HostApp, which
        // subclasses the manifest's application.
        System.out.println("Application: " + app.getClass().getSuperclass().getName());

        Intent launch = new Intent(Intent.ACTION_MAIN).setClass(app, SplashActivity.class);
        String topic = System.getProperty("topic");
        if (topic != null) {
            // The topic id goes into the intent as a String, exactly as given on the command line.
            launch.putExtra("i_topic_id", topic);
        }
        // setup() drives the activity through create, start and resume and makes it visible.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        print(splash);
        Intent next = null;
        // The loop ends at the first started activity or after 100 rounds, which is about ten
        // seconds.
        for (int i = 0; i < 100 && next == null; i++) {
            idle(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        // The count is printed even when no screen opened, so it shows what the splash stored
        // either way.
        System.out.println("Categories in the local DB: " + RealmHelper.defaultRealm.where(TCategory.class).findAll().size());
        if (next == null) {
            System.out.println("No screen opened after the splash.");
            return;
        }
        // The class is loaded by name with the test's own class loader, so the activity class is
        // the one Robolectric has loaded for this run.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName(), true,
                getClass().getClassLoader()).asSubclass(Activity.class);
        Activity shown = Robolectric.buildActivity(screen, next).setup().get();
        // Thirty rounds of 100 ms give the new screen about three seconds for its posted work
        // before it is printed.
        for (int i = 0; i < 30; i++) {
            idle(100);
        }
        print(shown);
    }

    /**
     * Real time passes first so that background threads such as network calls can progress. The
     * main looper's clock is then advanced by the same amount so that its delayed tasks fall due.
     */
    private static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void print(Activity activity) {
        System.out.println("== Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE hides its whole subtree, so nothing below it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TabLayout prints its tab titles and returns without walking its children, so each
        // title is printed once.
        if (view instanceof TabLayout) {
            TabLayout tabs = (TabLayout) view;
            for (int i = 0; i < tabs.getTabCount(); i++) {
                System.out.println(indent + "tab: " + tabs.getTabAt(i).getText());
            }
            return;
        }
        // Empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children keep the parent's indent, so the output is a flat list of texts rather
                // than a tree.
                print(group.getChildAt(i), indent);
            }
        }
    }
}
