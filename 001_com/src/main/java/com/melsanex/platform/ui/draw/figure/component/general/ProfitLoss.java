/*
 * Draws a trade-planning figure on a chart with an entry level, a stop level and up to three
 * target levels, all pinned to the entry time and reaching right to an edge set by a reference
 * point or the graph edge. loadSettings copies settings into fields, handleMoved keeps dragged
 * levels in order, and recalc turns handle prices into rounded prices, a position size, per-target
 * quantities and profit values. recalc also builds the text labels that draw paints. Two listeners
 * are registered in the constructor and removed in destroy. Price updates rebuild the entry label
 * with open P/L, and a change of the targets setting spaces targets 2 and 3 evenly beyond target
 * 1.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Colors;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.ProfitTarget;
import com.melsanex.platform.common.Enums.RiskType;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.draw.graph.BaseGraph;
import com.melsanex.platform.ui.util.LabelLayout;

import app.model.AnchorPoint;
import app.model.DragHandle;
import app.model.DrawableComponent;
import component.ComponentData;
import setting.DoubleValue;
import setting.EnumValueSetting;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javafx.scene.control.ContextMenu;

/**
 * Six anchor points store their times and prices in the component data under the keys mapped in
 * the constructor. The numeric fields after the settings fields are caches that recalc writes and
 * that draw and the listeners read.
 */
public class ProfitLoss extends DrawableComponent {


  AnchorPoint stopPoint = new AnchorPoint(this, false);
  AnchorPoint entryPoint = new AnchorPoint(this, false);
  /**
   * The reference point sets the right edge through rightBound, and handleMoved keeps its price
   * equal to the entry price.
   */
  AnchorPoint referencePoint = new AnchorPoint(this, false, false);
  AnchorPoint t1Point = new AnchorPoint(this, false);
  AnchorPoint t2Point = new AnchorPoint(this, false);
  AnchorPoint t3Point = new AnchorPoint(this, false);

  double acctSize;
  boolean useActiveAccount;
  DoubleValue qty;
  /**
   * Holds the fixed quantity from settings, or 0 when the quantity setting is disabled, in which
   * case recalc sizes the position from risk instead.
   */
  float qtyValue = 0;
  Enums.RiskType cfgRisk;
  double riskPer, riskAmt;
  int cfgTargets;
  float t1Per, t2Per;
  ColorInfo t1Fill, t2Fill, t3Fill, stopFill;
  LineInfo t1Line, t2Line, t3Line, enterLine, stopLine;
  TextStyle t1Font, t2Font, t3Font, enterFont, stopFont;
  Color t1BgColor, t2BgColor, t3BgColor, enterBgColor, stopBgColor;
  Align cfgTextAtX;
  /**
   * shortTrade is true when the stop is priced below entry; it decides the direction of every
   * clamp in handleMoved and of the price tests in calcCurrentPnl.
   */
  boolean cfgShowLabels, cfgCompact, cfgAcctBal, cfgOpenPnL, cfgPnlPercent, cfgQty, cfgExtend, shortTrade;
  EnumValueSetting plDisplayForm;
  LabelLayout t1Label, t2Label, t3Label, enterLabel, stopLabel;

  /**
   * Caches written by recalc. Target 2 and 3 prices, tick distances and quantities are set to 0
   * when fewer targets are configured.
   */
  float enterQty=0, t1Qty=0, t2Qty=0, t3Qty=0, enterPrice=0, t1Price=0, t2Price=0, t3Price=0;
  float stopPrice=0, t1Amt=0, t2Amt=0, t3Amt=0, stopAmt=0;
  double acctValue = 0;
  double t1PLV=0, t2PLV=0, t3PLV=0, stopPL=0;
  String currency = "USD";
  /**
   * updating keeps updateEntryLabel from running inside itself; lastUpdateTime throttles
   * priceListener.
   */
  boolean changed = false, updating=false;
  long lastUpdateTime = 0;

  /**
   * The handle map ties each anchor to the data key that stores its point, such as el for entry
   * and er for reference. setupHandles gets stop, reference, entry and target 1, and loadSettings
   * then removes or adds the reference and targets 2 and 3 as the settings require.
   */
  ProfitLoss(ComponentData data, BaseGraph graph) {
    super(data, graph);
    // Setup our handle mapping
    handleMap = Map.of(
      "stop", stopPoint,
      "el", entryPoint,
      "er", referencePoint,
      "target1", t1Point,
      "target2", t2Point,
      "target3", t3Point
    );
    setupHandles(handles, stopPoint, referencePoint, entryPoint, t1Point);
    loadSettings();
    // Both listeners are removed again in destroy, so add or remove them as a pair.
    getTicker().addPropertyChangeListener(priceListener);
    data.getSettings().addPropertyChangeListener(targetsListener);
  }

