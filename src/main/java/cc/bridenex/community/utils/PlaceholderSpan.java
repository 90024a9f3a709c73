/*
 * Image span that is created without a bitmap.
 */
package cc.bridenex.community.utils;

import android.graphics.Bitmap;
import android.text.style.ImageSpan;

public class PlaceholderSpan extends ImageSpan {
    /**
     * Protected, so instances come only from subclasses or this package.
     */
    protected PlaceholderSpan() {
        super((Bitmap) null);
    }
}
