/*
 * Paints each DOM row's orders cell in layers: a solid bar and label for grouped orders, a yellow
 * cancel box at the hovered price, a dashed outline under a drag, and a translucent order-marker
 * bar.
 */
package com.melsanex.platform.ui.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.common.X11Colors;

import java.awt.Color;
import java.util.Objects;

class OrdersColumn extends DomColumn {
  final DomModel dom;

  OrdersColumn(DomModel dom) {
    super(Objects.requireNonNull(dom), "orders", BarFactory.getString("LBL_ORDERS", new Object[0]), 100);
    this.dom = dom;
    minWidth = 60d;
  }

  public void paint(FXGraphics2D g, DomRow r, TextStyle style, int colWidth, double x, double h) {
    ColorPair p = (ColorPair)dom.orderGroups.get(r.rowKey);
    Color c;
    // x serves as the right edge; with icons on the right the bar stops 16 short, so x 100 gives
    // width 84.
    double offset = 0, width = x;
    // reserve room for the order icons on the left or right side
    if (dom.showOrderIcons) {
      if (dom.iconsOnLeft) offset = 16; 
      else width -= 16;
    }
    if (p != null) {
      // The first order in the group sets the color: blue for a buy, red otherwise.
      if (((MWOrder)p.orders.get(0)).isBuy())
        c = UIUtil.rgb(0, 0, 220);
      else c = UIUtil.rgb(200, 0, 0);
      fillBar(g, c, offset, width, h);
      drawInsetText(g, p.label, x, h, Enums.Align.LEFT, null, c, null, offset + 4);     

      if (dom.hoverPrice == r.price) {
        // The cancel box is 24 wide at the right end of the bar, with the label centered in it.
        double x2 = width - 24;
        g.setColor(X11Colors.YELLOW);
        g.fillRectangle(x2, 0, 24, h);
        var label = dom.cancelLabel;
        label.draw(g, x2 + (24 - label.getWidth()) / 2, (h - label.getHeight()) / 2, null);
      }
    }

    // A zero dragPrice draws no outline.
    if (dom.dragPrice != 0) {
      if (dom.rowContains(r, (float)dom.dragPrice)) {
        g.setColor(UIUtil.gray(120));
        g.setStroke(LineStyles.DASH_LINE_2);
        g.draw(UIUtil.roundRect(offset + 2, 2, width -4, h - 4, 3));
      }      
    }
    
    var oms = dom.orderMarkers;
    if (CommonUtils.isNullOrEmpty(oms)) return;
    OrderMarker om = (OrderMarker)oms.get(r.rowKey);
    if (om != null) {
      c = om.buy ? UIUtil.rgba(0, 0, 255, 120) : UIUtil.rgba(255, 0, 0, 120);
      fillBar(g, c, offset, width, h);
      // With icons on the right the label is inset 20, clearing the 16 reserved; otherwise the
      // inset is 4.
      drawInsetText(g, om.label(), x, h, Enums.Align.RIGHT, null, c, null, dom.showOrderIcons && !dom.iconsOnLeft ? 20 : 4);            
    }
  }

  /**
   * Fills from start to end over the full row height; a null color draws nothing.
   */
  void fillBar(FXGraphics2D g, Color clr, double start, double end, double h) {
    if (clr == null) return;
    g.setColor(clr);
    g.fillRectangle(start, 0, end - start, h);
  }

  @Override
  public void paint(FXGraphics2D g, Object o, TextStyle style, int colWidth, double x, double h) {
    paint(g, (DomRow)o, style, colWidth, x, h);
  }
}
