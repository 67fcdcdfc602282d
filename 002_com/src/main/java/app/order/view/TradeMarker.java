package app.order.view;

import app.chart.bars.Drawable;

import com.melsanex.common.Enums.Orientation;
import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.Trade;
import com.melsanex.platform.ui.draw.graph.PriceGraph;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javafx.scene.input.MouseEvent;

/**
 * Marks one trade on a price chart with a right-pointing arrow at the entry, a left-pointing arrow
 * at the exit and a dashed line joining them. updateGeometry converts entry and exit time and
 * price into points. It builds normal and larger hover arrows plus the connector, and sets bounds
 * from the hover arrows; hitTest and draw use these shapes. The fill colour depends on the theme
 * and on whether the trade's pnl is positive. Hovering switches to the larger arrows and thicker
 * strokes, and the tooltip text is rebuilt on every request.
 */
public class TradeMarker extends Drawable
{
  private boolean hovered = false;
  private Path2D entryArrow, exitArrow, entryArrowHover, exitArrowHover;
  private Line2D connectorLine;
  private Trade trade;

  public TradeMarker(PriceGraph graph, Trade trade)
  {
    super(graph);
    this.trade = trade;
  }

  @Override
  public boolean isTemporary() { return false; }

  @Override
  public boolean isDraggable() { return false; }

  @Override
  public boolean isRemovable() { return false; }

  @Override
  public String getTooltip(Point2D point) { return buildTooltipText(); }

  @Override
  public boolean hitTest(Point2D point)
  {
    // Hits are the two normal arrows or any point within 6 px of the connector; before the first
    // updateGeometry every shape is null and nothing hits.
    if (entryArrow != null && entryArrow.contains(point)) return true;
    if (exitArrow != null && exitArrow.contains(point)) return true;
    if (connectorLine != null && GeometryUtil.distanceToSegment(point.getX(), point.getY(), connectorLine) < 6)
      return true;
    return false;
  }

  @Override
  public void updateGeometry()
  {
    PriceGraph gr = (PriceGraph) graph;
    Point2D entryPoint = gr.timeAndPriceToPoint(trade.getEntryTime(), trade.getEntryPrice());
    Point2D exitPoint = gr.timeAndPriceToPoint(trade.getExitTime(), trade.getExitPrice());
    // The entry arrow sits 5 px left of its point and the exit arrow 5 px right; the hover
    // versions use the larger size arguments and one more pixel of offset.
    entryArrow =      ChartUtil.createArrow(Orientation.RIGHT, (int)entryPoint.getX() - 5, (int)entryPoint.getY(), 2, 4, 4);
    entryArrowHover = ChartUtil.createArrow(Orientation.RIGHT, (int)entryPoint.getX() - 6, (int)entryPoint.getY(), 3, 5, 5);
    exitArrow =       ChartUtil.createArrow(Orientation.LEFT, (int)exitPoint.getX() + 5, (int)exitPoint.getY(), 2, 4, 4);
    exitArrowHover =  ChartUtil.createArrow(Orientation.LEFT, (int)exitPoint.getX() + 6, (int)exitPoint.getY(), 3, 5, 5);

    connectorLine = new Line2D.Double(entryPoint, exitPoint);
    // Rectangle2D.union writes into rect, so the bounds are the box around both hover arrows; the
    // connector is not added separately.
    Rectangle rect = entryArrowHover.getBounds();
    Rectangle2D.union(rect, exitArrowHover.getBounds(), rect);
    setBounds(rect);
  }

