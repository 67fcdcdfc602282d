/*
 * Draws a strip at the chart's right edge that labels prices with the profit or loss the current
 * position would show there. It also draws a shaded bar between the average entry price and the
 * current price, and a boxed label with the live P/L. updateLayout must run first: it picks a
 * rounded P/L step and the label width, and paint draws nothing while labelWidth is unset. paint
 * records the position and average price it drew with, and onPositionChanged compares fresh values
 * against them to decide whether to lay out again.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.Colors;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.ChartTheme;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.Strokes;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.ui.draw.graph.ChartElements.ChartElement;
import com.melsanex.platform.ui.draw.graph.PositionEvents.PositionLineListener;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;

/** Draws a pnl ladder indicating the prices corresponding to the profit/loss values for the current position. */
public class PLLadder extends ChartElement
{
  /**
   * labelWidth and tickStep stay at -1 until updateLayout runs with an open position, and
   * onPositionChanged treats these values as a request to lay out again.
   */
  private int labelWidth = -1;
  private double tickStep = -1;
  /**
   * Position and average price as of the last paint, compared in onPositionChanged to detect
   * changes.
   */
  private float avgPrice = 0.0f;
  private float position = 0.0f;
  /**
   * Bound to the context's account, so account() follows the chart's current account.
   */
  private ObjectProperty accountProperty = new SimpleObjectProperty();

  /**
   * Bar colors between entry and current price: profit is green or blue depending on the setting,
   * loss is pink, and dark mode uses the darker variants.
   */
  static Color lightPink = UIUtil.getColor(255, 215, 225), darkRed = UIUtil.getColor(120, 0, 0);
  static Color lightGreen = UIUtil.getColor(190, 255, 190), darkGreen = UIUtil.getColor(0, 100, 0);
  static Color lightBlue = UIUtil.getColor(200, 230, 255), darkBlue = UIUtil.getColor(0, 0, 120);

  /**
   * Stronger shades used to fill the live P/L label box.
   */
  static Color lightRed = UIUtil.getColor(255, 170, 180), red = UIUtil.getColor(175, 0, 0);
  static Color brightGreen = UIUtil.getColor(110, 255, 120), green = UIUtil.getColor(0, 140, 0);
  static Color skyBlue = UIUtil.getColor(150, 200, 255), blue = UIUtil.getColor(0, 0, 175);

  /**
   * Listeners are kept in fields so destroy can remove the same instances that were registered.
   */
  private Runnable refreshRunnable = () -> onPositionChanged();
  private PositionLineListener plListener = (ins, acct, pos) -> onPositionChanged();
  private ChangeListener accountListener = (v, o, n) -> reloadAccount();
  private ChangeListener instrumentListener = (v, o, n) -> reloadAccount();

  public PLLadder(PriceGraph chart)
  {
    super(chart);
    Positions.addListener(refreshRunnable);
    accountProperty.bind(chart.getContext().accountProperty());
    accountProperty.addListener(accountListener);
    // P/L updates are subscribed per instrument and account, so nothing is registered until an
    // account is known; reloadAccount registers once one appears.
    if (account() != null) Positions.addPLListener(instrument(), account().getAccountID(), plListener);
    chart.getContext().instrumentProperty().addListener(instrumentListener);
  }

  /**
   * Removes the listeners added in the constructor and reloadAccount and unbinds the account
   * property before the element itself is destroyed.
   */
  @Override
  public synchronized void destroy()
  {
    ((PriceGraph)getGraph()).getContext().instrumentProperty().removeListener(instrumentListener);
    Positions.removeListener(refreshRunnable);
    accountProperty.removeListener(accountListener);
    Positions.removePLListener(plListener);
    accountProperty.unbind();
    super.destroy();
  }

  @Override
  public boolean isFixed() { return true; }

  @Override
  public boolean isResizable() { return false; }

  @Override
  public boolean isMovable() { return false; }

  @Override
  public boolean isSelectable() { return false; }
  
  @Override
  public String toString()
  {
    return "PLLadder";
  }

  @Override
  public boolean acceptsPoint(Point2D pt)
  {
    return false;
  }

