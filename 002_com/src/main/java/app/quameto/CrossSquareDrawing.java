/*
 * Draws a rectangle made of equal grid cells, sized from two control points. refreshState copies
 * the settings into fields. updateGeometry turns the control points into the bounds rectangle, the
 * gridLines list and two measure labels. draw and hitTest then read those results, so
 * updateGeometry has to run after any point or setting change. Dragging a handle is limited
 * through CrossSquareHandler.constrainPoint, with the stationary point passed first.
 */
package app.quameto;

import app.chart.bars.LabeledPoint;
import app.chart.bars.MultiPointDrawing;
import app.chart.bars.ResizeHandle;
import app.core.CoordinateMapper;
import app.icons.ComponentModel;
import app.ui3.TextLabel;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.scene.control.ContextMenu;
import javafx.scene.input.MouseEvent;

@SuppressWarnings("rawtypes")
public class CrossSquareDrawing extends MultiPointDrawing {

	/**
	 * These keys match the coordinate names that CrossSquareHandler.placePoint writes, which ties
	 * placed points to these handles.
	 */
	LabeledPoint control1 = new LabeledPoint(this);
	LabeledPoint control2 = new LabeledPoint(this);
	LineInfo lineInfo;
	ColorInfo fillInfo;
	boolean crossLines, invert;
	int rows, cols;

	TextLabel rowsLabel, colsLabel;

	/**
	 * Replaced as a whole on each updateGeometry call and holds Line2D values, which is why
	 * hitTest and draw cast each element.
	 */
	List gridLines = new ArrayList<>();

	CrossSquareDrawing(ComponentModel figure, ChartGraph chart) {
		super(figure, chart);
		super.labels = Map.of("control1", control1, "control2", control2);
		Util.add(super.items, control1, control2);
		// Fills the setting fields before any geometry or drawing uses them.
		refreshState();
	}

	@Override
	public void refreshState() {
		super.refreshState();
		var settings = figure.getSettings();
		lineInfo = settings.get("line");
		fillInfo = settings.get("fill");
		crossLines = settings.is("crossLines");
		invert = settings.is("invert");
		rows = settings.getInt("rows");
		cols = settings.getInt("cols");
	}

	@Override
	public void populateContextMenu(ContextMenu menu, Point2D point) {
		addAction(menu, Enums.Action.SHOW_INFO);
		addAction(menu, Enums.Action.SHOW_FILL);
	}

	@Override
	public boolean hitTest(Point2D point) {
		if (super.hitTest(point)) return true;
		// A hit counts near a handle (through super), near any grid line, or near any of the four
		// outer edges.
		for (var line : gridLines) if (isNearLine(point, (Line2D) line)) return true;
		if (isNearSegment(point, topLeftCorner(), topRightCorner())) return true;
		if (isNearSegment(point, topLeftCorner(), bottomLeftCorner())) return true;
		if (isNearSegment(point, topRightCorner(), bottomRightCorner())) return true;
		return isNearSegment(point, bottomLeftCorner(), bottomRightCorner());
	}

