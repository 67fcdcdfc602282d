package app.core;

import com.melsanex.platform.ui.draw.figure.component.general.PriceGuideComponent;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

/**
 * Told when a chart graph adds, moves or removes a price guide; every method defaults to a no-op, so
 * implementers override only what they need.
 */
public interface DrawListener {
	default void onFigureAdded(ChartGraph graph, PriceGuideComponent pg) {
	}

	default void onFigureMoved(ChartGraph graph, double v, PriceGuideComponent pg) {
	}

	default void onFigureRemoved(ChartGraph graph, PriceGuideComponent pg) {
	}
}