  @Override
  public void destroy() {
    getTicker().removePropertyChangeListener(priceListener);
    data.getSettings().removePropertyChangeListener(targetsListener);
    super.destroy();
  }

  @Override
  public void loadSettings() {
    super.loadSettings();
    SettingsBase settings = data.getSettings();
    acctSize = settings.getDouble("accountSize");
    useActiveAccount = settings.is("useActiveAccount");
    qty = settings.get("quantity");
    qtyValue = qty.isEnabled() ? (float)qty.getValue() : 0;
    // An enabled but negative quantity means the instrument's default quantity is used.
    if (qtyValue < 0) qtyValue = getGraph().getDataContext().getInstrument().getDefaultQuantity();
    cfgRisk = settings.getEnum("riskType");
    riskAmt = settings.getDouble("riskAmount");
    riskPer = settings.getDouble("riskPer");
    cfgTargets = settings.<ProfitTarget>getEnum("targets").getTargets();
    t1Per = settings.getDouble("target1Per").floatValue();
    t2Per = settings.getDouble("target2Per").floatValue();
    t1Fill = settings.get("target1Fill");
    t2Fill = settings.get("target2Fill");
    t3Fill = settings.get("target3Fill");
    stopFill = settings.get("stopFill");
    t1Line = settings.get("target1Line");
    t2Line = settings.get("target2Line");
    t3Line = settings.get("target3Line");
    enterLine = settings.get("entryLine");
    stopLine = settings.get("stopLine");
    cfgTextAtX = settings.getEnum("textAlign");
    cfgShowLabels = settings.is("showLabels");
    cfgCompact = settings.is("compact");
    cfgAcctBal = settings.is("showAcctBalance");
    cfgOpenPnL = settings.is("showOpenPnl");

    // Migrates the older boolean showPnlAmount key into an enabled or disabled plFormat setting
    // with the AMOUNT form, then writes null over the old key.
    if (settings.has("showPnlAmount")) {
      plDisplayForm = new EnumValueSetting(PLType.AMOUNT, settings.is("showPnlAmount"));
      settings.set("plFormat", plDisplayForm);
      settings.set("showPnlAmount", null);
    }
    else {
      plDisplayForm = settings.get("plFormat");
    }
    cfgPnlPercent = settings.is("showPnlPercent");
    cfgQty = settings.is("showQuantity");
    cfgExtend = settings.is("extended");
    t1Font = settings.getTextStyle("target1Font");
    t2Font = settings.getTextStyle("target2Font");
    t3Font = settings.getTextStyle("target3Font");
    enterFont = settings.getTextStyle("entryFont");
    stopFont = settings.getTextStyle("stopFont");

  	// Each text style's background color is taken out and the style is stripped of it. The label
  	// text is then drawn bare, and drawLabel paints a padded box in that color behind it.
  	t1BgColor = t1Font.getBgColor();
  	t2BgColor = t2Font.getBgColor();
  	t3BgColor = t3Font.getBgColor();
  	enterBgColor = enterFont.getBgColor();
  	stopBgColor = stopFont.getBgColor();
  	t1Font = t1Font.withBgColor(null);
  	t2Font = t2Font.withBgColor(null);
  	t3Font = t3Font.withBgColor(null);
  	enterFont = enterFont.withBgColor(null);
  	stopFont = stopFont.withBgColor(null);

  	// Sync up to entry time
    t1Point.setTime(entryPoint.getTime());
    t2Point.setTime(entryPoint.getTime());
    t3Point.setTime(entryPoint.getTime());
    stopPoint.setTime(entryPoint.getTime());

    // Direction is worked out from current prices after the stop time has been synced to entry.
    shortTrade = stopPoint.getPrice() < entryPoint.getPrice();

    // Removing the optional handles first stops repeated loadSettings calls from adding them
    // twice. The reference handle is draggable only when the figure is not extended to the graph
    // edge.
    handles.remove(referencePoint);
    handles.remove(t2Point);
    handles.remove(t3Point);
    if (!cfgExtend) handles.add(referencePoint);
    if (cfgTargets > 1) handles.add(t2Point);
    if (cfgTargets > 2) handles.add(t3Point);
  }

