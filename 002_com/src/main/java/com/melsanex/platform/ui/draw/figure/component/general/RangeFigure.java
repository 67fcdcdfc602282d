/*
 * Draws a price range as a box between two labeled corner points. It adds four edge handles, a
 * vertical measuring line with arrow markers, ratio levels, and top, bottom and center labels.
 * refreshState copies the line, fill and alignment settings into fields. updateLayout rebuilds
 * bounds from the two corners, puts the edge handles at the edge midpoints, sets the label texts
 * and picks labelX. draw and containsPoint then use those results. onHandleMoved keeps the handles
 * at least 20 units apart and maps edge-handle drags back onto the corner points, so later layouts
 * derive everything from the corners.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.ChartTool;

import app.chart.bars.LabeledPoint;
import app.chart.bars.ResizableDrawing;
import app.chart.bars.ResizeHandle;
import app.chart.bars.SettingsUpdater;
import app.icons.RatioDrawing;
import app.icons.RatioModel;
import app.icons.TextAnnotation;
import settings.EnumValue;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

public class RangeFigure extends RatioDrawing {
  /**
   * The corner points are the stored anchors of the figure; their label keys match the topLeft and
   * bottomRight price settings.
   */
  LabeledPoint topLeftPoint = new LabeledPoint(this), bottomRightPoint = new LabeledPoint(this);
  /**
   * The edge handles are only derived positions and are reset from bounds on every updateLayout.
   */
  ResizableDrawing topHandle = new ResizableDrawing(this), bottomHandle = new ResizableDrawing(this);
  ResizableDrawing rightHandle = new ResizableDrawing(this), leftHandle = new ResizableDrawing(this);
  LineInfo lineInfo;
  ColorInfo fillInfo;
  Align rangeAlign;
  TextAnnotation centerLabel = new TextAnnotation(this);
  TextAnnotation topLabel = new TextAnnotation(this);
  TextAnnotation bottomLabel = new TextAnnotation(this);
  /**
   * This is the x of the vertical line and the labels. updateLayout sets it, and draw and
   * containsPoint read it, so it stays 0 until the first layout.
   */
  double labelX = 0;

  @Override
  public boolean isZeroHidden() { return true; }

  @Override
  public boolean isOneHidden() { return true; }

  RangeFigure(RatioModel model, ChartGraph graph) {
    super(model, graph);
    this.labels = Map.of("topLeft", topLeftPoint, "bottomRight", bottomRightPoint);
    Util.add(items, topHandle, bottomHandle, rightHandle, leftHandle, topLeftPoint, bottomRightPoint);
    // Calling this here fills lineInfo, fillInfo and rangeAlign before the first draw, which
    // dereferences them.
    refreshState();
  }

  @Override
  public void refreshState() {
    super.refreshState();
    // The cast holds because the constructor only accepts a RatioModel.
    SettingsBase settings = ((RatioModel) figure).getSettings();
    lineInfo = (LineInfo) settings.get("line");
    fillInfo = (ColorInfo) settings.get("fill");
    rangeAlign = (Align) settings.getEnum("rangeAlign");
    // Top and bottom label colors follow the chart defaults and are re-applied on every refresh.
    var defaults = getChartPanel().getChartWindow().getDefaults();
    topLabel.setTextColor(defaults.getTextColor());
    bottomLabel.setTextColor(defaults.getTextColor());
    topLabel.setBackgroundColor(defaults.getBackgroundColor());
    bottomLabel.setBackgroundColor(defaults.getBackgroundColor());
    topLabel.setStyled(true);
    bottomLabel.setStyled(true);
  }

  @Override
  public void populateContextMenu(ContextMenu menu, Point2D point) {
    super.populateContextMenu(menu, point);
    addAction(menu, Action.SHOW_INFO);
    // The current alignment is shown checked. Choosing an item writes the setting through
    // SettingsUpdater, while the rangeAlign field itself is only reassigned in refreshState.
    Menu m = createSubMenu(menu, "LBL_ALIGN");
    for (var align : Align.leftMidRight()) {
      addItem(m, align.toString(), (align == rangeAlign), (SettingsUpdater) u -> u.update("rangeAlign", new EnumValue(align)));
    }
  }

  /** Also hits on the top and bottom edges and on the vertical range line. */
  @Override
  public boolean containsPoint(Point2D p) {
    // The edges are tested in screen coordinates via toCoordinate. The vertical line is tested at
    // labelX, so its hit area moves with the alignment.
    if (super.containsPoint(p)) return true;
    if (GeometryUtil.isNearSegment(p, toCoordinate(bounds.getX(), bounds.getY()), toCoordinate(bounds.getMaxX(), bounds.getY()))) return true;
    if (GeometryUtil.isNearSegment(p, toCoordinate(bounds.getX(), bounds.getMaxY()), toCoordinate(bounds.getMaxX(), bounds.getMaxY()))) return true;
    if (GeometryUtil.isNearSegment(p, toCoordinate(labelX, bounds.getY()), toCoordinate(labelX, bounds.getMaxY()))) return true;
    return false;
  }

  @Override
  public void onHandleMoved(ResizeHandle h) {
    if (h == topLeftPoint) {
      // The gap is 20 units. For example, with bottomRight at x 300, dragging topLeft to x 290
      // clamps it back to 280.
      if (topLeftPoint.getCenterX2() > bottomRightPoint.getCenterX2()-20) topLeftPoint.setCenterX(bottomRightPoint.getCenterX2()-20);
      if (topLeftPoint.getCenterY2() > bottomRightPoint.getCenterY2()-20) topLeftPoint.setCenterY(bottomRightPoint.getCenterY2()-20);
    }
    if (h == bottomRightPoint) {
      if (bottomRightPoint.getCenterX2() < topLeftPoint.getCenterX2()+20) bottomRightPoint.setCenterX(topLeftPoint.getCenterX2()+20);
      if (bottomRightPoint.getCenterY2() < topLeftPoint.getCenterY2()+20) bottomRightPoint.setCenterY(topLeftPoint.getCenterY2()+20);
    }
    // Only one branch in this chain applies per call. An edge handle moves just one corner
    // coordinate and keeps the other from the perpendicular handle.
    if (h == topHandle) {
      if (topHandle.getCenterY2() > bottomHandle.getCenterY2() - 20) topHandle.setCenterY(bottomHandle.getCenterY2() - 20);
      topLeftPoint.setPosition(leftHandle.getCenterX2(), topHandle.getCenterY2());
      // updateExtremes runs only after top or bottom drags, the two that change a price.
      updateExtremes();
    }
    else if (h == bottomHandle) {
      if (bottomHandle.getCenterY2() < topHandle.getCenterY2() + 20) bottomHandle.setCenterY(topHandle.getCenterY2() + 20);
      bottomRightPoint.setPosition(rightHandle.getCenterX2(), bottomHandle.getCenterY2());
      updateExtremes();
    }
    else if (h == leftHandle) {
      if (leftHandle.getCenterX2() > rightHandle.getCenterX2() - 20) leftHandle.setCenterX(rightHandle.getCenterX2() - 20);
      // Which corner takes the new x depends on their order: topLeft normally, bottomRight if the
      // corners are swapped.
      if (topLeftPoint.getCenterX2() <= bottomRightPoint.getCenterX2()) {
        topLeftPoint.setPosition(leftHandle.getCenterX2(), topHandle.getCenterY2());
      } else {
        bottomRightPoint.setPosition(leftHandle.getCenterX2(), bottomRightPoint.getCenterY2());
      }
    }
    else if (h == rightHandle) {
      if (rightHandle.getCenterX2() < leftHandle.getCenterX2() + 20) rightHandle.setCenterX(leftHandle.getCenterX2() + 20);
      if (topLeftPoint.getCenterX2() <= bottomRightPoint.getCenterX2()) {
        bottomRightPoint.setPosition(rightHandle.getCenterX2(), bottomHandle.getCenterY2());
      } else {
        topLeftPoint.setPosition(rightHandle.getCenterX2(), topLeftPoint.getCenterY2());
      }
    }
  }

  @Override
  public void updateLayout() {
    super.updateLayout();
    var g = getChartPanel();
    Rectangle2D pb = g.getPlotBounds();
    // All edge handles are placed from these bounds, so whatever onHandleMoved wrote to them is
    // overwritten here.
    bounds = makeBounds(topLeftPoint.getCenterPoint(), bottomRightPoint.getCenterPoint());
    topHandle.setPosition(bounds.getCenterX(), bounds.getY());
    bottomHandle.setPosition(bounds.getCenterX(), bounds.getMaxY());
    leftHandle.setPosition(bounds.getX(), bounds.getCenterY());
    rightHandle.setPosition(bounds.getMaxX(), bounds.getCenterY());

    var scale = g.getPriceScale();
    // The text must be set before the clamp below reads centerLabel's width.
    centerLabel.setText(ChartTool.getMeasureLabel(g, topLeftPoint, bottomRightPoint, true));
    topLabel.setText(scale.formatValue(topLeftPoint.getPrice()));
    bottomLabel.setText(scale.formatValue(bottomRightPoint.getPrice()));

    // RIGHT is the default case; LEFT and MIDDLE override it.
    labelX = rightHandle.getCenterX2();
    if (rangeAlign == Align.LEFT) { labelX = leftHandle.getCenterX2(); }
    else if (rangeAlign == Align.MIDDLE) { labelX = (leftHandle.getCenterX2() + rightHandle.getCenterX2())/2; }

    // make sure label doesn't get clipped
    var lw = centerLabel.getBounds().getWidth()/2 + 4;
    // lw is half the center label's width plus 4. Suppose the plot starts at x 0 and the label is
    // 60 wide, so lw is 34. A left-aligned line at x 10 moves to 34. If the right handle sits at x
    // 50, 50 − 34 = 16 is less than 34, so the line is pulled back to 16 to stay inside the box.
    // The right edge is handled the same way, except for LEFT alignment.
    if (labelX < pb.getX() + lw && rangeAlign != Align.RIGHT) {
      labelX = pb.getX() + lw;
      if (labelX > rightHandle.getCenterX2() - lw) {
        labelX = rightHandle.getCenterX2() - lw;
      }
    } else if (labelX > pb.getMaxX() - lw && rangeAlign != Align.LEFT) {
      labelX = pb.getMaxX() - lw;
      if (labelX < leftHandle.getCenterX2() + lw) {
        labelX = leftHandle.getCenterX2() + lw;
      }
    }
    // The ratio levels span from the bottom-left to the top-right corner.
    drawRetracement(bottomLeftCorner(), topRightCorner());
  }

  @Override
  public void draw(FXGraphics2D g) {
    // The fill uses the bounds from the last updateLayout.
    if (fillInfo.isEnabled()) {
      g.setColor(fillInfo.getColor());
      g.fill(bounds);
    }
    applyLine(g, lineInfo, false);
    g.drawSegment(topLeftCorner(), topRightCorner());
    g.drawSegment(bottomLeftCorner(), bottomRightCorner());

    var top = bounds.getY();
    var bot = bounds.getMaxY();
    // This replaces the stroke set by applyLine, so the measuring line is always solid whatever
    // the line style.
    g.setStroke(LineStrokes.SOLID_LINE);
    g.drawSegment(toCoordinate(labelX, top), toCoordinate(labelX, bot));
    // The markers sit at each end of the measuring line.
    g.fill(ChartUtil.createMarker(labelX, top, Enums.Size.SMALL, Enums.Position.BOTTOM));
    g.fill(ChartUtil.createMarker(labelX, bot, Enums.Size.SMALL, Enums.Position.TOP));
    drawRatios((Graphics2D) g);

    if (showInfo) {
      centerLabel.setCenter(toCoordinate(labelX, (top + bot)/2));
      centerLabel.draw(g);
    }
    // Under RIGHT alignment the labels sit left of the line, otherwise right. The offset is half
    // the label width plus 12, so a label 40 wide is centered 32 units away. Vertically, each
    // label is kept 4 units inside its box edge.
    var flip = rangeAlign == Align.RIGHT;
    var xOfs = topLabel.getBounds().getWidth()/2 +12;
    topLabel.setCenter(toCoordinate(labelX + (flip ? -1 : 1) * xOfs, top + topLabel.getBounds().getHeight()/2 + 4));
    xOfs = bottomLabel.getBounds().getWidth()/2 + 12;
    bottomLabel.setCenter(toCoordinate(labelX + (flip ? -1 : 1) * xOfs, bot - bottomLabel.getBounds().getHeight()/2 - 4));
    topLabel.draw(g);
    bottomLabel.draw(g);
    // Handles are drawn last so they stay on top of the labels.
    drawHandles(g);
  }
}
