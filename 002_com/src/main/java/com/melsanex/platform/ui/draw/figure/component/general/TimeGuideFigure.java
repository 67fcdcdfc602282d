/*
 * Draws a vertical line at a stored time, from the top of the chart down to the time axis, with a
 * matching indicator on the axis keyed by guideId. There are two pinned handles, one near the top
 * and one at the tag level. Pressing the mouse, dragging a handle or calling setTime changes the
 * time and writes it back to the "time" setting. refreshState, updateLayout and onHandleMoved each
 * push the time and indicator to the axis, and destroy removes the indicator.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.ComponentModel;
import app.chart.bars.MultiPointDrawing;
import app.chart.bars.ResizableDrawing;
import app.chart.bars.ResizeHandle;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.TimeAxis;
import settings.EndTimeSetting;

import java.awt.FontMetrics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javafx.scene.input.MouseEvent;

public class TimeGuideFigure extends MultiPointDrawing {
  ResizableDrawing labelHandle, tagHandle;
  long time;
  ColorInfo colorInfo;
  IndicatorInfo indicatorInfo;
  LineInfo lineInfo;
  String guideId;
  
  TimeGuideFigure(ComponentModel figure, ChartGraph chartGraph) {
    super(figure, chartGraph);
    labelHandle= new ResizableDrawing(this).setPinned(true);
    tagHandle= new ResizableDrawing(this).setPinned(true);
    // This is the default key for the axis indicator; refreshState replaces it when the indicator
    // setting carries its own id.
    guideId= "timeGuide:"+figure.getId();
    Util.add(items, labelHandle, tagHandle);
    refreshState();
  }

  @Override
  public ComponentModel offsetLabels() {
    // Returns a copy with a new id, placed 20 px to the right: the time is converted to x, 20 is
    // added and the result converted back, so x=300 gives the time at x=320.
    ComponentModel copy= getStudy().createCopy();
    TimeAxis axis= getChartPanel().getTimeAxis();
    double x= axis.timeToXCached(time)+20;
    copy.getSettings().set("time", new EndTimeSetting(axis.xToTimeExact(x)));
    copy.assignNewId();
    return copy;
  }

  public String getGuideId() { return guideId; }

  public long getTime() { return time; }

  public void setTime(long time) { 
    SettingsBase settings= figure.getSettings();
    // Both the field and the setting are updated, so a later refreshState reads back the same
    // time.
    this.time= time;
    settings.set("time", new EndTimeSetting(time));
  }

  @Override
  public boolean isDraggable() { return true; }

  @Override
  public void onMousePress(MouseEvent e, Point2D cp) {
    runUndoable(() -> setTime(getChartPanel().getTimeAxis().xToTimeExact(cp.getX())));
  }

  @Override
  public void refreshState() {
    super.refreshState();
    SettingsBase settings= figure.getSettings();
    time= settings.getLong("time");
    colorInfo= (ColorInfo)settings.get("color");
    indicatorInfo= (IndicatorInfo)settings.get("ind");
    lineInfo= (LineInfo)settings.get("line");
    // An indicator id other than null, empty or "ind" becomes the axis key.
    if (!Util.in(indicatorInfo.getId(), null, "", "ind"))
      guideId= indicatorInfo.getId();

    // An enabled solid color overrides the line color. It also overrides the indicator label and
    // tag background, unless it compares equal to black.
    if (colorInfo.isEnabled()) {
      lineInfo= lineInfo.withLineColor(colorInfo.getValue());
      if (!Util.compare(colorInfo.getValue(), Colors.black)) {
        indicatorInfo= indicatorInfo.setLabelColor(colorInfo.getValue()).setTagBgColor(colorInfo.getValue());
      }
    }
    getChartPanel().getTimeAxis().updateIndicator(guideId, time, indicatorInfo);
  }

  @Override
  public void destroy() {
    // The axis indicator is removed before the base teardown, so the axis stops showing this
    // guide.
    getChartPanel().getTimeAxis().removeIndicator(guideId);
    super.destroy();
  }

  @Override
  public boolean containsPoint(Point2D cp) {
    if (super.containsPoint(cp)) return true;
    ChartGraph cv= this.getChartPanel(); 
    Rectangle2D cb= cv.getBounds();
    double timeX= cv.timeToX(time);
    // A hit counts when the point is near the vertical line that spans the chart bounds at the
    // time's x.
    return GeometryUtil.isNearLine(cp, toPoint(timeX, cb.getMaxY()), toPoint(timeX, cb.getY()));
  }

  @Override
  public void onHandleMoved(ResizeHandle handle) {
    super.onHandleMoved(handle);
    ChartGraph graph= getChartPanel();
    this.time= graph.xToTime(handle.getCenterX2());
    figure.getSettings().set("time", new EndTimeSetting(this.time));
    // Only x follows the drag. The moved handle's y is reset to its fixed row, and both handles
    // then take its x.
    if (handle == tagHandle) {
      handle.setCenterY(getLabelY());
    }
    else {
      handle.setCenterY(graph.getBounds().getY()+handle.getHeight()/2+4);
    }
    labelHandle.setCenterX(handle.getCenterX2());
    tagHandle.setCenterX(handle.getCenterX2());
    graph.getTimeAxis().updateIndicator(guideId, time, indicatorInfo);
  }

  @Override
  public void updateLayout() {
    super.updateLayout();
    tagHandle.setPosition(getChartPanel().timeToX(time), getLabelY()-4);
    // The label handle's y is relative to the chart top, because paint translates to the bounds
    // origin before drawing the handles.
    labelHandle.setPosition(tagHandle.getCenterX2(), tagHandle.getHeight()/2+4);
    getChartPanel().getTimeAxis().updateIndicator(guideId, time, indicatorInfo);
  }

  double getLabelY() {
    ChartGraph cv= getChartPanel();
    CompositeGraph parent= cv.getChartWindow().getCompositeGraph();
    // When the tag is shown and a single graph is visible (a solo graph, or only one graph), room
    // is left for the tag font: a height of 400 and a 14 px font give 370. Otherwise the handle
    // sits half its height above the bottom.
    if (indicatorInfo.isShowTag() && (parent.getSoloGraph() != null || parent.getGraphs().size() == 1)) {
      FontMetrics metrics= UIUtil.getFontMetrics(indicatorInfo.getTagFont());
      return cv.getBounds().getHeight()-16-metrics.getHeight();
    }
    else {
      return cv.getBounds().getHeight()-tagHandle.getHeight()/2-1;
    }
  }

  @Override
  public void paint(FXGraphics2D g) {
    ChartGraph cv= getChartPanel();
    CompositeGraph parent= cv.getChartWindow().getCompositeGraph();
    double x= cv.timeToX(time)-lineInfo.getWidth()/2F;
    Rectangle2D cb= cv.getBounds();
    applyLine(g, lineInfo, false);
    g.drawLine(x, 0, x, parent.getTimeAxis().getBounds().getY());

    // The handles are drawn in chart-relative coordinates, and the finally block restores the
    // graphics state even if drawing throws.
    g.save();
    g.translate(cb.getX(), cb.getY());
    try {
      drawHandles(g);
    }
    finally {
      g.restore();
    }
  }
}
