/*
 * Price-graph overlay that, while the selected account holds a non-zero position in the chart's
 * account instrument, draws a profit/loss ladder at the right edge: PnL labels placed at the price
 * where each PnL would occur, a bar from average price to current price, and a pill with the
 * current total PnL. layout() must run before paint(), since it sets tickStep and labelWidth, and
 * paint draws nothing while labelWidth is not positive. Position, PnL, account and instrument
 * changes reach refresh or rebindListeners through listeners, and destroy() removes those
 * listeners.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.databean.PLListener;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import app.chart.bars.Drawable;

public class PLLadder extends Drawable {  
  /**
   * -1 means layout has not yet produced a width; refresh treats that as dirty.
   */
  private int labelWidth = -1;
  private double tickStep = -1;
  /**
   * Last values seen by paint; refresh compares against them to detect a changed average price or
   * position.
   */
  private float avgPrice = 0, posValue = 0;
  
  /**
   * Pale and light shades fill the bar and bright or deep shades fill the pill; dark variants are
   * used when isDark() is true, and neutral blues replace profit greens when
   * AppConfig.isDarkTheme() is false.
   */
  static Color lossPale = UIUtil.rgbColor(255, 215, 225);
  static Color lossDark = UIUtil.rgbColor(120, 0, 0);
  static Color profitLight = UIUtil.rgbColor(190, 255, 190);
  static Color profitDark = UIUtil.rgbColor(0, 100, 0);
  static Color neutralLight = UIUtil.rgbColor(200, 230, 255);
  static Color neutralDark = UIUtil.rgbColor(0, 0, 120);
  static Color lossLight = UIUtil.rgbColor(255, 170, 180);
  static Color lossDeep = UIUtil.rgbColor(175, 0, 0);
  static Color profitBright = UIUtil.rgbColor(110, 255, 120);
  static Color profitDeep = UIUtil.rgbColor(0, 140, 0);
  static Color neutralBright = UIUtil.rgbColor(150, 200, 255);
  static Color neutralDeep = UIUtil.rgbColor(0, 0, 175);

  private ObjectProperty accountProperty = new SimpleObjectProperty();
  /**
   * Listeners are kept in fields so destroy and rebindListeners can remove the same instances they
   * added.
   */
  private Runnable positionsListener = ()->{ refresh(); };
  private PLListener plListener = (instrument, account, pl)->{ refresh(); };    

  private ChangeListener accountListener = (obs, oldV, newV)->{ rebindListeners(); };
  private ChangeListener instrumentListener = (obs, oldV, newV)->{ rebindListeners(); };
  
  public PLLadder(PriceGraph parent) {
    super(parent);    
    Positions.addListener(positionsListener);
    // Binding happens before the change listener is added, so the initial account does not fire
    // rebindListeners; the constructor registers the PnL listener itself below.
    accountProperty.bind(parent.getChartModel().accountProperty());
    accountProperty.addListener(accountListener);
    
    // Only listen for the current account
    if (getAccount()!=null) Positions.addPLListener(getInstrument(), getAccount().getAccountID(), plListener);
    // An instrument change also triggers rebindListeners, so the PnL listener follows the chart's
    // new instrument.
    parent.getChartModel().instrumentProperty().addListener(instrumentListener);    
  }
    
  @Override
  public synchronized void destroy() {
    ((PriceGraph)getArea()).getChartModel().instrumentProperty().removeListener(instrumentListener);    
    Positions.removeListener(positionsListener);
    accountProperty.removeListener(accountListener);
    Positions.removePLListener(plListener);
    accountProperty.unbind();
    super.destroy();
  }
  
  public boolean isAlwaysVisible() { return true; }
  @Override
  public boolean isSelectable() { return false; }  
  @Override
  public boolean isResizable() { return false; }
  @Override
  public boolean isMovable() { return false; }  
  @Override
  public String toString() { return "PLLadder"; }

  @Override
  public boolean hitTest(Point2D point) { return false; }
  
  @Override
  public void layout() {
    PriceGraph parent = (PriceGraph)getArea();
    if (parent == null) return;
    Rectangle2D bounds = parent.getBounds();
    double width = 6; 
    // Layout is skipped when the panel is 50 pixels tall or less (6*8+2); bounds, labelWidth and
    // tickStep then keep their previous values.
    if (bounds.getHeight() <= width * 8 + 2) return;
    
    MWInstrument instrument = getInstrument();
    if (instrument == null) return;    
    Account sel_account = getAccount();
    if (sel_account == null) return;
    float position = Positions.getPosition(instrument, sel_account);
    if (position == 0) return;
    
    ChartAxis priceScale = parent.getPriceScale();
    if (priceScale == null) return;
    float avgPrice = Positions.getAvgPrice(instrument, sel_account);
    double topPrice = priceScale.getTopY();
    double bottomPrice = priceScale.getBottomY();
    
    // PnL at the top and bottom visible prices, measured from the average price and converted to
    // the account's base currency.
    double topPL = instrument.calcPnLAndConvert(avgPrice, instrument.round((float)topPrice), position, sel_account.getBaseCurrency());
    double bottomPL = instrument.calcPnLAndConvert(avgPrice, instrument.round((float)bottomPrice), position, sel_account.getBaseCurrency());
                    
    double tickPL = Math.abs(topPL - bottomPL);
    // One label per 35 pixels; height here is over 50, so labelCount is at least 1. E.g. height
    // 350 gives 10 labels, and a PnL span of 730 gives a raw step of 73.
    int labelCount = (int)Math.floor(bounds.getHeight()/35);
    tickPL = tickPL / labelCount;
    
    // The step becomes the first value strictly above the raw step, so 73 becomes 100; a raw step
    // of 1,000,000 or more is kept as it is.
    for(double val : new double[] {1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000, 100000, 200000, 500000, 1000000}) {
      if (tickPL < val) {
        tickPL = val;
        break;
      }
    }
    tickStep = tickPL;
    
    // Walks the label values paint will draw and measures the widest label; 20 pixels of padding
    // are then added and the bounds hug the graph's right edge at full height.
    double pl = Util.round(bottomPL, tickPL);
    int maxWidth = 0;
    while(pl < topPL) {      
      String label = ChartUtil.formatPnL(pl);
      int w = UIUtil.stringWidth(label, AppFonts.getToolbarFont12());
      if (w > maxWidth) maxWidth = w;
      pl += tickPL;
    }
    maxWidth += 20;
    labelWidth = maxWidth;
    this.bounds = createRect(bounds.getMaxX()-maxWidth, bounds.getY(), maxWidth, bounds.getHeight());    
  }

  @Override
  public void paint(FXGraphics2D g2d) {        
    PriceGraph parent = (PriceGraph)getArea();
    if (parent == null || labelWidth <= 0) return;
    MWInstrument instrument = getInstrument();
    if (instrument == null) return;
    Account sel_account = getAccount();
    if (sel_account == null) return;
    posValue = Positions.getPosition(instrument, sel_account);
    if (posValue == 0) return;
    double totalPL = Positions.getPL(instrument, sel_account);
    Rectangle2D plotBounds = parent.getPlotBounds();
    ChartAxis priceScale = parent.getPriceScale();
    if (priceScale == null) return;
    avgPrice = Positions.getAvgPrice(instrument, sel_account);
    // Screen y of the average entry price; the bar runs from here to the current price.
    double y = priceScale.valueToY(avgPrice);
    int space = 6;
    boolean isDarkMode = isDark();
    Color currentColor;
    double x = plotBounds.getMaxX();

    Color profit = isDarkMode ? (AppConfig.isDarkTheme() ? profitDark : neutralDark) : (AppConfig.isDarkTheme() ? profitLight : neutralLight);
    Color loss = isDarkMode ? lossDark : lossPale;
    if (totalPL > 0) currentColor = profit;
    else currentColor = loss;
    
    Ticker t = parent.getChartModel().getTicker();
    // The current price depends on the sign of the position.
    double currentPriceY = priceScale.valueToY(t.getCurrentPrice(posValue));
    g2d.setColor(currentColor);
    int barWidth = 15;
    Shape fill;
    // The 15-pixel bar always starts at whichever of the two prices is higher on screen, so its
    // height is never negative.
    if (y < currentPriceY) fill = createRect(x - barWidth, y, barWidth, currentPriceY-y);
    else fill = createRect(x - barWidth, currentPriceY, barWidth, y-currentPriceY);    
    g2d.fill(fill);
    
    // Draw axes PL labels
    double topPrice = priceScale.getTopY();
    double bottomPrice = priceScale.getBottomY();    
    double topPL = instrument.calcPnLAndConvert(avgPrice, instrument.round((float)topPrice), posValue, sel_account.getBaseCurrency());
    double bottomPL = instrument.calcPnLAndConvert(avgPrice, instrument.round((float)bottomPrice), posValue, sel_account.getBaseCurrency());        
    // Reuses the step from the last layout; each label is a round PnL turned back into a price by
    // calcAndConvertPrice and then into a y.
    double tickPL = tickStep;
        
    g2d.setColor(isDarkMode ? ColorConstants.WHITE : ColorConstants.BLACK);
    g2d.setFont(AppFonts.getToolbarFont12());
    Font font = AppFonts.getToolbarFont12();
    FontMetrics fm = g2d.getFontMetrics();
    int adv = fm.getAscent()/2;
    // For a long position PnL rises with price, so labels run from bottomPL up to topPL; for a
    // short position the top of the axis holds the lower PnL, so they run from topPL up to
    // bottomPL.
    if (posValue > 0) {
      double pl = Util.round(bottomPL, tickPL);
      while(pl < topPL) {      
        double py = instrument.calcAndConvertPrice(pl, avgPrice, posValue);
        // The y is truncated to a whole pixel, and the label is right-aligned 7 pixels left of the
        // plot edge, then shifted down half an ascent to centre it on its price.
        double ay = (int)priceScale.valueToY(py);      
        String label = ChartUtil.formatNumber(pl);
        g2d.drawText(label, x - UIUtil.stringWidth(label, font) - 7, ay + adv);
        pl += tickPL;
      }
    } else {
      double pl = Util.round(topPL, tickPL);
      while(pl < bottomPL) {      
        double py = instrument.calcAndConvertPrice(pl, avgPrice, posValue);
        double ay = (int)priceScale.valueToY(py);      
        String label = ChartUtil.formatNumber(pl);
        g2d.drawText(label, x - UIUtil.stringWidth(label, font) - 7, ay + adv);
        pl += tickPL;
      }
    }

    
    //
    // Draw the current P/L in a rounded rectangle
    //
    int h = fm.getAscent();
    String label = ChartUtil.formatPnL(totalPL);
    int w = UIUtil.stringWidth(label, font);
    // The pill sits left of the plot edge, centred on the current-price line.
    Path2D r = ChartUtil.pillShape(x-w-space - 10, currentPriceY-adv - 1, w+space+2, h+space-2);
    Color deepProfit = isDarkMode ? (AppConfig.isDarkTheme() ? profitDeep : neutralDeep) : (AppConfig.isDarkTheme() ? profitBright : neutralBright);
    Color deepLoss = isDarkMode ? lossDeep : lossLight;
    g2d.setColor (totalPL > 0 ? deepProfit : deepLoss);
    g2d.fill(r);
    
    // Draw the border
    g2d.setColor(ColorConstants.BLACK);
    g2d.setStroke(LineStrokes.SOLID_LINE);
    g2d.draw(r);

    // Draw the text
    g2d.setColor(isDarkMode ? ColorConstants.WHITE : ColorConstants.BLACK);
    y = currentPriceY + adv;
    // On macOS the text baseline is moved down one pixel.
    if (com.melsanex.common.Util.isMacOSX()) y++;
    g2d.drawText(label, x-w-4-space, y);
  }    

  
  private Account getAccount() {    
    return (Account)accountProperty.getValue();
  }
  
  /**
   * Returns null when the overlay has no area; layout and paint then draw nothing.
   */
  private MWInstrument getInstrument() {
    PriceGraph parent = (PriceGraph)getArea();
    if (parent == null) return null;
    return parent.getChartModel().getAccountInstrument();
  }
  
  private void refresh() {
    PriceGraph parent = (PriceGraph)getArea();
    // Does nothing without a model or when the chart settings are disabled.
    if (parent == null || parent.getChartModel() == null || !parent.getChartModel().getSettings().isEnabled()) return;
    boolean dirty = false;
    // Before the first layout it is always dirty; after that it is dirty only if the average price
    // or position differs from what paint last saw. A change to PnL alone still calls
    // onFiguresChanged but does not mark it dirty.
    if (labelWidth < 0 || tickStep <= 0) {
      dirty = true;
    } else {
      // Check to see if the average price or position has changed
      MWInstrument instrument = getInstrument();
      Account sel_account = getAccount();
      if (Positions.getAvgPrice(instrument, sel_account) != avgPrice) dirty = true;
      else {
        float pos = Positions.getPosition(instrument, sel_account);
        if (posValue != pos) dirty = true;
      }
    }
    
    if (dirty) markDirty(true);    
    parent.onFiguresChanged();
  }
  
  
  private void rebindListeners() {
    // The old registration is removed first, so the listener does not stay on the previous account
    // or instrument.
    Positions.removePLListener(plListener);
    Account account = getAccount();
    if (account != null) Positions.addPLListener(getInstrument(), account.getAccountID(), plListener);
    markDirty(true);
    ((PriceGraph)getArea()).onFiguresChanged();
  }
}