  @Override
  public void populateMenu(ContextMenu menu, Point2D p) {
    ComponentData data = getData();
    addAction(menu, Enums.Action.EXTEND);
    // The toggle writes the opposite of the cached flag into the component data.
    addItem(menu, "LBL_PL_SHOW_LABELS", cfgShowLabels, () -> data.set("showLabels", !cfgShowLabels));
    addAction(menu, Enums.Action.VFLIP);
    // Adds one item per ProfitTarget value and marks the one currently stored; choosing an item
    // stores it as a new targets setting.
    for(ProfitTarget pt : ProfitTarget.values())
      addItem(menu, pt.toString(), pt == data.getSettings().<ProfitTarget>getEnum("targets"), action -> action.set("targets", new EnumValueSetting(pt)));
  }

  @Override
  public Double getMinValue(long start, long end) {
    // Only handles in the current handle list whose time lies in [start, end] inclusive count, and
    // null is returned when none do.
    double min = Double.MAX_VALUE;
    for(DragHandle handle : handles.getHandles()) {
      if (handle.getTime() >= start && handle.getTime() <= end && handle.getPrice() < min)
        min = handle.getPrice();
    }
    return min == Double.MAX_VALUE ? null : min;
  }

  @Override
  public Double getMaxValue(long start, long end) {
    // Mirror of getMinValue: null when no handle falls inside the time range.
    double max = -Double.MAX_VALUE;
    for(DragHandle handle : handles.getHandles()) {
      if (handle.getTime() >= start && handle.getTime() <= end && handle.getPrice() > max)
        max = handle.getPrice();
    }
    return max == -Double.MAX_VALUE ? null : max;
  }

  @Override
  public boolean isDragEnabled() {
    return true;
  }

  @Override
  public void flip() {
    ComponentData data = getData();
    // Mirrors the stop and every target across the entry price, shown or not. E.g. entry 100, stop
    // 95 and target1 110 become stop 105 and target1 90.
    double entryPrice = data.getDouble("el");
    double t1Price = data.getDouble("target1");
    double t2Price = data.getDouble("target2");
    double t3Price = data.getDouble("target3");
    data.set("stop", entryPrice - (data.getDouble("stop")-entryPrice));
    data.set("target1", entryPrice - (t1Price-entryPrice));
    data.set("target2", entryPrice - (t2Price-entryPrice));
    data.set("target3", entryPrice - (t3Price-entryPrice));
    // The buy setting is written from the old flag before shortTrade is toggled.
    data.getSettings().set("buy", !shortTrade);
    shortTrade = !shortTrade;
  }

  @Override
  public boolean hitTest(Point2D p) {
    // Each level is tested using its hit shape placed at the right edge; targets 2 and 3 are
    // tested only when configured, then the base class test runs.
    double x = rightBound();
    if (GeometryUtil.isHit(p, stopPoint.getHitShape(), toPoint(x, stopPoint.getY()))) return true;
    if (GeometryUtil.isHit(p, entryPoint.getHitShape(), toPoint(x, entryPoint.getY()))) return true;
    if (GeometryUtil.isHit(p, t1Point.getHitShape(), toPoint(x, t1Point.getY()))) return true;
    if (cfgTargets > 1 && GeometryUtil.isHit(p, t2Point.getHitShape(), toPoint(x, t2Point.getY()))) return true;
    if (cfgTargets > 2 && GeometryUtil.isHit(p, t3Point.getHitShape(), toPoint(x, t3Point.getY()))) return true;
    return super.hitTest(p);
  }

