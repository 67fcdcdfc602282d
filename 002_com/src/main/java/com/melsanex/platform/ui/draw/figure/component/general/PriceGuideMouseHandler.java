/*
 * Places a new price guide with the mouse. While the pointer hovers, a crosshair indicator under
 * the key "__GUIDE__" and a full-width preview line follow it. Both move to another panel when the
 * pointer crosses over. A click stores the snapped price under "value" and commits; reset clears
 * the preview indicator.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.ui.draw.graph.ChartAxis;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import app.chart.tools.LineDrawing;
import app.icons.ComponentTool;
import app.icons.ToolDescriptor;
import settings.DoubleValueInfo;

import java.awt.geom.Point2D;

import javafx.scene.input.MouseEvent;

class PriceGuideMouseHandler extends ComponentTool {

	PriceGuideMouseHandler(CompositeGraph panel, ToolDescriptor descriptor) {
		super(panel, descriptor);
	}

	@Override
	public Cursor getCursor(ChartGraph panel, Point2D pt, MouseEvent e) {
		return Cursor.PRICE_LABEL_CURSOR;
	}

	@Override
	public boolean handleClick(ChartGraph panel, Point2D p, MouseEvent e) {
		// The pointer y is converted to a price and snapped to the scale interval before commit2
		// runs.
		component.setProperty("value", new DoubleValueInfo(panel.getPriceScale().roundToInterval(panel.pixelToValue(p.getY()))));
		commit2(e);
		return true;
	}

	@Override
	public void reset() {
		if (endHandle != null) {
			((ChartGraph)endHandle.getPanel()).getPriceScale().removeIndicator(INDICATOR_ID);
		}
		super.reset();
	}

	private static final String INDICATOR_ID = "__GUIDE__";

	@Override
	public void onHover(ChartGraph panel, Point2D p, MouseEvent e) {
		ChartAxis scale = panel.getPriceScale();
		scale.setIndicator(INDICATOR_ID, scale.yToValue(p.getY()), panel.getChartWindow().getTheme().getCrossHairInd());
		if (endHandle == null) {
			endHandle = new LineDrawing(createPoint(0, p.getY()), createPoint(panel.getBounds().getMaxX(), p.getY()), resolveLineInfo(), panel, false);
			panel.addFiguresAndNotify(endHandle);
		} else {
			// On a panel change, the preview and its indicator are removed from the old panel,
			// which is then resized, and a new line is built on the current panel. On the same
			// panel, only the endpoints move.
			if (panel != endHandle.getPanel()) {
				ChartGraph origPanel = (ChartGraph)endHandle.getPanel();
				origPanel.getPriceScale().removeIndicator(INDICATOR_ID);
				origPanel.removeFigures(endHandle);
				origPanel.onSizeChanged();
				endHandle = new LineDrawing(createPoint(0, p.getY()), createPoint(panel.getBounds().getMaxX(), p.getY()), resolveLineInfo(), panel, false);
				panel.addFiguresAndNotify(endHandle);
			} else {
				endHandle.setStartPoint(createPoint(0, p.getY())); 
				endHandle.setEndPoint(createPoint(panel.getBounds().getMaxX(), p.getY()));
			}
		}
		panel.onSizeChanged();
	}
}
