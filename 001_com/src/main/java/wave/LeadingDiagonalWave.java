/*
 * Mirrors the ending-diagonal wave, except that the base receives the leading-diagonal kind.
 */
package wave;

import swing.SwingPoint;
import swing.SwingSeries;
import com.melsanex.platform.common.Enums;

public class LeadingDiagonalWave extends WaveBase {
    public LeadingDiagonalWave(SwingSeries parent, SwingPoint p1, SwingPoint p2, SwingPoint p3, SwingPoint p4,
                               SwingPoint p5, SwingPoint p6) {
        // Only the kind tag differs from the ending variant.
        super(parent, Enums.Wave.LEADING_DIAGONAL, p1, p2, p3, p4, p5, p6);
    }
}