  @Override
  public void handleMoved(DragHandle handle) {
    // Each branch clamps the dragged anchor to keep 5 pixels of order between neighbouring levels,
    // then snaps its X to the entry X so all levels share one vertical.
    if (handle == t3Point) {
      // With shortTrade set, target 3 must have a Y at least 5 less than target 2; otherwise at
      // least 5 more.
      if (shortTrade) {
        if (t3Point.getY() > t2Point.getY()-5) t3Point.setY(t2Point.getY()-5);
      }
      else {
        if (t3Point.getY() < t2Point.getY()+5) t3Point.setY(t2Point.getY()+5);
      }
      t3Point.setX(entryPoint.getX());
    }
    else if (handle == t2Point) {
      if (shortTrade) {
        if (t2Point.getY() > t1Point.getY()-5) t2Point.setY(t1Point.getY()-5);
        // With three targets, target 2 is then also kept 5 pixels from target 3, and it is target
        // 2 that moves.
        if (cfgTargets > 2 && t3Point.getY() > t2Point.getY()-5) t2Point.setY(t3Point.getY()+5);
      }
      else {
        if (t2Point.getY() < t1Point.getY()+5) t2Point.setY(t1Point.getY()+5);
        if (cfgTargets > 2 && t3Point.getY() < t2Point.getY()+5) t2Point.setY(t3Point.getY()-5);
      }
      t2Point.setX(entryPoint.getX());
    }
    else if (handle == t1Point) {
      if (shortTrade) {
        // Target 1 stays 5 pixels from entry on the target side and, with two or more targets, 5
        // pixels short of target 2.
        if (t1Point.getY() > entryPoint.getY()-5) t1Point.setY(entryPoint.getY()-5);
        if (cfgTargets > 1 && t1Point.getY() < t2Point.getY()+5) t1Point.setY(t2Point.getY()+5);
      }
      else {
        if (t1Point.getY() < entryPoint.getY()+5) t1Point.setY(entryPoint.getY()+5);
        if (cfgTargets > 1 && t1Point.getY() > t2Point.getY()-5) t1Point.setY(t2Point.getY()-5);
      }
      t1Point.setX(entryPoint.getX());
    }
    else if (handle == stopPoint) {
      if (shortTrade) {
        // The stop stays at least 5 pixels from entry, on the side opposite the targets.
        if (stopPoint.getY() < entryPoint.getY()+5) stopPoint.setY(entryPoint.getY()+5);
      }
      else {
        if (stopPoint.getY() > entryPoint.getY()-5) stopPoint.setY(entryPoint.getY()-5);
      }

      stopPoint.setX(entryPoint.getX());
    }
    else if (handle == entryPoint) {
      // Entry must stay at least 50 pixels left of the reference point. When extended, the
      // reference is pushed right; otherwise entry is held back.
      if (entryPoint.getX() > referencePoint.getX()-50) {
        if (cfgExtend)
          referencePoint.setX(entryPoint.getX()+50);
        else
          entryPoint.setX(referencePoint.getX()-50);
      }

      // Dragging the entry shifts the whole figure in price. The change since the reference price
      // is added to the stop and targets, which are also moved to entry time, and the reference
      // then takes the new entry price. E.g. reference 100 and entry dragged to 102 move a stop at
      // 95 to 97.
      double offset = entryPoint.getPrice()-referencePoint.getPrice();
      if (offset != 0) {
        t1Point.setPoint(entryPoint.getTime(), t1Point.getPrice()+offset);
        stopPoint.setPoint(entryPoint.getTime(), stopPoint.getPrice()+offset);
        referencePoint.setPrice(entryPoint.getPrice());
        if (cfgTargets > 1) t2Point.setPoint(entryPoint.getTime(), t2Point.getPrice()+offset);
        if (cfgTargets > 2) t3Point.setPoint(entryPoint.getTime(), t3Point.getPrice()+offset);
      }
    }
    else if (handle == referencePoint) {
      if (referencePoint.getY() > stopPoint.getY()-5) referencePoint.setY(stopPoint.getY()-5);
      // The reference stays 50 pixels right of entry, and its Y always ends equal to entry's.
      if (referencePoint.getX() < entryPoint.getX()+50) referencePoint.setX(entryPoint.getX()+50);
      referencePoint.setY(entryPoint.getY());
    }

    refreshHandles();
  }

  double rightBound() {
    // When extended, the figure reaches the graph's right edge, unless the reference point already
    // lies beyond that edge.
    return cfgExtend && referencePoint.getX() < getGraph().getBounds().getMaxX() ? getGraph().getBounds().getMaxX() : referencePoint.getX();
  }

