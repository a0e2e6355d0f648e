/*
 * Static single-call helpers used when drawing through RenderNode layers: clearing a canvas,
 * creating and configuring nodes, and shifting their position.
 */
package graphics;

import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RenderNode;
import android.view.View;

/**
 * Thin wrappers around the RenderNode, Canvas and View calls used for drawing layers.
 */
public abstract class RenderNodeHelper {
    public static void fillCanvasColor(Canvas canvas, BlendMode blendMode) {
        // Draws transparent with the given blend mode. A clearing mode wipes the existing pixels,
        // while source-over would leave them unchanged.
        canvas.drawColor(Color.TRANSPARENT, blendMode);
    }

    public static RenderNode createComposeRenderNode() {
        // The string is only a debug label for the node and does not affect drawing.
        return new RenderNode("Compose");
    }

    public static void enableCompositingLayer(RenderNode renderNode) {
        // The null paint means no extra alpha, blend mode or color filter is applied when the
        // forced layer is composited.
        renderNode.setUseCompositingLayer(true, null);
    }

    public static void disableCompositingLayer(RenderNode renderNode) {
        renderNode.setUseCompositingLayer(false, null);
    }

    public static void disableForceDark(View view) {
        // Opts this view out of automatic force-dark recoloring.
        view.setForceDarkAllowed(false);
    }

    public static void offsetNodeHorizontally(RenderNode renderNode, int value) {
        // Moves the left and right edges by the same amount, shifting the node without resizing
        // it. The vertical helper below does the same for top and bottom.
        renderNode.offsetLeftAndRight(value);
    }

    public static void offsetNodeVertically(RenderNode renderNode, int value) {
        renderNode.offsetTopAndBottom(value);
    }
}
