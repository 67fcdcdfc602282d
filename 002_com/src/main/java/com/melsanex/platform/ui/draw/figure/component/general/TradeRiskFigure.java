/*
 * Draws a long or short trade plan on a chart as horizontal price levels for entry, stop and up to
 * three profit targets, each running from the entry's x to an end x taken from the exit reference
 * handle or the panel's right edge. refreshState copies the study settings into fields and chooses
 * which handles are active in items. updateLabels turns handle positions into rounded prices, a
 * position size, per-target quantities, P&L and label texts, and draw then paints zone fills,
 * lines and those labels. onHandleMoved keeps the levels ordered and shifts them together when the
 * entry is dragged. Two listeners registered in the constructor and removed in destroy refresh the
 * entry label on ticker price changes and respace targets 2 and 3 when the targets setting
 * changes.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import app.chart.bars.LabeledPoint;
import app.chart.bars.MultiPointDrawing;
import app.chart.bars.ResizeHandle;
import app.chart.bars.SettingsUpdater;
import app.icons.ComponentModel;
import app.ui3.TextLabel;
import settings.DoubleValueInfo;
import settings.EnumValue;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javafx.scene.control.ContextMenu;

public class TradeRiskFigure extends MultiPointDrawing
{
  /**
   * Stop level handle; onHandleMoved keeps it at least 5 pixels on the losing side of the entry
   * and pins its x to the entry's x.
   */
  LabeledPoint stopHandle = new LabeledPoint(this, false);
  /**
   * Entry handle; its bar index anchors every other level, and dragging it shifts the stop and
   * active targets by the same price amount.
   */
  LabeledPoint entryHandle = new LabeledPoint(this, false);
  /**
   * Exit reference handle marks the right end of the levels when not extended; it is reset to the
   * entry's level whenever it or the entry is dragged, so its value holds the previous entry price
   * that the entry branch of onHandleMoved diffs against.
   */
  LabeledPoint exitRefHandle = new LabeledPoint(this, false, false);
  /**
   * Target handles; target2 and target3 join items only when targetCount is above 1 or above 2,
   * but they stay in the labels map.
   */
  LabeledPoint target1Handle = new LabeledPoint(this, false);
  LabeledPoint target2Handle = new LabeledPoint(this, false);
  LabeledPoint target3Handle = new LabeledPoint(this, false);

  // Settings
  double accountSize;
  /**
   * When set, updateLabels takes the balance and base currency from the chart window's account,
   * falling back to accountSize on a null account or a zero balance.
   */
  boolean useActiveAccount;
  DoubleValueInfo quantitySetting;
  /**
   * Fixed size from the quantity setting: 0 when that setting is disabled, and the instrument's
   * default quantity when the enabled value is negative.
   */
  float quantity = 0;
  Enums.RiskType riskType;
  double riskPercent, riskAmount;
  int targetCount;
  /**
   * Share of the position, in percent, closed at target 1 and target 2; the last active target
   * takes whatever remains.
   */
  float target1Percent, target2Percent;
  ColorInfo target1Fill, target2Fill, target3Fill, stopFill;
  LineInfo target1Line, target2Line, target3Line, entryLine, stopLine;
  TextStyle target1Font, target2Font, target3Font, entryFont, stopFont;
  /**
   * Label backgrounds split out of the text styles in refreshState; a null value makes drawLabel
   * choose white or black from the chart theme.
   */
  Color target1Background, target2Background, target3Background, entryBackground, stopBackground;
  Align textAlign;
  boolean showLabels, compact, showAcctBalance, showOpenPnl, showPnlAmount, showPnlPercent, showQuantity, extended, buy;

  // Derived
  TextLabel target1Label, target2Label, target3Label, entryLabel, stopLabel;
  /**
   * computedQuantity is the full position size; updateLabels splits it so the three target
   * quantities add back up to it.
   */
  float computedQuantity = 0, target1Quantity = 0, target2Quantity = 0, target3Quantity = 0;
  float entryPrice = 0;
  float target1Price = 0;
  float target2Price = 0;
  float target3Price = 0;
  float stopPrice = 0;
  /**
   * Balance shown on the entry label, set to the account size used by the last updateLabels.
   */
  double accountBalance = 0;
  double target1Pnl = 0;
  double target2Pnl = 0;
  double target3Pnl = 0;
  /**
   * Loss at the stop for the whole position, also the divisor of the entry label's reward-to-risk
   * ratio.
   */
  double stopPnl = 0;
  /**
   * Overwritten by updateLabels with the default currency or the account's base currency.
   */
  String currency = "USD";
  boolean pending = false;
  /**
   * Set while updateEntryLabel runs, so a price event arriving during a rebuild does not start a
   * second one.
   */
  boolean updating = false;
  /**
   * Time of the last price-driven entry label update, used to drop events closer than 200 units of
   * getCurrentTime to it.
   */
  long lastUpdateTime = 0;

  /**
   * Rebuilds only the entry label, whose open P/L depends on the live price, without recomputing
   * prices, quantities or the other labels.
   */
  PropertyChangeListener priceListener = e -> {
    String evt = e.getPropertyName();
    // With isPlLastPrice off, only last-price events are ignored and every other property change
    // passes; with it on, only ask, bid and last price events pass.
    if (!AppConfig.isPlLastPrice())
    {
      if (matchesAny(evt, new Object[]{"last", "lastPrice"}))
        return;
    }
    else
    {
      if (!matchesAny(evt, new Object[]{"ask", "askPrice", "bid", "bidPrice", "last", "lastPrice"}))
        return;
    }
    // Throttle example: with the last update at 1000, an event at 1150 is dropped and one at 1200
    // goes through.
    if (getCurrentTime() - lastUpdateTime < 200 || updating)
      return;
    lastUpdateTime = getCurrentTime();
    updateEntryLabel();
  };

  /**
   * When the targets setting changes, places targets 2 and 3 so they continue the spacing between
   * entry and target 1.
   */
  PropertyChangeListener targetsListener = e -> {
    if (isEqual(e.getPropertyName(), "targets") == false) return;
    ComponentModel d = getStudy();
    long time = d.getCoordinate("el").getTime();
    double target1 = d.getCoordinate("target1").getValue();
    // Example: entry 100 and target 1 at 110 give diff 10, so target 2 goes to 120 and target 3 to
    // 130, all at the entry's time.
    double diff = target1 - d.getCoordinate("el").getValue();
    d.setCoordinateAt("target2", time, target1 + diff);
    d.setCoordinateAt("target3", time, target1 + diff * 2);
  };

  TradeRiskFigure(ComponentModel d, ChartGraph p) {
    super(d, p);

    // Maps the model's coordinate keys to handles; el is the entry and er the exit reference.
    labels = Map.of(
        "stop", stopHandle,
        "el", entryHandle,
        "er", exitRefHandle,
        "target1", target1Handle,
        "target2", target2Handle,
        "target3", target3Handle);

    // refreshState then removes and re-adds the exit reference, target 2 and target 3 according to
    // the settings, so it has to run after this call.
    addItems(new LabeledPoint[]{stopHandle, exitRefHandle, entryHandle, target1Handle});
    refreshState();

    // Both listeners are held in fields so destroy can remove the same instances.
    getTicker().addPropertyChangeListener(priceListener);
    d.getSettings().addPropertyChangeListener(targetsListener);
  }

  @Override
  public void destroy() {
    // Unregisters the listeners added in the constructor before the base teardown runs.
    getTicker().removePropertyChangeListener(priceListener);
    figure.getSettings().removePropertyChangeListener(targetsListener);
    super.destroy();
  }

  @Override
  public void refreshState() {
    super.refreshState();
    SettingsBase studySettings = figure.getSettings();

    accountSize = studySettings.getDouble("accountSize");
    useActiveAccount = studySettings.is("useActiveAccount");
    quantitySetting = (DoubleValueInfo)studySettings.get("quantity");
    // A disabled setting yields 0, and updateLabels, checking isEnabled itself, then sizes the
    // position from risk instead.
    quantity = quantitySetting.isEnabled() ? (float)quantitySetting.getValue() : 0;
    if (quantity < 0)
      quantity = getChartPanel().getChartWindow().getInstrument().getDefaultQuantity();

    riskType = (Enums.RiskType)studySettings.getEnum("riskType");
    riskAmount = studySettings.getDouble("riskAmount");
    riskPercent = studySettings.getDouble("riskPer");
    // Code below branches on targetCount above 1 or above 2, and updateLabels also on equality
    // with 2 or 3.
    targetCount = ((Enums.ProfitTarget)studySettings.getEnum("targets")).getTargets();
    target1Percent = studySettings.getDouble("target1Per").floatValue();
    target2Percent = studySettings.getDouble("target2Per").floatValue();

    target1Fill = (ColorInfo)studySettings.get("target1Fill");
    target2Fill = (ColorInfo)studySettings.get("target2Fill");
    target3Fill = (ColorInfo)studySettings.get("target3Fill");
    stopFill = (ColorInfo)studySettings.get("stopFill");
    target1Line = (LineInfo)studySettings.get("target1Line");
    target2Line = (LineInfo)studySettings.get("target2Line");
    target3Line = (LineInfo)studySettings.get("target3Line");
    entryLine = (LineInfo)studySettings.get("entryLine");
    stopLine = (LineInfo)studySettings.get("stopLine");

    textAlign = (Align)studySettings.getEnum("textAlign");
    showLabels = studySettings.is("showLabels");
    compact = studySettings.is("compact");
    showAcctBalance = studySettings.is("showAcctBalance");
    showOpenPnl = studySettings.is("showOpenPnl");
    showPnlAmount = studySettings.is("showPnlAmount");
    showPnlPercent = studySettings.is("showPnlPercent");
    showQuantity = studySettings.is("showQuantity");
    extended = studySettings.is("extended");

    target1Font = studySettings.getTextStyle("target1Font");
    target2Font = studySettings.getTextStyle("target2Font");
    target3Font = studySettings.getTextStyle("target3Font");
    entryFont = studySettings.getTextStyle("entryFont");
    stopFont = studySettings.getTextStyle("stopFont");
    // Backgrounds are pulled out of the styles and cleared in the fonts, so label text draws
    // without its own background while drawLabel fills a padded box behind it.
    target1Background = target1Font.getBgColor();
    target2Background = target2Font.getBgColor();
    target3Background = target3Font.getBgColor();
    entryBackground = entryFont.getBgColor();
    stopBackground = stopFont.getBgColor();
    target1Font = target1Font.withBgColor(null);
    target2Font = target2Font.withBgColor(null);
    target3Font = target3Font.withBgColor(null);
    entryFont = entryFont.withBgColor(null);
    stopFont = stopFont.withBgColor(null);

    // Keep the targets and the stop on the entry bar
    target1Handle.setTime(entryHandle.getBarIndex());
    // Together with the line above, pins the targets and stop to the entry's bar index so their
    // level lines start from the same x.
    target2Handle.setTime(entryHandle.getBarIndex());
    target3Handle.setTime(entryHandle.getBarIndex());
    stopHandle.setTime(entryHandle.getBarIndex());

    buy = studySettings.is("buy", true);

    // Removing before adding keeps each optional handle in items at most once across repeated
    // refreshes.
    items.remove(exitRefHandle);
    items.remove(target2Handle);
    items.remove(target3Handle);

    // When extended, the exit reference handle is left out of items.
    if (!extended)
      items.add(exitRefHandle);
    if (targetCount > 1)
      items.add(target2Handle);
    if (targetCount > 2)
      items.add(target3Handle);
  }

  @Override
  public void populateContextMenu(ContextMenu menu, Point2D point) {
    ComponentModel model = getStudy();

    // Adds extend, a show-labels toggle and vertical flip, then one item per target count.
    addAction(menu, Enums.Action.EXTEND);
    addItem(menu, "LBL_PL_SHOW_LABELS", showLabels, () -> model.update("showLabels", !showLabels));
    addAction(menu, Enums.Action.VFLIP);

    for (var targets : Enums.ProfitTarget.values())
      addItem(menu, targets.toString(), targets == model.getSettings().getEnum("targets"), (SettingsUpdater)d -> d.update("targets", new EnumValue(targets)));
  }

  @Override
  public Double getBoundaryAt(long startTime, long endTime) {
    // Returns the smallest rounded center value among active handles whose bar index lies in the
    // range, or null when none does.
    double boundary = Double.MAX_VALUE;
    for(ResizeHandle label : items.getList()) {
      if (label.getBarIndex() < startTime || label.getBarIndex() > endTime) continue;
      if (label.getRoundedCenterY() < boundary) {
        boundary = label.getRoundedCenterY();
      }
    }
    return boundary == Double.MAX_VALUE ? null : boundary;
  }

  @Override
  public Double getPriceAt(long startTime, long endTime) {
    // Mirror of getBoundaryAt: the largest rounded center value among active handles in the range,
    // or null when no handle falls inside.
    double boundary = -Double.MAX_VALUE;
    for(ResizeHandle label : items.getList()) {
      if (label.getBarIndex() < startTime || label.getBarIndex() > endTime) continue;
      if (label.getRoundedCenterY() > boundary) {
        boundary = label.getRoundedCenterY();
      }
    }
    return boundary == -Double.MAX_VALUE ? null : boundary;
  }

  @Override
  public boolean isSelectable() {
    return true;
  }

  @Override
  public void onDeselect() {
    // Mirrors the stop and all three targets around the entry and toggles buy. Example: entry 100,
    // stop 95 and target 110 become stop 105 and target 90.
    ComponentModel d = getStudy();
    double entry = d.getCoordinateValue("el");
    double target1 = d.getCoordinateValue("target1");
    double target2 = d.getCoordinateValue("target2");
    double target3 = d.getCoordinateValue("target3");
    d.setCoordinateValue("stop", entry - (d.getCoordinateValue("stop") - entry));
    d.setCoordinateValue("target1", entry - (target1 - entry));
    d.setCoordinateValue("target2", entry - (target2 - entry));
    d.setCoordinateValue("target3", entry - (target3 - entry));
    SettingsBase s = d.getSettings();
    s.set("buy", !s.is("buy"));
  }

  @Override
  public boolean hitTest(Point2D point) {
    // A point hits when it is near any active level line drawn from its handle to the end x;
    // otherwise the base test decides.
    double x2 = getEndX();

    if (GeometryUtil.isNearLine(point, stopHandle.getLocation(), toPoint(x2, stopHandle.getCenterY2())))
      return true;

    if (GeometryUtil.isNearLine(point, entryHandle.getLocation(), toPoint(x2, entryHandle.getCenterY2())))
      return true;

    if (GeometryUtil.isNearLine(point, target1Handle.getLocation(), toPoint(x2, target1Handle.getCenterY2())))
      return true;

    if (targetCount > 1 && GeometryUtil.isNearLine(point, target2Handle.getLocation(), toPoint(x2, target2Handle.getCenterY2())))
      return true;

    if (targetCount > 2 && GeometryUtil.isNearLine(point, target3Handle.getLocation(), toPoint(x2, target3Handle.getCenterY2())))
      return true;

    return super.hitTest(point);
  }

  @Override
  public void onHandleMoved(ResizeHandle sel) {
    // Reads buy from the settings directly instead of the field, which is only set by
    // refreshState.
    boolean buy = figure.getSettings().is("buy", true);
    // Screen y grows downward, so for a buy a target must stay at least 5 pixels above the level
    // below it and the stop 5 pixels below the entry; a sell reverses each comparison.
    if (sel == target3Handle) { // 3rd Target
      if (buy) {
        if (target3Handle.getCenterY2() > target2Handle.getCenterY2()-5)
          target3Handle.setCenterY(target2Handle.getCenterY2()-5);
      }
      else {
        if (target3Handle.getCenterY2() < target2Handle.getCenterY2()+5)
          target3Handle.setCenterY(target2Handle.getCenterY2()+5);
      }
      // Each non-entry handle is snapped back to the entry's x after the drag.
      target3Handle.setCenterX(entryHandle.getCenterX2());
    }
    else if (sel == target2Handle) { // 2nd target
      if (buy) {
        if (target2Handle.getCenterY2() > target1Handle.getCenterY2()-5)
          target2Handle.setCenterY(target1Handle.getCenterY2()-5);
        if (targetCount > 2 && target3Handle.getCenterY2() > target2Handle.getCenterY2()-5)
          target2Handle.setCenterY(target3Handle.getCenterY2()+5);
      }
      else {
        if (target2Handle.getCenterY2() < target1Handle.getCenterY2()+5)
          target2Handle.setCenterY(target1Handle.getCenterY2()+5);
        if (targetCount > 2 && target3Handle.getCenterY2() < target2Handle.getCenterY2()+5)
          target2Handle.setCenterY(target3Handle.getCenterY2()-5);
      }
      target2Handle.setCenterX(entryHandle.getCenterX2());
    }
    else if (sel == target1Handle) { // 1st Target
      if (buy) {
        // Example for a buy with the entry at y 300: dragging target 1 to y 298 snaps it to 295.
        if (target1Handle.getCenterY2() > entryHandle.getCenterY2()-5)
          target1Handle.setCenterY(entryHandle.getCenterY2()-5);
        if (targetCount > 1 && target1Handle.getCenterY2() < target2Handle.getCenterY2()+5)
          target1Handle.setCenterY(target2Handle.getCenterY2()+5);
      }
      else {
        if (target1Handle.getCenterY2() < entryHandle.getCenterY2()+5)
          target1Handle.setCenterY(entryHandle.getCenterY2()+5);
        if (targetCount > 1 && target1Handle.getCenterY2() > target2Handle.getCenterY2()-5)
          target1Handle.setCenterY(target2Handle.getCenterY2()-5);
      }
      target1Handle.setCenterX(entryHandle.getCenterX2());
    }
    else if (sel == stopHandle) { // Stop
      if (buy) {
        if (stopHandle.getCenterY2() < entryHandle.getCenterY2()+5)
          stopHandle.setCenterY(entryHandle.getCenterY2()+5);
      }
      else {
        if (stopHandle.getCenterY2() > entryHandle.getCenterY2()-5)
          stopHandle.setCenterY(entryHandle.getCenterY2()-5);
      }
      stopHandle.setCenterX(entryHandle.getCenterX2());
    }
    else if(sel == entryHandle) { // Entry
      // Keeps at least 50 pixels between entry and exit reference. Example: with the exit
      // reference at x 400 and the entry dragged to 380, the entry goes back to 350, or, when
      // extended, the exit reference moves to 430.
      if (entryHandle.getCenterX2() > exitRefHandle.getCenterX2()-50) {
        if (extended)
          exitRefHandle.setCenterX(entryHandle.getCenterX2()+50);
        else
          entryHandle.setCenterX(exitRefHandle.getCenterX2()-50);
      }

      // The exit reference still holds the previous entry level, so diff is how far the entry
      // moved in price; the stop and active targets shift by it and the reference is then updated.
      // Example: entry 100 to 102 moves a 95 stop to 97 and a 110 target to 112.
      double diff = entryHandle.getRoundedCenterY() - exitRefHandle.getRoundedCenterY();
      if (diff != 0) {
        target1Handle.setCoordinate(entryHandle.getBarIndex(), target1Handle.getRoundedCenterY() + diff);
        stopHandle.setCoordinate(entryHandle.getBarIndex(), stopHandle.getRoundedCenterY() + diff);
        exitRefHandle.setValue(entryHandle.getRoundedCenterY());
        if (targetCount > 1)
          target2Handle.setCoordinate(entryHandle.getBarIndex(), target2Handle.getRoundedCenterY() + diff);
        if (targetCount > 2)
          target3Handle.setCoordinate(entryHandle.getBarIndex(), target3Handle.getRoundedCenterY() + diff);
      }
    }
    else if(sel == exitRefHandle) { // Exit reference
      if (exitRefHandle.getCenterY2() > stopHandle.getCenterY2() - 5)
        exitRefHandle.setCenterY(stopHandle.getCenterY2() - 5);
      // Keeps the exit reference at least 50 pixels right of the entry before its y is reset to
      // the entry's.
      if (exitRefHandle.getCenterX2() < entryHandle.getCenterX2() + 50)
        exitRefHandle.setCenterX(entryHandle.getCenterX2() + 50);
      // The exit reference always stays at the entry level
      exitRefHandle.setCenterY(entryHandle.getCenterY2());
    }
    updateExtremes();
  }

  /**
   * Right end of every level line: the panel's right edge when extended and the exit reference
   * lies left of it, otherwise the exit reference's x.
   */
  double getEndX() {
    return extended && exitRefHandle.getCenterX2() < getChartPanel().getBounds().getMaxX() ?
           getChartPanel().getBounds().getMaxX() : exitRefHandle.getCenterX2();

  }

  @Override
  public void updateLabels() {
    super.updateLabels();
    ChartGraph panel = getChartPanel();

    double x1 = entryHandle.getCenterX2();
    // Bounds span from the outermost active target to the stop, swapped so y1 is the smaller
    // screen value whichever side the trade is on.
    double y1 = target1Handle.getCenterY2();
    double y2 = stopHandle.getCenterY2();
    if (targetCount == 3)
      y1 = target3Handle.getCenterY2();
    else if (targetCount == 2)
      y1 = target2Handle.getCenterY2();
    if (y1 > y2) { double t = y1; y1 = y2; y2 = t; }
    bounds = rectBetween(x1, y1, getEndX(), y2);

    var instr = panel.getChartWindow().getInstrument();
    // Prices are rounded by the instrument; inactive targets get price 0 and distance 0.
    stopPrice = instr.round((float)stopHandle.getRoundedCenterY());
    target1Price = instr.round((float)target1Handle.getRoundedCenterY());
    target2Price = targetCount < 2 ? 0 : instr.round((float)target2Handle.getRoundedCenterY());
    target3Price = targetCount < 3 ? 0 : instr.round((float)target3Handle.getRoundedCenterY());
    entryPrice = instr.round((float)entryHandle.getRoundedCenterY());
    // Targets are measured as target minus entry and the stop as entry minus stop before
    // getPriceDistance converts them.
    float target1Distane = getPriceDistance(target1Price-entryPrice);
    float target2Distance = targetCount < 2 ? 0 : getPriceDistance(target2Price-entryPrice);
    float target3Distance = targetCount < 3 ? 0 : getPriceDistance(target3Price-entryPrice);
    float stopDistance = getPriceDistance(entryPrice-stopPrice);

    // Local copy lets the active account's balance override the setting for this pass without
    // changing the field; a null account keeps the setting and default currency, and an empty base
    // currency keeps the default.
    double accountSize = this.accountSize;
    var currency = ServiceManager.getDefaultCurrency();
    if (useActiveAccount) {
      var ap = panel.getChartWindow().getAccount();
      if (ap != null) {
        currency = isEmpty(ap.getBaseCurrency()) ? currency : ap.getBaseCurrency();
        accountSize = ap.getBalance();
        if (accountSize == 0)
          accountSize = this.accountSize;
      }
    }
    accountBalance = accountSize;
    this.currency = currency;

    // With the quantity setting enabled its value is used as is; otherwise the size is what the
    // risk, percent of account or fixed amount converted from the account currency, allows over
    // stopDistance. Example: a 10000 account at 1 percent risks 100 before conversion.
    float qty = quantity;

    // Calculate the quantity
    if (!quantitySetting.isEnabled()) {
      if (riskType == Enums.RiskType.PERCENT_OF_ACCOUNT)
        qty = instr.calcQty(stopDistance, instr.convertFrom(accountSize*riskPercent/100, currency));
      else
        qty = instr.calcQty(stopDistance, instr.convertFrom(riskAmount, currency));
    }
    computedQuantity = qty;

    stopPnl = instr.calcPnLAndConvert(stopDistance, computedQuantity, currency);
    float qty1 = computedQuantity;
    float qty2 = 0;
    float qty3 = 0;
    // Splits the position by percent per target, rounded by the instrument, with the last active
    // target taking the remainder. Example: 100 units at 50 and 30 percent give 50 and 30 before
    // rounding and 20 for target 3; with two targets, 50 and 50.
    if (targetCount > 2) {
      qty1 = instr.roundQty(computedQuantity * target1Percent/100F);
      qty2 = instr.roundQty(computedQuantity * target2Percent/100F);
      qty3 = computedQuantity - qty1 - qty2;
    }
    else if (targetCount > 1) {
      qty1 = instr.roundQty(computedQuantity * target1Percent/100F);
      qty2 = computedQuantity - qty1;
    }
    target1Quantity = qty1;
    target2Quantity = qty2;
    target3Quantity = qty3;
    target1Pnl = instr.calcPnLAndConvert(target1Distane, target1Quantity, currency);
    target2Pnl = instr.calcPnLAndConvert(target2Distance, target2Quantity, currency);
    target3Pnl = instr.calcPnLAndConvert(target3Distance, target3Quantity, currency);
    // Target 1 label: price, then optional P/L amount, percent of account (in brackets when the
    // amount is also shown), quantity when there are several targets, and balance after target 1's
    // gain.
    String text = targetCount > 1 ? formatLabel("T1:{0}", instr.formatShort(target1Price)) : formatLabel("T:{0}", instr.formatShort(target1Price));
    if (showPnlAmount || showPnlPercent) {
      double profit = target1Pnl;
      if (targetCount > 1)
        profit += instr.calcPnLAndConvert(target1Distane, target2Quantity, currency);
      if (targetCount > 2)
        profit += instr.calcPnLAndConvert(target1Distane, target3Quantity, currency);

      if (showPnlAmount)
        text += " " + formatLabel("P:{0}", format(profit, 2));
      if (showPnlPercent)
        text += " " + (showPnlAmount ? "(" + formatPercent(profit/accountSize, 2) + ")" : formatLabel("P:{0}", formatPercent(profit/accountSize, 2)));
    }
    if (targetCount > 1 && showQuantity)
      text += " " + formatLabel("Q:{0}", formatQty(target1Quantity));
    if (showAcctBalance)
      text += " " + formatLabel("B:{0}", format(accountSize+target1Pnl, 2));
    target1Label = createLabel(text, target1Font);

    if (targetCount > 1) {
      // Cumulative profit when price reaches target 2: target 1 and target 2 legs at their own
      // levels plus the third leg valued at target 2's distance.
      double profit2 = target1Pnl + target2Pnl;
      if (targetCount > 2)
        profit2 += instr.calcPnLAndConvert(target2Distance, target3Quantity, currency);
      text = formatLabel("T2:{0}", instr.formatShort(target2Price));
      if (showPnlAmount || showPnlPercent) {
        if (showPnlAmount)
          text += " " + formatLabel("P:{0}", format(profit2, 2));
        if (showPnlPercent)
          text += " " + (showPnlAmount ? "(" + formatPercent(profit2/accountSize, 2) + ")" : formatLabel("P:{0}", formatPercent(profit2/accountSize, 2)));
      }
      if (showQuantity)
        text += " " + formatLabel("Q:{0}", formatQty(qty2));
      if (showAcctBalance)
        text += " " + formatLabel("B:{0}", format(accountSize+profit2, 2));
      target2Label = createLabel(text, target2Font);
    }

    if (targetCount > 2) {
      // At target 3 every leg has closed at its own level, so profit is the sum of all three
      // target P&Ls.
      double profit3 = target1Pnl + target2Pnl + target3Pnl;
      text = formatLabel("T3:{0}", instr.formatShort(target3Price));
      if (showPnlAmount || showPnlPercent) {
        if (showPnlAmount)
          text += " " + formatLabel("P:{0}", format(profit3, 2));
        if (showPnlPercent)
          text += " " + (showPnlAmount ? "(" + formatPercent(profit3/accountSize, 2) + ")" : formatLabel("P:{0}", formatPercent(profit3/accountSize, 2)));
      }
      if (showQuantity)
        text += " " + formatLabel("Q:{0}", formatQty(qty3));
      if (showAcctBalance)
        text += " " + formatLabel("B:{0}", format(accountSize+profit3, 2));
      target3Label = createLabel(text, target3Font);
    }

    // Stop label shows the loss and, with balance on, the account size less stopPnl.
    text = formatLabel("S:{0}", instr.formatShort(stopPrice));
    if (showPnlAmount || showPnlPercent) {
      if (showPnlAmount)
        text += " " + formatLabel("L:{0}", format(stopPnl, 2));
      if (showPnlPercent)
        text += " " + (showPnlAmount ? "(" + formatPercent(stopPnl/accountSize, 2) + ")" : formatLabel("L:{0}", formatPercent(stopPnl/accountSize, 2)));
    }
    if (showAcctBalance)
      text += " " + formatLabel("B:{0}", format(accountSize-stopPnl, 2));
    stopLabel = createLabel(text, stopFont);

    // The entry label is rebuilt last because its reward-to-risk ratio reads the P&Ls just
    // computed.
    updateEntryLabel();
  }

  /**
   * In compact mode only the value is shown; otherwise {0} in fmt is replaced, so E:{0} with 1.25
   * gives E:1.25.
   */
  String formatLabel(String fmt, String val) {
    return compact ? val : Util.replace(fmt, "{0}", val);
  }

  void updateEntryLabel() {
    // Returns at once when already running, which also covers a price event arriving mid-rebuild.
    if (updating) return;
    updating = true;
    var s = getChartPanel().getChartWindow().getInstrument().formatShort(entryPrice);
    String text = formatLabel("E:{0}", s);
    if (showOpenPnl)
      text += " " + formatLabel("P/L:{0}", format(calcCurrentPnl(), 2));
    // When open P/L is shown together with quantity or balance, the text breaks onto a second line
    // after P/L; otherwise items stay space-separated.
    text += (showOpenPnl && (showQuantity || showAcctBalance)) ? "\n" : " ";
    // Reward-to-risk is total target P&L over stop P&L; a zero stopPnl makes this double division
    // infinite or NaN.
    text += formatLabel("R/R:{0}", format((target1Pnl + target2Pnl + target3Pnl) / stopPnl, 2));
    if (showQuantity)
      text += " " + formatLabel("Q:{0}", formatQty(computedQuantity));
    if (showAcctBalance)
      text += " " + formatLabel("B:{0}", format(accountBalance, 2));
    entryLabel = createLabel(text, entryFont);
    updating = false;
  }

  @Override
  public void draw(FXGraphics2D gc) {
    // Each zone fill is painted before its line so lines sit on top of fills; labels follow and
    // handles are drawn last.
    double x = entryHandle.getCenterX2();
    double x2 = getEndX();

    if (target1Fill.isEnabled()) {
      gc.setColor(target1Fill.getColor());
      gc.fill(createBounds(x, min(new double[]{target1Handle.getCenterY2(), entryHandle.getCenterY2()}),
          x2, max(new double[]{target1Handle.getCenterY2(), entryHandle.getCenterY2()})));
    }
    applyLine(gc, target1Line);
    gc.drawLine(target1Handle.getLocation(), toPoint(x2, target1Handle.getCenterY2()));

    // Target 2's zone spans between target 1 and target 2, and target 3's between target 2 and
    // target 3.
    if (targetCount > 1) {
      if (target2Fill.isEnabled()) {
        gc.setColor(target2Fill.getColor());
        gc.fill(createBounds(x, min(new double[]{target2Handle.getCenterY2(), target1Handle.getCenterY2()}),
            x2, max(new double[]{target2Handle.getCenterY2(), target1Handle.getCenterY2()})));
      }
      applyLine(gc, target2Line);
      gc.drawLine(target2Handle.getLocation(), toPoint(x2, target2Handle.getCenterY2()));
    }

    if (targetCount > 2) {
      if (target3Fill.isEnabled()) {
        gc.setColor(target3Fill.getColor());
        gc.fill(createBounds(x, min(new double[]{target3Handle.getCenterY2(), target2Handle.getCenterY2()}),
            x2, max(new double[]{target3Handle.getCenterY2(), target2Handle.getCenterY2()})));
      }
      applyLine(gc, target3Line);
      gc.drawLine(target3Handle.getLocation(), toPoint(x2, target3Handle.getCenterY2()));
    }

    applyLine(gc, entryLine);
    gc.drawLine(entryHandle.getLocation(), toPoint(x2, entryHandle.getCenterY2()));

    if (stopFill.isEnabled()) {
      gc.setColor(stopFill.getColor());
      gc.fill(createBounds(x, min(new double[]{stopHandle.getCenterY2(), entryHandle.getCenterY2()}),
          x2, max(new double[]{stopHandle.getCenterY2(), entryHandle.getCenterY2()})));
    }
    applyLine(gc, stopLine);
    gc.drawLine(stopHandle.getLocation(), toPoint(x2, stopHandle.getCenterY2()));

    // Labels are drawn from target 3 down to the stop, each centred vertically on its level.
    if (showLabels) {
      if (targetCount > 2)
        drawLabel(gc, target3Label, target3Background, target3Handle.getCenterY2());
      if (targetCount > 1)
        drawLabel(gc, target2Label, target2Background, target2Handle.getCenterY2());
      drawLabel(gc, target1Label, target1Background, target1Handle.getCenterY2());
      drawLabel(gc, entryLabel, entryBackground, entryHandle.getCenterY2());
      drawLabel(gc, stopLabel, stopBackground, stopHandle.getCenterY2());
    }
    drawHandles(gc);
  }

  /**
   * Places a label between entry x and the end x: 14 pixels in from the left by default, centred
   * in the span for MIDDLE, or 8 pixels from the right end for RIGHT, then fills a box padded 4
   * pixels each side and 3 above and below.
   */
  void drawLabel(FXGraphics2D gc, TextLabel label, Color bg, double y) {
    double x1 = entryHandle.getCenterX2();
    double x2 = getEndX();
    double x = x1+14;
    double w = x2-x1;
    if (textAlign == Align.MIDDLE)
      x = x1 + (w-label.getWidth())/2;
    else if (textAlign == Align.RIGHT)
      x = x2-label.getWidth()-8;

    var fc = label.getStyle().getColor();
    // A missing background falls back to white on a dark chart theme and black otherwise.
    bg = bg != null ? bg : getChartTheme().isDark() ? ColorConstants.WHITE : ColorConstants.BLACK;
    fc = fc != null ? fc : UIUtil.getContrastColor(fc, bg);

    gc.setColor(bg);
    gc.fill(createRect(x-4, y-label.getHeight()/2-3, label.getWidth()+8, label.getHeight()+6));
    label.draw(gc, x, y-label.getHeight()/2, fc, null);
  }

  /**
   * Live P&L for the whole plan at the ticker's current price, which is requested with a signed
   * quantity, negative for a sell.
   */
  double calcCurrentPnl() {
    var instr = getChartPanel().getChartWindow().getInstrument();
    Ticker ticker = getTicker();
    double pl = 0;
    float entry = instr.round(entryPrice);
    var qty = buy ? computedQuantity : computedQuantity*-1;
    float price = ticker.getCurrentPrice(qty);

    // For a buy, a price at or below the stop means the full stop loss; otherwise each active leg
    // takes its full target P&L once price reaches its target, else its value from entry to price.
    // Example: entry 100, target 1 at 110 and price 105 values target 1's quantity over 5 points.
    if (buy) {
      if (price <= stopPrice)
        pl = stopPnl;
      else {
        if (price >= target1Price)
          pl = target1Pnl;
        else
          pl = instr.calcPnLAndConvert(entry, price, target1Quantity, currency);
        if (targetCount > 1) {
          if (price >= target2Price)
            pl += target2Pnl;
          else
            pl += instr.calcPnLAndConvert(entry, price, target2Quantity, currency);
        }
        if (targetCount > 2) {
          if (price >= target3Price)
            pl += target3Pnl;
          else
            pl += instr.calcPnLAndConvert(entry, price, target3Quantity, currency);
        }
      }
    }
    else {
      // The sell side mirrors the buy case: a price at or above the stop means the stop loss, and
      // a leg counts as filled once price is at or below its target, using negative quantities for
      // the open legs.
      if (price >= stopPrice)
        pl = stopPnl;
      else {
        if (price <= target1Price)
          pl = target1Pnl;
        else
          pl = instr.calcPnLAndConvert(entry, price, target1Quantity*-1, currency);
        if (targetCount > 1) {
          if (price <= target2Price)
            pl += target2Pnl;
          else
            pl += instr.calcPnLAndConvert(entry, price, target2Quantity*-1, currency);
        }
        if (targetCount > 2) {
          if (price <= target3Price)
            pl += target3Pnl;
          else
            pl += instr.calcPnLAndConvert(entry, price, target3Quantity*-1, currency);
        }
      }
    }
    return pl;
  }
}