  /**
   * Recalculate the shape and any cached values as nescssary.
   */
  @Override
  public void recalc() {
    super.recalc();
    BaseGraph graph = getGraph();
    double x1 = entryPoint.getX();
    double y1 = t1Point.getY();
    double y2 = stopPoint.getY();
    // The bounds run vertically from the farthest configured target to the stop, swapped if needed
    // so that y1 is the smaller Y.
    if (cfgTargets==3) y1 = t3Point.getY();
    else if (cfgTargets==2) y1 = t2Point.getY();

    if (y1 > y2) {
      double y3 = y1;
      y1 = y2;
      y2 = y3;
    }
    bounds = makeRect(x1, y1, rightBound(), y2);

    MWInstrument instr = graph.getDataContext().getInstrument();
    // Prices are rounded by the instrument, and unused targets get price 0.
    stopPrice = instr.round((float)stopPoint.getPrice());
    t1Price = instr.round((float)t1Point.getPrice());
    t2Price = cfgTargets < 2 ? 0 : instr.round((float)t2Point.getPrice());
    t3Price = cfgTargets < 3 ? 0 : instr.round((float)t3Point.getPrice());
    enterPrice = instr.round((float)entryPoint.getPrice());

    // Target distances are target minus entry, but the stop distance is entry minus stop. Because
    // the stop sits on the other side of entry from the targets, all of these distances have the
    // same sign.
    float t1Ticks = toTicks(t1Price-enterPrice);
    float t2Ticks = cfgTargets < 2 ? 0 : toTicks(t2Price-enterPrice);
    float t3Ticks = cfgTargets < 3 ? 0 : toTicks(t3Price-enterPrice);
    float stopTicks = toTicks(enterPrice-stopPrice);

    // Account value starts from accountSize. With useActiveAccount and an account present, it is
    // replaced by the balance; a zero balance falls back to accountSize, and an empty base
    // currency keeps the default currency.
    double acctVal = acctSize;
    String ccy = AccountService.getDefaultCurrency();
    if (useActiveAccount) {
      Account acct = graph.getDataContext().getAccount();
      if (acct != null) {
        ccy = isEmpty(acct.getBaseCurrency()) ? ccy : acct.getBaseCurrency();
        acctVal = acct.getBalance();
        if (acctVal == 0) acctVal = acctSize;
      }
    }
    acctValue = acctVal;
    currency = ccy;

    float qty = qtyValue;
    // A disabled quantity setting means sizing from risk. Percent of account turns, e.g., 10000 at
    // 2 percent into 200 before currency conversion, while any other risk type uses riskAmount as
    // is.
    if (!this.qty.isEnabled()) {
      if (cfgRisk == RiskType.PERCENT_OF_ACCOUNT) {
        double amt = acctVal * riskPer / 100;
        qty = instr.calcQty(stopTicks, instr.convertFrom(amt, ccy));
      }
      else {
        qty = instr.calcQty(stopTicks, instr.convertFrom(riskAmt, ccy));
      }
    }

    enterQty = qty;
    stopPL = instr.calcPnLAndConvert(stopTicks, enterQty, ccy);

    // With one target, target 1 gets the whole quantity. Otherwise the earlier targets get rounded
    // percentage shares and the last target takes the remainder, so the parts sum to enterQty.
    // E.g. 10 at 50 and 30 percent gives roundQty(5), roundQty(3) and then 2 if rounding keeps
    // those whole values.
    float qty1 = enterQty;
    float qty2 = 0;
    float qty3 = 0;
    if (cfgTargets > 2) {
      qty1 = instr.roundQty(enterQty * t1Per / 100);
      qty2 = instr.roundQty(enterQty * t2Per / 100);
      qty3 = enterQty - qty1 - qty2;
    }
    else if (cfgTargets > 1) {
      qty1 = instr.roundQty(enterQty * t1Per / 100);
      qty2 = enterQty - qty1;
    }
    t1Qty = qty1;
    t2Qty = qty2;
    t3Qty = qty3;
    // The Amt values are price distance times quantity, used by the AMOUNT and TICKS label forms;
    // the PLV values are converted money amounts.
    t1Amt = t1Ticks*t1Qty;
    t2Amt = t2Ticks*t2Qty;
    t3Amt = t3Ticks*t3Qty;
    t1PLV = instr.calcPnLAndConvert(t1Ticks, t1Qty, ccy);
    t2PLV = instr.calcPnLAndConvert(t2Ticks, t2Qty, ccy);
    t3PLV = instr.calcPnLAndConvert(t3Ticks, t3Qty, ccy);

    // The target 1 label values the whole position at target 1: its own profit plus the target 2
    // and 3 quantities priced at target 1's distance.
    String tgtLabel = formatLabel((cfgTargets > 1 ? "T1:{0}" : "T:{0}"), instr.formatShort(t1Price));
    if (plDisplayForm.isEnabled() || cfgPnlPercent) {
      double pl = t1PLV;
      double ticks = t1Amt;
      if (cfgTargets > 1) {
        pl += instr.calcPnLAndConvert(t1Ticks, t2Qty, ccy);
        ticks += t1Ticks*t2Qty;
      }
      if (cfgTargets > 2) {
        pl += instr.calcPnLAndConvert(t1Ticks, t3Qty, ccy);
        ticks += t1Ticks*t3Qty;
      }
      // The display form picks money by default, the price-distance amount, or a tick count equal
      // to that amount divided by the minimum tick. The percent is of account value and goes in
      // brackets when shown beside the P figure.
      if (plDisplayForm.isEnabled()) {
        String str = CommonUtils.formatMoney(pl, ccy);
        if (plDisplayForm.getValue() == PLType.AMOUNT)
          str = instr.formatPrice((float)ticks);
        else if (plDisplayForm.getValue() == PLType.TICKS)
          str = "" + (int)(ticks/instr.getMinTick());
        tgtLabel += " " + formatLabel("P:{0}", str);
      }
      if (cfgPnlPercent)
        tgtLabel += " " + (plDisplayForm.isEnabled() ? ("(" + formatPercent(pl/acctVal, 2) + ")") : formatLabel("P:{0}", formatPercent(pl/acctVal, 2)));
    }
    if (cfgTargets > 1 && cfgQty)
      tgtLabel += " " + formatLabel("Q:{0}", formatQty(t1Qty));
    // The balance shown is account value plus target 1's profit.
    if (cfgAcctBal)
      tgtLabel += " " + formatLabel("B:{0}", formatNumber(acctVal+t1PLV, 2));
    t1Label = createLabel(tgtLabel, t1Font);

    // The target 2 label adds target 1 and 2 profits to the target 3 quantity valued at target 2's
    // distance.
    if (cfgTargets > 1) {
      double pl = t1PLV + t2PLV;
      double ticks = t1Amt+t2Amt;
      if (cfgTargets > 2) {
        pl += instr.calcPnLAndConvert(t2Ticks, t3Qty, ccy);
        ticks += t2Ticks*t3Qty;
      }
      tgtLabel = formatLabel("T2:{0}", instr.formatShort(t2Price));
      if (plDisplayForm.isEnabled() || cfgPnlPercent) {
        if (plDisplayForm.isEnabled()) {
          String str = CommonUtils.formatMoney(pl, ccy);
          if (plDisplayForm.getValue() == PLType.AMOUNT)
            str = instr.formatPrice((float)ticks);
          else if (plDisplayForm.getValue() == PLType.TICKS)
            str = "" + (int)(ticks/instr.getMinTick());
          tgtLabel += " " + formatLabel("P:{0}", str);
        }
        if (cfgPnlPercent)
          tgtLabel += " " + (plDisplayForm.isEnabled() ? ("(" + formatPercent(pl/acctVal, 2) + ")") : formatLabel("P:{0}", formatPercent(pl/acctVal, 2)));
      }
      if (cfgQty) tgtLabel += " " + formatLabel("Q:{0}", formatQty(t2Qty));
      if (cfgAcctBal) tgtLabel += " " + formatLabel("B:{0}", formatNumber(acctVal+pl, 2));
      t2Label = createLabel(tgtLabel, t2Font);
    }
    if (cfgTargets > 2) {
      // The target 3 label sums the profit of all three parts.
      double pl = t1PLV + t2PLV+t3PLV;
      double ticks = t1Amt+t2Amt+t3Amt;
      tgtLabel = formatLabel("T3:{0}", instr.formatShort(t3Price));
      if (plDisplayForm.isEnabled() || cfgPnlPercent) {
        if (plDisplayForm.isEnabled()) {
          String str = CommonUtils.formatMoney(pl, ccy);
          if (plDisplayForm.getValue() == PLType.AMOUNT)
            str = instr.formatPrice((float)ticks);
          else if (plDisplayForm.getValue() == PLType.TICKS)
            str = "" + (int)(ticks/instr.getMinTick());
          tgtLabel += " " + formatLabel("P:{0}", str);
        }
        if (cfgPnlPercent)
          tgtLabel += " " + (plDisplayForm.isEnabled() ? ("(" + formatPercent(pl/acctVal, 2) + ")") : formatLabel("P:{0}", formatPercent(pl/acctVal, 2)));
      }
      if (cfgQty) tgtLabel += " " + formatLabel("Q:{0}", formatQty(t3Qty));
      if (cfgAcctBal) tgtLabel += " " + formatLabel("B:{0}", formatNumber(acctVal+pl, 2));
      t3Label = createLabel(tgtLabel, t3Font);
    }
    // The stop label uses an L prefix, computes its amount from stopTicks times enterQty, and
    // shows the balance as account value minus stopPL.
    tgtLabel = formatLabel("S:{0}", instr.formatShort(stopPrice));
    if (plDisplayForm.isEnabled() || cfgPnlPercent) {
      if (plDisplayForm.isEnabled()) {
        String str = CommonUtils.formatMoney(stopPL, ccy);
        float amt = stopTicks*enterQty;
        if (plDisplayForm.getValue() == PLType.AMOUNT)
          str = instr.formatPrice(amt);
        else if (plDisplayForm.getValue() == PLType.TICKS)
          str = "" + (int)(amt/instr.getMinTick());
        tgtLabel += " " + formatLabel("L:{0}", str);
      }
      if (cfgPnlPercent)
        tgtLabel += " " + (plDisplayForm.isEnabled() ? ("(" + formatPercent(stopPL/acctVal, 2) + ")") : formatLabel("L:{0}", formatPercent(stopPL/acctVal, 2)));
    }
    if (cfgAcctBal)
      tgtLabel += " " + formatLabel("B:{0}", formatNumber(acctVal-stopPL, 2));
    stopLabel = createLabel(tgtLabel, stopFont);

    // The entry label is built last because it reads the profit values computed above.
    updateEntryLabel();
  }

