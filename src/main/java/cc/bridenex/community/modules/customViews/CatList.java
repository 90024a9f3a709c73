/*
 * Collapsible two-column grid of categories under a slider bar. Tapping the slider expands the
 * grid or collapses it. setCategories copies items into a shared list and, after a short delay,
 * computes the expanded height from the item count, capped at 60% of the screen. Grid setup and
 * the touch listener are posted from the constructor, because the child view fields are assigned
 * only when inflation finishes. gridCreated tells setCategories whether the adapter exists yet.
 */
package cc.bridenex.community.modules.customViews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import cc.bridenex.community.R;
import cc.bridenex.community.db.tables.TCategory;
import cc.bridenex.community.modules.app.Analytics;
import cc.bridenex.community.modules.topic.TopicListFragment;

import com.mellevia.Utils.AppHelper;
import com.mellevia.recycleview.GridSpacingItemDecoration;
import com.mellevia.recycleview.ReadyListView;

import app.base.BaseFragment;

import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;

@EView
public class CatList extends LinearLayout {
    @ViewById(R.id.recycleView)
    ReadyListView recycleView;

    @ViewById(R.id.slider)
    FrameLayout sliderView;
    @ViewById(R.id.sliderArrow)
    ImageView sliderArrow;

    BaseFragment hostFragment;

    /**
     * This becomes true only at the end of the posted setup. Until then setCategories must not
     * touch the adapter.
     */
    boolean gridCreated = false;

    /**
     * This list is cleared and refilled in place, never reassigned, so the object handed to
     * setData during setup is the same one setCategories updates.
     */
    List<TCategory> categories = new LinkedList<>();

    /**
     * This stays 0 until setCategories' delayed step runs with a non-empty list. An expand before
     * that targets a height of 0px.
     */
    float expandedHeight = 0f;

    public CatList(Context context) {
        super(context);
        setupRecycleView();
    }

    public CatList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupRecycleView();
    }

    public CatList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupRecycleView();
    }

    private void setupRecycleView() {
        // The setup is posted because the @ViewById fields are still null inside the constructor
        // and are assigned only after inflation finishes.
        post(new Runnable() {
            @Override
            public void run() {
                recycleView.disableSwipeToRefresh();

                recycleView.setIsItemLoadMore(false);
                recycleView.setLayoutManagerType(ReadyListView.LayoutManagerType.GRID, 2, GridLayoutManager.VERTICAL, false);
                recycleView.setRowItemResId(R.layout.view_cat_main);
                recycleView.addItemDecoration(new GridSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.photos_list_spacing), 2));
                recycleView.setData(categories);
                recycleView.hideLoadMoreView();
                recycleView.hidePageLoadProgress();
                recycleView.setEmptyMessage("0");
                recycleView.getmRecyclerView().setTag(CatList.this);
                recycleView.create();
                gridCreated = true;

                sliderView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Down and move are consumed so that the later up event reaches this
                        // listener and does the toggle; a cancel (a parent took the drag over)
                        // does not.
                        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            // The tooltip is only touched when the host fragment is a
                            // TopicListFragment. The field is nulled afterwards, so a later tap
                            // skips it.
                            if (hostFragment != null && hostFragment instanceof TopicListFragment) {
                                TopicListFragment topicListFragment = (TopicListFragment) hostFragment;
                                if(topicListFragment.tooltip != null){
                                    topicListFragment.tooltip.dismiss();
                                    topicListFragment.tooltip = null;
                                }
                            }
                            if (recycleView.getVisibility() == VISIBLE) {
                                collapseView(recycleView);
                            } else {
                                recycleView.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                                // The expand target is the height setCategories computed, not the
                                // result of the measure call above.
                                final int targetHeight = (int) expandedHeight;
                                Analytics.logEvent("ExpanCategory");
                                // The grid starts at 1px before it becomes visible, so it grows
                                // from almost nothing.
                                recycleView.getLayoutParams().height = 1;
                                recycleView.setVisibility(View.VISIBLE);
                                // The duration set next is one dp per millisecond: a target of
                                // 600px at density 3 gives 200ms.
                                Animation a = new ExpandAnimation(CatList.this, recycleView, targetHeight);

                                // 1dp/ms
                                a.setDuration((int) (targetHeight / recycleView.getContext().getResources().getDisplayMetrics().density));

                                a.setAnimationListener(new CatListAnimationListener(CatList.this));

                                recycleView.startAnimation(a);
                            }
                        }
                        // Up also falls through to false; other actions are ignored.
                        return false;
                    }
                });
            }
        });
    }

    public void collapseView(View view) {
        // The collapse starts from the view's current measured height and shrinks to nothing.
        final int initialHeight = view.getMeasuredHeight();
        Analytics.logEvent("collapseCategory");
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view is hidden with GONE instead of being set to height 0.
                // Its layout height stays near zero until the expand path sets it to 1.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    // For example, an initialHeight of 400 at interpolatedTime 0.25 gives 400 -
                    // 100 = 300px.
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        a.setDuration((int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density));

        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The slider is styled by the grid's visibility at the end of the animation. After
                // a full collapse the grid is GONE, so the slider turns white with the plain
                // arrow.
                if (recycleView.getVisibility() == VISIBLE) {
                    sliderView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    sliderArrow.setImageResource(R.mipmap.ic_arrow_w);
                } else {
                    sliderView.setBackgroundColor(Color.WHITE);
                    sliderArrow.setImageResource(R.mipmap.ic_arrow);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(a);
    }

    /**
     * Public entry point that collapses the grid with the same animation and slider restyling as a
     * tap.
     */
    public void collapseList() {
        collapseView(recycleView);
    }

    /**
     * The host fragment is only consulted when it is a TopicListFragment.
     */
    public void setHostFragment(BaseFragment fragment) {
        hostFragment = fragment;
    }

    public void setCategories(List<TCategory> categories) {
        this.categories.clear();
        this.categories.addAll(categories);
        // If the posted setup has not run yet, there is no adapter to notify. The later setData
        // call then receives the list already filled here.
        if (gridCreated)
            recycleView.getCycleAdapter().notifyDataSetChanged();

        // The sizing step runs 100ms later and reads the field, not the argument, so it uses the
        // latest contents even if setCategories is called again in between.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int size = CatList.this.categories.size();
                if (size == 0) {
                    // An empty list lets the grid wrap its content and leaves expandedHeight at
                    // its previous value.
                    recycleView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                    recycleView.requestLayout();
                } else {
                    boolean evenCount = size % 2 == 0;
                    // Rows are rounded up for two columns: 5 items give 2 + 1 = 3 rows, and 4
                    // items give 2 rows.
                    float rows = evenCount ? (size / 2) : (size / 2) + 1;
                    expandedHeight = rows * getResources().getDimension(R.dimen.H63);
                    // The cap is 60% of the screen height, so a 2000px screen limits the grid to
                    // 1200px.
                    if (expandedHeight >= (float) (AppHelper.getScreenHeight() * 0.6)) {
                        expandedHeight = (float) (AppHelper.getScreenHeight() * 0.6);
                    }
                    // The grid gets new LinearLayout params that carry only a width and a height,
                    // so any other layout attributes set on it are replaced.
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) expandedHeight);
                    recycleView.setLayoutParams(layoutParams);
                    recycleView.requestLayout();
                }
            }
        }, 100);
    }
}
