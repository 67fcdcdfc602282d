/*
 * Draws one closed trade on a price chart: an arrow at the entry point, an opposite arrow at the
 * exit point, and a dashed line joining them, colored by whether the trade made a profit. layout
 * maps the entry and exit time and price to points with pointAt and builds both normal and
 * enlarged arrow shapes. draw picks the set that matches the hover flag. hitTest checks the normal
 * arrows and the distance to the connector, and the tooltip lists the trade's details.
 */
package app.chart;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.Strokes;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.Trade;
import com.melsanex.platform.ui.draw.graph.PriceGraph;
import chart.drawings.BaseFigure;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javafx.scene.input.MouseEvent;

public class TradeMarker extends BaseFigure {
  private boolean hovered = false;
  /**
   * The hover shapes are built slightly larger and 1 px farther out than the normal ones, and the
   * figure bounds are taken from them.
   */
  private Path2D entryMarker, entryMarkerHover;
  private Path2D exitMarker, exitMarkerHover;
  private Line2D connector;
  private Trade trade;

  public TradeMarker(PriceGraph pane, Trade trade) {
    super(pane);
    this.trade = trade;
  }
  
  @Override
  public boolean isLocked() {
    return false;
  }

  @Override
  public boolean isPriceDraggable() {
    return false;
  }

  @Override
  public boolean isDraggable() {
    return false;
  }

  @Override
  public String getTooltipText(Point2D p) {
    return buildDetails();
  }

  @Override
  public boolean hitTest(Point2D p) {
    // Hits are tested against the normal arrows even while hovered; the connector counts when the
    // point is within 6 px of it.
    if (entryMarker != null && entryMarker.contains(p)) return true;
    if (exitMarker != null && exitMarker.contains(p)) return true;
    if (connector != null && GeometryUtil.distanceToLine(p.getX(), p.getY(), connector) < 6) return true;
    return false;
  }

  @Override
  public void layout() {
    PriceGraph pane = (PriceGraph)this.pane;

    Point2D p1 = pane.pointAt(trade.getEntryTime(), trade.getEntryPrice());
    Point2D p2 = pane.pointAt(trade.getExitTime(), trade.getExitPrice());

    // The entry arrow points right from 5 px left of the entry point, and the exit arrow points
    // left from 5 px right of the exit point; the hover versions use a 6 px offset and larger size
    // arguments.
    entryMarker = TimeFormat.createArrow(Enums.Orientation.RIGHT, (int)p1.getX() - 5, (int)p1.getY(), 2, 4, 4);
    entryMarkerHover = TimeFormat.createArrow(Enums.Orientation.RIGHT, (int)p1.getX() - 6, (int)p1.getY(), 3, 5, 5);
    exitMarker = TimeFormat.createArrow(Enums.Orientation.LEFT, (int)p2.getX() + 5, (int)p2.getY(), 2, 4, 4);
    exitMarkerHover = TimeFormat.createArrow(Enums.Orientation.LEFT, (int)p2.getX() + 6, (int)p2.getY(), 3, 5, 5);

    connector = new Line2D.Double(p1, p2);

    Rectangle b = entryMarkerHover.getBounds();
    // The union is written back into b, so the bounds cover both hover arrows.
    Rectangle2D.union(b, exitMarkerHover.getBounds(), b);
    setBounds(b);
  }
  
  @Override
  public void draw(FXGraphics2D g) {
    Path2D s1 = entryMarker;
    Path2D s2 = exitMarker;
    if (hovered) {
      s1 = entryMarkerHover;
      s2 = exitMarkerHover;
    }
    // A trade with pnl of 0 or below uses the sell color, and one with pnl above 0 uses the green
    // or blue buy color as the setting chooses. Dark themes use the Light variant of each color.
    Color c = Colors.getHistSell();
    ChartTheme theme = ((PriceGraph) pane).getContext().getTheme();
    if (theme.isDark()) {
      c = Colors.getHistSellLight();
      if (trade.getPnl() > 0) {
        if (PlatformSettings.isUseGreenColors())
          c = Colors.getHistBuyGreenLight();
        else
          c = Colors.getHistBuyBlueLight();
      }
    } else {
      if (trade.getPnl() > 0) {
        if (PlatformSettings.isUseGreenColors())
          c = Colors.getHistBuyGreen();
        else
          c = Colors.getHistBuyBlue();
      }
    }
    g.setColor(c);
    g.fill(s1);
    g.fill(s2);

    if (hovered) {
      g.setColor(theme.HIST_HOVER);
      g.setStroke(Strokes.SOLID_LINE_2PT);
    } else {
      // On hover the outline uses the theme's hover color at 2 pt; otherwise it is derived from
      // the fill, three steps brighter on dark themes and two steps darker on light ones.
      if (theme.isDark())
        g.setColor(c.brighter().brighter().brighter());
      else
        g.setColor(c.darker().darker());
      g.setStroke(Strokes.SOLID_LINE);
    }
    g.draw(s1);
    g.draw(s2);

    g.setPaint(theme.LINE);
    // The connector uses the theme line color, with a different dash stroke while hovered.
    if (hovered) {
      g.setStroke(Strokes.DASH_LINE_2);
    } else
      g.setStroke(Strokes.DASH_LINE_1);
    if (connector != null) g.draw(connector);
  }
  
  @Override
  public String toString() {
    return trade.toString();
  }

  @Override
  public void onMouseEntered(MouseEvent e, Point2D p) {
    if (hovered) return;
    hovered = true;    
    repaint();
  }

  @Override
  public void onMouseExited(MouseEvent e, Point2D p) {
    if (!hovered) return;
    hovered = false;
    repaint();
  }

  private String buildDetails() {
    String s = "";
    s += localize("LBL_ENTRY_TIME")+": " + CommonUtil.formatTime(trade.getEntryTime());
    // For a long trade the entry is labeled buy and the exit sell; a short trade swaps the two
    // words. Lines are separated by CRLF.
    s += "\r\n" + (trade.isLong() ? localize("LBL_BUY") : localize("LBL_SELL"))+" " + TimeFormat.formatQuantity(trade.getQuantity()) + "@" + trade.getInstrument().format(trade.getEntryPrice());
    s += "\r\n" + localize("LBL_EXIT_TIME")+": " + CommonUtil.formatTime(trade.getExitTime());
    s += "\r\n" + (trade.isLong() ? localize("LBL_SELL") : localize("LBL_BUY")) + " " + TimeFormat.formatQuantity(trade.getQuantity()) + "@" + trade.getInstrument().format(trade.getExitPrice());
    s += "\r\n" + localize("LBL_PNL")+": " + TimeFormat.formatMoney(trade.getPnl());
    // The commission line appears only when the commission is positive; pips are shown with one
    // decimal.
    if (trade.getCommission() > 0)
      s += "\r\n" + localize("LBL_COMMISSION")+": " + TimeFormat.formatMoney(trade.getCommission());
    s += "\r\n" + localize("LBL_PIPS")+": " + CommonUtil.formatDecimal(trade.getPips(), 1);
    s += "\r\n" + localize("LBL_CUMULATIVE_PNL")+": " + TimeFormat.formatMoney(trade.getCumulativePnl());
    s += "\r\n" + localize("LBL_CUMULATIVE_NET_PNL")+": " + TimeFormat.formatMoney(trade.getCumulativeNetPnl());
    s += "\r\n" + localize("LBL_MAX_PRICE")+": " + trade.getInstrument().format(trade.getMaxPrice());
    s += "\r\n" + localize("LBL_MIN_PRICE")+": " + trade.getInstrument().format(trade.getMinPrice());
    return s;
  }
}
