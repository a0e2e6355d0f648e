/*
 * Static helpers over newer text and intent APIs: building a BoringLayout, measuring whether text
 * qualifies for one, reading a Bluetooth device extra, and creating line-break and editor-bounds
 * builders.
 */
package text;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.text.LineBreakConfig;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.inputmethod.EditorBoundsInfo;

public abstract class TextLayoutHelper {
    public static BoringLayout createBoringLayout(
            CharSequence text,
            TextPaint textPaint,
            int width,
            Layout.Alignment alignment,
            float spacingMultiplier,
            float spacingAddition,
            BoringLayout.Metrics metrics,
            boolean includePadding,
            boolean fallbackLineSpacing,
            TextUtils.TruncateAt ellipsize,
            int ellipsizedWidth) {
        // The constructor takes its arguments in a different order from this method:
        // fallbackLineSpacing comes after ellipsize and ellipsizedWidth here. Keep both lists
        // aligned when editing, because swapped same-typed arguments would still compile.
        return new BoringLayout(
                text,
                textPaint,
                width,
                alignment,
                spacingMultiplier,
                spacingAddition,
                metrics,
                includePadding,
                ellipsize,
                ellipsizedWidth,
                fallbackLineSpacing);
    }

    public static BoringLayout.Metrics isBoringMetrics(
            CharSequence text,
            TextPaint textPaint,
            TextDirectionHeuristic textDir) {
        // Passes true for fallback line spacing and null, so a new Metrics object is allocated on
        // each call. The result is null when the text cannot be laid out as a single boring line.
        return BoringLayout.isBoring(text, textPaint, textDir, true, null);
    }

    public static Object getBluetoothDeviceExtra(Intent intent) {
        // The typed overload returns null when the extra is absent or of another class. The return
        // type is widened to Object, so callers must cast.
        return intent.getParcelableExtra(
                BluetoothDevice.EXTRA_DEVICE,
                BluetoothDevice.class);
    }

    public static LineBreakConfig.Builder createLineBreakConfigBuilder() {
        return new LineBreakConfig.Builder();
    }

    /**
     * Changes the builder in place, so the config applies only to layouts built from it
     * afterwards.
     */
    public static void applyLineBreakConfig(StaticLayout.Builder builder, LineBreakConfig lineBreakConfig) {
        builder.setLineBreakConfig(lineBreakConfig);
    }

    public static EditorBoundsInfo.Builder createEditorBoundsInfoBuilder() {
        return new EditorBoundsInfo.Builder();
    }
}