  @Override
  public void updateLayout()
  {
    PriceGraph chart = (PriceGraph)getGraph();
    if (chart == null) return;
    Rectangle2D bounds = chart.getBounds();
    if (bounds.getHeight() <= 50) return;  // Don't bother when the window is too small
    MWInstrument ins = instrument();
    if (ins == null) return;
    Account account = account();
    if (account == null) return;
    float position = Positions.getPosition(ins, account);
    // With no open position there is nothing to scale, so layout stops here.
    if (position == 0) return;
    VerticalAxis axis = chart.getVerticalAxis();
    if (axis == null) return;
    float avgPrice = Positions.getAvgPrice(ins, account);

    double top = axis.getTopPixel();
    double bottom = axis.getBottomPixel();
    // P/L figures in the account's base currency at the axis top and bottom bound the range of
    // ladder labels.
    double y1 = ins.calcPnLAndConvert(avgPrice, ins.round((float)top), position, account.getBaseCurrency());
    double y2 = ins.calcPnLAndConvert(avgPrice, ins.round((float)bottom), position, account.getBaseCurrency());

    double diff = Math.abs(y1-y2);
    // Aims for one label per 35 pixels, and the 50-pixel check above keeps the divisor at 1 or
    // more. For example, a P/L span of 1,200 over 420 pixels gives 12 labels and a raw step of
    // 100.
    double inc = diff / (int)Math.floor(bounds.getHeight()/35);
    // Snaps up to the first 1-2-5 value strictly above the raw step, so 100 becomes 200 and 37
    // becomes 50; raw steps of 1,000,000 or more are kept as computed.
    for(double d : new double[] {1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000, 100000, 200000, 500000, 1000000})
      if (inc < d) { inc = d; break; }

    tickStep = inc;

    // Walks every label value from y2 up to y1 to size the strip for the widest formatted P/L,
    // then adds 20 pixels of padding.
    double tmpY = Util.round(y2, inc);
    int maxW = 0;
    while(tmpY < y1)
    {
      int w = (int)UIUtil.getStringWidth(TimeFormat.formatPL(tmpY), ChartTheme.getLabelFont());
      if (w > maxW) maxW = w;
      tmpY = tmpY + inc;
    }
    labelWidth = maxW + 20;

    // The element occupies a full-height strip at the right edge of the chart bounds.
    layoutBounds = createRect(bounds.getMaxX()-labelWidth, bounds.getY(), labelWidth, bounds.getHeight());
  }

