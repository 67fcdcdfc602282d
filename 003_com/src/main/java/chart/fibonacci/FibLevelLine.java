/*
 * Places one level line's label box, centred horizontally on the line and vertically on the line
 * end that points away from the drawing, kept within the graph bounds.
 */
package chart.fibonacci;

import chart.actions.Destroyable;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

class FibLevelLine extends FibLevel implements Destroyable, com.melsanex.common.util.Disposable {
	FibLevelLine(FibRetracement r, double ratio, String label, Line2D l) {
		super(r, ratio, label, l);
		// Move to left of line
		Rectangle2D b = r.context.getGraph().getBounds();
		// The box is the label plus 4 px padding per side, so for width 30 at x1 100 it spans 81
		// to 119.
		double x = l.getX1() - labelText.getWidth() / 2 - 4;
		if (r.point4.isInverted())
			labelBounds = computeLabelBounds(x, max(new double[] { min(new double[] { l.getY1(), l.getY2() }), b.getY() }) - (labelText.getHeight() + 4) / 2, labelText.getWidth() + 8, labelText.getHeight() + 4);
		else
			labelBounds = computeLabelBounds(x, min(new double[] { max(new double[] { l.getY1(), l.getY2() }), b.getMaxY() }) - (labelText.getHeight() + 4) / 2, labelText.getWidth() + 8, labelText.getHeight() + 4);
	}
}
