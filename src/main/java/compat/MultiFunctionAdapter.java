/*
 * Lets one class stand in for several single-method library interfaces, with the constant i
 * choosing which static library function each method forwards to. Selection adjustment, inclusion
 * checks and double evaluation switch on i. Filter and transform ignore i and always forward to
 * one function. Each switching method matches its own range of i (2 to 3, 7 to 10, 12 to 13), so
 * an instance built for one interface falls to the default branch of the others.
 */
package compat;

import androidx.compose.animation.core.Easing;
import androidx.compose.animation.core.EasingKt;
import androidx.compose.foundation.text.selection.Selection;
import androidx.compose.foundation.text.selection.SelectionAdjustment;
import androidx.compose.foundation.text.selection.SelectionLayout;
import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.graphics.colorspace.ColorSpaces;
import androidx.compose.ui.graphics.colorspace.DoubleFunction;
import androidx.compose.ui.graphics.colorspace.Rgb;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.TextInclusionStrategy;
import androidx.compose.ui.text.input.TransformedText;
import androidx.compose.ui.text.input.VisualTransformation;
import androidx.customview.poolingcontainer.PoolingContainerListener;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.material.textfield.TextInputLayout;

// Implements several library callbacks; i picks which library function each one forwards to.
public final class MultiFunctionAdapter implements PoolingContainerListener,
        OnFailureListener,
        TextInclusionStrategy,
        VisualTransformation,
        Easing,
        SelectionAdjustment,
        DoubleFunction,
        TextInputLayout.LengthCounter {
    /**
     * Fixed at construction, this one value steers every interface method on the instance.
     */
    public final int i;

    public MultiFunctionAdapter(int i) {
        this.i = i;
    }

    @Override
    public Selection adjust(SelectionLayout selectionLayout) {
        // Values 7 to 10 pick Companion d, e, a and b in that order. Any other value, such as 11
        // or 2, goes to Companion.c.
        switch (i) {
            case 7:
                return SelectionAdjustment.Companion.d(selectionLayout);
            case 8:
                return SelectionAdjustment.Companion.e(selectionLayout);
            case 9:
                return SelectionAdjustment.Companion.a(selectionLayout);
            case 10:
                return SelectionAdjustment.Companion.b(selectionLayout);
            default:
                return SelectionAdjustment.Companion.c(selectionLayout);
        }
    }

    @Override
    public TransformedText filter(AnnotatedString text) {
        // Does not read i, so every instance filters text the same way.
        return VisualTransformation.Companion.a(text);
    }

    @Override
    public double invoke(double value) {
        // Only 12 and 13 reach the two ColorSpaces functions. Every other value, such as 11 or 14,
        // falls through to Rgb.f.
        switch (i) {
            case 12:
                return ColorSpaces.a(value);
            case 13:
                return ColorSpaces.b(value);
            default:
                return Rgb.f(value);
        }
    }

    @Override
    public boolean isIncluded(Rect srcBounds, Rect fullBounds) {
        // Only 2 and 3 select their own strategies. Every other value, 7 included, uses
        // Companion.b.
        switch (i) {
            case 2:
                return TextInclusionStrategy.Companion.c(srcBounds, fullBounds);
            case 3:
                return TextInclusionStrategy.Companion.a(srcBounds, fullBounds);
            default:
                return TextInclusionStrategy.Companion.b(srcBounds, fullBounds);
        }
    }

    @Override
    public float transform(float fraction) {
        // Like filter, this ignores i and gives the same easing curve for every instance.
        return EasingKt.a(fraction);
    }
}
