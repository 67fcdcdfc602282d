/*
 * Draws a price range with lines at the top, bottom, middle and both quarter levels. updateLayout
 * derives the bottom and top prices from the two handles and stores them. It then moves both
 * handles to the midpoint and rebuilds the pixel bounds. Painting, hit testing, the tooltip and
 * the level lookups all derive the quarter positions from those stored values and bounds, so
 * updateLayout must run before any of them.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.ComponentModel;
import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

public class QuadLineFigure extends PriceRangeComponent {
  /**
   * The keys in this list are the same strings that getValue and getPoint match, so renaming one
   * requires renaming the other.
   */
  private List levels = Util.list(new NVP[]{
      new NVP(translate("LBL_MIDDLE"), "MIDDLE"),
      new NVP(translate("LBL_TOP"), "TOP"),
      new NVP(translate("LBL_TOP_QUARTER"), "TOP_QUARTER"),
      new NVP(translate("LBL_BOTTOM_QUARTER"), "BOTTOM_QUARTER"),
      new NVP(translate("LBL_BOTTOM"), "BOTTOM")
  });

  /**
   * Written only by updateLayout; before the first layout both are zero.
   */
  private double topValue, bottomValue;

  QuadLineFigure(ComponentModel model, ChartGraph graph) {
    super(model, graph);
  }

  @Override
  public boolean hitTest(Point2D point) {
    // The quarter lines are checked here because they are drawn only by paintRange; the top,
    // middle and bottom lines are left to super.hitTest.
    if (GeometryUtil.isNearSegment(point, toPoint(startHandle.getX(), bounds.getY() + bounds.getHeight() / 4), toPoint(endHandle.getX(), bounds.getY() + bounds.getHeight() / 4))) {
      return true;
    }
    if (GeometryUtil.isNearSegment(point, toPoint(startHandle.getX(), bounds.getMaxY() - bounds.getHeight() / 4), toPoint(endHandle.getX(), bounds.getMaxY() - bounds.getHeight() / 4))) {
      return true;
    }
    return super.hitTest(point);
  }

  @Override
  public String getTooltip(Point2D point) {
    String text = translate("CMP_QUAD_LINE") + "\n" + formatPrice(startHandle.getPrice()) + " - " + formatPrice(endHandle.getPrice());
    text += "\n" + translate("LBL_TOP") + ": " + formatPrice(topValue);
    // Example: with bottom 100 and top 200, the levels read 200, 175, 150, 125 and 100.
    text += "\n" + translate("LBL_TOP_QUARTER") + ": " + formatPrice(bottomValue + 3 * (topValue - bottomValue) / 4);
    text += "\n" + translate("LBL_MIDDLE") + ": " + formatPrice((topValue + bottomValue) / 2.0);
    text += "\n" + translate("LBL_BOTTOM_QUARTER") + ": " + formatPrice(bottomValue + (topValue - bottomValue) / 4);
    text += "\n" + translate("LBL_BOTTOM") + ": " + formatPrice(bottomValue);

    return text;
  }

  @Override
  public void updateLayout() {
    super.updateLayout();

    ChartGraph g = getChartController();
    Rectangle2D bnds = g.getBounds();

    // vals[0] is treated as the bottom price and vals[1] as the top price.
    float[] vals = ChartUtil.getValueRange(g, startHandle.getPrice(), endHandle.getPrice());
    bottomValue = vals[0];
    topValue = vals[1];
    double bottomY = g.valueToPixel(vals[0]);
    double topY = g.valueToPixel(vals[1]);

    // Both handles are moved to the midpoint price, so after each layout the handles sit on the
    // middle line.
    startHandle.setPrice((bottomValue + topValue) / 2);
    endHandle.setPrice((bottomValue + topValue) / 2);
    // The extendLeft and extended flags stretch the bounds to the chart's edges. min and max keep
    // the rectangle valid whichever of topY and bottomY is larger.
    double startX = (extendLeft ? bnds.getX() : startHandle.getX());
    double endX = (extended ? bnds.getMaxX() : endHandle.getX());
    bounds = createBounds(startX, min(topY, bottomY), endX, max(topY, bottomY));
  }

  @Override
  public void paintRange(FXGraphics2D g2) {
    super.paintRange(g2);
    double endX = bounds.getMaxX();
    double startX = bounds.getX();
    applyLine(g2, line, false);
    // These two lines sit a quarter of the height inside the top and bottom edges;
    // super.paintRange draws everything else.
    g2.drawLine(startX, bounds.getY() + bounds.getHeight() / 4, endX, bounds.getY() + bounds.getHeight() / 4);
    g2.drawLine(startX, bounds.getMaxY() - bounds.getHeight() / 4, endX, bounds.getMaxY() - bounds.getHeight() / 4);
  }

  @Override
  public List getExtraItems() {
    return levels;
  }

  @Override
  public Double getValue(String val) {
    // Returns null until the figure is attached to a chart, because topValue and bottomValue are
    // meaningful only after updateLayout.
    if (getChartController() == null) return null;
    if (Util.compare(val, "MIDDLE")) {
      return (topValue + bottomValue) / 2.0;
    }
    if (Util.compare(val, "TOP")) return topValue;
    if (Util.compare(val, "TOP_QUARTER")) return bottomValue + 3 * (topValue - bottomValue) / 4;
    if (Util.compare(val, "BOTTOM_QUARTER")) return bottomValue + (topValue - bottomValue) / 4;
    if (Util.compare(val, "BOTTOM")) return bottomValue;
    return null;
  }

  @Override
  public Point2D getPoint(String val) {
    if (getChartController() == null) return null;
    // MIDDLE resolves to whichever handle lies further right. Both handles sit at the midpoint
    // price after layout, so this is the right end of the middle line.
    if (Util.compare(val, "MIDDLE")) return startHandle.getX() > endHandle.getX() ? startHandle.getPoint() : endHandle.getPoint();
    if (Util.compare(val, "TOP")) return topEdge();
    // The quarter points use the right edge of the bounds, offset by one quarter and three
    // quarters of the height from the top.
    if (Util.compare(val, "TOP_QUARTER")) return toPoint(bounds.getMaxX(), bounds.getY() + bounds.getHeight() / 4);
    if (Util.compare(val, "BOTTOM_QUARTER")) return toPoint(bounds.getMaxX(), bounds.getY() + 3 * bounds.getHeight() / 4);
    if (Util.compare(val, "BOTTOM")) return bottomEdge();
    return null;
  }

}
