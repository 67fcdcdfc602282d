/*
 * Table column that draws, for each price row, the working order label, an optional yellow
 * pending-offset marker, a dashed outline, and a translucent market-by-order marker drawn on top.
 * When the table has bracket orders, 16 pixels on one side are kept free.
 */
package app.dom;

import app.ui3.TextLabel;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.common.X11Colors;
import com.melsanex.platform.ui.table.CellSize;

import java.awt.Color;
import java.util.Map;

class OrdersColumn extends DomColumn {
    final DomTable indicator;

    OrdersColumn(DomTable t) {
        super(t, "orders", ChartUtil.getMessage("LBL_ORDERS"), 100);
        indicator = t;
        minWidth = 60;
    }

    public void drawCell(FXGraphics2D g, PriceLevel pl, TextStyle style, int col, CellSize size) {
        OrderLabel ol = indicator.orderBoxes.get(pl.priceTicks);
        double left = 0, right = size.getWidth();
        // Example: with a width of 100, orderBoxLeft gives left 16 and right 100. Otherwise left
        // is 0 and right is 84.
        if (indicator.hasBracketOrders) {
            if (indicator.orderBoxLeft) {
                left = 16;
            } else {
                right = size.getWidth() - 16;
            }
        }
        if (ol != null) {
            // The first order in the label sets the color: blue for a buy, red otherwise. The
            // orders list must not be empty here.
            Color bg = ol.orders.get(0).isBuy() ? UIUtil.color(0, 0, 220):UIUtil.color(200, 0, 0);
            fillBackground(g, bg, left, right, size.getHeight());
            drawText(g, ol.label, size, Enums.Align.LEFT, null, bg, null, left+4);
            if (indicator.pendingOffset == pl.price) {
                // A 24-pixel yellow box at the right edge, with the centered text style placed in
                // the middle of it.
                double x2= right-24;
                g.setColor(X11Colors.YELLOW);
                g.fill(UIUtil.rect(x2, 0, 24, size.getHeight()));
                TextLabel style2 = indicator.centerTextStyle;
                style2.draw(g, x2 + (24-style2.getTextWidth())/2, (size.getHeight() - style2.getTextHeight())/2, null);
            }
        }
        // A price of 0 outlines no row (a ladder across zero has a row at 0).
        if (indicator.tradeVolumeTotal != 0 && pl.price == indicator.tradeVolumeTotal) {
            g.setColor(UIUtil.gray(120));
            g.setStroke(LineStrokes.DASH_LINE_2);
            g.draw(UIUtil.roundRect(left+2, 2, right-4, size.getHeight()-4, 3));
        }
        Map<Integer, OrderInfo> mboMarkers = indicator.mboMarkers;
        if (Util.isEmpty(mboMarkers)) return;
        OrderInfo oi = mboMarkers.get(pl.priceTicks);
        if (oi == null) return;
        // The alpha of 120 keeps whatever was drawn underneath partly visible.
        Color bg = oi.buy ? UIUtil.colorWithAlpha(0, 0, 255, 120):UIUtil.colorWithAlpha(255, 0, 0, 120);
        fillBackground(g, bg, left, right, size.getHeight());
        // The text is inset 20 when the bracket space sits on the right, so it stays clear of that
        // strip. Otherwise the inset is 4.
        drawText(g, oi.describe(), size, Enums.Align.RIGHT, null, bg, null, indicator.hasBracketOrders && !indicator.orderBoxLeft ? 20:4);
    }

    /**
     * x and x2 are absolute edges, not a width. A null color draws nothing.
     */
    void fillBackground(FXGraphics2D g, Color bg, double x, double x2, double h) {
        if (bg == null) return;
        g.setColor(bg);
        g.fill(UIUtil.rect(x, 0, x2-x, h));
    }

    @Override
    public void drawCell(FXGraphics2D g, Object item, TextStyle style, int col, CellSize size) {
        drawCell(g, (PriceLevel)item, style, col, size);
    }
}
