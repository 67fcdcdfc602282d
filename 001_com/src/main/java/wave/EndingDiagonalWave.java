/*
 * Wraps six swing points of a parent series as one wave tagged with the ending-diagonal kind; the
 * base class holds the points and tag.
 */
package wave;

import swing.SwingPoint;
import swing.SwingSeries;
import com.melsanex.platform.common.Enums;

/**
 * Ending diagonal wave built from six swing points.
 **/
public class EndingDiagonalWave extends WaveBase {
    public EndingDiagonalWave(SwingSeries parent, SwingPoint p1, SwingPoint p2, SwingPoint p3, SwingPoint p4,
                              SwingPoint p5, SwingPoint p6) {
        // The points reach the base in the order the caller gave them.
        super(parent, Enums.Wave.ENDING_DIAGONAL, p1, p2, p3, p4, p5, p6);
    }
}
