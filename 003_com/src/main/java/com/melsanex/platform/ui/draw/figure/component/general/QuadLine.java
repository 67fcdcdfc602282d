/*
 * Draws a price band between two handles, with extra lines at its quarters. refresh turns the
 * handle values into bottom and top prices and rebuilds the bounds. paintLines, containsPoint and
 * getLevelPoint then read those bounds. The keys in positions are the ones getLevelValue and
 * getLevelPoint answer, so a new level needs an entry in all three.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.ui.draw.graph.Graph;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * A figure spanning a price range, with lines at the top, the quarters, the middle and the bottom.
 */
public class QuadLine extends TwoPointFigure {
  /**
   * Built once at class load, so labels are translated then; each pair holds a shown label and a
   * level key.
   */
  private static List positions = CommonUtil.listOf(new NVP(translate("LBL_MIDDLE"), "MIDDLE"), new NVP(translate("LBL_TOP"), "TOP"),
      new NVP(translate("LBL_TOP_QUARTER"), "TOP_QUARTER"), new NVP(translate("LBL_BOTTOM_QUARTER"), "BOTTOM_QUARTER"),
      new NVP(translate("LBL_BOTTOM"), "BOTTOM"));

  /**
   * Set in refresh from the start and end handle values, so topPrice can be the lower of the two.
   */
  private double topPrice, bottomPrice;

  QuadLine(Components.ComponentInstance cfg, Graph graph) {
    super(cfg, graph);
  }

  @Override
  public boolean containsPoint(Point2D point) {
    // Screen y grows downward, so y plus a quarter height is the upper quarter line and maxY minus
    // a quarter is the lower one.
    if (GeometryUtil.isNear(point, toPoint(startHandle.getX(), bounds.getY() + bounds.getHeight()/4), toPoint(endHandle.getX(), bounds.getY() + bounds.getHeight()/4)))
      return true;
    if (GeometryUtil.isNear(point, toPoint(startHandle.getX(), bounds.getMaxY() - bounds.getHeight()/4), toPoint(endHandle.getX(), bounds.getMaxY() - bounds.getHeight()/4)))
      return true;
    return super.containsPoint(point);
  }

  @Override
  public String getTooltipText(Point2D point) {
    String ttip = getLabel("CMP_QUAD_LINE") + "\n" + format(startHandle.getValueText()) + " - " + format(endHandle.getValueText());
    ttip += "\n" + getLabel("LBL_TOP") + ": " + format(topPrice);
    // Levels run from bottomPrice toward topPrice: bottom 100 and top 120 give top quarter 115,
    // middle 110, bottom quarter 105.
    ttip += "\n" + getLabel("LBL_TOP_QUARTER") + ": " + format(bottomPrice + 3*(topPrice - bottomPrice)/4);
    ttip += "\n" + getLabel("LBL_MIDDLE") + ": " + format((topPrice + bottomPrice)/2);
    ttip += "\n" + getLabel("LBL_BOTTOM_QUARTER") + ": " + format(bottomPrice + (topPrice - bottomPrice)/4);
    ttip += "\n" + getLabel("LBL_BOTTOM") + ": " + format(bottomPrice);
    return ttip;
  }

  @Override
  public void refresh() {
    super.refresh();
    Graph g = getGraph();
    Rectangle2D vb = g.getBounds();

    float prices[] = TimeFormat.toPrices(g, startHandle.getValueText(), endHandle.getValueText());
    bottomPrice = g.toPrice(prices[0]);
    topPrice = g.toPrice(prices[1]);
    // Both handles move onto the middle price, so they sit on the middle line.
    startHandle.setValue((bottomPrice + topPrice)/2.);
    endHandle.setValue((bottomPrice + topPrice)/2.);

    // The band spans lower to higher price whatever the handle order, and reaches the visible edge
    // on each extended side.
    bounds = createBounds(extendLeft ? vb.getX() : startHandle.getX(), min(topPrice, bottomPrice),
        extendRight ? vb.getMaxX() : endHandle.getX(), max(topPrice, bottomPrice));
  }

  @Override
  public void paintLines(FXGraphics2D g) {
    super.paintLines(g);
    double x2 = bounds.getMaxX();
    double x1 = bounds.getX();
    applyStyle(g, lineStyle, false);
    g.drawLine(x1, bounds.getY() + bounds.getHeight()/4, x2, bounds.getY() + bounds.getHeight()/4);
    g.drawLine(x1, bounds.getMaxY() - bounds.getHeight()/4, x2, bounds.getMaxY() - bounds.getHeight()/4);
  }

  @Override
  public List getExtraPoints() {
    return positions;
  }

  @Override
  public Double getLevelValue(String key) {
    Graph g = getGraph();
    // Answers null without a graph or for a key not in positions.
    if (g == null) return null;
    if (CommonUtil.equal(key, "MIDDLE")) return (topPrice + bottomPrice)/2;
    if (CommonUtil.equal(key, "TOP")) return topPrice;
    if (CommonUtil.equal(key, "TOP_QUARTER")) return bottomPrice + 3*(topPrice - bottomPrice)/4;
    if (CommonUtil.equal(key, "BOTTOM_QUARTER")) return bottomPrice + (topPrice - bottomPrice)/4;
    if (CommonUtil.equal(key, "BOTTOM")) return bottomPrice;
    return null;
  }

  @Override
  public Point2D getLevelPoint(String key) {
    Graph g = getGraph();
    if (g == null) return null;
    // The middle level anchors at whichever handle lies further right.
    if (CommonUtil.equal(key, "MIDDLE")) return startHandle.getX() > endHandle.getX() ? startHandle.getPoint() : endHandle.getPoint();
    if (CommonUtil.equal(key, "TOP")) return topPoint(bounds);
    // Quarter points sit on the right edge; y plus three quarter heights equals the lower quarter
    // line drawn in paintLines.
    if (CommonUtil.equal(key, "TOP_QUARTER")) return toPoint(bounds.getMaxX(), bounds.getY() + bounds.getHeight()/4);
    else if (CommonUtil.equal(key, "BOTTOM_QUARTER")) return toPoint(bounds.getMaxX(), bounds.getY() + 3*bounds.getHeight()/4);
    else if (CommonUtil.equal(key, "BOTTOM")) return bottomPoint(bounds);
    return null;
  }
}