  String formatLabel(String fmt, String text) {
    // Compact mode drops the template and shows the bare value; otherwise {0} in the template is
    // replaced, so E:{0} with 101.5 gives E:101.5.
    return cfgCompact ? text : CommonUtils.formatMessage(fmt, "{0}", text);
  }

  void updateEntryLabel() {
    // The flag also lets priceListener skip events that arrive while the label is being rebuilt.
    if (updating) return;
    updating = true;
    MWInstrument instr = getGraph().getDataContext().getInstrument();
    String label = formatLabel("E:{0}", instr.formatShort(enterPrice));
    if (cfgOpenPnL)
      label += " " + formatLabel("P/L:{0}", formatNumber(calcCurrentPnl(), 2));
    // When open P/L is shown together with quantity or balance, the label wraps onto a second
    // line.
    label += (cfgOpenPnL && (cfgQty || cfgAcctBal)) ? "\n" : " ";
    // Reward to risk is the summed target profit over stopPL; with stopPL at 0 this double
    // division yields Infinity or NaN rather than throwing.
    label += formatLabel("R/R:{0}", formatNumber((t1PLV+t2PLV+t3PLV)/stopPL, 2));
    if (cfgQty) label += " " + formatLabel("Q:{0}", formatQty(enterQty));
    if (cfgAcctBal) label += " " + formatLabel("B:{0}", formatNumber(acctValue, 2));
    enterLabel = createLabel(label, enterFont);
    updating = false;
  }

