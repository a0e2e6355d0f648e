/*
 * Static pass-throughs for text APIs: adding one visible line's bounds to a cursor anchor builder,
 * casting to SegmentFinder, and creating a grapheme-cluster segment finder.
 */
package compat;

import android.text.GraphemeClusterSegmentFinder;
import android.text.SegmentFinder;
import android.text.TextPaint;
import android.view.inputmethod.CursorAnchorInfo;

public abstract class TextSelectionApiHelper {
    /**
     * Bounds are forwarded in left, top, right, bottom order, matching the builder call.
     */
    public static void addVisibleLineBounds(
            CursorAnchorInfo.Builder builder,
            float l,
            float t,
            float r,
            float b) {
        builder.addVisibleLineBounds(l, t, r, b);
    }

    public static SegmentFinder asSegmentFinder(Object finder) {
        // Unchecked cast from Object: null passes through, and a non-null value of another type
        // throws ClassCastException.
        return (SegmentFinder) finder;
    }

    public static GraphemeClusterSegmentFinder createGraphemeClusterSegmentFinder(
            CharSequence text,
            TextPaint textPaint) {
        return new GraphemeClusterSegmentFinder(text, textPaint);
    }

    public static void doNothing() {}
}
