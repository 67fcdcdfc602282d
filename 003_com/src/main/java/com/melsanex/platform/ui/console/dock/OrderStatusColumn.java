/*
 * Draws each order's status cell as a status-coloured background with action buttons on its left,
 * and turns clicks on those buttons into order actions. Orders with pending changes (new, adjusted
 * or stop-limit adjusted) get three equal thirds: transmit marked T, discard marked D, and the
 * status area. Other live orders get a cancel button marked C over the left half. paintCell,
 * paintOverlay and onEvent each compute these regions from the cell width, so a layout change has
 * to be made in all three.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellHit;
import com.melsanex.platform.ui.table.TableColumn2;
import com.melsanex.platform.ui.util.TextLayout;

import drawings.HoverTip;

import java.awt.Color;

class OrderStatusColumn extends TableColumn2 {

  OrderStatusColumn(OrdersPanel owner, TableColumnInfo colInfo) {
    super(colInfo.getProperty(), colInfo.getLabel(), colInfo.getWidth());
  }

  @Override
  public boolean isSortable() { return true; }

  @Override
  public boolean isAutoWidth() { return true; }

  @Override
  public void paintCell(FXGraphics2D g, CellHit hit) {
    MWOrder order = (MWOrder)hit.getRow();
    if (order == null) return;
    int h = (int)hit.getHeight();
    Color color;
    // Suspended orders share the pre-submitted colour, and canceled or unlisted statuses use the
    // disabled button colour.
    switch (order.getStatus()) {
      case NEW: color = ChartTheme.getTheme().NEW_BG; break;
      case SUBMITTED: color = ChartTheme.getTheme().SUBMITTED_BG; break;
      case FILLED: color = ChartTheme.getTheme().FILLED_BG; break;
      case PARTIALLY_FILLED: color = ChartTheme.getTheme().PARTIALLY_FILLED_BG; break;
      case CANCELED: color = Colors.getBtnDisabled(); break;
      case PRE_SUBMITTED: color = ChartTheme.getTheme().PRE_SUBMITTED_BG; break;
      case SUSPENDED: color = ChartTheme.getTheme().PRE_SUBMITTED_BG; break;
      case PENDING_REVIEW: color = ChartTheme.getTheme().PENDING_REVIEW; break;
      case PENDING_SUBMIT: color = ChartTheme.getTheme().PENDING_SUBMIT; break;
      default: color = Colors.getBtnDisabled(); break;
    }
    g.setColor(color);
    g.fillRect(0, 0, (int)hit.getWidth(), h);

    // Without a stop-limit adjustment, orders that cannot be modified, are cancelled or are filled
    // show only the background.
    if (!order.isStopLimitAdjusted()) {
      if (!order.isModifiable() || order.isCancelled() || order.isFilled()) return;
    }

    // pending changes show transmit and discard buttons, otherwise a cancel button
    if (order.isAdjusted() || order.isNew() || order.isStopLimitAdjusted()) {
      if (order.isBuy()) {
        // The transmit colour follows the order side, and buys use green or blue depending on the
        // platform setting.
        if (PlatformSettings.isGreenBuy()) 
          g.setColor(Colors.getTransmitBuyGreen());
        else
          g.setColor(Colors.getTransmitBuyBlue());
      }
      else g.setColor(Colors.getTransmitSell());
      int w = (int)hit.getWidth() / 3; 
      g.fillRect(0, 0, w, h);
      g.setColor(ChartTheme.getTheme().CANCEL_BG);
      g.fillRect(w, 0, w, h);
    }
    else {
      g.setColor(ChartTheme.getTheme().CANCEL_BG);
      g.fillRect(0, 0, (int)width / 2, h);
    }

    TextStyle style = getTable().getSettings().getTextStyle();
    String c = "C";
    if (order.isNew() || order.isAdjusted() || order.isStopLimitAdjusted())
      c = "D";
    TextLayout cLayout = measureText(c, style.withColor(Colors.black));
    // Centres the text vertically, shifted down by one pixel.
    int y = (h - cLayout.getHeight()) / 2 + 1;
    if (order.isAdjusted() || order.isNew() || order.isStopLimitAdjusted()) {
      TextLayout tLayout = measureText("T", style.withColor(Colors.white));
      // T is centred in the first third at width / 6 and D in the second third at width / 2. In
      // the single-button layout, C is centred in the left half at width / 4. Each position is
      // clamped so text never starts left of 0.
      tLayout.draw(g, Math.max(width / 6. - tLayout.getWidth() / 2., 0), y, null);
      cLayout.draw(g, Math.max(width / 2.0 - cLayout.getWidth() / 2.0, 0), y, null);
    }
    else {
      cLayout.draw(g, Math.max(width / 4.0 - cLayout.getWidth() / 2.0, 0), y, null);
    }
  }

  @Override
  public void paintOverlay(FXGraphics2D g, CellHit hit) {
    MWOrder order = (MWOrder)hit.getRow();
    if (order == null) return;
    // The status tip shows only to the right of the buttons: from x 0 for filled orders, from half
    // the width otherwise, and from two thirds for pending changes. For example, width 120 with
    // pending changes shows it past x 80.
    double canStart = order.isFilled() ? 0 : getWidth() / 2.0;
    if (order.isAdjusted() || order.isNew() || order.isStopLimitAdjusted())
      canStart = 2.0 * getWidth() / 3.0;
    if (hit.getMouseX() > canStart && hit.isMouseOver()) {
      HoverTip tip = HoverTip.create(order.getStatus().toString());
      tip.setSize(hit.getWidth() - 10, hit.getHeight() - 10);
      tip.paint(g);
    }
  }

  @Override
  public void onEvent(CellHit hit) {
    MWOrder order = (MWOrder)hit.getRow();
    // Clicks do nothing unless the order can be modified and trading is enabled in this build.
    if (order == null || !order.isModifiable() || !BuildEdition.isTradingEnabled()) return;

    if (order.isAdjusted() || order.isNew() || order.isStopLimitAdjusted()) {
      // With width 120, x below 40 sends the order, x from 40 to 80 discards it, and clicks beyond
      // that reach the return.
      if (hit.getMouseX() < hit.getWidth() / 3)
        OrderUtil.sendOrder(order); // send
      else if (hit.getMouseX() < 2 * hit.getWidth() / 3)
        OrderDirectory.discardOrder(order); // discard
      return;
    }

    // Otherwise, only a click in the left half cancels the order.
    if (hit.getMouseX() < hit.getWidth() / 2)
      OrderUtil.cancelOrder(order);
  }
}
