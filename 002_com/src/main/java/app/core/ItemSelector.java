/*
 * Predicate that decides whether one chart figure is selected, as ItemFilter tests it.
 */
package app.core;

import app.chart.bars.ChartFigure;

public interface ItemSelector {
	boolean selected(ChartFigure item);
}
