/*
 * Holds one laid-out depth row with its screen box, side, price and size, formatting the size text
 * once on first request and then reusing it.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.DOMRow;
import com.melsanex.platform.sdk.common.Util;

import java.awt.Rectangle;

class HeatmapRow
{
  String text;
  Rectangle bounds;
  boolean ask = false;
  float size;
  float price;

  HeatmapRow(HeatmapFigure parent, DOMRow row, Rectangle bounds, boolean ask)
  {
    this.bounds = bounds;
    size = row.getSize();
    this.ask = ask;
    this.price = row.getPrice();
  }

  String getText() {
    if (text == null) text = Util.formatMK(size);
    return text;
  }
}
