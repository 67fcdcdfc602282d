/*
 * Draws a Gann angle from a start point and an end point. The end is either absolute (end) or an
 * offset from start (relativeEnd, persisted as relLoc). refreshState copies the settings, converts
 * the end point when relEnd is toggled and rebuilds the handle list. updateGeometry computes
 * angleLine, angleShapes and the labels, which draw and hitTest then read, so it must run first.
 * Drags go through GannAngleHandler.constrainPoint, and flip and rotate move both points and then
 * call refresh.
 */
package app.quameto;

import app.chart.bars.AnchoredLabel;
import app.chart.bars.LabeledPoint;
import app.chart.bars.MultiPointDrawing;
import app.chart.bars.ResizeHandle;
import app.core.CoordinateMapper;
import app.icons.ComponentModel;
import app.icons.LineShape;
import app.ui3.TextLabel;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.GannAngle;
import com.melsanex.platform.common.Enums.RoundPolicy;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Map;

import javafx.scene.control.ContextMenu;
import javafx.scene.input.MouseEvent;

import settings.AnchorValue;
import settings.EnumValue;
import app.chart.bars.PanelAction;
import app.chart.bars.SettingsUpdater;

@SuppressWarnings("rawtypes")
public class GannAngleDrawing extends MultiPointDrawing {

	LabeledPoint start = new LabeledPoint(this);
	LabeledPoint end = new LabeledPoint(this);
	AnchoredLabel relativeEnd = new AnchoredLabel(this, start);

	Line2D angleLine;
	LineShape angleShapes;
	TextLabel angleLabel, angleNameLabel;
	boolean extendLeft, extended, showAngle, relEnd;
	/**
	 * Null until the first refreshState call, so that first call is never treated as a mode
	 * toggle.
	 */
	Boolean previousRelEnd;
	LineInfo lineInfo, extLineInfo;
	GannAngle angle;

	GannAngleDrawing(ComponentModel figure, ChartGraph chart) {
		super(figure, chart);
		super.labels = Map.of("start", start, "end", end);
		refreshState();
	}

	@Override
	public void refreshState() {
		super.refreshState();
		var settings = figure.getSettings();
		angle = settings.getEnum("angle");
		lineInfo = settings.get("line");
		extLineInfo = settings.get("extLine");
		extended = settings.is("extended");
		extendLeft = settings.is("extendLeft");
		showAngle = settings.is("showAngle");
		relEnd = settings.is("relEnd");
		if (settings.has("relLoc")) relativeEnd.setOffset(settings.getPoint2D("relLoc"));
		// When the relative end mode is toggled, carry the end point over to the other representation
		var change = previousRelEnd != null && previousRelEnd != relEnd;
		// On entering relative mode, or when no offset exists yet, the current end minus start
		// becomes the offset. It is both saved to relLoc and applied to relativeEnd.
		if (relEnd && (relativeEnd.getOffset() == null || change)) {
			var p = ((CoordinateMapper) this).mapPoint(end.getCenterX() - start.getCenterX(), end.getCenterY() - start.getCenterY());
			settings.set("relLoc", new AnchorValue(p));
			relativeEnd.setOffset(p);
		}
		else if (!relEnd && change) end.setPosition(relativeEnd.getCenterX(), relativeEnd.getCenterY());
		// Stored last, so the next call can detect a change of relEnd.
		previousRelEnd = relEnd;
		updateAnchors();
	}

	protected void updateAnchors() {
		// Rebuilt on each refresh so only the active end handle, after start, is listed as a
		// handle.
		items.clear();
		items.add(start);
		if (relEnd) {
			relativeEnd.setRoundPolicy(RoundPolicy.ROUND_TENTH);
			items.add(relativeEnd);
		}
		else {
			end.setRoundPolicy(RoundPolicy.ROUND_TENTH);
			items.add(end);
		}

	}

	@Override
	public boolean isMovable() {
		return true;
	}

	@Override
	public void onStart() {
		// Swaps the vertical positions of start and the active end while the x positions stay put.
		// For example, start y 100 and end y 40 become 40 and 100.
		var y = start.getCenterY();
		var yE = relEnd ? relativeEnd.getCenterY() : end.getCenterY();
		start.setPosition(start.getCenterX(), yE);
		if (relEnd) relativeEnd.setPosition(relativeEnd.getCenterX(), y);
		else end.setPosition(end.getCenterX(), y);
		refresh();
	}

	/**
	 * The angle is in radians; the menu passes π/2 and π/4. Both points turn about their midpoint,
	 * so the length is kept.
	 */
	public void rotate(double angle) {
		var p2 = relEnd ? relativeEnd : end;
		var center = GeometryUtil.midpoint(start.getPoint(), p2.getPoint());
		start.setLocation(rotatePoint(start.getPoint(), center, angle));
		p2.setLocation(rotatePoint(p2.getPoint(), center, angle));
		refresh();
	}

	@Override
	public void populateContextMenu(ContextMenu menu, Point2D point) {
		addAction(menu, Action.SHOW_INFO);
		addAction(menu, Action.SHOW_ANGLE);
		addAction(menu, Action.EXTEND);
		addAction(menu, Action.EXTEND_LEFT);
		addAction(menu, Action.FLIP);
		addItem(menu, "ROTATE90_LINE", Enums.Icon.ROTATE, (PanelAction) d -> ((GannAngleDrawing) d).rotate(Math.PI / 2));
		addItem(menu, "ROTATE45_LINE", Enums.Icon.ROTATE, (PanelAction) d -> ((GannAngleDrawing) d).rotate(Math.PI / 4));
		var sub = createSubMenu(menu, "LBL_ANGLE");
		// Lists every GannAngle, checks the current one, and writes the chosen value to the angle
		// setting.
		for (var angle : GannAngle.values()) addItem(sub, angle.toString(), this.angle == angle, (SettingsUpdater) su -> su.getSettings().set("angle", new EnumValue(angle)));
	}

