/*
 * Callback interface that runs an action on one chart figure.
 */
package app.core;

import app.chart.bars.ChartFigure;

public interface ItemAction {
	void exec(ChartFigure item);
}
