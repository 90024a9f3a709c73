/*
 * Shows one category as a tappable row with its name and an optional icon loaded from a URI. A
 * list adapter calls bindItem with each item, which stores the category's name and id in fields.
 * The click handler later reads those fields to log an analytics event and open the topic list for
 * that category.
 */
package cc.bridenex.community.modules.customViews;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.bridenex.community.R;
import cc.bridenex.community.db.tables.TCategory;
import cc.bridenex.community.modules.app.FragmentHolderActivity_;
import cc.bridenex.community.modules.app.FragmentType;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mellevia.Helpers.AnalyticsTracker;
import com.mellevia.recycleview.RecyclableItem;

import java.util.HashMap;

import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;

@EView
public class CatHomeRow extends LinearLayout implements RecyclableItem, View.OnClickListener {
    @ViewById(R.id.title)
    TextView titleView;

    @ViewById(R.id.icon)
    SimpleDraweeView iconView;

    long categoryId;
    String catName;


    public CatHomeRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The row registers itself as its own click listener, so a tap anywhere on it reaches
        // onClick.
        setOnClickListener(this);
    }

    public CatHomeRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void bindCategory(TCategory category) {
        titleView.setText(category.getS_name());
        String icon = category.getIcon();
        catName = category.getS_name();
        categoryId = category.getPk_id();
        // The name and id are saved for onClick. A null or empty icon string leaves the icon view
        // untouched, so it keeps any image it already showed.
        if (!TextUtils.isEmpty(icon))
            iconView.setImageURI(Uri.parse(icon));
    }

    @Override
    public void bindItem(Object item, int position) {
        // Any item that is not a TCategory throws ClassCastException at this cast.
        TCategory category = (TCategory) item;
        bindCategory(category);

    }

    @Override
    public void onClick(View v) {
        // The params come from the last bind: before any bind, catName is null and the id is sent
        // as "0". The id is passed as text, so 42 becomes "42".
        HashMap<String, Object> values = new HashMap<>();
        values.put("pTitle", catName);
        values.put("pCAtId", categoryId + "");
        AnalyticsTracker.getInstance().sendEvent("Home Screen", "CatClick", catName);
        new FragmentHolderActivity_.IntentBuilder_(getContext()).withType(FragmentType.TOPIC_FOR_CAT).withParams(values).start();
    }
}
