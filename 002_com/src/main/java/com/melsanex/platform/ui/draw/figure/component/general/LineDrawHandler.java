/*
 * Places line drawings with the mouse. Horizontal and vertical lines are placed by one click as a
 * fixed segment centred on the click. Other types fall through to LineTool's click handling, which
 * calls placePoint with the moving point. snapPoint holds that point to the start's row or column
 * for horizontal or vertical types, and otherwise aligns it to the price grid and constrains it.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.SettingsBase;
import app.icons.LineTool;
import app.icons.ToolDescriptor;
import settings.AnchorValue;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.awt.geom.Point2D;

import javafx.scene.input.MouseEvent;

class LineDrawHandler extends LineTool {
	Enums.LineType lineType;
	
	LineDrawHandler(CompositeGraph cgraph, ToolDescriptor desc, Enums.LineType lineType) {
		super(cgraph, desc);
		this.lineType = lineType;
	}

	@Override
	public boolean handleClick(ChartGraph graph, Point2D p, MouseEvent e) {
		// The click is aligned to the price grid before either branch, so the single-click segment
		// is centred on the aligned point.
		p = alignToPriceGrid(e, graph, p);

		if (active && Util.in(lineType, Enums.LineType.HORIZONTAL, Enums.LineType.VERTICAL)) {
			if (lineType == Enums.LineType.HORIZONTAL) {
				// 75 px on each side of the click gives a 150 px segment. Example: a click at x
				// 300 puts the start at 225 and the end at 375, both snapped to coordinates.
				component.setCoordinate("start", graph.pointToSnappedCoordinate(createPoint(p.getX()-75, p.getY())));
				component.setCoordinate("end", graph.pointToSnappedCoordinate(createPoint(p.getX()+75, p.getY())));
			}
			else {
				component.setCoordinate("start", graph.pointToSnappedCoordinate(createPoint(p.getX(), p.getY()-75)));
				component.setCoordinate("end", graph.pointToSnappedCoordinate(createPoint(p.getX(), p.getY()+75)));
			}
			// Returning true after committing keeps LineTool from handling the same click.
			commit2(e);
			return true;
		}
		return super.handleClick(graph, p, e);
	}
	
	@Override
	protected void placePoint(ChartGraph graph, Point2D p) {
		endHandle.setEndPoint(p);
		// The start is re-snapped from the handle on every move, so it follows any change the
		// handle makes to its start point.
		component.setCoordinate("start", graph.pointToSnappedCoordinate(endHandle.getStartPoint()));
		SettingsBase settings = component.getSettings();
		// With "relEnd" on, the end is kept only as a pixel offset from the start in "relLoc", and
		// the "end" coordinate is left unchanged. Example: start (100, 200) and pointer (160, 180)
		// store (60, -20).
		if (settings.is("relEnd")) { 
			AnchorValue relLoc = new AnchorValue(createPoint(p.getX()-endHandle.getStartX(), p.getY()-endHandle.getStartY()));
			settings.set("relLoc", relLoc);
		}
		else component.setCoordinate("end", graph.pointToSnappedCoordinate(p));
	}
	
	@Override
	protected Point2D snapPoint(MouseEvent e, Point2D snapPoint) {
		// Horizontal and vertical types skip grid alignment and constraints and copy the start's y
		// or x directly.
		if (lineType == Enums.LineType.HORIZONTAL) {
			return createPoint(snapPoint.getX(), endHandle.getStartY());
		}
		else if (lineType == Enums.LineType.VERTICAL) {
			return createPoint(endHandle.getStartX(), snapPoint.getY());
		} 
		
		// Only other line types reach this, first aligned to the price grid and then constrained
		// against the handle's current start and end.
		snapPoint = alignToPriceGrid(e, graph, snapPoint);
		snapPoint = constrainPoint(e, endHandle.getStartPoint(), endHandle.getEndPoint(), snapPoint);
		return snapPoint;		
	}
}
