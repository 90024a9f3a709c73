/*
 * Sets the shared prefs field before the parent onCreate runs, so it is ready for startup code.
 */
package cc.bridenex.community.modules.app;

public class MainApplication_
    extends CommunityApplication
{

    private void initPrefs() {
        prefs = new MyPrefs_(this);
    }

    @Override
    public void onCreate() {
        initPrefs();
        super.onCreate();
    }

}
