/*
 * Adapts a Kotlin two-argument predicate to Layout.TextInclusionStrategy, so the predicate decides
 * whether each text segment counts as inside an area.
 */
package app.layout;

import android.graphics.RectF;
import android.text.Layout;

import kotlin.jvm.functions.Function2;

public final class TextInclusionAdapter implements Layout.TextInclusionStrategy {
    public final Function2 predicate;

    public TextInclusionAdapter(Function2 predicate) {
        this.predicate = predicate;
    }

    @Override // android.text.Layout.TextInclusionStrategy
    public final boolean isSegmentInside(RectF segmentBounds, RectF area) {
        // The result is cast to Boolean and unboxed, so a predicate returning null or a
        // non-Boolean throws here.
        return (Boolean) this.predicate.invoke(segmentBounds, area);
    }
}
