package app.core;

import com.melsanex.platform.ui.draw.figure.component.general.PriceGuideComponent;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

/**
 * Drawing hooks for a chart graph; every method defaults to a no-op, so implementers override only
 * what they need.
 */
public interface GraphCallbacks {
	default void onBackgroundDraw(ChartGraph graph, PriceGuideComponent pg) {
	}

	default void onValueDraw(ChartGraph graph, double v, PriceGuideComponent pg) {
	}

	default void onOverlayDraw(ChartGraph graph, PriceGuideComponent pg) {
	}
}
