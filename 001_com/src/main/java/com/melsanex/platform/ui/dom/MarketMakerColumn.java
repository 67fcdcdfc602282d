/*
 * Column that draws each DOM row's market maker name as plain text, with the untyped paint
 * overload casting its object to a DomRow and delegating.
 */
package com.melsanex.platform.ui.dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.sdk.common.TextStyle;

import java.util.Objects;

class MarketMakerColumn extends DomColumn {
  MarketMakerColumn(DomModel dom) {
    super(Objects.requireNonNull(dom), "mmName", BarFactory.getString("LBL_MM_NAME", new Object[0]), 100);
  }

  public void paint(FXGraphics2D g, DomRow r, TextStyle style, int colWidth, double x, double h) {
    drawText(g, r.getMarketMakerName(), x, h);
  }

  @Override
  public void paint(FXGraphics2D g, Object o, TextStyle style, int colWidth, double x, double h) {
    // Passing anything other than a DomRow throws a ClassCastException here.
    paint(g, (DomRow)o, style, colWidth, x, h);
  }
}
