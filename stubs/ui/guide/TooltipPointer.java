// Stand-in for the pointer part of the tooltip-guide library the app names ui.guide (TourGuide's
// Pointer; the library is not served by any registry): when a TooltipGuide has one, a round mark is
// drawn on the centre of the anchor to show where to tap.
package ui.guide;

public class TooltipPointer {
}