	@Override
	public void updateGeometry() {
		super.updateGeometry();
		var cp = getChartPanel();
		var p1 = control1.getPoint();
		var p2 = control2.getPoint();
		// Only the local copies swap, so p1 is the left point while control1 and control2 keep
		// their roles.
		if (p1.getX() > p2.getX()) {
			var p = p1;
			p1 = p2;
			p2 = p;
		}
		// One cell step per axis comes from the distance between the two points. The rectangle
		// size is that step times the count, so cols = 3 gives a width of three horizontal steps.
		var pxPerPriceRange = pixelsToValue(p1.getX() - p2.getX());
		var pxPerTimeRange = pixelsToValue(p1.getY() - p2.getY());
		var timeRange = pxPerPriceRange * cols;
		var priceRange = pxPerTimeRange * rows;
		// When p1 is higher on screen the rectangle starts at p1's y. Invert instead ends it at
		// p2's y. The else branch mirrors this, starting one full height above p1 unless inverted.
		if (p1.getY() < p2.getY()) {
			var y = p1.getY();
			if (invert) y = p2.getY() - priceRange;
			bounds = buildRect(p1.getX(), y, timeRange, priceRange);
		}
		else {
			var y = p1.getY() - priceRange;
			if (invert) y = p2.getY();
			bounds = buildRect(p1.getX(), y, timeRange, priceRange);
		}
		var y = bounds.getY();
		var lines = new ArrayList<>();
		pxPerTimeRange = pixelsToValue(p1.getY() - p2.getY());
		pxPerPriceRange = pixelsToValue(p1.getX() - p2.getX());
		// Adds one horizontal line per row, each one vertical step below the last, starting from
		// the top of the bounds. The next loop adds one vertical line per column from the left
		// edge.
		for (int i = 0; i < rows; i++) {
			y += pxPerTimeRange;
			lines.add(createLine(bounds.getX(), y, bounds.getMaxX(), y));
		}
		var x = bounds.getX();
		for (int i = 0; i < cols; i++) {
			x += pxPerPriceRange;
			lines.add(createLine(x, bounds.getY(), x, bounds.getMaxY()));
		}
		gridLines = lines;
		// The rows label shows the value span between the rectangle's top and bottom. The cols
		// label shows the bar count between its left and right edges.
		var pr = cp.pixelToValue(bounds.getY()) - cp.pixelToValue(bounds.getMaxY());
		rowsLabel = createMeasureLabel(formatPrice(pixelsToValue(pr)));
		var tr = cp.xToTime(bounds.getMaxX()) - cp.xToTime(bounds.getX());
		colsLabel = createMeasureLabel(formatBars(toBarCount(tr)));
	}

	@Override
	public void draw(FXGraphics2D g) {
		// The fill is painted first, so the outline and grid lines end up drawn over it.
		if (fillInfo.isEnabled()) {
			g.setColor(fillInfo.getColor());
			g.fill(bounds);
		}
		applyLine(g, lineInfo, false);
		g.draw(bounds);
		for (var line : gridLines) g.draw((Line2D) line);
		if (crossLines) {
			// Cell (i, j) spans from bounds x + j·step to one step further in each axis. For
			// example, with a step of 20 px, cell (1, 2) runs from (x+40, y+20) to (x+60, y+40),
			// and both diagonals are drawn.
			double pxPerPrice = pixelsToValue(control1.getCenterX() - control2.getCenterX());
			double pxPerTime = pixelsToValue(control1.getCenterY() - control2.getCenterY());
			// Draw both diagonals of every grid cell
			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < cols; j++) {
					g.drawLine(bounds.getX() + j * pxPerPrice, bounds.getY() + i * pxPerTime, bounds.getX() + j * pxPerPrice + pxPerPrice, bounds.getY() + i * pxPerTime + pxPerTime);
					g.drawLine(bounds.getX() + j * pxPerPrice, bounds.getY() + i * pxPerTime + pxPerTime, bounds.getX() + j * pxPerPrice + pxPerPrice, bounds.getY() + i * pxPerTime);
				}
			}
		}
		// The rows label sits on the left edge and the cols label on the bottom edge, each mapped
		// through CoordinateMapper.
		if (isShowLabel()) {
			var p = labelPoint(topLeftCorner(), bottomLeftCorner());
			drawLabel(g, rowsLabel, ((CoordinateMapper) this).mapPoint(p.getX(), p.getY()));
			p = labelPoint(bottomLeftCorner(), bottomRightCorner());
			drawLabel(g, colsLabel, ((CoordinateMapper) this).mapPoint(p.getX(), p.getY()));
		}
		paintHandles(g);
	}

	@Override
	public Point2D constrainDrag(MouseEvent e, ResizeHandle point, Point2D p) {
		var p1 = control1.getPoint();
		var p2 = control2.getPoint();
		// When control1 is dragged the roles swap, so constrainPoint always receives the fixed
		// point first and the moving point second.
		if (point == control1) {
			p1 = control2.getPoint();
			p2 = control1.getPoint();
		}
		return CrossSquareHandler.constrainPoint(e, p1, p2, p);
	}
}