  /**
   * Render this Component using the specified graphics context
   */
  @Override
  public void draw(FXGraphics2D gc) {
    // Each fill covers the band between a level and its inner neighbour (target 1 to entry, target
    // 2 to target 1, target 3 to target 2, stop to entry), from entry X to the right bound.
    double x1 = entryPoint.getX();
    double x2 = rightBound();
    if (t1Fill.isEnabled()) {
      gc.setColor(t1Fill.getColor());
      gc.fill(makeRect(x1, minOf(t1Point.getY(), entryPoint.getY()), x2, maxOf(t1Point.getY(), entryPoint.getY())));
    }
    drawLine(gc, t1Line);
    gc.a(t1Point.getHitShape(), toPoint(x2, t1Point.getY()));

    if (cfgTargets > 1) {
      if (t2Fill.isEnabled()) {
        gc.setColor(t2Fill.getColor());
        gc.fill(makeRect(x1, minOf(t2Point.getY(), t1Point.getY()), x2, maxOf(t2Point.getY(), t1Point.getY())));
      }
      drawLine(gc, t2Line);
      gc.a(t2Point.getHitShape(), toPoint(x2, t2Point.getY()));
    }

    if (cfgTargets > 2) {
      if (t3Fill.isEnabled()) {
        gc.setColor(t3Fill.getColor());
        gc.fill(makeRect(x1, minOf(t3Point.getY(), t2Point.getY()), x2, maxOf(t3Point.getY(), t2Point.getY())));
      }
      drawLine(gc, t3Line);
      gc.a(t3Point.getHitShape(), toPoint(x2, t3Point.getY()));
    }

    drawLine(gc, enterLine);
    gc.a(entryPoint.getHitShape(), toPoint(x2, entryPoint.getY()));
    if (stopFill.isEnabled()) {
      gc.setColor(stopFill.getColor());
      gc.fill(makeRect(x1, minOf(stopPoint.getY(), entryPoint.getY()), x2, maxOf(stopPoint.getY(), entryPoint.getY())));
    }
    drawLine(gc, stopLine);
    gc.a(stopPoint.getHitShape(), toPoint(x2, stopPoint.getY()));

    // Labels are painted after all fills and lines, from target 3 down to the stop, and the
    // handles go last so they sit on top.
    if (cfgShowLabels) {
      if (cfgTargets > 2) drawLabel(gc, t3Label, t3BgColor, t3Point.getY());
      if (cfgTargets > 1) drawLabel(gc, t2Label, t2BgColor, t2Point.getY());
      drawLabel(gc, t1Label, t1BgColor, t1Point.getY());
      drawLabel(gc, enterLabel, enterBgColor, entryPoint.getY());
      drawLabel(gc, stopLabel, stopBgColor, stopPoint.getY());
    }
    drawHandles(gc);
  }

