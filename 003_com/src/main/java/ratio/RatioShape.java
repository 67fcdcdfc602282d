/*
 * Selectable drawing for a ratio component, with a bounds rectangle that starts empty at the
 * origin. It counts as visible only when the base check passes and its element is selectable.
 */
package ratio;

import chart.drawings.PointGroupDrawing;
import com.melsanex.platform.ui.draw.graph.Graph;

import java.awt.geom.Rectangle2D;

public class RatioShape extends PointGroupDrawing {
	protected Rectangle2D bounds = createBounds(0,0,0,0);

	public RatioShape(ComponentInstance element, Graph gr) {
		super(element, gr);
	}

	@Override
	public boolean canSelect() {
		return true;
	}

	@Override
	public Rectangle2D getBounds() {
		return bounds;
	}

	@Override
	public boolean isInVisibleRange() {
		if (!super.isInVisibleRange()) return false;
		if (!getElement().isSelectable()) return false;
		return true;
	}
}
