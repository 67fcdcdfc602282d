/*
 * Shows one alert's target level on a chart as an optional horizontal line, a colored name label
 * and a cancel button, and lets the user drag the target price or remove the alert. The figure
 * listens to the alert and calls refreshFigure for property changes that affect drawing. layout
 * recomputes the target value and the label and button rectangles, and draw and hitTest read what
 * it stored. Bar, replay and reset callbacks reset the alert, update its last value and then its
 * name, in that order. While the figure is selected, the label, button and line are all shown
 * whatever the alert's own flags say.
 */
package app.chart;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.CursorType;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.common.Strokes;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.AlertCondition;
import com.melsanex.platform.databean.Alerts;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.draw.graph.Graph;
import com.melsanex.platform.ui.draw.graph.VerticalAxis;
import com.melsanex.platform.ui.util.TextLayout;
import app.license.AppSettings;
import app.alert.ui.AlertEditor;
import app.bars.BarEvent;
import chart.drawings.BaseFigure;
import chart.drawings.PointGroupDrawing;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javafx.scene.control.ContextMenu;
import javafx.scene.input.MouseEvent;

public class ChartAlert extends BaseFigure implements PropertyChangeListener {
	private Alert alert;
	/**
	 * Cached result of alert.computeTargetValue(), refreshed by layout; null means no target,
	 * which makes matchesReplayMode false and stops draw and layout early.
	 */
	private Double targetValue;
	/**
	 * Cancel button rectangle from layout; it is set to an empty rectangle when no button is
	 * shown, so the contains checks in hitTest, getCursor and onMousePressed fail.
	 */
	private Rectangle2D buttonBounds = toRect(0,0,0,0);

	private TextLayout labelLayout = createLayout("", AppSettings.getAlertLabelStyle());
	private TextLayout cancelLayout = createLayout("C", AppSettings.getAlertLabelStyle());

	public ChartAlert(Graph pane, Alert alert) {
		super(pane);
		targetValue = null;
		this.alert = alert;
		// The listener is removed in destroy, so each figure must be destroyed to stop receiving
		// the alert's events.
		alert.addPropertyChangeListener(this);
		targetValue = alert.computeTargetValue();
	}

	@Override
	public void destroy() {
		super.destroy();
		alert.removePropertyChangeListener(this);
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		// Only these properties change what or where the figure draws; other alert properties do
		// not trigger a refresh.
		if (CommonUtil.contains(e.getPropertyName(), "align", "conditions", "name", "order", "showLabel", "closePosition", "showLabel", "showBtn", "showLine"))
			refreshFigure();
	}

	@Override
	public boolean hitTest(Point2D p) {
		if (!matchesReplayMode()) return false;
		// When the label is shown, only the label box is tested, so the line and button are not
		// hit separately.
		if (alert.isShowLabel()) return labelBounds().contains(p.getX(), p.getY());
		if (targetValue == null) return false;
		if (alert.isShowLine()) {
			VerticalAxis axis = getInputAxis();
			Graph pane = (Graph)getPane();
			double y = axis.toY(targetValue);
			PointGroupDrawing component = alert.getComponent();
			if (component != null) {
				Point2D point = component.getLevelPoint(alert.getTargetOption());
				if (point != null) {
					int x = (int)point.getX();
					// If the anchor lies outside the figure bounds, only the segment from the
					// anchor to the nearer bounds edge counts. For example, with an anchor at x=50
					// and bounds spanning 200 to 300, the tested segment runs from 50 to 200.
					if (!bounds.contains(x, y)) {
						// line runs from the anchor point to the nearest edge of the figure
						if (x < bounds.getX()) return isNearLine(p, toPoint(x, y), toPoint(bounds.getX(), y));
						return isNearLine(p, toPoint(x, y), toPoint(bounds.getMaxX(), y));
					}
				}
			}
			// With no component, or an anchor inside the bounds, the line spans from the plot
			// area's left edge to the pane's right edge.
			return isNearLine(p, toPoint(pane.getPlotArea().getX(), y), toPoint(pane.getBounds().getMaxX(), y));
		}
		if (alert.isShowBtn()) return buttonBounds.contains(p);
		return false;
	}

	@Override
	public boolean isSelectable() { return true; }

	public boolean isMovable() { return false; }

	public boolean isResizable() { return false; }

	public boolean isEditable() { return false; }

	@Override
	public boolean isLocked() { return false; }

	public boolean isHoverable() { return false; }

	@Override
	public boolean isDraggable() { return isPriceDraggable(); }

	@Override
	public boolean isPriceDraggable() { return alert.getComponent() == null && !alert.getConditions().get(0).isUseTargetInput(); }

	@Override
	public boolean matchesReplayMode() {
		// Hides the alert on charts whose replay state differs from the alert's, and also when
		// there is no target yet.
		return ((Graph)getPane()).isReplayMode() == alert.isReplay() && targetValue != null;
	}

	@Override
	public void onRemoved() {}

