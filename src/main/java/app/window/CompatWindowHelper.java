/*
 * Static pass-throughs to platform calls: filling a WindowInsets.Builder, turning off status-bar
 * contrast, enabling TLS session tickets, finding text cursor positions, setting gesture exclusion
 * rects, and saving styleable attribute data on a CoordinatorLayout. For insets, a builder comes
 * from newInsetsBuilder or newInsetsBuilderFrom, and each apply method then sets one inset kind on
 * it.
 */
package app.window;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.graphics.Paint;
import android.net.ssl.SSLSockets;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.List;

import javax.net.ssl.SSLSocket;

public abstract class CompatWindowHelper {
    public static final void applySystemWindowInsets(WindowInsets.Builder builder,
                                                                     Insets insets) {
        // Each apply method changes the given builder in place and returns nothing, so the caller
        // keeps using its own builder reference.
        builder.setSystemWindowInsets(insets);
    }

    /**
     * Starts from empty insets. newInsetsBuilderFrom below instead starts from an existing
     * WindowInsets, so only the kinds applied afterwards differ from it.
     */
    public static final WindowInsets.Builder newInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    public static final void applySystemGestureInsets(WindowInsets.Builder builder,
                                                                      Insets insets) {
        builder.setSystemGestureInsets(insets);
    }

    public static final void applyMandatoryGestureInsets(WindowInsets.Builder builder,
                                                                         Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }

    public static final void applyTappableInsets(WindowInsets.Builder builder,
                                                                 Insets insets) {
        builder.setTappableElementInsets(insets);
    }

    public static final void disableStatusBarContrast(Window window) {
        // Passing false stops the system from enforcing a contrast scrim behind the status bar for
        // this window.
        window.setStatusBarContrastEnforced(false);
    }

    public static final void enableSessionTickets(SSLSocket socket) {
        // Turns session tickets on for this one socket. No method here turns them off again.
        SSLSockets.setUseSessionTickets(socket, true);
    }

    public static final void applyStableInsets(WindowInsets.Builder builder,
                                                               Insets insets) {
        builder.setStableInsets(insets);
    }

    public static final WindowInsets.Builder newInsetsBuilderFrom(
            WindowInsets windowInsets) {
        return new WindowInsets.Builder(windowInsets);
    }

    public static final int getTextRunCursorAfter(TextPaint textPaint,
                                                                      CharSequence charSequence, int contextLength,
                                                                      int offset) {
        // Fixes the context to chars 0 up to contextLength, with left-to-right direction (isRtl
        // false). For example, contextLength 10 and offset 3 asks for the next valid cursor
        // position after 3 within chars 0 to 10.
        return textPaint.getTextRunCursor(charSequence, 0, contextLength, false, offset, Paint.CURSOR_AFTER);
    }

    public static final int getTextRunCursorBefore(TextPaint textPaint,
                                                                       CharSequence charSequence, int contextLength, int offset) {
        // This uses the same fixed context and direction as the method above. Only the cursor
        // option differs: CURSOR_BEFORE here, CURSOR_AFTER there.
        return textPaint.getTextRunCursor(charSequence, 0, contextLength, false, offset, Paint.CURSOR_BEFORE);
    }

    public static final void applyGestureExclusionRects(List rects, View view) {
        // The list replaces any exclusion rects set on the view before. It is a raw List, so its
        // elements must be Rect.
        view.setSystemGestureExclusionRects(rects);
    }

    public static final void saveStyleableAttributes(
            CoordinatorLayout coordinatorLayout, Context context, int[] styleable, AttributeSet attributeSet,
            TypedArray typedArray, int defStyleRes) {
        // Passes 0 as defStyleAttr and the last argument as defStyleRes.
        coordinatorLayout.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, 0,
                defStyleRes);
    }

    public static final void saveStyleableAttributesReversed(
            CoordinatorLayout coordinatorLayout, Context context, int[] styleable, AttributeSet attributeSet,
            TypedArray typedArray, int defStyleAttr) {
        // This is the mirror of the method above: the int argument goes in as defStyleAttr and
        // defStyleRes is 0.
        coordinatorLayout.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray,
                defStyleAttr, 0);
    }
}
