/*
 * Builds a segmented control: a RadioGroup whose equal-width buttons come from an id-to-label map
 * and are styled by state-dependent colours read from XML attributes. Both constructors run
 * readAttributes, which fills the style fields and makes the group its own checked-change
 * listener. setItems then rebuilds the buttons from those fields, giving each a checked and an
 * unchecked background shape and rounding the outer corners of the first and last button.
 * onCheckedChanged forwards selections to the optional CheckedChangeListener.
 */
package com.mellevia.Utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cc.bridenex.community.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class MultiRadioBtn extends RadioGroup implements RadioGroup.OnCheckedChangeListener {
    /**
     * Chooses which outer corners getButtonDrawable rounds; NITHER marks middle buttons, which get
     * square corners.
     */
    enum ButtonPosition
    {
        LEFT,
        RIGHT,
        NITHER
    }

    private boolean cornered = false;
    private boolean alignEnds = false;
    /**
     * Gravity applied to each button's text; the group itself is always centred.
     */
    private int gravity = Gravity.CENTER;

    private int textColorUnchecked =  Color.BLACK;
    private int textColorChecked = Color.WHITE;

    private int backgroundUnchecked = Color.WHITE;
    private int backgroundChecked = Color.BLACK;

    private int strokeUnchecked = Color.BLACK;
    private int strokeChecked = Color.WHITE;

    private float strokeWidth = 1;
    private float cornerRadius = 0;
    private float buttonPadding = 0;

    private float minHeight = 30;

    /**
     * Replaced by the map passed to setItems, whose iteration order sets the left-to-right order
     * of the buttons.
     */
    private Map<Integer , String> items = new LinkedHashMap<Integer, String>();

    private CheckedChangeListener checkedListener;
    private Typeface typeface;

    private String fontPath;


    public MultiRadioBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    /**
     * Fill and stroke follow the checked state; the stroke width is truncated to whole pixels.
     */
    private Drawable getButtonDrawable(ButtonPosition position ,boolean checked)
    {
        GradientDrawable shape =  new GradientDrawable();
        //inner color
        if(checked)
        {
            shape.setColor(backgroundChecked);
            shape.setStroke((int)strokeWidth, strokeChecked);
        }
        else {
            shape.setColor(backgroundUnchecked);
            shape.setStroke((int)strokeWidth, strokeUnchecked);
        }
        //corner radius
        if(cornered)
        {
            if(position == ButtonPosition.LEFT) {
                // setCornerRadii takes x/y pairs for top-left, top-right, bottom-right and
                // bottom-left. LEFT rounds the first and last pair; RIGHT rounds the middle two.
                shape.setCornerRadii(new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius});
            }
            else if(position == ButtonPosition.RIGHT)
            {
                shape.setCornerRadii(new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0});
            }
        }
        return shape;
    }

    private void readAttributes(AttributeSet attrs)
    {
        // Each read falls back to the field's initial value.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MultiRadioBtn);


        cornered = ta.getBoolean(R.styleable.MultiRadioBtn_mrb_cornered, cornered);

        //colors
        textColorUnchecked = ta.getColor(R.styleable.MultiRadioBtn_mrb_textColorUnchecked,textColorUnchecked);
        textColorChecked = ta.getColor(R.styleable.MultiRadioBtn_mrb_textColorChecked, textColorChecked);

        backgroundUnchecked = ta.getColor(R.styleable.MultiRadioBtn_mrb_backgroundUnchecked, backgroundUnchecked);
        backgroundChecked =  ta.getColor(R.styleable.MultiRadioBtn_mrb_backgroundChecked, backgroundChecked);

        strokeUnchecked = ta.getColor(R.styleable.MultiRadioBtn_mrb_strokeUnchecked, strokeUnchecked);
        strokeChecked = ta.getColor(R.styleable.MultiRadioBtn_mrb_strokeChecked, strokeChecked);

        // No default: an unset attribute yields null, and no typeface is loaded.
        fontPath = ta.getString(R.styleable.MultiRadioBtn_mrb_fontPath);
        //sizes
        minHeight = ta.getDimension(R.styleable.MultiRadioBtn_mrb_minHeight, minHeight);
        strokeWidth = ta.getDimension(R.styleable.MultiRadioBtn_mrb_strokeWidth, strokeWidth);

        cornerRadius = ta.getDimension(R.styleable.MultiRadioBtn_mrb_cornerRadius, cornerRadius);
        buttonPadding = ta.getDimension(R.styleable.MultiRadioBtn_mrb_buttonPadding, buttonPadding);
        alignEnds = ta.getBoolean(R.styleable.MultiRadioBtn_mrb_alignEnds, alignEnds);
        gravity  = ta.getInt(R.styleable.MultiRadioBtn_mrb_gravity, gravity);

        // The array is recycled only after every value has been copied into a field.
        ta.recycle();
        if(!TextUtils.isEmpty(fontPath))
        {
            typeface = Typeface.createFromAsset(getResources().getAssets(), fontPath);
        }
        this.setGravity(Gravity.CENTER);
        // Weight sum 1 matches the per-button weights of 1/n set in setItems.
        this.setWeightSum(1);
        // Listening to itself lets onCheckedChanged forward events to checkedListener.
        this.setOnCheckedChangeListener(this);
    }
    public interface CheckedChangeListener{
        abstract public void onCheckedChanged(RadioGroup rg, int checkedId);
    }
    public void setCheckedChangeListener(CheckedChangeListener listener){
        this.checkedListener = listener;
    }


    public void setItems(Map<Integer,String> items, int selectedID,CheckedChangeListener listener){

        // Cleared first so that checking the preselected button during the build notifies no
        // listener; the given one is kept at the end.
        this.checkedListener = null;

        this.items = items;

        // An empty map leaves the current buttons in place and only installs the new listener.
        if(!this.items.isEmpty()){
            this.removeAllViews();
            // Example: 4 items give each button weight 0.25 with width 0, so they share the width
            // equally.
            float weightSize = 1 / (this.items.size() * 1.0f);
            int index = 0;

            for(Map.Entry<Integer, String> item : this.items.entrySet())
            {
                LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, weightSize);
                RadioButton button = new RadioButton(getContext(), null);
                if(typeface != null)
                {
                    button.setTypeface(typeface);
                }
                // text color
                int [][] colorStates = new int[][] {
                        new int[] {android.R.attr.state_checked}, // checked state
                        new int[] {-android.R.attr.state_checked}, // unchecked state
                };
                int[] colors = new int[] {
                        textColorChecked,
                        textColorUnchecked,
                };
                button.setTextColor(new ColorStateList(colorStates, colors));
                // Together these calls remove the radio circle and any compound drawables, so only
                // the selector background and the text are drawn.
                button.setButtonDrawable(new StateListDrawable());
                button.setButtonDrawable(null);
                button.setGravity(gravity);
                button.setIncludeFontPadding(false);
                button.setCompoundDrawablePadding(0);
                button.setButtonDrawable(0);
                button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                int padding = (int) buttonPadding;
                button.setPadding(padding, padding, padding, padding);

                ButtonPosition buttonPosition = ButtonPosition.NITHER;

                // With a single item, index 0 is also the last index, but only this branch runs,
                // so only the left corners get rounded.
                if(index == 0 )
                {
                    buttonPosition = ButtonPosition.LEFT;
                    // alignment btn
                    if(alignEnds)
                    {
                        // left alignment
                        button.setGravity(button.getGravity()  | Gravity.LEFT);
                    }
                }
                else if(index == this.items.size() -1 )
                {
                    buttonPosition = ButtonPosition.RIGHT;
                    // alignment btn
                    if(alignEnds)
                    {
                        // right alignment
                        button.setGravity(Gravity.RIGHT);
                    }
                }

                // overlap neighbouring strokes
                if(index > 0) {
                    // Each button after the first moves left by the stroke width, e.g. -2 px for a
                    // 2 px stroke, so adjacent borders overlap into one line.
                    params.setMargins((int) (-strokeWidth), params.topMargin, params.rightMargin, params.bottomMargin);
                }

                try {
                    StateListDrawable selectorDrawable = new StateListDrawable();
                    // The checked state comes first because the empty state set matches every
                    // state and must be the fallback.
                    selectorDrawable.addState(new int[]{android.R.attr.state_checked}, getButtonDrawable(buttonPosition, true));
                    selectorDrawable.addState(new int[]{}, getButtonDrawable(buttonPosition, false));
                    button.setBackground(selectorDrawable);
                }catch (Exception ex){
                    ex.printStackTrace();
                }


                // The map key becomes the view id, which is what selectedID is compared to and
                // what onCheckedChanged later reports.
                button.setId(item.getKey());
                button.setText(item.getValue());
                if(selectedID == button.getId())
                {
                    button.setChecked(true);
                }
                this.addView(button, params);
                index++;
            }

        }
        // Restored only after the build, so the preselection fires no callback.
        this.checkedListener = listener;
    }



    public MultiRadioBtn(Context context) {
        super(context);
        // Null attributes leave every style field at its initial value.
        readAttributes(null);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if(this.checkedListener != null){
            this.checkedListener.onCheckedChanged(group,checkedId);
        }
    }
}