	@Override
	public void onBarUpdate(BarEvent e) {
		// Global alerts skip this per-chart update of the last value.
		if (alert.isGlobal()) return;
		alert.updateLastValue();
	}

	@Override
	public void onReplayStart() {
		// Only replay alerts are reset when replay starts.
		if (!alert.isReplay()) return;
		alert.reset();
		alert.updateLastValue();
		alert.updateName();
	}

	@Override
	public void onReset() {
		if (alert.isGlobal()) return;
		alert.reset();
		alert.updateLastValue();
		alert.updateName();
	}

	@Override
	public void populateMenu(ContextMenu menu, Point2D p) {
		// The menu is cleared first, so items do not pile up when it is shown again.
		UIUtil.clearItems(menu);
		UIUtil.addItem(menu, Enums.Action.EDIT_ALERT, event -> openEditor());
		UIUtil.addItem(menu, "CANCEL_ALERT", Icon.CANCEL_ALERT, event -> Alerts.remove(getAlert()));
		UIUtil.addItem(menu, "CANCEL_ALERTS", Icon.CLEAR_ALERTS, event -> GlobalActions.cancelChartAlerts(((Graph)getPane()).getChart()));
	}

	@Override
	public CursorType getCursor(Point2D p) {
		return buttonBounds.contains(p) ? Enums.Cursor.DEFAULT : Enums.Cursor.SELECT_MOVE;
	}

	@Override
	public void onMouseClicked(MouseEvent e, Point2D p) {
		openEditor();
	}

	@Override
	public boolean onMousePressed(MouseEvent e, Point2D p) {
		// A press on the cancel button removes the alert and returns false; a press anywhere else
		// returns true.
		if (buttonBounds.contains(p)) {
			Alerts.remove(alert);
			return false;
		}
		return true;
	}

	private void openEditor() {
		new AlertEditor(getAlert(), false, false).showAndWait();
	}

	@Override
	public void onMouseDragged(MouseEvent e, Point2D p) {
		Graph pane = (Graph)getPane();
		// The pointer's y is converted to a value on the alert's axis and rounded to the axis tick
		// before it becomes the new target; drags outside the pane bounds are ignored.
		if (pane != null && isPriceDraggable() && pane.getBounds().contains(p)) {
			VerticalAxis axis = getInputAxis();
			if (axis == null) return;
			double value = axis.roundToTick(axis.toValue(p.getY()));
			setTargetPrice(value);
		}
	}

	@Override
	public void layout() {
		Graph pane = (Graph)getPane();
		VerticalAxis axis = getInputAxis();
		// The target is recomputed on every layout, so changes to conditions or inputs reach the
		// figure here; global and signal alerts keep their names unchanged.
		targetValue = alert.computeTargetValue();
		if (!alert.isGlobal() && !alert.isSignal()) alert.updateName();

		if (pane == null || axis == null || targetValue == null) return;
		double y = axis.toY(targetValue);
		// With neither label nor button, the bounds collapse to a zero-size rectangle at the
		// target's y, and the button rectangle is cleared.
		if (!showsLabel() && !showsButton()) {
			setBounds(UIUtil.createRect(0, y, 0, 0));
			buttonBounds = toRect(0,0,0,0);
			return;
		}

		TextStyle style = AppSettings.getAlertLabelStyle();

		// Determine the width/height
		double h = 0;
		double w = 0;
		if (showsLabel()) {
			String s = alert.getName();
			// The order action is appended while an attached order has not been submitted;
			// close-position alerts that have an account get the close label instead.
			if (!alert.isClosePosition() && alert.getOrder() != null && !alert.isOrderSubmitted()) s += " " + alert.getOrder().getAction();
			if (alert.isClosePosition() && !CommonUtil.isBlank(alert.getCloseAcctId())) s += " " + localize("LBL_ALERT_CLOSE");
			labelLayout = TimeFormat.createLayout(s, style.withColor(UIUtil.blend(Colors.black, alert.getColor())));
			h = labelLayout.getHeight() + 4;
			w = labelLayout.getWidth() + 10;
		}
		double bw = 0;
		if (showsButton()) {
			cancelLayout = TimeFormat.createLayout("C", style.withColor(UIUtil.blend(Colors.black, pane.getContext().getTheme().CANCEL_BG)));
			// The button adds 12 px of padding to its text width. The height comes from the cancel
			// text, so when both parts are shown the box height follows the button.
			bw = cancelLayout.getWidth() + 12;
			h = cancelLayout.getHeight() + 4;
			w += bw;
		}
		double d = PlatformSettings.getOrderSettings().getLabelStyle().getMargin();

		double x = d;
		// x is the margin d for left alignment. For RIGHT it is the pane's right edge minus the
		// truncated width and the margin: with maxX 800, w 120.6 and d 5, x is 675. MIDDLE centers
		// the box in the pane width.
		if (alert.getAlign() == Enums.Align.RIGHT) x = pane.getBounds().getMaxX() - (int)w - d;
		else if (alert.getAlign() == Enums.Align.MIDDLE) {
			x = (pane.getWidth() - (int)w)/2.0;
		}
		// Get the box and button bounds
		Rectangle2D bounds = UIUtil.createRect(x, y - h/2.0, w, h);
		buttonBounds = showsButton() ? UIUtil.createRect(bounds.getMaxX() - bw, bounds.getY(), bw, h) : toRect(0,0,0,0);

		setBounds(bounds);
	}

