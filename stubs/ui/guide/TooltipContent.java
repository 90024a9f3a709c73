// Stand-in for the tooltip part of the tooltip-guide library the app names ui.guide (TourGuide's
// ToolTip; the library is not served by any registry): what the tooltip box shows. Only the fields
// the app sets.
package ui.guide;

import android.graphics.Color;
import android.view.Gravity;

public class TooltipContent {
    public String text;
    public int backgroundColor = Color.parseColor("#3498db");
    /** Gravity.TOP puts the box above the anchor, Gravity.BOTTOM below it. */
    public int gravity = Gravity.BOTTOM;
    /** Draws the box raised, with a shadow. */
    public boolean shadow;
}