  @Override
  public void draw(FXGraphics2D gr)
  {
    Path2D arrow1 = entryArrow;
    Path2D arrow2 = exitArrow;
    if (hovered)
    {
      arrow1 = entryArrowHover;
      arrow2 = exitArrowHover;
    }

    // A pnl of zero or less keeps the sell colour; a positive pnl uses the buy colour, green or
    // blue per config. A dark theme picks the light variant of either.
    Color markerColor = Colors.getHistSell();
    ChartTheme theme = ((PriceGraph)graph).getChartWindow().getTheme();
    if (theme.isDark())
    {
      markerColor = Colors.getHistSellLight();
      if (trade.getPnl() > 0.0)
      {
        if (AppConfig.useGreenForBuy()) markerColor = Colors.getHistBuyGreenLight();
        else markerColor = Colors.getHistBuyBlueLight();
      }
    }
    else
    {
      if (trade.getPnl() > 0.0)
      {
        if (AppConfig.useGreenForBuy()) markerColor = Colors.getHistBuyGreen();
        else markerColor = Colors.getHistBuyBlue();
      }
    }

    gr.setColor(markerColor);
    gr.fill(arrow1);
    gr.fill(arrow2);

    if (hovered)
    {
      gr.setColor(theme.HIST_HOVER);
      gr.setStroke(LineStrokes.SOLID_LINE_2PT);
    }
    else
    {
      // When not hovered, the outline is three steps brighter than the fill on a dark theme and
      // two steps darker on a light theme.
      if (theme.isDark())
        gr.setColor(markerColor.brighter().brighter().brighter());
      else gr.setColor(markerColor.darker().darker());
      gr.setStroke(LineStrokes.SOLID_LINE);
    }

    gr.draw(arrow1);
    gr.draw(arrow2);

    gr.setPaint(theme.LINE);
    // The connector uses the theme's line colour, with the heavier dash style while hovered.
    if (hovered) gr.setStroke(LineStrokes.DASH_LINE_2);
    else gr.setStroke(LineStrokes.DASH_LINE_1);
    if (connectorLine != null) gr.draw(connectorLine);
  }

  @Override
  public String toString()
  {
    return trade.toString();
  }

  @Override
  public void onMouseEnter(MouseEvent e, Point2D point)
  {
    // The guard repaints only when the hover state actually changes.
    if (hovered) return;
    hovered = true;
    repaint();
  }

  @Override
  public void onMouseExit(MouseEvent e, Point2D point)
  {
    if (!hovered) return;
    hovered = false;
    repaint();
  }

  private String buildTooltipText()
  {
    String ttText = localize("LBL_ENTRY_TIME") + ": " + Util.formatMMMDDHH(trade.getEntryTime());
    // A long trade reads as a buy at entry and a sell at exit, and a short trade the other way
    // round.
    ttText += "\r\n" + (trade.isLong() ? localize("LBL_BUY") : localize("LBL_SELL"))
            + " " + ChartUtil.formatAmount(trade.getQuantity()) + "@" + trade.getInstrument().format(trade.getEntryPrice());
    ttText += "\r\n" + localize("LBL_EXIT_TIME") + ": " + Util.formatMMMDDHH(trade.getExitTime());
    ttText += "\r\n" + (trade.isLong() ? localize("LBL_SELL") : localize("LBL_BUY"))
            + " " + ChartUtil.formatAmount(trade.getQuantity()) + "@" + trade.getInstrument().format(trade.getExitPrice());

    ttText += "\r\n" + localize("LBL_PNL") + ": " + ChartUtil.formatAmount(trade.getPnl());
    // The commission line appears only when the commission is positive; pips are shown to one
    // decimal place.
    if (trade.getCommission() > 0)
      ttText += "\r\n" + localize("LBL_COMMISSION") + ": " + ChartUtil.formatAmount(trade.getCommission());
    ttText += "\r\n" + localize("LBL_PIPS") + ": " + Util.formatDouble(trade.getPips(), 1);
    ttText += "\r\n" + localize("LBL_CUMULATIVE_PNL") + ": " + ChartUtil.formatAmount(trade.getCumulativePnl());
    ttText += "\r\n" + localize("LBL_CUMULATIVE_NET_PNL") + ": " + ChartUtil.formatAmount(trade.getCumulativeNetPnl());
    ttText += "\r\n" + localize("LBL_MAX_PRICE") + ": " + trade.getInstrument().format(trade.getMaxPrice());
    ttText += "\r\n" + localize("LBL_MIN_PRICE") + ": " + trade.getInstrument().format(trade.getMinPrice());
    return ttText;
  }
}