	@Override
	public boolean hitTest(Point2D point) {
		// The start-to-end guide counts for hits only while selected, which is the only time draw
		// paints it.
		if (selected && isNearLine(point, angleLine)) return true;
		if (angleShapes.isNear(point)) return true;
		return super.hitTest(point);
	}

	@Override
	public Point2D constrainDrag(MouseEvent e, ResizeHandle point, Point2D p) {
		// The stationary handle is passed first. When start is dragged, the active end becomes the
		// fixed point.
		ResizeHandle handle = relEnd ? relativeEnd : end;
		var p1 = start.getPoint();
		var p2 = handle.getPoint();
		if (point == start) {
			p1 = handle.getPoint();
			p2 = start.getPoint();
		}
		return GannAngleHandler.constrainPoint(e, p1, p2, p);
	}

	@Override
	public void onHandleMoved(ResizeHandle point) {
		super.onHandleMoved(point);
		// When start moves in relative mode, updateOffset is called on relativeEnd. The offset is
		// then written to relLoc through applyChange whenever relEnd is on.
		if (point == start && relEnd) relativeEnd.updateOffset();
		if (relEnd) applyChange(() -> figure.getSettings().set("relLoc", new AnchorValue(relativeEnd.getOffset())));
	}

	@Override
	public void updateGeometry() {
		super.updateGeometry();
		var c = getChartPanel();
		var p1 = start.getPoint();
		var p2 = (relEnd ? relativeEnd : end).getPoint();
		var dist = GeometryUtil.distance(p2, p1);
		var dx = p2.getX() - p1.getX();
		var dy = p2.getY() - p1.getY();
		// Direction of the Gann angle, scaled by its time/price ratio
		var a1 = ((CoordinateMapper) this).mapPoint(0, 0);
		// dx and dy are scaled by the angle's x and y factors, and the angle from the origin to
		// that point sets the line direction.
		var a2 = ((CoordinateMapper) this).mapPoint(dx * angle.getX(), dy * angle.getY());
		var lineAngle = GeometryUtil.angleBetween(a1, a2);
		// A point dist to the right of p1, rotated about p1, gives a drawn line as long as the
		// start-to-end distance.
		var rotated = GeometryUtil.rotateAround(((CoordinateMapper) this).mapPoint(p1.getX() + dist, p1.getY()), p1, lineAngle);
		var extEnd = p1;
		var extStart = rotated;
		var b = c.getBounds();
		// Ends beyond 100 px outside the chart are cut to that margin. The extended flag pulls the
		// far end to the right edge and extendLeft pulls p1's end to the left edge.
		if (extEnd.getX() < b.getX() - 100) extEnd = GeometryUtil.intersectAtX(extEnd, extStart, b.getX() - 100);
		if (extStart.getX() > b.getMaxX() + 100) extStart = GeometryUtil.intersectAtX(extEnd, extStart, b.getMaxX() + 100);
		if (extStart.getX() < b.getMaxX() && extended) extStart = GeometryUtil.intersectAtX(extEnd, extStart, b.getMaxX());
		if (extEnd.getX() > b.getX() && extendLeft) extEnd = GeometryUtil.intersectAtX(extEnd, extStart, b.getX());
		angleLine = createLine(p1, p2);
		angleShapes = new LineShape(p1, rotated, extEnd, extStart);
		angleNameLabel = createMeasureLabel(angle.getName());
		// Bars the line spans (its width over the bar width), used to express the label's price
		// change in ticks as a rate per bar.
		var pxPerBar = (p2.getX() - p1.getX()) / getChartPanel().getChartWindow().getBarWidth();
		// For example, a price gain of 2.5 over 10 bars with a minimum tick of 0.25 gives 2.5 / 10
		// / 0.25 = 1.00 per bar.
		angleLabel = createMeasureLabel(Util.formatDouble((c.pixelToValue(p2.getY()) - start.getRoundedCenterY()) / pxPerBar / c.getChartWindow().getInstrument().getMinTick(), 2) + "\nper bar");
	}

	@Override
	public void draw(FXGraphics2D g) {
		var c = getChartPanel();
		var defaults = getDefaults();
		var p2 = relEnd ? relativeEnd : end;

		// Draw the dashed line from beginning to end
		if (selected && angle != GannAngle.X_1_1) {
			// The guide uses the default line colour with a dash stroke, not the configured line.
			g.setColor(defaults.getLineColor());
			g.setStroke(LineStrokes.DASH_LINE_1);
			g.draw(angleLine);
		}

		// Draw the angle lines
		angleShapes.draw(g, c, this, lineInfo, extLineInfo, extendLeft, extended, false);

		paintHandles(g);

		// Draw the angle name label
		applyLine(g, lineInfo, false);
		var p = labelPoint(angleShapes.getStartPoint(), angleShapes.getEndPoint());
		// The angle name is placed along the drawn angle shape, between its start and end points.
		drawLabel(g, angleNameLabel, p);

		// Draw the handles if necessary
		if (selected || showAngle) {
			g.setColor(lineInfo.getLineColor(getDefaults()));
			drawHandles(g, start, relEnd ? relativeEnd : p2);
		}

		// Draw the labels if necessary
		if (isShowLabel()) drawLabel(g, angleLabel, labelAnchor(angleLine));
	}
}
