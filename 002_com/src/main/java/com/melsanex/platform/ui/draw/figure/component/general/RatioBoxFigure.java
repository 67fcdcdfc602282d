/*
 * Draws and hit-tests a rectangular ratio drawing defined by two labeled handles, top-left and
 * bottom-right. refreshState copies the display flags from the model settings into fields.
 * updateGeometry rebuilds the derived corners, edge resizers, measure labels, cross-grid lines,
 * ratio levels, fans and arcs, and paint and containsPoint then read them. onHandleMoved turns a
 * drag of any handle into moves of the two main handles while keeping them at least 30 apart on
 * each axis.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.chart.bars.LabeledPoint;
import app.chart.bars.ResizableDrawing;
import app.chart.bars.ResizeHandle;
import app.chart.bars.SettingsUpdater;
import app.icons.RatioDrawing;
import app.icons.RatioLabel;
import app.icons.RatioModel;
import app.icons.RatioSet;
import app.ui3.TextLabel;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.Enums.ResizeType;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import settings.LabelStyle;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javafx.scene.control.ContextMenu;

public class RatioBoxFigure extends RatioDrawing {
  /**
   * Main handles: their two points alone define the box, and every other handle and guide line is
   * recomputed from them in updateGeometry.
   */
  LabeledPoint topLeftHandle = new LabeledPoint(this);
  LabeledPoint bottomRightHandle = new LabeledPoint(this);

  /**
   * Derived corner handles; updateGeometry places them, and onHandleMoved copies their dragged
   * coordinates back into the main handles.
   */
  ResizeHandle topRightHandle = new ResizeHandle(this, true, true);
  ResizeHandle bottomLeftHandle = new ResizeHandle(this, true, true);

  /**
   * Edge resizers, kept in items by updateGeometry only while the box is wider or taller than 60.
   */
  ResizableDrawing leftResizer = new ResizableDrawing(this, ResizeType.VERTICAL, false, true);
  ResizableDrawing rightResizer = new ResizableDrawing(this, ResizeType.VERTICAL, false, true);
  ResizableDrawing bottomResizer = new ResizableDrawing(this, ResizeType.HORIZONTAL, false, true);
  ResizableDrawing topResizer = new ResizableDrawing(this, ResizeType.HORIZONTAL, false, true);

  /**
   * Cached from the model settings by refreshState, so paint and updateGeometry read fields
   * instead of doing settings lookups.
   */
  LineInfo lineInfo;
  LineInfo hDividerInfo;
  LineInfo vDividerInfo;
  ColorInfo fillInfo;
  boolean crossGrid;
  boolean showGrid;
  boolean invert;
  boolean topFan;
  boolean bottomFan;
  boolean topArc, bottomArc;
  boolean extendBox;
  /** Labels sit beside the edge midpoints rather than on them while the edge resizers are shown there. */
  boolean offsetLabels;
  /** User-interface scale applied to the thin grid stroke. */
  double scale;

  TextLabel priceLabel;
  TextLabel timeLabel;
  /**
   * Line2D lists rebuilt by updateGeometry, and both start null, so containsPoint and paint rely
   * on updateGeometry having run. gridLines holds the cross-grid lines, and fanLines holds the
   * extended right edge and the fan diagonals.
   */
  List gridLines;
  List fanLines;

  @Override
  public boolean isZeroHidden() {
    return true;
  }

  @Override
  public boolean isOneHidden() {
    return true;
  }
  
  // ********************************************************//
  // **********************Initialization********************//
  // ********************************************************//

  RatioBoxFigure(RatioModel fig, ChartGraph renderer) {
    super(fig, renderer);
    // Only the two main handles carry labels: the top-left label sits above its handle and the
    // bottom-right label below.
    labels = Map.of("topLeft", topLeftHandle, "bottomRight", bottomRightHandle);
    // Only the corner handles are added here; the edge resizers join items later, in
    // updateGeometry.
    Util.add(items, topLeftHandle, topRightHandle, bottomLeftHandle, bottomRightHandle);
    topLeftHandle.setLabelPosition(Position.TOP);
    bottomRightHandle.setLabelPosition(Position.BOTTOM);
    this.refreshState();
  }

  @Override
  public void refreshState() {
    super.refreshState();
    // These keys are the ones declared in RatioComponent.initDefaults and preset by the
    // subclasses' initSettings.
    SettingsBase settings = ((RatioModel) figure).getSettings();
    lineInfo = (LineInfo) settings.get("line");
    fillInfo = (ColorInfo) settings.get("fill");
    hDividerInfo = (LineInfo) settings.get("hdiv");
    vDividerInfo = (LineInfo) settings.get("vdiv");
    extendBox = settings.is("extendBox");
    crossGrid = settings.is("crossGrid");
    showGrid = settings.is("grid");
    invert = settings.is("invert");
    topFan = settings.is("topFan");
    bottomFan = settings.is("bottomFan");
    topArc = settings.is("topArc");
    bottomArc = settings.is("bottomArc");
    scale = UIUtil.getUIScale();
  }

  @Override
  public void populateContextMenu(ContextMenu menu, Point2D pt) {
    super.populateContextMenu(menu, pt);
    addAction(menu, Enums.Action.SHOW_INFO);
    // Each lambda captures the flag as it was when the menu was built and writes its negation.
    addItem(menu, "LBL_SHOW_GRID", showGrid, (SettingsUpdater) settings -> settings.update("grid", !showGrid));
    // invert is read only while building the grid's retracement levels, so this item is offered
    // only while the grid is shown.
    if (showGrid) addItem(menu, "LBL_INVERT_GRID", invert, (SettingsUpdater) settings -> settings.update("invert", !invert));
    addAction(menu, Enums.Action.SHOW_FILL);
  }

  @Override
  public boolean containsPoint(Point2D pt) {
    // Besides the base test, a point also counts as inside when it is near any of the four box
    // edges or any line from the last updateGeometry.
    if (super.containsPoint(pt)) return true;
    if (isNearSegment(pt, topLeftCorner(), topRightCorner())) return true;
    if (isNearSegment(pt, topLeftCorner(), bottomLeftCorner())) return true;
    if (isNearSegment(pt, topRightCorner(), bottomRightCorner())) return true;
    for (Line2D line : (List<Line2D>) fanLines) {
      if (isNearLine(pt, line)) return true;
    }

    return isNearSegment(pt, bottomLeftCorner(), bottomRightCorner());
  }

  @Override
  public void onHandleMoved(ResizeHandle handle) {
    // Each branch clamps the dragged handle so the main handles stay at least 30 apart, then
    // copies its coordinates into them. Example: with top-left at x=100, a top-right dragged to
    // x=110 is pushed to x=130, and bottom-right then takes x=130.
    if (handle == topRightHandle) {
      if (handle.getCenterX2() < topLeftHandle.getCenterX2() + 30) 
        handle.setLocation(toPoint(topLeftHandle.getCenterX2() + 30, handle.getCenterY2()));
      if (handle.getCenterY2() > bottomRightHandle.getCenterY2() - 30) 
        handle.setLocation(toPoint(handle.getCenterX2(), bottomRightHandle.getCenterY2() - 30));
      // Top-right shares its y with top-left and its x with bottom-right.
      topLeftHandle.setLocation(toPoint(topLeftHandle.getCenterX2(), handle.getCenterY2()));
      bottomRightHandle.setLocation(toPoint(handle.getCenterX2(), bottomRightHandle.getCenterY2()));
    }
    else if (handle == bottomLeftHandle) {
      if (handle.getCenterX2() > bottomRightHandle.getCenterX2() - 30) 
        handle.setLocation(toPoint(bottomRightHandle.getCenterX2() - 30, handle.getCenterY2()));
      if (handle.getCenterY2() < topLeftHandle.getCenterY2() + 30) 
        handle.setLocation(toPoint(handle.getCenterX2(), topLeftHandle.getCenterY2() + 30));
      // Bottom-left shares its x with top-left and its y with bottom-right.
      topLeftHandle.setLocation(toPoint(handle.getCenterX2(), topLeftHandle.getCenterY2()));
      bottomRightHandle.setLocation(toPoint(bottomRightHandle.getCenterX2(), handle.getCenterY2()));
    }
    else if (handle == topResizer) {
      // Each edge resizer drives a single coordinate of one main handle, with the same 30 minimum
      // gap.
      if (handle.getCenterX2() > bottomRightHandle.getCenterX2() - 30) 
        handle.setLocation(toPoint(bottomRightHandle.getCenterX2() - 30, handle.getCenterY2()));
      topLeftHandle.setLocation(toPoint(handle.getCenterX2(), topLeftHandle.getCenterY2()));
    }
    else if (handle == bottomResizer) {
      if (handle.getCenterX2() < topLeftHandle.getCenterX2() + 30) 
        handle.setLocation(toPoint(topLeftHandle.getCenterX2() + 30, handle.getCenterY2()));
      bottomRightHandle.setLocation(toPoint(handle.getCenterX2(), bottomRightHandle.getCenterY2()));
    }
    else if (handle == leftResizer) {
      if (handle.getCenterY2() > bottomRightHandle.getCenterY2() - 30) 
        handle.setLocation(toPoint(handle.getCenterX2(), bottomRightHandle.getCenterY2() - 30));
      topLeftHandle.setLocation(toPoint(topLeftHandle.getCenterX2(), handle.getCenterY2()));
    }
    else if (handle == rightResizer) {
      if (handle.getCenterY2() < topLeftHandle.getCenterY2() + 30) 
        handle.setLocation(toPoint(handle.getCenterX2(), topLeftHandle.getCenterY2() + 30));
      bottomRightHandle.setLocation(toPoint(bottomRightHandle.getCenterX2(), handle.getCenterY2()));
    }    
    else if (handle == topLeftHandle) {
      // A main handle is only clamped here; updateGeometry repositions every derived handle from
      // the two main handles.
      if (handle.getCenterX2() > bottomRightHandle.getCenterX2() - 30) 
        handle.setLocation(toPoint(bottomRightHandle.getCenterX2() - 30, handle.getCenterY2()));
      if (handle.getCenterY2() > bottomRightHandle.getCenterY2() - 30) 
        handle.setLocation(toPoint(handle.getCenterX2(), bottomRightHandle.getCenterY2() - 30));
    }
    else if (handle == bottomRightHandle) {
      if (handle.getCenterX2() < topLeftHandle.getCenterX2() + 30) 
        handle.setLocation(toPoint(topLeftHandle.getCenterX2() + 30, handle.getCenterY2()));
      if (handle.getCenterY2() < topLeftHandle.getCenterY2() + 30) 
        handle.setLocation(toPoint(handle.getCenterX2(), topLeftHandle.getCenterY2() + 30));
    }
    updateExtremes();
  }

  @Override
  public void updateGeometry() {
    super.updateGeometry();
    Point2D pt1 = topLeftHandle.getPoint();
    Point2D pt2 = bottomRightHandle.getPoint();
    bounds = makeBounds(pt1, pt2);

    // Move the resizable handle points into position based on the location of the
    // main endpoint handles
    topRightHandle.setLocation(topRightCorner());
    bottomLeftHandle.setLocation(bottomLeftCorner());
    leftResizer.setLocation(leftEdge());
    rightResizer.setLocation(rightEdge());
    bottomResizer.setLocation(bottomEdge());
    topResizer.setLocation(topEdge()); 
    
    Point2D pt3 = topRightHandle.getPoint();
    Point2D pt4 = bottomLeftHandle.getPoint();
    
    if (extendBox) {
      // Extending doubles the width to the right. With top-left x=100 and bottom-right x=200, pt2
      // moves to x=300 and the bounds become 200 wide, while the handles stay where they are.
      pt2 = toPoint(pt2.getX() + bounds.getWidth(), pt2.getY());
      pt3 = toPoint(pt2.getX(), pt3.getY());
      bounds = makeBounds(pt1, pt2);
    }
    
    // Remove resizers by default, they will be added back onto the draw list based on widths and heights of the main box
    items.remove(leftResizer);
    // All four resizers are removed first, so each call starts with none in items before the size
    // checks add them back.
    items.remove(rightResizer);
    items.remove(topResizer);
    items.remove(bottomResizer);
    // For large width or height, the box can be resized by edges, so reinsert the resizable handles
    if (bounds.getWidth() > 60) {
      // The 60 thresholds are checked against the bounds after any extension.
      items.add(leftResizer);
      items.add(rightResizer);
    }
    if (bounds.getHeight() > 60) {
      items.add(topResizer);
      items.add(bottomResizer);
    }
    offsetLabels = items.contains(leftResizer) || items.contains(bottomResizer);
    
    // Create the pinned dimension label for the height of the box
    double valueSpan = toPriceSpan(topLeftHandle.getRoundedCenterY() - bottomRightHandle.getRoundedCenterY());
    // The height label comes from the vertical distance between the main handles, converted by
    // toPriceSpan. The width label comes from their bar-index difference.
    priceLabel = createMeasureLabel(formatPrice(valueSpan));
    // Create the pinned dimension label for the width of the box 
    long timeSpan = toTimeSpan(bottomRightHandle.getBarIndex() - topLeftHandle.getBarIndex());
    timeLabel = createMeasureLabel(formatTimeSpan(timeSpan));

    RatioModel style = getStyle();
    RatioSet ratios = style.getRatios();
    List g = new ArrayList<Line2D>();
    List levels = new ArrayList<RatioLabel>();
    List<Line2D> fl = new ArrayList<Line2D>();
    
    // The cross grid uses only ratios below 1. With pt1=(0,0), pt2=(200,100) and ratio 0.5, the
    // Right line runs from (100,0) to (200,50), and the other three lines join the remaining edge
    // points at the same fractions.
    if (crossGrid) {
      double xSpan = pt2.getX() - pt1.getX();
      double ySpan = pt2.getY() - pt1.getY();
      List<Double> vals = new ArrayList<>();
      for (LabelStyle ls : (List<LabelStyle>) filterRatios(ratios.getValues())) {
        if (ls.getValue() < 1) vals.add(ls.getValue());
      }
      Point2D topRight = pt3;
      Point2D bottomLeft = pt4;
      // Both full diagonals are added whenever the cross grid is on, even when no ratio is below
      // 1.
      g.add(makeLine(pt1, pt2));
      g.add(makeLine(bottomLeft, topRight));
      for (Double val : vals) {
        g.add(makeLine(toPoint(pt1.getX() + (xSpan * val), pt1.getY()), 
            toPoint(pt2.getX(), pt2.getY() - (ySpan * val)))); // Right
        g.add(makeLine(toPoint(pt1.getX() + (xSpan * val), pt1.getY()), 
            toPoint(pt1.getX(), pt1.getY() + (ySpan * val)))); // Left
        g.add(makeLine(toPoint(pt1.getX(), pt1.getY() + (ySpan * val)), 
            toPoint(pt2.getX() - (xSpan * val), pt2.getY()))); // Bottom Left
        g.add(makeLine(toPoint(topRight.getX(), pt2.getY() - (ySpan * val)), 
            toPoint(pt2.getX() - (xSpan * val), pt2.getY()))); // Bottom Right
      }
    }
    
    gridLines = g;
    // fl collects lines that paint strokes in the main line style and containsPoint hit-tests: the
    // original right edge when extended, plus the fan diagonals.
    if (extendBox) {
      // Add in the line for the right edge of the box
      fl.add(makeLine(topRightHandle.getPoint(), bottomRightHandle.getPoint()));
    }
    if (showGrid) {
      // Add the vertical levels and labels for this configuration of ratios
      double boxHeight = Math.abs(pt1.getX() - pt3.getX());
      // boxHeight here holds the horizontal distance from pt1 to pt3, which filterLevels receives
      // for the vertical levels.
      List levelNums = filterLevels(ratios.getValues(), boxHeight, 400, 300);
      LabelStyle last = null;
      // Starting last at 0.0 gives the first drawn level the hidden zero level as its predecessor.
      if (isZeroHidden()) last = new LabelStyle(0.0);
      // With extendBox, the retracement levels span the original right edge; otherwise they span
      // the left edge, from pt4 up to pt1.
      Point2D p1 = extendBox ? bottomRightHandle.getPoint(): pt4;
      Point2D p2 = extendBox ? topRightHandle.getPoint() : pt1;
      colorIndex = 0; // Reset the color index before adding in the lines for new levels
      for (Iterator it = levelNums.iterator(); it.hasNext(); ) {
        LabelStyle ls = (LabelStyle) it.next();
        // The loop stops at the first ratio of 1 or more, so any entries after it are skipped.
        if (ls.getValue() >= 1) break;
        addVerticalLevel(p1, pt3, ls, last, pt3.getY(), levels);
        last = ls;
      }
      // Add in the retracement levels and their labels for this configuration of ratios
      double boxWidth = Math.abs(p2.getY() - p1.getY());
      levelNums = filterLevels(ratios.getValues(), boxWidth, 220,  150);
      last = null;
      colorIndex = 0;
      Position labelJustification = Position.RIGHT;
      if (topFan || bottomFan) {
        labelJustification = Position.LEFT;
      }
      for (Iterator it = levelNums.iterator(); it.hasNext(); ) {
        LabelStyle ls = (LabelStyle) it.next();
        if (ls.getValue() >= 1) break;
        // invert swaps the start and end points of every retracement level.
        RatioLabel rl = addRetraceLevel(invert ? p2 : p1, invert ? p1 : p2, ls, last, pt2.getX(), labelJustification, levels);
        // Right-justified labels sit at pt2's x, which is the extended right edge when extendBox
        // is on; left-justified ones sit at p1's x.
        if (rl != null) rl.setLabelX(labelJustification == Position.RIGHT ? pt2.getX() : p1.getX());
        last = ls;
      }
    }
    // A repeatable definition gets Gann angle lines; any other definition gets ratio fan lines
    // plus the diagonal from pt1 to pt2.
    if (topFan) {
      double boxHeight = Math.abs(pt1.getY() - pt4.getY());
      if (style.getDefinition().isRepeatable()) {
        addGannLines(pt1, pt2, levels, Util.list(Enums.GannAngle.bottom()), true, false);
      }
      else {
        List<LabelStyle> levelNums = filterLevels(ratios.getValues(), boxHeight, 400, 200);
        // Iterating over a copy lets entries be removed from levelNums without disturbing the
        // loop; zero and values of 1 or more are dropped.
        for (LabelStyle ls : new ArrayList<>(levelNums)) {
          if (ls.getValue() == 0 || ls.getValue() >= 1) levelNums.remove(ls);
        }
        addFanLines( pt1, pt2, levels, levelNums, Enums.RatioType.FAN_EXT, false, isExtended());
        fl.add(makeLine(pt1, pt2));
      }
    }
    // The bottom fan mirrors the top one and runs from the bottom-left corner pt4 to pt3.
    if (bottomFan) {
      if (style.getDefinition().isRepeatable()) {
        addGannLines(pt4, pt3, levels, Util.list(Enums.GannAngle.bottom()), true, false);
      }
      else {
        double boxHeight = Math.abs(pt1.getY() - pt4.getY());
        List<LabelStyle> levelNums = filterLevels(ratios.getValues(), boxHeight, 400, 200);
        for (LabelStyle ls : new ArrayList<>(levelNums)) {
          if (ls.getValue() == 0 || ls.getValue() >= 1) levelNums.remove(ls);
        }
        addFanLines(pt4, pt3, levels, levelNums, Enums.RatioType.FAN_EXT, false, isExtended());
        fl.add(makeLine(pt4, pt3));
      }
    }
    // Top arcs start from pt1 with the negated box height, and bottom arcs from pt4 with the
    // positive height. Unlike the grid loops, out-of-range ratios are skipped with continue
    // instead of ending the loop.
    if (topArc) {
      double boxHeight = Math.abs(pt1.getY() - pt4.getY());
      List<LabelStyle> levelNums = filterLevels(ratios.getValues(), boxHeight, 400, 200);
      LabelStyle last = null;
      colorIndex = 0;
      for (LabelStyle ls : levelNums) {
        if (ls.getValue() == 0 || ls.getValue() >= 1) continue;
        RatioLabel label = addCircleLevel(pt1, ls, last, -boxHeight, Enums.RatioType.HALF_ARC, levels);
        if (label != null) label.placeLabelY(pt1.getY());
        last = ls;
      }
    }
    if (bottomArc) {
      double boxHeight = Math.abs(pt1.getY() - pt4.getY());
      List<LabelStyle> levelNums = filterLevels(ratios.getValues(), boxHeight, 400, 200);
      LabelStyle last = null;
      colorIndex = 0;
      for (LabelStyle ls : levelNums) {
        if (ls.getValue() == 0 || ls.getValue() >= 1) continue;
        RatioLabel label = addCircleLevel(pt4, ls, last, boxHeight, Enums.RatioType.HALF_ARC, levels);
        if (label != null) label.placeLabelY(pt4.getY());
        last = ls;
      }
    }
    // Both lists are swapped in at the end, replacing the results of the previous call.
    this.levels = levels;
    fanLines = fl;
  }
  
  // ********************************************************//
  // ********************Drawing*****************************//
  // ********************************************************//

  @Override
  public void paint(FXGraphics2D gc) {
    // Fill goes first so the outline, guides and labels paint over it.
    if (fillInfo.isEnabled()) {
      gc.setColor(fillInfo.getColor());
      gc.fill(bounds);
    }
    if (lineInfo.isEnabled()) {
      applyLine(gc, lineInfo, false);
      gc.draw(bounds);
      // Draw the lines non-shape elements (main diagonal or the fan lines if used)
      for (Line2D line : (List<Line2D>) fanLines) {
        // Fan lines and the extended right edge are drawn only while the main line is enabled.
        gc.draw(line);
      }
    }
    if (hDividerInfo.isEnabled()) {
      applyLine(gc, hDividerInfo, false);
      // hDividerInfo styles the segment from topEdge() to bottomEdge(), and vDividerInfo styles
      // the segment from leftEdge() to rightEdge().
      gc.drawSegment(topEdge(), bottomEdge());
    }
    if (vDividerInfo.isEnabled()) {
      applyLine(gc, vDividerInfo, false);
      gc.drawSegment(leftEdge(), rightEdge());
    }
    // Cross-grid lines take the line colour even when the outline is disabled, with a very thin
    // stroke sized by the cached UI scale.
    gc.setPaint(lineInfo.getLineColor(getDefaults()));
    gc.setStroke(UIUtil.createStroke(LineStrokes.VERY_THIN_SOLID_LINE, scale));
    for (Line2D line : (List<Line2D>) gridLines) {
      gc.draw(line);
    }
    drawRatios((Graphics2D) gc);

    // The price label goes at the midpoint of the left-edge handles and the time label at the
    // midpoint of the bottom. offsetLabels shifts them up or right by half their size plus 15.
    if (showInfo) {
      // Draw the labels for each of the main edges of the box
      Point2D center = midpoint(topLeftHandle, bottomLeftHandle);
      if (offsetLabels) center = toPoint(center.getX(), center.getY() - priceLabel.getHeight() / 2 - 15);
      drawLabel(gc, priceLabel, center);
      center = midpoint(bottomLeftHandle, bottomRightHandle);
      if (offsetLabels) center = toPoint(center.getX() + timeLabel.getWidth() / 2.0 + 15, center.getY());
      drawLabel(gc, timeLabel, center);
    }
    // Draw the endpoint handles of the box
    drawHandles(gc);
  }
}
