package app.core;

import app.chart.bars.ChartFigure;

import com.melsanex.platform.ui.draw.graph.CompositeGraph;

/**
 * Test of one selected figure of the active graph that decides whether a chart action is enabled
 * (see EnabledBinding).
 */
public interface ItemCondition {
	boolean test(CompositeGraph active, ChartFigure item);
}
