/*
 * Draws a band that covers the price range of the bars between two points. The handles matter only
 * for their bar positions. updateLayout asks ChartUtil.getPriceRange about the bars between them,
 * centres both handles vertically in that range and places the info label. onHandleMoved keeps the
 * handles ordered and level. updateExtremes registers the band on the price scale, and paint fills
 * it and draws its lines, label and handles.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CoordKey;
import app.chart.bars.LabeledPoint;
import app.chart.bars.MultiPointDrawing;
import app.chart.bars.ResizeHandle;
import app.icons.ComponentModel;
import app.icons.TextAnnotation;

import java.awt.geom.Point2D;
import java.util.Map;

import javafx.scene.control.ContextMenu;

import static com.melsanex.platform.common.Enums.Action.CREATE_COMPONENT_ALERT;
import static com.melsanex.platform.common.Enums.Action.EXTEND;
import static com.melsanex.platform.common.Enums.Action.EXTEND_LEFT;
import static com.melsanex.platform.common.Enums.Action.SHOW_FILL;
import static com.melsanex.platform.common.Enums.Action.SHOW_INFO;

/** Component that displays the price range of several bars. */
public class PriceRangeComponent extends MultiPointDrawing
{
  /**
   * Both handles are kept at the same y, so only their bar positions affect the drawing.
   */
  LabeledPoint startHandle = new LabeledPoint(this, false);
  LabeledPoint endHandle = new LabeledPoint(this, false);

  LineInfo sourceLine;
  LineInfo line;
  ColorInfo fill;
  boolean extended, extendLeft;
  TextAnnotation infoLabel = new TextAnnotation(this);

  PriceRangeComponent(ComponentModel component, ChartGraph graph)
  {
    super(component, graph);
    labels = Map.of("start", startHandle, "end", endHandle);
    addItems(new LabeledPoint[]{startHandle, endHandle});
    refreshState();
  }

  @Override
  public void refreshState()
  {
    super.refreshState();
    var settings = figure.getSettings();
    // These keys are the ones RangeComponentBase2.initDefaults defines.
    sourceLine = settings.get("srcLine");
    line = settings.get("line");
    fill = settings.get("fill");
    extended = settings.is("extended");
    extendLeft = settings.is("extendLeft");
  }

  void updateInfoLabel()
  {
    // The label has two lines: first the bar distance as a time span, then the start handle's
    // rounded y formatted by the price scale.
    var barDelta = endHandle.getBarIndex() - startHandle.getBarIndex();
    var s = formatTimeSpan(toTimeSpan(barDelta)) + "\n";
    var chart = getChartPanel();
    s += chart.getPriceScale().formatValue(startHandle.getRoundedCenterY());
    infoLabel.setText(s);
  }

  @Override
  public void populateContextMenu(ContextMenu menu, Point2D point)
  {
    addAction(menu, CREATE_COMPONENT_ALERT);
    addAction(menu, SHOW_INFO);
    addAction(menu, SHOW_FILL);
    addAction(menu, EXTEND);
    addAction(menu, EXTEND_LEFT);
  }

  @Override
  public void onHandleMoved(ResizeHandle handle)
  {
    // Protect from the user moving the handles beyond one another
    var offset = getChartPanel().getChartWindow().getBarSpacing();
    // Start is held at least one bar spacing left of end, and the moved handle takes the other
    // handle's y. For example, with a spacing of 8 and end at x 200, start stops at x 192.
    if (handle == startHandle)
    {
      if (handle.getCenterX2() > endHandle.getCenterX2() - offset) handle.setCenterX(endHandle.getCenterX2() - offset);
      handle.setCenterY(endHandle.getCenterY2());
    }
    if (handle == endHandle)
    {
      if (handle.getCenterX2() < startHandle.getCenterX2() + offset) handle.setCenterX(startHandle.getCenterX2() + offset);
      handle.setCenterY(startHandle.getCenterY2());
    }
  }

  @Override
  public void updateLayout()
  {
    super.updateLayout();
    var chart = getChartPanel();
    // Both handles move to the middle of the two pixel values, so the source line runs through the
    // band's centre.
    var priceRange = ChartUtil.getPriceRange(chart, startHandle.getBarIndex(), endHandle.getBarIndex());
    var top = chart.valueToPixel(priceRange[0]);
    var bot = chart.valueToPixel(priceRange[1]);
    startHandle.setCenterY((top + bot) / 2);
    endHandle.setCenterY((top + bot) / 2);

    updateInfoLabel();
    var ctr = toCoordinate((startHandle.getCenterX2() + endHandle.getCenterX2()) / 2, startHandle.getCenterY2());
    infoLabel.setCenter(ctr);
  }

  @Override
  public boolean containsPoint(Point2D p)
  {
    // The line between the handles, then the top edge, then the bottom edge are tested before the
    // base class.
    if (GeometryUtil.isWithin(p, startHandle.getLocation(), endHandle.getLocation())) return true;
    if (GeometryUtil.isWithin(p, topLeftCorner(), topRightCorner())) return true;
    if (GeometryUtil.isWithin(p, bottomLeftCorner(), bottomRightCorner())) return true;
    return super.containsPoint(p);
  }

  @Override
  public void updateExtremes()
  {
    super.updateExtremes();
    var chart = getChartPanel();
    var scale = chart.getPriceScale();
    // The previous band is removed first so that bands do not pile up on the scale, and a hidden
    // range is left with none.
    if (maxLine != null) scale.removeBand(maxLine);
    if (!visible) return;

    // The new band spans the bounds converted from pixels back to prices.
    maxLine = new CoordKey(chart.pixelToValue(bounds.getY()), chart.pixelToValue(bounds.getMaxY()), chart.getChartWindow());
    scale.addBand(maxLine);
  }

  @Override
  public void paint(FXGraphics2D g)
  {
    paintRange(g);
    if (showInfo) infoLabel.draw(g);
    drawHandles(g);
  }

  public void paintRange(FXGraphics2D g)
  {
    var x = bounds.getMaxX();
    var x0 = bounds.getX();

    if (fill.isEnabled())
    {
      g.setColor(fill.getColor());
      g.fill(bounds);
    }

    applyLine(g, sourceLine, false);
    // Because both handles share a y, this source line is horizontal. The line setting then draws
    // the top and bottom edges of bounds.
    g.drawLine(x0, startHandle.getCenterY2(), x, endHandle.getCenterY2());
    applyLine(g, line, false);
    g.drawLine(x0, bounds.getY(), x, bounds.getY());
    g.drawLine(x0, bounds.getMaxY(), x, bounds.getMaxY());
  }
}