  @Override
  public void paint(FXGraphics2D g)
  {
    PriceGraph chart = (PriceGraph)getGraph();
    // labelWidth stays at -1 until updateLayout has run with an open position, so nothing is
    // painted before then.
    if (chart == null || labelWidth <= 0) return;
    MWInstrument ins = instrument();
    if (ins == null) return;
    Account account = account();
    if (account == null) return;

    // The painted position and average price are stored for onPositionChanged's comparison.
    position = Positions.getPosition(ins, account);
    if (position == 0) return;
    double pl = Positions.getPL(ins, account);

    Rectangle2D bounds = chart.getLocalBounds();
    VerticalAxis axis = chart.getVerticalAxis();
    if (axis == null) return;
    avgPrice = Positions.getAvgPrice(ins, account);
    double avgPriceY = axis.valueToY(avgPrice);
    boolean darkMode = isDarkMode();

    double x = bounds.getMaxX();
    Color lightBack = darkMode ? PlatformSettings.isGreenProfit() ? darkGreen : darkBlue : PlatformSettings.isGreenProfit() ? lightGreen : lightBlue;
    Color lightLossBack = darkMode ? darkRed : lightPink;
    // Any P/L not above zero, including exactly zero and NaN, uses the loss color.
    if (!(pl > 0)) lightBack = lightLossBack;

    // The ticker's current price for this position marks the other end of the shaded bar.
    double plY = axis.valueToY(chart.getContext().getTicker().getCurrentPrice(position));

    g.setColor(lightBack);
    double width = 15;
    // The 15-pixel bar spans from the average price to the current price, with the smaller y used
    // as its top so the height stays positive.
    g.fill(avgPriceY < plY ? createRect(x-width, avgPriceY, width, plY - avgPriceY) : createRect(x-width, plY, width,  avgPriceY - plY));

    double top = axis.getTopPixel();
    double bottom = axis.getBottomPixel();
    double y1 = ins.calcPnLAndConvert(avgPrice, ins.round((float)top), position, account.getBaseCurrency());
    double y2 = ins.calcPnLAndConvert(avgPrice, ins.round((float)bottom), position, account.getBaseCurrency());
    // Reuses the step chosen in updateLayout so the labels match the width measured there.
    double inc = tickStep;

    g.setColor(darkMode ? Colors.WHITE : Colors.BLACK);
    g.setFont(ChartTheme.getLabelFont());
    Font font = ChartTheme.getLabelFont();
    FontMetrics fm = g.getFontMetrics();
    int halfA = fm.getAscent()/2;
    double tmpY;
    // Long positions walk P/L values from y2 up to y1 and short ones from y1 up to y2; a walk
    // whose start is not below its end draws no labels.
    if (position > 0)
    {
      tmpY = Util.round(y2, inc);
      while(tmpY < y1)
      {
        // Each P/L value is converted back into the price that would produce it and then into a
        // pixel row. The label is right-aligned 7 pixels from the edge and centred vertically by
        // half the ascent.
        double yPaint = (int)axis.valueToY(ins.calcAndConvertPrice(tmpY, avgPrice, position));
        String s = TimeFormat.formatPLTick(tmpY);
        g.drawText(s, x - (int)UIUtil.getStringWidth(s, font) - 7, yPaint+halfA);
        tmpY = tmpY + inc;
      }
    }
    else
    {
      tmpY = Util.round(y1, inc);
      while(tmpY < y2)
      {
        double yPaint = (int)axis.valueToY(ins.calcAndConvertPrice(tmpY, avgPrice, position));
        String s = TimeFormat.formatPLTick(tmpY);
        g.drawText(s, x - (int)UIUtil.getStringWidth(s, font) - 7, yPaint+halfA);
        tmpY = tmpY + inc;
      }
    }

    int a = fm.getAscent();
    String s = TimeFormat.formatPL(pl);
    int w = (int)UIUtil.getStringWidth(s, font);
    // The label box is 8 pixels wider and 4 taller than the text, ends 8 pixels short of the right
    // edge and is centred on the current price's row.
    Path2D p = TimeFormat.createLabelPath(x - w - 16, plY - halfA - 1, w + 8, a + 4);

    Color darkBack = darkMode ? PlatformSettings.isGreenProfit() ? green : blue : PlatformSettings.isGreenProfit() ? brightGreen : skyBlue;
    Color darkLossBack = darkMode ? red : lightRed;

    g.setColor(pl > 0 ? darkBack : darkLossBack);
    g.fill(p);
    g.setColor(Colors.BLACK);
    g.setStroke(Strokes.SOLID_LINE);
    g.draw(p);

    g.setColor(darkMode ? Colors.WHITE : Colors.BLACK);
    tmpY = plY + halfA;
    if (CommonUtil.needsBaselineAdjust()) tmpY += 1;
    g.drawText(s, x - w - 10, tmpY);
  }

  private Account account() { return (Account)accountProperty.getValue(); }

  private MWInstrument instrument()
  {
    PriceGraph chart = (PriceGraph)getGraph();
    if (chart == null) return null;
    return chart.getContext().getCurrentInstrument();
  }
  
  private void onPositionChanged()
  {
    PriceGraph chart = (PriceGraph)getGraph();
    // Does nothing unless the chart's settings enable the ladder, so a hidden ladder skips both
    // layout and redraw.
    if (chart == null || chart.getContext() == null || !chart.getContext().getSettings().isShowPLLadder()) return;

    // Negative sentinels mean no layout exists yet, so one is always requested. Otherwise a new
    // layout is requested only when the average price or position differs from what was last
    // painted, because those change the mapping from price to P/L.
    if (labelWidth < 0 || tickStep <= 0)
    {
      refresh(true);
    }
    else
    {
      MWInstrument ins = instrument();
      Account account = account();
      if (Positions.getAvgPrice(ins, account) != avgPrice) refresh(true);
      else if (this.position != Positions.getPosition(ins, account)) refresh(true);
    }

    // A redraw follows every accepted change, so the live P/L label updates even when the layout
    // is kept.
    chart.redraw();
  }

  private void reloadAccount()
  {
    // Drops the earlier P/L registration before subscribing for the current account and
    // instrument; with no account nothing is subscribed.
    Positions.removePLListener(plListener);
    Account account = account();
    if (account != null)
      Positions.addPLListener(instrument(), account.getAccountID(), plListener);
    refresh(true);
    ((PriceGraph)getGraph()).redraw();
  }
}