	@Override
	public void draw(FXGraphics2D g) {
		Graph pane = (Graph)getPane();
		if (pane == null || hidden || targetValue == null) return;

		Rectangle2D labelBounds = labelBounds();
		double midY = labelBounds.getCenterY();

		ChartTheme theme = pane.getContext().getTheme();
		if (showsLine()) {
			g.setColor(theme.ALERT_LINE);
			g.setStroke(Strokes.SOLID_LINE);
			PointGroupDrawing component = alert.getComponent();
			if (component != null) {
				Point2D point = component.getLevelPoint(alert.getTargetOption());
				if (point != null) {
					int x = (int)point.getX();
					// The line is drawn from the anchor to the nearer label edge only when the
					// anchor falls outside the label at midY; with no component, it spans the plot
					// area's left edge to the pane's right edge.
					if (!labelBounds.contains(x, midY)) {
						if (x < labelBounds.getX()) // anchor point is left of the label
							g.drawLine(x, midY, (int) labelBounds.getX(), midY);
						else // anchor point is right of the label
							g.drawLine((int) labelBounds.getMaxX(), midY, x, midY);
					}
				}
			} else
				g.drawLine(pane.getPlotArea().getX(), midY, pane.getBounds().getMaxX(), midY);
		}

		// The fields are read once, so the whole paint uses a single set of bounds and layouts.
		Rectangle2D buttonBounds = this.buttonBounds;
		TextLayout label = this.labelLayout;
		TextLayout cancel = this.cancelLayout;

		if (showsLabel()) {
			g.setColor(alert.getColor());
			fillRoundRect(g, labelBounds, 4.0);
			// The label text is centered in the part of the box left of the button: a 100 px box
			// with a 20 px button centers the text within 80 px.
			double w = !showsButton() ? labelBounds.getWidth() : labelBounds.getWidth() - buttonBounds.getWidth();
			label.draw(g, labelBounds.getX() + (w - label.getWidth())/2.0 + 1, labelBounds.getY() + (labelBounds.getHeight()-label.getHeight())/2.0 + 1, UIUtil.blend(Colors.black, alert.getColor()), null);
		}
		if (showsButton()) {
			g.setColor(theme.CANCEL_BG);
			fillRoundRect(g, buttonBounds.getX(), buttonBounds.getY(), buttonBounds.getWidth(), buttonBounds.getHeight(), 4);
			cancel.draw(g, buttonBounds.getX() + (buttonBounds.getWidth() - cancel.getWidth())/2.0, labelBounds.getY() + (labelBounds.getHeight()-cancel.getHeight())/2.0 + 1, UIUtil.blend(Colors.black, pane.getContext().getTheme().CANCEL_BG), null);
		}
		g.setColor(Colors.black);
		g.setStroke(Strokes.SOLID_LINE);
		drawRoundRect(g, labelBounds, 4.0);
	}

	public Alert getAlert() { return alert; }

	public double getTickSize() {
		VerticalAxis axis = getInputAxis();
		// 0.01 is the fallback when the figure has no pane or axis.
		return axis == null ? 0.01 : axis.getTickSize();
	}

	public double getComputedTarget() {
		return CommonUtil.orZero(alert.computeTargetValue());
	}

	public void setTargetPrice(double value) {
		AlertCondition cond = alert.getConditions().get(0);
		// An unchanged value returns early, so the alert is not reset. Otherwise the reset,
		// last-value and name steps run in the same order as in the event handlers.
		if (cond.getTargetValue() == value) return;
		cond.setTargetValue(value);
		alert.reset();
		alert.updateLastValue();
		alert.updateName();
		refreshFigure();
	}

	public void resetAlert() {
		alert.reset();
		alert.updateLastValue();
		alert.updateName();
		refreshFigure();
	}

	@Override
	public void updated(Enums.ConfigOption key) {
		// Only changes to the alerts configuration refresh the figure.
		if (key != Enums.ConfigOption.ALERTS) return;
		refreshFigure();
	}

	private VerticalAxis getInputAxis() {
		Graph pane = (Graph)getPane();
		if (pane == null) return null;
		// The axis is chosen by the alert's input key; without a pane there is no axis, and
		// callers treat null as nothing to lay out or drag.
		return pane.getAxis(alert.getInput());
	}

	private boolean showsButton() {
		// Selection forces the button visible, just as the two methods below force the label and
		// line.
		return isSelected() || alert.isShowBtn();
	}

	private boolean showsLabel() {
		return isSelected() || alert.isShowLabel();
	}

	private boolean showsLine() {
		return isSelected() || alert.isShowLine();
	}

	@Override
	public String toString() {
		return "ChartAlert: " + alert.getName();
	}
}
