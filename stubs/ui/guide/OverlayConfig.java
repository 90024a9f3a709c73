// Stand-in for the overlay part of the tooltip-guide library the app names ui.guide (TourGuide's
// Overlay; the library is not served by any registry): the dimming layer laid over the screen with a
// hole around the anchor. Only the fields the app sets.
package ui.guide;

import android.view.View;

public class OverlayConfig {
    public int backgroundColor = 0x78000000;
    /** True: touches on the overlay reach nothing below it. */
    public boolean disableClick;
    /** True: touches in the hole do not reach the anchor either. */
    public boolean disableClickThroughHole;
    public Shape shape = Shape.Circle;
    /** Called when the overlay (outside the hole) is tapped. */
    public View.OnClickListener onClickListener;

    public enum Shape {
        Circle, Rectangle
    }
}
