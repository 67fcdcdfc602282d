/*
 * Draws a vertical guide line at one stored time and mirrors that time as a label on the time
 * axis. loadSettings caches the time, colors and line, applying the solid color when it is
 * enabled, and then refreshes the axis label. Mouse drags, handle drags and setTime all write the
 * time back to the "time" setting. The two handles, near the top and near the bottom, always share
 * the guide's x. Every path that hides or destroys the figure removes the axis label under
 * guideId.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.model.ComponentHandle;
import app.model.DragHandle;
import app.model.DrawableComponent;
import components.ComponentData;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.graph.BaseGraph;
import com.melsanex.platform.ui.draw.graph.ChartModel;
import com.melsanex.platform.ui.draw.graph.TimeAxis;
import config.DateTimeValue;

import java.awt.FontMetrics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javafx.scene.input.MouseEvent;

public class TimeGuideFigure extends DrawableComponent {
  /**
   * Both handles have a fixed y, so dragging them changes only the time.
   */
  ComponentHandle timeLabel = new ComponentHandle(this).setFixedY(true);
  ComponentHandle guideHandle = new ComponentHandle(this).setFixedY(true);
  long time;
  ColorInfo colorInfo;
  IndicatorInfo indicatorInfo;
  LineInfo lineInfo;
  /**
   * Key of this figure's time-axis label. It defaults to "timeGuide:" plus the data id, and
   * loadSettings replaces it with the indicator's id when that id is set.
   */
  String guideId;

  TimeGuideFigure(ComponentData data, BaseGraph graph) {
    super(data, graph);
    guideId = "timeGuide:" + data.getId();
    CommonUtils.addAll(handles, timeLabel, guideHandle);
    loadSettings();
  }

  @Override
  public ComponentData copy() {
    ComponentData copy = getData().copy();
    TimeAxis timeAxis = getGraph().getTimeAxis();
    // The copy is placed 20 px to the right of the original, re-expressed as a time, so the copy
    // does not cover the original.
    copy.getSettings().set("time", new DateTimeValue(timeAxis.getTimeAtPosition(timeAxis.getXForTime(time) + 20)));
    copy.normalize();
    return copy;
  }

  public String getGuideId() { return guideId; }

  public long getTime() {return time; }

  public void setTime(long time) {
    SettingsBase settings = data.getSettings();
    this.time = time;
    // Writing the setting as well as the field keeps the stored data in step with what is drawn.
    settings.set("time", new DateTimeValue(time));
  }

  @Override
  public boolean isMovable() { return true; }

  @Override
  public void mousePressed(MouseEvent e, Point2D p) {
    super.mousePressed(e, p);
    // Records the time under the press point before any drag begins.
    time = getGraph().getTimeAxis().getTimeAtPosition(p.getX());
  }

  @Override
  public void mouseDragged(MouseEvent e, Point2D p) {
    super.mouseDragged(e, p);
    // The time is set through runAction, so each drag step goes through the component's action
    // path.
    runAction(() -> setTime(getGraph().getTimeAxis().getTimeAtPosition(p.getX())));
  }

  @Override
  public void loadSettings() {
    super.loadSettings();
    SettingsBase settings = data.getSettings();
    time = settings.getLong("time");
    colorInfo = settings.get("color");
    indicatorInfo = settings.get("ind");
    lineInfo = settings.get("line");
    String oid = guideId;
    // An indicator id that is null, empty or "ind" counts as unset and leaves the default guideId
    // in place.
    if (!CommonUtils.isAnyOf(indicatorInfo.getId(), null, "", "ind")) {
      guideId = indicatorInfo.getId();
    }

    // An enabled solid color overrides the line color. It also overrides the label and tag
    // background, unless the solid color is black.
    if (colorInfo.isEnabled()) {
      lineInfo = lineInfo.withLineColor(colorInfo.getValue());
      if (!CommonUtils.isEqual(colorInfo.getValue(), Colors.black)) {
        indicatorInfo = indicatorInfo.setLabelColor(colorInfo.getValue()).setTagBgColor(colorInfo.getValue());
      }
    }

    TimeAxis ta = getGraph().getTimeAxis();
    // If the id changed, the label under the old id is removed; otherwise it would stay on the
    // axis next to the new one.
    if (!CommonUtils.isEqual(oid, guideId)) ta.removeIndicatorLabel(oid);
    updateTimeAxis();
  }

  @Override
  public void updateTimeAxis() {
    TimeAxis timeAxis = getGraph().getTimeAxis();
    // The label shows only while the indicator is enabled and the figure is visible; in every
    // other case it is removed.
    if (indicatorInfo.isEnabled() && isVisible()) {
      timeAxis.updateIndicatorLabel(guideId, time, indicatorInfo);
    } else {
      timeAxis.removeIndicatorLabel(guideId);
    }
  }

  @Override
  public void removeFromAxis() {
    getGraph().getTimeAxis().removeIndicatorLabel(guideId);
  }

  @Override
  public void destroy() {
    getGraph().getTimeAxis().removeIndicatorLabel(guideId);
    super.destroy();
  }

  @Override
  public boolean hitTest(Point2D point) {
    if (super.hitTest(point)) return true;
    // With the line hidden, only the handles can be hit.
    if (!lineInfo.isEnabled()) return false;
    BaseGraph graph = getGraph();
    Rectangle2D bounds = graph.getBounds();
    double x = graph.getXForTime(time);
    // The hit test covers the full height of the graph bounds at the guide's x.
    return GeometryUtil.isPointNearSegment(point, toPoint(x, bounds.getMaxY()), toPoint(x, bounds.getY()));
  }

  @Override
  public void onHandleDrag(DragHandle handle) {
    super.onHandleDrag(handle);
    BaseGraph graph = getGraph();
    // The dragged handle's x sets the time, which is saved to settings at once.
    time = graph.getTimeAtX(handle.getX());
    data.getSettings().set("time", new DateTimeValue(time));
    if (handle == guideHandle) {
      // The y is reset after each drag because the handles must stay at their fixed heights: the
      // guide handle at the label height, the other near the top.
      handle.setY(getLabelY());
    } else {
      handle.setY(graph.getBounds().getY() + handle.getHeight() / 2 + 4);
    }
    timeLabel.setX(handle.getX());
    // Both handles are moved to the dragged x, so they stay on one vertical line.
    guideHandle.setX(handle.getX());
    updateTimeAxis();
  }

  @Override
  public void updateGeometry() {
    super.updateGeometry();

    guideHandle.setLocation(getGraph().getXForTime(time), getLabelY() - 4);
    // The handle y values are relative to the graph bounds; paint translates by the bounds origin
    // before drawing them.
    timeLabel.setLocation(guideHandle.getX(), guideHandle.getHeight() / 2 + 4);
    updateTimeAxis();
  }

  double getLabelY() {
    BaseGraph graph = getGraph();
    ChartModel model = graph.getContainer().getModel();
    // The label is raised to leave room for the tag only when the tag is shown and either
    // something is selected or this chart has just one component. For example, with a height of
    // 400 and a font height of 14, it returns 370.
    if (indicatorInfo.isShowTag() && (model.getSelected() != null || model.getComponents().size() == 1)) {
      FontMetrics fm = UIUtil.getFontMetrics(indicatorInfo.getTagFont());
      return graph.getBounds().getHeight() - 16 - fm.getHeight();
    } else {
      return graph.getBounds().getHeight() - guideHandle.getHeight() / 2 - 1;
    }
  }

  @Override
  public void paint(FXGraphics2D g) {
    BaseGraph graph = getGraph();
    ChartModel model = graph.getContainer().getModel();
    double x = graph.getXForTime(time);
    Rectangle2D bounds = graph.getBounds();

    if (lineInfo.isEnabled()) {
      applyLineStyle(g, lineInfo, false);
      // The line is stroked from y 0 down to the top of the model panel's bounds.
      g.strokeLine(x, 0, x, model.getPanel().getBounds().getY());
    }

    // The state is restored in finally so that the translation never reaches later painting, even
    // if paintHandles throws.
    g.saveState();
    g.translate(bounds.getX(), bounds.getY());
    try {
      paintHandles(g);
    } finally {
      g.restoreState();
    }
  }
}
