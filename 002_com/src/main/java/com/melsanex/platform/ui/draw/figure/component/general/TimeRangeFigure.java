/*
 * Renders a time range as a horizontal target line between start and end points, with an optional
 * source line, vertical guides, fill, bar-count and time labels, and vertical ratio levels.
 * refreshState copies the settings into fields and chooses the active handles. onHandleMoved
 * applies the drag rules and keeps the source and target spans equal in width. updateLayout turns
 * the point positions into handle positions, label text and labelLine, and paint draws from those
 * positions, so it relies on updateLayout having run after the last move.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Enums;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.Enums.ResizeType;
import com.melsanex.platform.sdk.common.Enums.Size;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;

import javafx.scene.control.ContextMenu;

import app.chart.bars.LabeledPoint;
import app.chart.bars.ResizableDrawing;
import app.chart.bars.ResizeHandle;
import app.chart.bars.SettingsUpdater;
import app.icons.RatioDrawing;
import app.icons.RatioModel;
import app.icons.RatioSet;
import app.icons.TextAnnotation;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import settings.DoubleValueInfo;

public class TimeRangeFigure extends RatioDrawing {
  /**
   * The four labeled points are looked up by coordinate name through labels; start and end define
   * the target line, srcStart and srcEnd the source line.
   */
  LabeledPoint srcStartPoint = new LabeledPoint(this, false);
  LabeledPoint srcEndPoint = new LabeledPoint(this, false);
  LabeledPoint startPoint = new LabeledPoint(this, false);
  LabeledPoint endPoint = new LabeledPoint(this, false);
  /**
   * Height handles mark where each guide ends and are active only while guides are shown and not
   * extended.
   */
  ResizableDrawing startHeightHandle = new ResizableDrawing(this);
  ResizableDrawing endHeightHandle = new ResizableDrawing(this);
  ResizableDrawing srcStartHeightHandle = new ResizableDrawing(this);
  ResizableDrawing srcEndHeightHandle = new ResizableDrawing(this);
  /**
   * Mid handles move a whole line at once while keeping its width.
   */
  ResizableDrawing srcMidHandle = new ResizableDrawing(this, ResizeType.ALL, true);
  ResizableDrawing midHandle = new ResizableDrawing(this, ResizeType.ALL, true);
  LineInfo lineInfo;
  ColorInfo fillInfo;
  boolean showGuides;
  boolean extended;
  boolean top;
  boolean showSrcLine;
  /**
   * Value of showSrcLine at the previous refreshState; it is null until the first refresh, so the
   * initial state never triggers the repositioning there.
   */
  Boolean _showSrcLine = null;
  /**
   * Guide lengths in pixels for the target and source lines.
   */
  double height, srcHeight;
  TextAnnotation label = new TextAnnotation(this);
  TextAnnotation srcLabel = new TextAnnotation(this);
  double labelOffset = 0;
  /** The area between the target line and the end of its guides, which the time ratio levels span. */
  Rectangle2D labelLine;

  @Override
  public boolean isZeroHidden() {
    return true;
  }

  @Override
  public boolean isOneHidden() {
    return true;
  }

  TimeRangeFigure(RatioModel rm, ChartGraph cp) {
    super(rm, cp);
    labels = Map.of("srcStart", srcStartPoint, "srcEnd", srcEndPoint, "start", startPoint, "end", endPoint);
    // Only start and end are added for good; refreshState adds the rest according to the settings.
    addItems(startPoint, endPoint);
    refreshState();
  }

  @Override
  public void refreshState() {
    super.refreshState();
    SettingsBase s = ((RatioModel) figure).getSettings();
    lineInfo = (LineInfo) s.get("line");
    fillInfo = (ColorInfo) s.get("fill");
    top = s.is("top");
    showGuides = s.is("showGuides");
    showSrcLine = s.is("showSrcLine");
    extended = s.is("extended");
    height = s.getDouble("height");
    srcHeight = s.getDouble("srcHeight");

    // Every optional handle is removed before any is re-added, so each refresh reflects only the
    // current flags and no handle is added twice.
    removeItems(startHeightHandle, endHeightHandle, srcStartPoint, srcEndPoint, srcStartHeightHandle, srcEndHeightHandle, srcMidHandle,
        midHandle);
    if (showSrcLine) addItems(srcStartPoint, srcEndPoint, srcMidHandle, midHandle);
    // Extended guides reach the chart edge, so their length can't be dragged and the height
    // handles are left out.
    if (showGuides && !extended) {
      addItems(startHeightHandle, endHeightHandle);
      if (showSrcLine) addItems(srcStartHeightHandle, srcEndHeightHandle);
    }
    // The source line was just switched on: place it ahead of the target line
    if (_showSrcLine != null && _showSrcLine != showSrcLine && showSrcLine) {
      // Example: start x 100 and end x 200 give diff 150, putting the source line at x -50 to 50,
      // 20 px above the target.
      double diff = endPoint.getCenterX() - startPoint.getCenterX() + 50;
      srcStartPoint.setPosition(startPoint.getCenterX() - diff, startPoint.getCenterY() - 20);
      srcEndPoint.setPosition(endPoint.getCenterX() - diff, endPoint.getCenterY() - 20);
    }
    _showSrcLine = showSrcLine;
  }

  @Override
  public boolean isSelectable() {
    return true;
  }

  @Override
  public void onDeselect() {
    RatioModel rm = (RatioModel) figure;
    // Flips top, then positions the ratio set to match the new value; when there is no ratio set,
    // only the setting changes.
    rm.setBooleanProperty("top", !rm.getBooleanProperty("top"));
    RatioSet rs = rm.getRatios();
    if (rs != null) rs.setPosition(rm.getBooleanProperty("top") ? Position.TOP : Position.BOTTOM);
  }

  @Override
  public void populateContextMenu(ContextMenu popup, Point2D point) {
    super.populateContextMenu(popup, point);
    addAction(popup, Action.SHOW_INFO);
    // The check state shows the current extended setting, and choosing the item inverts it through
    // a settings updater.
    addItem(popup, "LBL_EXTEND", Enums.Icon.EXTEND_RIGHT, ((RatioModel) figure).getBooleanProperty("extended"),
        (SettingsUpdater) (m) -> m.setBooleanProperty("extended", !m.getBooleanProperty("extended")));
    addAction(popup, Action.VFLIP);
    addAction(popup, Action.SHOW_GUIDES);
    addAction(popup, Action.SHOW_SOURCE_LINE);
  }

  @Override
  public boolean containsPoint(Point2D point) {
    if (super.containsPoint(point)) return true;
    // Hit testing covers the target line and both guide segments, each running from a point to its
    // height handle.
    if (containsSegment(point, startPoint, endPoint) || containsSegment(point, startPoint, startHeightHandle)
        || containsSegment(point, endPoint, endHeightHandle)) return true;
    // Source segments count only while the source line is shown.
    if (showSrcLine && (containsSegment(point, srcStartPoint, srcEndPoint) || containsSegment(point, srcStartPoint, srcStartHeightHandle)
        || containsSegment(point, srcEndPoint, srcEndHeightHandle))) return true;
    return false;
  }

  @Override
  public void onHandleMoved(ResizeHandle p) {
    if (p == startPoint) {
      // The start point stays at least 20 px left of the end: with the end at x 300, dragging
      // start to 290 clamps it to 280.
      if (p.getCenterX() > endPoint.getCenterX() - 20) p.setCenterX(endPoint.getCenterX() - 20);
      // Start and end share a y, so the target line stays horizontal.
      endPoint.setCenterY(p.getCenterY());
      // The source start follows so that the source span keeps the target's width.
      if (showSrcLine) srcStartPoint.setCenterX(srcEndPoint.getCenterX() - (endPoint.getCenterX() - startPoint.getCenterX()));
    }
    if (p == endPoint) {
      if (p.getCenterX() < startPoint.getCenterX() + 20) p.setCenterX(startPoint.getCenterX() + 20);
      startPoint.setCenterY(p.getCenterY());
      if (showSrcLine) srcEndPoint.setCenterX(srcStartPoint.getCenterX() + (endPoint.getCenterX() - startPoint.getCenterX()));
    }
    if (p == srcStartPoint) {
      if (p.getCenterX() > srcEndPoint.getCenterX() - 20) p.setCenterX(srcEndPoint.getCenterX() - 20);
      srcEndPoint.setCenterY(p.getCenterY());
      // Moving a source end resizes the target from its start, keeping the target end fixed and
      // both widths equal.
      startPoint.setCenterX(endPoint.getCenterX() - (srcEndPoint.getCenterX() - srcStartPoint.getCenterX()));
    }
    if (p == srcEndPoint) {
      if (p.getCenterX() < srcStartPoint.getCenterX() + 20) p.setCenterX(srcStartPoint.getCenterX() + 20);
      srcStartPoint.setCenterY(p.getCenterY());
      endPoint.setCenterX(startPoint.getCenterX() + (srcEndPoint.getCenterX() - srcStartPoint.getCenterX()));
    }
    if (p == midHandle) {
      // d is half the current width: with start 100 and end 200, dragging the mid handle to (400,
      // y) gives 350 and 450, both at the handle's y.
      double d = (endPoint.getCenterX() - startPoint.getCenterX()) / 2;
      startPoint.setPosition(p.getCenterX() - d, p.getCenterY());
      endPoint.setPosition(p.getCenterX() + d, p.getCenterY());
    }
    if (p == srcMidHandle) {
      double d = (srcEndPoint.getCenterX() - srcStartPoint.getCenterX()) / 2;
      srcStartPoint.setPosition(p.getCenterX() - d, p.getCenterY());
      srcEndPoint.setPosition(p.getCenterX() + d, p.getCenterY());
    }
    if (p == startHeightHandle || p == endHeightHandle) {
      // Height is the vertical distance from the line to the dragged handle, measured upward when
      // top is set and downward otherwise, and floored at 20 like the setting's minimum: line y
      // 100 with handle y 160, not top, gives 60, and handle y 110 gives 20.
      applyChange(() -> ((RatioModel) figure).getSettings()
          .set("height", new DoubleValueInfo(Math.max(top ? startPoint.getCenterY() - p.getCenterY() : p.getCenterY() - startPoint.getCenterY(), 20))));
    }
    if (p == srcStartHeightHandle || p == srcEndHeightHandle) {
      // The source guides follow the same rule, measured from the source start's y.
      applyChange(
          () -> ((RatioModel) figure).getSettings().set("srcHeight", new DoubleValueInfo(
              Math.max(top ? srcStartPoint.getCenterY() - p.getCenterY() : p.getCenterY() - srcStartPoint.getCenterY(), 20))));
    }
    updateExtremes();
  }

  @Override
  public void updateLayout() {
    super.updateLayout();
    ChartGraph cp = getChartPanel();
    Rectangle2D b = cp.getBounds();
    // The bar value is the number of bars between the start and end points: their pixel span over
    // the width of a bar.
    double valPerBar = (endPoint.getCenterX() - startPoint.getCenterX()) / cp.getChartWindow().getBarWidth();
    // The time text comes from the bar index difference through toTimeSpan, while the bar count
    // comes from the pixel span, formatted to one decimal.
    long time = toTimeSpan(endPoint.getBarIndex() - startPoint.getBarIndex());
    label.setText(formatNumber(valPerBar, 1) + " bars\n" + formatTimeSpan(time));
    // Both labels get the same text because the source and target spans are kept equal in width.
    srcLabel.setText(formatNumber(valPerBar, 1) + " bars\n" + formatTimeSpan(time));
    srcMidHandle.setLocation(midpoint(srcStartPoint, srcEndPoint));
    midHandle.setLocation(midpoint(startPoint, endPoint));
    if (top) {
      // Both height handles use startPoint's y because the two points share a y; top places them
      // above the line by height.
      startHeightHandle.setPosition(startPoint.getCenterX(), startPoint.getCenterY() - height);
      endHeightHandle.setPosition(endPoint.getCenterX(), startPoint.getCenterY() - height);
      // labelLine spans from the guide top, or the chart's top edge when extended, down to the
      // target line.
      labelLine = rectBetween(startHeightHandle.getCenterX(), extended ? b.getY() : startHeightHandle.getCenterY(), endPoint.getCenterX(),
          startPoint.getCenterY());
      if (showSrcLine) {
        srcStartHeightHandle.setPosition(srcStartPoint.getCenterX(), srcStartPoint.getCenterY() - srcHeight);
        srcEndHeightHandle.setPosition(srcEndPoint.getCenterX(), srcStartPoint.getCenterY() - srcHeight);
      }
    } else {
      startHeightHandle.setPosition(startPoint.getCenterX(), startPoint.getCenterY() + height);
      endHeightHandle.setPosition(endPoint.getCenterX(), startPoint.getCenterY() + height);
      // Below the line, labelLine runs from the target line down to the guide end, or to the
      // chart's bottom edge when extended.
      labelLine = rectBetween(startPoint.getCenterX(), startPoint.getCenterY(), endPoint.getCenterX(),
          extended ? b.getMaxY() : startHeightHandle.getCenterY());
      if (showSrcLine) {
        srcStartHeightHandle.setPosition(srcStartPoint.getCenterX(), srcStartPoint.getCenterY() + srcHeight);
        srcEndHeightHandle.setPosition(srcEndPoint.getCenterX(), srcStartPoint.getCenterY() + srcHeight);
      }
    }
    // Ratio levels span labelLine's width and rise to its top edge.
    updateLabel(labelLine.getX(), labelLine.getMaxX(), labelLine.getY());
    // The label is centered on the midpoint of the target line.
    label.setCenter((startPoint.getCenterX() + endPoint.getCenterX()) / 2, startPoint.getCenterY());
    if (showSrcLine) srcLabel.setCenter((srcStartPoint.getCenterX() + srcEndPoint.getCenterX()) / 2, srcStartPoint.getCenterY());
  }

  @Override
  public void paint(FXGraphics2D g) {
    Rectangle2D b = getChartPanel().getBounds();
    // The fill is the rectangle from the start point to the end height handle, so its depth
    // follows height even when the guides are extended.
    if (showGuides && fillInfo.isEnabled()) {
      g.setColor(fillInfo.getColor());
      g.fill(makeBounds(startPoint.getAnchorPoint(), endHeightHandle.getAnchorPoint()));
      if (showSrcLine) g.fill(makeBounds(srcStartPoint.getAnchorPoint(), srcEndHeightHandle.getAnchorPoint()));
    }
    if (showGuides) {
      // Extended guides end at the chart edge on the side top chooses; otherwise they end at the
      // height handle's y.
      double y = extended ? (top ? b.getY() : b.getMaxY()) : startHeightHandle.getCenterY();
      // Guides are drawn with lineInfo at width 0.5, thinner than the range line itself.
      applyLine(g, lineInfo.withWidth(.5f), false);
      g.drawLine(startPoint.getCenterX(), startPoint.getCenterY(), startPoint.getCenterX(), y);
      g.drawLine(endPoint.getCenterX(), endPoint.getCenterY(), endPoint.getCenterX(), y);
      if (showSrcLine) {
        y = extended ? (top ? b.getY() : b.getMaxY()) : srcStartHeightHandle.getCenterY();
        applyLine(g, lineInfo.withWidth(.5f));
        g.drawLine(srcStartPoint.getCenterX(), srcStartPoint.getCenterY(), srcStartPoint.getCenterX(), y);
        g.drawLine(srcEndPoint.getCenterX(), srcEndPoint.getCenterY(), srcEndPoint.getCenterX(), y);
      }
    }
    applyLine(g, lineInfo, false);
    g.drawLine(startPoint.getAnchorPoint(), endPoint.getAnchorPoint());
    g.fill(ChartUtil.createMarker(startPoint.getCenterX(), startPoint.getCenterY(), Size.SMALL, Position.RIGHT));
    g.fill(ChartUtil.createMarker(endPoint.getCenterX(), endPoint.getCenterY(), Size.SMALL, Position.LEFT));
    if (showSrcLine) {
      applyLine(g, lineInfo, false);
      g.drawLine(srcStartPoint.getAnchorPoint(), srcEndPoint.getAnchorPoint());
      g.fill(ChartUtil.createMarker(srcStartPoint.getCenterX(), srcStartPoint.getCenterY(), Size.SMALL, Position.RIGHT));
      g.fill(ChartUtil.createMarker(srcEndPoint.getCenterX(), srcEndPoint.getCenterY(), Size.SMALL, Position.LEFT));
    }
    // Ratios are drawn after the lines and before labels and handles; later painting covers
    // earlier painting, so the handles end up on top.
    drawRatios((Graphics2D) g);
    if (isShowLabel()) label.draw(g);
    // The source label is drawn whenever the source line shows, independent of isShowLabel.
    if (showSrcLine) srcLabel.draw(g);
    paintHandles(g);
  }

  /**
   * Builds the time ratio levels between x1 and x2; each level runs up the label line area from
   * its bottom edge to y.
   */
  void updateLabel(double x1, double x2, double y) {
    // bottom is labelLine's lower edge: the target line when top is set, otherwise the guide end
    // or the chart's bottom edge.
    double bottom = labelLine.getMaxY();
    buildVerticalRatios(toPoint(x1, bottom), toPoint(x2, bottom), y);
  }

  /** True when the point lies on (within the hit distance of) the segment between the two handles. */
  boolean containsSegment(Point2D p, ResizeHandle a, ResizeHandle b) {
    return isNearSegment(p, a.getPoint(), b.getPoint());
  }
}
