/*
 * Static one-call wrappers over newer View platform APIs: reading rounded corners from window
 * insets, building scroll capture targets, and creating and filling ContentInfo and
 * ViewTranslationRequest builders. The create methods return new builders. The setters change the
 * builder passed in and return nothing, so they cannot be chained.
 */
package compat;

import android.content.ClipData;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.RoundedCorner;
import android.view.ScrollCaptureCallback;
import android.view.ScrollCaptureTarget;
import android.view.View;
import android.view.WindowInsets;
import android.view.autofill.AutofillId;
import android.view.translation.TranslationRequestValue;
import android.view.translation.ViewTranslationCallback;
import android.view.translation.ViewTranslationRequest;

public abstract class ViewApiHelper {
    /**
     * Only the two top positions are exposed. The platform returns null when the display has no
     * rounded corner at that position, so check the result before use.
     */
    public static RoundedCorner getTopLeftRoundedCorner(WindowInsets insets) {
        return insets.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
    }

    public static RoundedCorner getTopRightRoundedCorner(WindowInsets insets) {
        return insets.getRoundedCorner(RoundedCorner.POSITION_TOP_RIGHT);
    }

    /**
     * All four arguments are forwarded to the constructor unchanged and in the same order.
     */
    public static ScrollCaptureTarget createScrollCaptureTarget(
            View view,
            Rect localVisibleRect,
            Point positionInWindow,
            ScrollCaptureCallback callback) {
        return new ScrollCaptureTarget(view, localVisibleRect, positionInWindow, callback);
    }

    /**
     * Replaces the builder's flags with the given value rather than combining them with earlier
     * ones.
     */
    public static void setContentInfoFlags(ContentInfo.Builder builder, int flags) { builder.setFlags(flags); }

    public static void setContentInfoLinkUri(ContentInfo.Builder builder, Uri linkUri) {
        builder.setLinkUri(linkUri);
    }

    public static void setContentInfoExtras(ContentInfo.Builder builder, Bundle extras) { builder.setExtras(extras); }

    public static void setTranslationRequestValue(ViewTranslationRequest.Builder builder, TranslationRequestValue value) {
        // Always stores the value under the text key, so this helper cannot set values under any
        // other key.
        builder.setValue(ViewTranslationRequest.ID_TEXT, value);
    }

    /**
     * Unchecked cast: null passes through, and any other non-matching object throws
     * ClassCastException.
     */
    public static ViewTranslationCallback asViewTranslationCallback(Object callback) {
        return (ViewTranslationCallback) callback;
    }

    /**
     * The builder starts from only clip and source. Flags, link URI and extras are added
     * afterwards through the setters above.
     */
    public static ContentInfo.Builder createContentInfoBuilder(ClipData clip, int source) {
        return new ContentInfo.Builder(clip, source);
    }

    /**
     * Pairs the view's autofill id with the requested translation type, and text values are then
     * added with setTranslationRequestValue.
     */
    public static ViewTranslationRequest.Builder createViewTranslationRequestBuilder(AutofillId viewId, long type) {
        return new ViewTranslationRequest.Builder(viewId, type);
    }

    public static void doNothing() {}
}
