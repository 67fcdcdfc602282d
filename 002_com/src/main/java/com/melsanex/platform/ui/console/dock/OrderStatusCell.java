/*
 * Draws and handles clicks for the order status column. Each cell is filled with a status colour
 * and then split into action buttons. Orders that are new or adjusted show Transmit in the first
 * third and Discard in the second. Other modifiable, live orders show Cancel in the left half.
 * Hovering past the buttons shows the status name, and onClick uses the same boundaries as the
 * painting to send, discard or cancel the order.
 */
package com.melsanex.platform.ui.console.dock;

import app.chart.bars.TextBox;
import app.ui3.TextLabel;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellEvent;
import com.melsanex.platform.ui.table.TableColumn2;

import java.awt.Color;

class OrderStatusCell extends TableColumn2
{
  OrderStatusCell(OrderPanel dock, TableColumnInfo ci)
  {
    super(ci.getProperty(), ci.getLabel(), ci.getWidth());
  }

  @Override
  public boolean isFixed() { return true; }
  @Override
  public boolean isEditable() { return true; }

  @Override
  public void paintCell(FXGraphics2D g, CellEvent evt)
  {
    MWOrder order = (MWOrder)evt.getValue();
    if (order==null) return;

    Color trans;
    int h = (int)evt.getHeight();
    switch (order.getStatus())
    {
      case NEW -> trans = ChartTheme.getTheme().NEW_BG;
      case SUBMITTED -> trans = ChartTheme.getTheme().SUBMITTED_BG;
      case FILLED -> trans = ChartTheme.getTheme().FILLED_BG;
      case PARTIALLY_FILLED -> trans = ChartTheme.getTheme().PARTIALLY_FILLED_BG;
      case CANCELED -> trans = Colors.getBtnDisabled();
      case PRE_SUBMITTED -> trans = ChartTheme.getTheme().PRE_SUBMITTED_BG;
      case SUSPENDED -> trans = ChartTheme.getTheme().PRE_SUBMITTED_BG;
      case PENDING_REVIEW -> trans = ChartTheme.getTheme().PENDING_REVIEW;
      case PENDING_SUBMIT -> trans = ChartTheme.getTheme().PENDING_SUBMIT;
      default -> trans = Colors.getBtnDisabled();
    }
    g.setColor(trans);
    g.fillRect(0, 0, (int)evt.getWidth(), h);

    // A stop-limit adjustment always draws buttons; otherwise unmodifiable, cancelled or filled
    // orders keep just the status colour.
    if (!order.isStopLimitAdjusted())
      if (!order.isModifiable() || order.isCancelled() || order.isFilled()) return;

    if (order.isAdjusted() || order.isNew() || order.isStopLimitAdjusted())
    {
      // show two cells - transmit and cancel
      if (order.isBuy())
      {
        if (AppConfig.useGreenForBuy())
          g.setColor(Colors.getTransmitBuyGreen());
        else g.setColor(Colors.getTransmitBuyBlue());
      }
      else g.setColor(Colors.getTransmitSell());
      // Each button is a third of the cell width, e.g. 90 px gives Transmit at 0–30 and Discard at
      // 30–60; the last third shows only the status colour.
      int w3 = (int)evt.getWidth()/3;
      g.fillRect(0, 0, w3, h);
      g.setColor(ChartTheme.getTheme().CANCEL_BG);
      g.fillRect(w3, 0, w3, h);
    }
    else
    {
      g.setColor(ChartTheme.getTheme().CANCEL_BG);
      g.fillRect(0, 0, (int)width/2, h);
    }
    TextStyle s = getTable().getHeaderStyleSet().getDefaultStyle();

    // Picks the label for the single-button case: "C" for cancel when nothing is pending. The same
    // label's height also centres the text vertically.
    String status = (!order.isAdjusted() && !order.isNew() && !order.isStopLimitAdjusted()) ? "C" : "D";
    TextLabel lb = measureText(status, s.withColor(Colors.black));
    double yv = ((int)evt.getHeight()-lb.getTextHeight())/2+1;

    if (order.isAdjusted() || order.isNew() || order.isStopLimitAdjusted())
    {
      lb = measureText("T", s.withColor(Colors.white));
      // Labels are centred on each button's midpoint, width/6 and width/2, and clamped at 0 so
      // wide text is not drawn left of the cell.
      lb.draw(g, Math.max(width/6-lb.getTextWidth()/2.0, 0), yv, null);
      lb = measureText("D", s.withColor(Colors.black));
      lb.draw(g, Math.max(width/2-lb.getTextWidth()/2.0, 0), yv, null);
    }
    else lb.draw(g, Math.max(width/4-lb.getTextWidth()/2.0, 0), yv, null);
  }

  @Override
  public void onPaintCell(FXGraphics2D g, CellEvent evt)
  {
    MWOrder order = (MWOrder)evt.getValue();
    if (order==null) return;

    // The hover tooltip starts past the buttons: at half width for live orders, two thirds when
    // Transmit and Discard are shown, and anywhere for filled orders.
    double start = order.isFilled() ? 0 : getWidth()/2;
    if (order.isNew() || order.isAdjusted() || order.isStopLimitAdjusted())
      start = getWidth()*2/3;
    if (evt.getRelativeX()>start && evt.isEventInside())
    {
      TextBox tb = TextBox.createStyledBox(order.getStatus().toString());
      tb.setLocationXY(evt.getWidth()-10, evt.getHeight()-10);
      tb.paint(g);
    }
  }

  @Override
  public void onClick(CellEvent evt)
  {
    MWOrder order = (MWOrder)evt.getValue();
    // Clicks do nothing without trade access or for unmodifiable orders, even where the paint code
    // still drew buttons for stop-limit adjustments.
    if (order==null || !order.isModifiable() || !FeatureAccess.isTrade()) return;

    if ((order.isNew() || order.isAdjusted() || order.isStopLimitAdjusted()))
    {
      // Pixel ranges match paintCell: the first third submits, the second third discards, and the
      // rest does nothing.
      if (evt.getRelativeX()<evt.getWidth()/3)
      {
        OrderUtil.submitModifiedOrder(order);
      }
      else if (evt.getRelativeX()<2*evt.getWidth()/3)
      {
        OrderDirectory.discardOrder(order);
      }
    }
    else if (evt.getRelativeX()<evt.getWidth()/2) OrderUtil.cancelOrder(order);
  }
}
