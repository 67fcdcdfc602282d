/*
 * Places a time label with the mouse. While the cursor moves, it keeps one vertical guide line and
 * a time axis indicator at the time under the cursor; a press sets that time as the origin anchor
 * and completes the component. The guide is kept in the inherited guide field and can move between
 * graphs, so the line and its axis label are taken off the old graph before being recreated.
 * cleanup removes the axis label.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.component.ComponentDescriptor;
import app.component.ComponentHandler;
import app.guide.GuideLine;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.draw.graph.BaseGraph;
import com.melsanex.platform.ui.draw.graph.ChartModel;
import com.melsanex.platform.ui.draw.graph.TimeAxis;

import java.awt.geom.Point2D;

import javafx.scene.input.MouseEvent;

class TimeLabelHandler extends ComponentHandler {

	TimeLabelHandler(ChartModel model, ComponentDescriptor cd) {
		super(model, cd);
	}

	@Override
	public Enums.Cursor getCursor(BaseGraph graph, Point2D p, MouseEvent e) {
		return Enums.Cursor.TIME_LABEL_CURSOR;
	}

	@Override
	public boolean onMousePressed(BaseGraph graph, Point2D p, MouseEvent e) {
		// One press places the label; no drag is needed.
		pending.setAnchor("origin", graph.getTimeAt(p));
		complete(e);
		return true;
	}

	@Override
	public void cleanup() {
		if (guide != null) ((BaseGraph)guide.getGraph()).getTimeAxis().removeIndicatorLabel("__GUIDE__");
		super.cleanup();
	}

	@Override
	public void onMouseMoved(BaseGraph graph, Point2D p, MouseEvent e) {
		TimeAxis timeAxis = graph.getTimeAxis();
		long ts = graph.getTimeAt(p).getTime();
		// x is recomputed from the time rather than taken from the cursor, so the guide is drawn
		// where that time maps. The guide runs from y 0 down to the top of the time axis.
		double x = graph.timeToX(ts);
		double b =  timeAxis.getBounds().getY();
		if (guide == null) {
			GuideLine line = new GuideLine(toPoint(x, 0), toPoint(x, b), guideLineInfo(), graph, false);
			graph.addItems(line);
			guide = line;
		}
		else if (graph != guide.getGraph()) {
			BaseGraph origGraph = (BaseGraph)guide.getGraph();
			TimeAxis ta = origGraph.getTimeAxis();
			// The indicator label is removed only when the old axis differs from the new one; the
			// new axis receives it again further below.
			if (ta != timeAxis) ta.removeIndicatorLabel("__GUIDE__");

			origGraph.removeItems(guide);
			origGraph.repaint();

			GuideLine line = new GuideLine(toPoint(x, 0), toPoint(x, b), guideLineInfo(), graph, false);
			graph.addItems(line);
			guide = line;
		}
		else {
			guide.setStart(toPoint(x, 0));
			guide.setEnd(toPoint(x, b));
		}
		
		timeAxis.updateIndicatorLabel("__GUIDE__", ts, graph.getChart().getSettings().getCrossHairInd());
		graph.repaint();
	}
}
