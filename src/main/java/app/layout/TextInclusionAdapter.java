package app.layout;

import android.graphics.RectF;
import android.text.Layout;

import kotlin.jvm.functions.Function2;

/**
 * Lets a two-argument function act as the platform rule deciding whether a text segment lies
 * inside an area.
 */
public final class TextInclusionAdapter implements Layout.TextInclusionStrategy {
    public final Function2 predicate;

    public TextInclusionAdapter(Function2 function2) {
        this.predicate = function2;
    }

    @Override // android.text.Layout.TextInclusionStrategy
    public final boolean isSegmentInside(RectF rectF, RectF rectF2) {
        return (Boolean) this.predicate.invoke(rectF, rectF2);
    }
}
