/*
 * Draws two linked vertical price ranges, each with a connecting line, short horizontal ticks,
 * markers and a label: a source range from srcTop to srcBottom, and a target range from top to
 * bottom from which drawRetracement builds ratio levels. Moving any endpoint or mid handle keeps
 * both ranges the same pixel height. refreshState and updateGeometry decide whether two right-side
 * resizers are offered, and dragging either one sets the ratio set's width. updateGeometry must
 * run before draw and containsPoint, because it builds topLine and bottomLine and positions the
 * labels.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import static com.melsanex.platform.common.ChartUtil.createMarker;
import static com.melsanex.platform.common.Enums.Action.EXTEND;
import static com.melsanex.platform.common.Enums.Action.SHOW_INFO;
import static com.melsanex.platform.common.Enums.RatioType.EXT;
import static com.melsanex.platform.common.Enums.RatioType.RETRACE;
import static com.melsanex.platform.sdk.common.Enums.Position.BOTTOM;
import static com.melsanex.platform.sdk.common.Enums.Position.TOP;
import static com.melsanex.platform.sdk.common.Enums.ResizeType.ALL;
import static com.melsanex.platform.sdk.common.Enums.Size.SMALL;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;

import java.awt.Color;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Map;

import javafx.scene.control.ContextMenu;

import app.icons.RatioDrawing;
import app.icons.RatioLabel;
import app.icons.RatioModel;
import app.icons.RatioSet;
import app.icons.TextAnnotation;
import app.chart.bars.LabeledPoint;
import app.chart.bars.ResizableDrawing;
import app.chart.bars.ResizeHandle;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

public class RetraceRangeFigure extends RatioDrawing
{
  LabeledPoint top = new LabeledPoint(this);
  LabeledPoint bottom = new LabeledPoint(this);
  LabeledPoint srcTop = new LabeledPoint(this);
  LabeledPoint srcBottom = new LabeledPoint(this);
  ResizableDrawing topMidHandle = new ResizableDrawing(this);
  ResizableDrawing bottomMidHandle = new ResizableDrawing(this);
  /**
   * These are built with ALL and extra flags but join items only when refreshState allows it.
   */
  ResizableDrawing topResizer = new ResizableDrawing(this, ALL, true, false);
  ResizableDrawing bottomResizer = new ResizableDrawing(this, ALL, true, false);
  LineInfo line;
  ColorInfo fill;
  boolean unusedFlag, extended;
  Align align;
  Line2D topLine, bottomLine;
  TextAnnotation topLabel = new TextAnnotation(this), bottomLabel = new TextAnnotation(this);

  RetraceRangeFigure(RatioModel descriptor, ChartGraph panel)
  {
    super(descriptor, panel);

    labels = Map.of("srcTop", srcTop, "srcBottom", srcBottom, "top", top, "bottom", bottom);
    // The resizers are left out here; refreshState adds them when the ratio set permits.
    Util.add(items, srcTop, srcBottom, top, bottom, topMidHandle, bottomMidHandle);

    refreshState();
  }

  @Override
  public void refreshState()
  {
    super.refreshState();
    SettingsBase settings = figure.getSettings();
    line = settings.get("line");
    fill = settings.get("fill");
    extended = settings.is("extended");

    RatioSet ratios = ((RatioModel) figure).getRatios();
    // Removing the resizers first stops repeated refreshes from adding duplicates.
    removeItems(topResizer, bottomResizer);
    // Resizers only make sense for a retracement or extension ratio set whose levels stop short of
    // the right edge.
    if (ratios != null && Util.in(ratios.getRatioType(), RETRACE, EXT) && !ratios.isExtendRight())
      Util.add(items, topResizer, bottomResizer);
  }

  @Override
  public void populateContextMenu(ContextMenu rootMenu, Point2D point)
  {
    super.populateContextMenu(rootMenu, point);
    addAction(rootMenu, SHOW_INFO);
    addAction(rootMenu, EXTEND);
  }

  @Override
  public boolean containsPoint(Point2D point)
  {
    if (isNearLine(point, topLine)) return true;
    if (isNearLine(point, bottomLine)) return true;
    if (topLabel.getBounds().contains(point)) return true;
    if (bottomLabel.getBounds().contains(point)) return true;
    return super.containsPoint(point);
  }

  @Override
  public void onHandleMoved(ResizeHandle handle)
  {
    // Each endpoint drag aligns its partner's x and sets the matching end of the other range. The
    // pixel difference is taken as a size (Math.abs) and the result is applied as a y offset.
    if (handle == srcTop)
    {
      srcBottom.setCenterX(handle.getCenterX2());
      // For example, with srcTop dragged 40 px above srcBottom, top is placed 40 px above bottom,
      // and the target range keeps its x aligned with its own partner.
      double ratio = Math.abs(handle.getCenterY2() - srcBottom.getCenterY2());
      top.setCenterY(bottom.getCenterY2() - ratio);
    }
    if (handle == srcBottom)
    {
      srcTop.setCenterX(handle.getCenterX2());
      double ratio = Math.abs(handle.getCenterY2() - srcTop.getCenterY2());
      bottom.setCenterY(top.getCenterY2() + ratio);
    }
    if (handle == top)
    {
      bottom.setCenterX(handle.getCenterX2());
      double ratio = Math.abs(handle.getCenterY2() - bottom.getCenterY2());
      srcTop.setCenterY(srcBottom.getCenterY2() - ratio);
    }
    if (handle == bottom)
    {
      top.setCenterX(handle.getCenterX2());
      double ratio = Math.abs(handle.getCenterY2() - top.getCenterY2());
      srcBottom.setCenterY(srcTop.getCenterY2() + ratio);
    }
    if (handle == topMidHandle)
    {
      // The mid handle moves the whole source range while keeping its height; a 60 px range is
      // placed 30 px above and 30 px below the handle.
      double ratio = Math.abs(srcTop.getCenterY2() - srcBottom.getCenterY2()) / 2;
      srcTop.setPosition(handle.getCenterX2(), handle.getCenterY2() - ratio);
      srcBottom.setPosition(handle.getCenterX2(), handle.getCenterY2() + ratio);
    }
    if (handle == bottomMidHandle)
    {
      double ratio = Math.abs(top.getCenterY2() - bottom.getCenterY2()) / 2;
      top.setPosition(handle.getCenterX2(), handle.getCenterY2() - ratio);
      bottom.setPosition(handle.getCenterX2(), handle.getCenterY2() + ratio);
    }
    RatioSet ratios = ((RatioModel) figure).getRatios();
    // Without a ratio set, the method returns before any resizer handling or updateExtremes.
    if (ratios == null) return;
    if (handle == topResizer || handle == bottomResizer)
    {
      // The width is measured from the target's top x to the handle, with a minimum of 100 px.
      // setModified and onSizeChanged follow because this changes the ratio set rather than a
      // point.
      double range = handle.getCenterX2() - top.getCenterX2();
      if (range < 100) range = 100;
      ratios.setRatioWidth(range);
      setModified(true);
      getChartPanel().onSizeChanged();
    }
    updateExtremes();
  }

  @Override
  public void updateGeometry()
  {
    super.updateGeometry();
    // Each label is anchored 10 px right of its range's mid handle. Its text color is chosen by
    // contrastColor against the fill, which is also the background.
    topMidHandle.setLocation(midpoint(srcTop, srcBottom));
    bottomMidHandle.setLocation(midpoint(top, bottom));

    topLine = createLine(srcBottom.getPoint(), srcTop.getPoint());
    bottomLine = createLine(bottom.getPoint(), top.getPoint());

    // Both labels show the same text: the absolute price size of the source range.
    String label = formatRatio(Math.abs(srcTop.getPrice() - srcBottom.getPrice()));
    topLabel.setText(label);
    topLabel.setBackgroundColor(fill.getColor());
    topLabel.setTextColor(UIUtil.contrastColor(Color.black, fill.getColor()));
    topLabel.setLeftAnchor(topMidHandle.getCenterX2() + 10, topMidHandle.getCenterY2());
    
    bottomLabel.setText(label);
    bottomLabel.setTextColor(UIUtil.contrastColor(Color.black, fill.getColor()));
    bottomLabel.setBackgroundColor(fill.getColor());
    bottomLabel.setLeftAnchor(bottomMidHandle.getCenterX2() + 10, bottomMidHandle.getCenterY2());
    
    drawRetracement(bottom.getPoint(), top.getPoint());

    RatioSet ratios = ((RatioModel) figure).getRatios();
    Rectangle2D bounds = getChartPanel().getPanelBounds();
    // On this early return the resizers keep their previous locations.
    if (ratios == null || Util.isEmpty(levels) || !Util.in(ratios.getRatioType(), RETRACE, EXT)) return;

    // Anchor the resizers at the right end of the outermost ratio lines that are visible
    double left = Double.MAX_VALUE, right = -Double.MAX_VALUE, top = Double.MAX_VALUE, bottom = -Double.MAX_VALUE;
    // The local top and bottom shadow the point fields inside this method. Levels whose start y
    // lies outside the panel's vertical bounds are skipped.
    for(RatioLabel rl : (List<RatioLabel>) levels)
    {
      double y = rl.getAnchorStart().getY();
      if (y < bounds.getY() || y > bounds.getMaxY()) continue;
      if (rl.getAnchorStart().getX() < left) left = rl.getAnchorStart().getX();
      if (rl.getAnchorEnd().getX() > right) right = rl.getAnchorEnd().getX();
      if (y < top) top = y;
      if (y > bottom) bottom = y;
    }

    // If no level was visible, bottom is still at its initial value, and the resizers are removed
    // until the next refreshState re-adds them.
    if (bottom > -Double.MAX_VALUE)
    {
      topResizer.setLocation(toPoint(right, top));
      bottomResizer.setLocation(toPoint(right, bottom));
    }
    else
    {
      items.remove(topResizer);
      items.remove(bottomResizer);
    }
  }

  @Override
  public void draw(FXGraphics2D g)
  {
    Rectangle2D bounds = getChartPanel().getPanelBounds();
    applyLine(g, line, false);
    // Ticks reach 10 px on each side of a point, or run to the panel's right edge when extended.
    double r = srcTop.getCenterX2() + 10;
    if (extended) r = bounds.getMaxX();
    g.draw(topLine);
    g.drawLine(srcTop.getCenterX2() - 10, srcTop.getCenterY2(), r, srcTop.getCenterY2());
    g.drawLine(srcBottom.getCenterX2() - 10, srcBottom.getCenterY2(), r, srcBottom.getCenterY2());
    g.draw(bottomLine);

    // The top point's marker uses BOTTOM and the bottom point's marker uses TOP, in both ranges.
    g.fill(createMarker(srcTop.getCenterX2(), srcTop.getCenterY2(), SMALL, BOTTOM));
    g.fill(createMarker(srcBottom.getCenterX2(), srcBottom.getCenterY2(), SMALL, TOP));
    r = top.getCenterX2() + 10;
    if (extended) r = bounds.getMaxX();
    g.draw(bottomLine);
    g.drawLine(top.getCenterX2() - 10, top.getCenterY2(), r, top.getCenterY2());
    g.drawLine(bottom.getCenterX2() - 10, bottom.getCenterY2(), r, bottom.getCenterY2());
    g.fill(createMarker(top.getCenterX2(), top.getCenterY2(), SMALL, BOTTOM));
    g.fill(createMarker(bottom.getCenterX2(), bottom.getCenterY2(), SMALL, TOP));
    // The labels go over the lines, the ratio levels follow, and the handles are drawn last.
    topLabel.draw(g);
    bottomLabel.draw(g);

    drawRatios(g);
    drawHandles(g);
  }

}
