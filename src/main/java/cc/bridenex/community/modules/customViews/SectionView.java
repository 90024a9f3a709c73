/*
 * A section entry with an icon and a name, whose look setHighlighted switches between a
 * highlighted state and a normal one.
 */
package cc.bridenex.community.modules.customViews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.bridenex.community.R;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;

@EView
public class SectionView extends LinearLayout {
    @ViewById(R.id.secIcon)
    SimpleDraweeView iconView;

    @ViewById(R.id.name)
    TextView nameView;

    @ViewById(R.id.iconContaner)
    View iconContainer;

    String sectionId;

    public SectionView(Context context) {
        super(context);
    }

    public SectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHighlighted(boolean highlighted) {
        nameView.setTextColor(highlighted ? Color.WHITE : 0xAAffffff);
        // SRC_IN replaces the icon's colors with the tint while keeping its shape, so the whole
        // icon takes the chosen color. The normal state shares 0xAAffffff between the text and the
        // icon.
        iconView.setColorFilter(highlighted ? 0xFFDB0963 : 0xaaffffff, PorterDuff.Mode.SRC_IN);

        // Highlighted rows get the solid background image behind the icon; others get ic_sec_bg.
        iconContainer.setBackgroundResource(highlighted ? R.mipmap.ic_sec_bg_solid : R.mipmap.ic_sec_bg);
    }


}