  void drawLabel(FXGraphics2D gc, LabelLayout layout, Color bg, double y) {
    double xStop = rightBound();
    // Left alignment places text 14 pixels right of entry; middle centres it in the span, e.g.
    // span 200 and width 60 gives entry X plus 70; right leaves 8 pixels before the right bound.
    double textAt = entryPoint.getX()+14;
    double sw = xStop - entryPoint.getX();
    if (cfgTextAtX == Align.MIDDLE)
      textAt = entryPoint.getX() + (sw-layout.getWidth())/2;
    else if (cfgTextAtX == Align.RIGHT)
      textAt = xStop - layout.getWidth() - 8;

    Color fg = layout.getStyle().getColor();
    // A missing background falls back to white on dark themes and black otherwise, and a missing
    // text color falls back to one contrasting with that background.
    if (bg == null) bg = getTheme().isDark() ? Colors.WHITE : Colors.BLACK;
    if (fg == null) fg = UIUtil.getContrastColor(fg, bg);

    gc.setColor(bg);
    // The box pads the text by 4 pixels on each side and 3 above and below, centred vertically on
    // y.
    gc.fill(makeBox(textAt-4, y-layout.getHeight()/2-3, layout.getWidth()+8, layout.getHeight()+6));
    layout.draw(gc, textAt, y-layout.getHeight()/2, fg, null);
  }

  double calcCurrentPnl() {
    MWInstrument instr = getGraph().getDataContext().getInstrument();
    Ticker ticker = getTicker();
    double val = 0;

    float ticks = instr.round(enterPrice);
    // The current ticker price, held here in qty, is requested with the entry quantity signed by
    // direction.
    float qty = ticker.getCurrentPrice(shortTrade ? enterQty : enterQty*-1);
    // Once the price has crossed the stop, only the stop value is returned. Otherwise, for each
    // configured target, the code adds its fixed profit if the price has reached that target, or
    // else a live value from entry to the current price for that target's quantity.
    if (shortTrade) {
      if (qty <= stopPrice) return stopPL;
      if (qty >= t1Price) val += t1PLV;
      else val += instr.calcPnLAndConvert(ticks, qty, t1Qty, currency);
      if (cfgTargets > 1) {
        if (qty >= t2Price) val += t2PLV;
        else val += instr.calcPnLAndConvert(ticks, qty, t2Qty, currency);
      }
      if (cfgTargets > 2) {
        if (qty >= t3Price) val += t3PLV;
        else val += instr.calcPnLAndConvert(ticks, qty, t3Qty, currency);
      }
    }
    else {
      // Same tests with the comparisons reversed; the target quantities are negated for the live
      // values.
      if (qty >= stopPrice) return stopPL;
      if (qty <= t1Price) val += t1PLV;
      else val += instr.calcPnLAndConvert(ticks, qty, t1Qty*-1, currency);
      if (cfgTargets > 1) {
        if (qty <= t2Price) val += t2PLV;
        else val += instr.calcPnLAndConvert(ticks, qty, t2Qty*-1, currency);
      }
      if (cfgTargets > 2) {
        if (qty <= t3Price) val += t3PLV;
        else val += instr.calcPnLAndConvert(ticks, qty, t3Qty*-1, currency);
      }
    }
    return val;
  }

  /**
   * Reacts only to last-price properties when AppConfig asks for last-price P/L, otherwise also to
   * bid and ask. It skips events within 200 of the last update by now() and events that arrive
   * during a rebuild. Only the entry label is rebuilt, not the other labels.
   */
  PropertyChangeListener priceListener = (e) -> {
    String propName = e.getPropertyName();
    if (AppConfig.isPlLastPrice()) {
      if (!matchesAny(propName, "last", "lastPrice")) return;
    }
    else if (!(matchesAny(propName, "ask", "askPrice", "bid", "bidPrice", "last", "lastPrice")))
      return;

    if (now()-lastUpdateTime < 200) return;
    if (updating) return;
    lastUpdateTime = now();
    updateEntryLabel();
  };

  /**
   * Reacts only to targets changes. E.g. entry 100 and target1 105 give a step of 5, so target2
   * goes to 110 and target3 to 115, both at entry time.
   */
  PropertyChangeListener targetsListener = (e) -> {
    if (!isEqual(e.getPropertyName(), "targets")) return;
    // Place targets 2 and 3 at even steps beyond target 1
    ComponentData data = getData();
    long time = data.getPoint("el").getTime();
    double t1Value = data.getPoint("target1").getValue();
    double diff = t1Value-data.getPoint("el").getValue();
    data.set("target2", time, t1Value+diff);
    data.set("target3", time, t1Value+diff*2);
  };

}
