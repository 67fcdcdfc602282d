/*
 * Abstract tool that draws a two-point line by two clicks or by one drag. The first click or the
 * drag start adds an EdgeHandle with both ends at the pressed point; moves and drags set its end
 * point, snapped, and repaint. The second click or the drag end passes the snapped point to the
 * subclass through updatePoint, then calls finishDrawing.
 */
package ratio;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.Graph;
import handles.EdgeHandle;

import java.awt.geom.Point2D;

import javafx.scene.input.MouseEvent;

public abstract class LineDrawTool extends DrawTool {

	protected LineDrawTool(CompositeGraph graph, ActionDefinition md) {
		super(graph, md);
	}

	@Override
	public Enums.Cursor getCursor(Graph graph, Point2D point, MouseEvent me) {
		return Enums.Cursor.LINE_CURSOR;
	}

	@Override
	public boolean isClickable() { return true; }

	@Override
	public boolean handleClick(Graph graph, Point2D point, MouseEvent me) {
		point = adjustPoint(me, graph, point);
		// clickCount 0 starts the line; any later click ends it.
		if (clickCount == 0) {
			handles.add(currentHandle = new EdgeHandle(point, point, getHandleStyle(), graph));
			graph.addItems(currentHandle);
			clickCount++;
		} else {
			Point2D p = snapPoint(me, point);
			updatePoint(graph, p);
			finishDrawing(me);
		}
		return true;
	}

	/**
	 * Receives the final snapped end point just before finishDrawing.
	 */
	protected abstract void updatePoint(Graph graph, Point2D p);

	@Override
	public void onDragStart(Graph graph, Point2D point, MouseEvent me) {
		point = adjustPoint(me, graph, point);
		handles.add(currentHandle = new EdgeHandle(point, point, getHandleStyle(), graph));
		graph.addItems(currentHandle);
	}

	@Override
	public void onDrag(Graph graph, Point2D p, MouseEvent me, Point2D startDragPoint) {
		p = snapPoint(me, p);
		currentHandle.setEndPoint(p);
		graph.repaint();
	}

	@Override
	public void onDragEnd(Graph graph, Point2D p, MouseEvent me) {
		updatePoint(graph, snapPoint(me, p));
		finishDrawing(me);
	}
	
	@Override
	public void onMouseMove(Graph graph, Point2D point, MouseEvent me) {
		// Before the line is started there is no handle, so moves do nothing.
		if (currentHandle != null) {
			currentHandle.setEndPoint(snapPoint(me, point));
			graph.repaint();
		}
	}

	// adjusts the point to the current graph, then constrains it relative to the handle being drawn
	protected Point2D snapPoint(MouseEvent me, Point2D p) {
		// Needs currentHandle set, since the constraint is measured from its start point and uses
		// its graph.
		p = adjustPoint(me, currentGraph, p);
		p = constrainPoint(me, currentHandle.getStartPoint(), currentHandle.getGraph(), p);
		return p;
	}

}
