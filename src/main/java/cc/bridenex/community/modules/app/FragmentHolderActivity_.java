/*
 * Subclass that wires HolderFragmentActivity to its layout, intent extras and views. onCreate
 * installs a private view notifier, registers itself and reads the extras, runs the parent
 * onCreate, restores the previous notifier, and then sets the layout. Every setContentView
 * override fires the notifier, which calls onViewChanged to bind the title, hook up the back
 * button and run afterViews. IntentBuilder_ writes the same extra keys that loadExtras reads, so
 * the two must stay in step.
 */
package cc.bridenex.community.modules.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import cc.bridenex.community.R;

import java.util.HashMap;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentHolderActivity_ extends HolderFragmentActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier replaceNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The private notifier is installed only while init_ and the parent onCreate run, so
        // listeners registered during that window attach to this activity's notifier. Restoring
        // the old notifier afterwards leaves other classes unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(replaceNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This is called after the notifier is restored. The overrides below notify
        // replaceNotifier directly, so onViewChanged still runs.
        setContentView(R.layout.activity_holder_fragment);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    private void loadExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            // Each extra is read only when present, so a missing key keeps the field's earlier
            // value. The casts throw ClassCastException if a caller stored another type under
            // these keys.
            if (extras_.containsKey("mType")) {
                this.holderType = ((FragmentType) extras_.getSerializable("mType"));
            }
            if (extras_.containsKey("mParams")) {
                this.params = ((HashMap<String, Object> ) extras_.getSerializable("mParams"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so that a new intent delivered to this activity replaces holderType
        // and params.
        super.setIntent(newIntent);
        loadExtras();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null when the layout lacks an id, so titleView can be null; the
        // back button is wired only when it exists.
        titleView = hasViews.internalFindViewById(R.id.title);
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentHolderActivity_.this.finish();
                }
            });
        }
        afterViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        replaceNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        replaceNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        replaceNotifier.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<FragmentHolderActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, FragmentHolderActivity_.class);
        }

        public FragmentHolderActivity_.IntentBuilder_ withParams(HashMap<String, Object> params) {
            return super.extra("mParams", params);
        }

        public FragmentHolderActivity_.IntentBuilder_ withType(FragmentType type) {
            return super.extra("mType", type);
        }



        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // startActivityForResult needs an Activity. From any other context the intent is
            // started plainly and requestCode is ignored.
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }

    }

}
