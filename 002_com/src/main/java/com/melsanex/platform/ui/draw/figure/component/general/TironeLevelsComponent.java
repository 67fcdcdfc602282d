/*
 * Marks a price band over the bars between its two handles. Each geometry update reads the low and
 * high of that bar range, rounds them, and centres both handles on the midpoint. It also sets the
 * bounds to a strip around that midpoint. The tooltip, getValue and getPoint then read the stored
 * top and bottom. Those values stay zero until updateGeometry has run once.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Util;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.sdk.common.NVP;

import app.icons.ComponentModel;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

public class TironeLevelsComponent extends PriceRangeComponent {
  /**
   * Each id is paired with its localized label; getValue and getPoint match on these exact id
   * strings.
   */
  private List positions = Util.list(new NVP[]{new NVP(localize("LBL_MIDDLE", new Object[0]), "MIDDLE"), new NVP(localize("LBL_TOP", new Object[0]), "TOP"), new NVP(localize("LBL_BOTTOM", new Object[0]), "BOTTOM")});

  /**
   * Set only by updateGeometry, in price units; bottom comes from the first element of the range
   * and top from the second.
   */
  private double top, bottom;

  TironeLevelsComponent(ComponentModel model, ChartGraph panel) {
    super(model, panel);
  }

  @Override
  public String getTooltip(Point2D pt) {
    String ttAsset = translate("CMP_TIRONE_LEVELS") + "\n" +
        formatTime(startHandle.getBarIndex()) + " - " + formatTime(endHandle.getBarIndex());
    // The tooltip shows the range's own top, bottom and midpoint, while getValue's TOP and BOTTOM
    // are the one-third lines inside the range.
    String tt = ttAsset + "\n" +
        translate("LBL_TOP") + ": " + formatPrice(top) + "\n" +
        translate("LBL_MIDDLE") + ": " + formatPrice((top + bottom) / 2) + "\n" +
        translate("LBL_BOTTOM") + ": " + formatPrice(bottom);
    return tt;
  }

  @Override
  public void updateGeometry() {
    super.updateGeometry();
    ChartGraph ch = getChartController();
    Rectangle2D b = ch.getBounds();
    float[] lh = ChartUtil.getPriceRange(ch, startHandle.getBarIndex(), endHandle.getBarIndex());
    // Rounding here means the tooltip, getValue and the handle midpoint all use the rounded
    // prices.
    bottom = ch.roundValue(lh[0]);
    top = ch.roundValue(lh[1]);
    double mid = (top + bottom) / 2;
    double height = valueToPixels(bottom - top);
    startHandle.setCenterY(mid);
    endHandle.setCenterY(mid);
    // The band spans a sixth of the measured height on each side of the midpoint; the extend flags
    // stretch it to the visible edges.
    bounds = createRect(extendLeft ? b.getX() : startHandle.getCenterX2(),
        startHandle.getCenterY2() - height / 6,
        extended ? b.getMaxX() : endHandle.getCenterX2(),
        startHandle.getCenterY2() + height / 6);
  }

  @Override
  public List getExtraItems() {
    return positions;
  }

  @Override
  public Double getValue(String id) {
    if (Util.compare(id, "MIDDLE")) return (top + bottom) / 2;
    // TOP and BOTTOM split the range into thirds: with bottom 90 and top 120, MIDDLE is 105, TOP
    // is 110 and BOTTOM is 100.
    if (Util.compare(id, "TOP")) return bottom + 2 * (top - bottom) / 3;
    if (Util.compare(id, "BOTTOM")) return bottom + (top - bottom) /  3;
    return null;
  }

  @Override
  public Point2D getPoint(String id) {
    // MIDDLE answers with the centre of whichever handle lies further right; ties go to the end
    // handle.
    if (Util.compare(id, "MIDDLE")) return startHandle.getCenterX2() > endHandle.getCenterX2() ? startHandle.getCenterPoint() : endHandle.getCenterPoint();
    if (Util.compare(id, "TOP")) return topEdge();
    if (Util.compare(id, "BOTTOM")) return bottomEdge();
    return null;
  }
}
