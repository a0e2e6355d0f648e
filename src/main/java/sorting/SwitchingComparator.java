/*
 * Comparator whose type field picks one of three static comparisons and casts both arguments to
 * that branch's element type: LayoutNode for 0, Pair for 1, and String for any other value.
 */
package sorting;

import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.text.android.LayoutIntrinsics_androidKt;
import androidx.constraintlayout.core.utils.GridCore;

import java.util.Comparator;

import kotlin.Pair;

// Picks one of several library comparisons by type.
public final class SwitchingComparator implements Comparator {
    /**
     * If the elements don't match the type chosen here, compare throws ClassCastException.
     */
    public final int type;

    public SwitchingComparator(int type) {
        this.type = type;
    }

    @Override
    public final int compare(Object t1, Object t2) {
        switch (this.type) {
            case 0:
                return LayoutNode.a((LayoutNode) t1, (LayoutNode) t2);
            case 1:
                return LayoutIntrinsics_androidKt.a((Pair) t1, (Pair) t2);
            default:
                return GridCore.a((String) t1, (String) t2);
        }
    }
}
