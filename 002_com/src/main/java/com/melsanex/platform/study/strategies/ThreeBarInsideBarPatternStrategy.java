/*
 * Finds a three-bar inside-bar pattern bar by bar and raises enter and exit signals, which the
 * Account instance turns into orders. calculate stores three flags per bar in the data series (up
 * close, inside bar, down close), then joins the current bar's flags with those stored for the two
 * bars before it, so bars must be calculated in index order. Exits fire when the input price
 * breaks a percentage stop set from the long or short entry price that Account holds. Activation
 * records a start time, and calculate skips bars that start before it. onSignal forwards each
 * signal to Account along with the last calculated price.
 */
package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.BarIndexUtil;
import com.melsanex.platform.study.general3.SettingKeys;

/**
 * Three Bar Inside Bar pattern trading strategy.
  Long setup: the current bar closes up, the prior bar is inside the bar before it,
    and the bar two back closed up.
  Short setup: the current bar closes down, the prior bar is an inside bar,
    and the bar two back closed down.
  Exits are signalled when the price crosses a percentage stop loss from the entry price.
 */
@StudyHeader(namespace="com.melsanex", id="THREE_BAR_INSIDE_BAR", rb="com.melsanex.platform.study.nls.strings2", name="NAME_THREE_BAR_INSIDE_BAR_STRATEGY",
    desc="DESC_THREE_BAR_INSIDE_BAR", menu="MENU_GENERAL", label="LBL_TBIBS", overlay=true, signals=true, strategy=true,
    autoEntry=true, manualEntry=false, supportsEnterOnActivate=false, supportsUnrealizedPL=true, supportsRealizedPL=true,
    supportsTotalPL=true, supportsPositionType=false, supportsBarUpdates=false,
    helpLink="http://www.charting.example/strategies/three_bar_inside_bar_strategy.htm")
public class ThreeBarInsideBarPatternStrategy extends Study
{
  /**
   * Circle drawn on activation; onDeactivate removes it again.
   */
  Marker activeMarker = null;
  /**
   * Start time of the activation bar; 0 means no bar is skipped by calculate.
   */
  long activationTime = 0;
  /**
   * Input price of the bar calculated most recently; onSignal passes it to Account.
   */
  double lastPrice = 0.0;
  /**
   * Holds the position type, order type, entry prices and targets, starting as stop-and-reverse
   * with market orders.
   */
  Account account = new Account(Account.PosType.SAR, Account.OrdType.MARKET, 0);
  
  @Override
  public void initialize(Defaults defaults)
  {
    // This field is static, so all instances share it and the study initialized last is the one
    // stored.
    Account.study = this;
    SettingTab tab = createSD().addTab(get("INPUTS"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    
    // Defaults match the Account built above; calculate reads these choices back on every bar.
    inputs.addRow(new InputDescriptor(SettingKeys.input1Key, get("POSITION_TYPE"), Account.PosType.values(), Account.PosType.SAR));
    inputs.addRow(new InputDescriptor(SettingKeys.input2Key, get("ORDER_TYPE"), Account.OrdType.values(), Account.OrdType.MARKET));
    inputs.addRow(new InputDescriptor(SettingKeys.input3Key, get("INPUT"), BarInput.CLOSE));
    // Profit target and stop loss are percents of price, from 0 to 10.01 in steps of 0.01, with
    // 0.75 as the default.
    inputs.addRow(new DoubleDescriptor(SettingKeys.profitTargetKey, get("PROFIT_TARGET"), 0.75, 0, 10.01, 0.01));
    inputs.addRow(new DoubleDescriptor(SettingKeys.stopLossKey, get("STOP_LOSS"), 0.75, 0, 10.01, 0.01));

    SettingGroup markers = tab.addGroup("Markers");
    // calculate reads each marker key back when it draws the matching signal; addActiveMarker uses
    // active1Key.
    markers.addRow(new MarkerDescriptor(SettingKeys.upMarker1Key, get("ENTER_LONG"), Enums.MarkerType.TRIANGLE, Enums.Size.SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor(SettingKeys.downMarker1Key, get("EXIT_LONG"), Enums.MarkerType.TRIANGLE, Enums.Size.SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor(SettingKeys.downMarker2Key, get("ENTER_SHORT"), Enums.MarkerType.TRIANGLE, Enums.Size.SMALL, defaults.getBlue(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor(SettingKeys.upMarker2Key, get("EXIT_SHORT"), Enums.MarkerType.TRIANGLE, Enums.Size.SMALL, defaults.getYellow(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor(SettingKeys.active1Key, get("ACTIVE"), Enums.MarkerType.CIRCLE, Enums.Size.MEDIUM, defaults.getGreen(), defaults.getLineColor(), true, true));

    
    RuntimeDescriptor desc = createRD();
    // Each Account signal is both exported and declared, so ctx.signal can raise it and it can
    // later reach onSignal.
    desc.exportValue(new ValueDescriptor(Account.Signal.ENTER_LONG, Enums.ValueType.CHOICE, get("ENTER_LONG"), new String[] {}));
    desc.exportValue(new ValueDescriptor(Account.Signal.EXIT_LONG, Enums.ValueType.CHOICE, get("EXIT_LONG"), new String[] {}));
    desc.exportValue(new ValueDescriptor(Account.Signal.ENTER_SHORT, Enums.ValueType.CHOICE, get("ENTER_SHORT"), new String[] {}));
    desc.exportValue(new ValueDescriptor(Account.Signal.EXIT_SHORT, Enums.ValueType.CHOICE, get("EXIT_SHORT"), new String[] {}));
    desc.declareSignal(Account.Signal.ENTER_LONG, get("ENTER_LONG"));
    desc.declareSignal(Account.Signal.EXIT_LONG, get("EXIT_LONG"));
    desc.declareSignal(Account.Signal.ENTER_SHORT, get("ENTER_SHORT"));
    desc.declareSignal(Account.Signal.EXIT_SHORT, get("EXIT_SHORT"));

    desc.setLabelSettings(SettingKeys.input1Key, SettingKeys.input2Key, SettingKeys.input3Key, SettingKeys.stopReverseKey, SettingKeys.profitTargetKey, SettingKeys.stopLossKey);
  }

  @Override
  public void onDeactivate(OrderContext ctx)
  {
    // Clearing the activation time lets the recalculation below reach bars that were skipped
    // before.
    activationTime = 0;
    // The position is closed only when the user setting asks for it.
    if (getSettings().isCloseOnDeactivate())
      account.closePosition(ctx);
    super.onDeactivate(ctx);
    removeFigure(activeMarker);
    DataContext dataContext = ctx.getDataContext();
    DataSeries series = dataContext.getDataSeries();
    // The loop stops before startIndex, so every bar except the last is recalculated.
    int startIndex = series.size()-1;
    for(int i=0; i<startIndex; i++) {
      calculate(i, dataContext);
    }
   }

  @Override
  public void onActivate(OrderContext ctx) {
    DataSeries series = ctx.getDataContext().getDataSeries();
    // Chooses between the last index and the one before it, depending on whether the last bar is
    // complete.
    int startIndex = BarIndexUtil.select(series.isLastBarComplete(), series.size()-1, series.size()-2);
    // Any existing position is closed before trading starts.
    account.closePosition(ctx);
    // From now on calculate ignores bars that start before this time.
    activationTime = series.getStartTime(startIndex);
    // Add marker
    double y = series.getLow(startIndex);
    // The active circle sits at the low of the activation bar.
    addActiveMarker(new Coordinate(series.getStartTime(startIndex), y));
    super.onActivate(ctx);
  }

  @Override
  public void onSignal(OrderContext ctx, Object signal) {
    Instrument instrument = ctx.getInstrument();
    float quantity = getSettings().getTradeLots()*instrument.getDefaultQuantityAsFloat();
    // The cast needs every incoming signal to be one of the Account signals declared in
    // initialize.
    account.handleSignal(ctx, (Account.Signal)signal, quantity, lastPrice);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The study needs at least 21 bars before it runs.
    setMinBars(21);
  }
  
  /** Calculates the indicator value at the specified index. */
  protected void calculate(int index, DataContext ctx) {
    
    // The pattern looks back two bars, so the first two indexes have nothing to compare.
    if (index < 2) return;

    DataSeries series = ctx.getDataSeries();
    if (series.getStartTime(index) < activationTime) return;

    // Settings are read again on every bar, so a changed choice applies from the next bar onward.
    account.setPosType((Account.PosType)getSettings().getInput(SettingKeys.input1Key));
    account.ordType = (Account.OrdType)getSettings().getInput(SettingKeys.input2Key);
    
    Object input = getSettings().getInput(SettingKeys.input3Key);
    double profitTargetPercent = getSettings().getDouble(SettingKeys.profitTargetKey);
    double stopLossPercent = getSettings().getDouble(SettingKeys.stopLossKey);
    
    // Both prices use the chosen input, with 0 as the default when the value is missing.
    lastPrice = series.getDouble(index, input, 0);
    double oldClose = series.getDouble(index-1, input, 0);


    // Bar 3 is the current bar and bar 2 is the previous one.
    double highBar3 = series.getHigh(index);
    double highBar2 = series.getHigh(index-1);
    double lowBar3 = series.getLow(index);
    double lowBar2 = series.getLow(index-1);

    
    // Targets lie on both sides of the current price, e.g. 100 at 0.75% gives 100.75 and 99.25;
    // this method only stores them on Account.
    account.upperTarget = (float) (lastPrice + lastPrice * profitTargetPercent / 100.0);
    account.lowerTarget = (float) (lastPrice - lastPrice * profitTargetPercent / 100.0);

    // Without a long entry the stop stays at 0, so a positive price never exits a long; with an
    // entry of 200 at 0.75% the stop is 198.5.
    float stopLoss = 0;
    if (account.longEntryPrice != 0)
    {
      stopLoss = (float) (account.longEntryPrice - account.longEntryPrice * stopLossPercent / 100.0);
    }

    // Without a short entry the stop is Float.MAX_VALUE, so exitShort cannot fire.
    float buyStopLoss = Float.MAX_VALUE;
    if (account.shortEntryPrice != 0)
    {
      buyStopLoss = (float) (account.shortEntryPrice + account.shortEntryPrice * stopLossPercent / 100.0);
    }

    boolean cond1 = lastPrice > oldClose; // up close
    // Needs a strictly lower high and a strictly higher low than the previous bar; an equal high
    // or low does not count.
    boolean cond2 = highBar3 < highBar2 && lowBar3 > lowBar2; // inside bar
    boolean cond3 = lastPrice < oldClose; // down close
    
    // Flags are stored on the bar so that later calls can read them at index-1 and index-2.
    series.setBoolean(index, ThreeBarInsideBarPatternStrategy.Values.COND1, cond1);
    series.setBoolean(index, ThreeBarInsideBarPatternStrategy.Values.COND2, cond2);
    series.setBoolean(index, ThreeBarInsideBarPatternStrategy.Values.COND3, cond3);
    
    // Flags missing from a bar, such as one that was never calculated, read as false.
    boolean buyCond1 = series.getBoolean(index - 2, ThreeBarInsideBarPatternStrategy.Values.COND1, false);
    boolean buyCond2 = series.getBoolean(index - 1, ThreeBarInsideBarPatternStrategy.Values.COND2, false);
    boolean sellCond1 = series.getBoolean(index - 2, ThreeBarInsideBarPatternStrategy.Values.COND3, false);

    // Long setup: the current bar closes up, the previous bar is inside, and the bar two back
    // closed up against its own prior bar; the short setup swaps in down closes.
    boolean buyCond = cond1 && buyCond2 && buyCond1;
    boolean sellCond = cond3 && buyCond2 && sellCond1;
    boolean exitLong = lastPrice < stopLoss;
    boolean exitShort = lastPrice > buyStopLoss;

    // Only the first branch that matches runs, in the order long entry, long exit, short entry,
    // short exit; e.g. a bar that meets the long setup and also breaks the short stop signals only
    // ENTER_LONG.
    if (buyCond)
    {
      // Long entry and short exit markers go below the bar low, and the other two go above the
      // high.
      Marker marker = new Marker(new Coordinate(series.getStartTime(index), lowBar3), Enums.Position.BOTTOM, 
          getSettings().getMarker(SettingKeys.upMarker1Key));
      marker.setTextValue(get("ENTER_LONG"));
      marker.setTextPosition(Enums.Position.BOTTOM);
      addFigure(marker);
      // The message shows the price rounded to three decimals, and the unrounded price goes along
      // as the signal value.
      ctx.signal(index, Account.Signal.ENTER_LONG, get("ENTER_LONG_PRICE") + Util.round(lastPrice, 3), lastPrice);
      // Every branch, including the last one with no signal, marks the bar complete.
      series.setComplete(index);
    }
    else if (exitLong)
    {
      Marker marker = new Marker(new Coordinate(series.getStartTime(index), highBar3), Enums.Position.TOP, 
          getSettings().getMarker(SettingKeys.downMarker1Key));
      marker.setTextValue(get("EXIT_LONG"));
      marker.setTextPosition(Enums.Position.TOP);
      addFigure(marker);
      ctx.signal(index, Account.Signal.EXIT_LONG, get("EXIT_LONG_PRICE") + Util.round(lastPrice, 3), lastPrice);
      series.setComplete(index);
    }
    else if (sellCond)
    {
      Marker marker = new Marker(new Coordinate(series.getStartTime(index), highBar3), Enums.Position.TOP,
          getSettings().getMarker(SettingKeys.downMarker2Key));
      marker.setTextValue(get("ENTER_SHORT"));
      marker.setTextPosition(Enums.Position.TOP);
      addFigure(marker);
      ctx.signal(index, Account.Signal.ENTER_SHORT, get("ENTER_SHORT_PRICE") + Util.round(lastPrice, 3), lastPrice);
      series.setComplete(index);
    }
    else if (exitShort)
    {
      Marker marker = new Marker(new Coordinate(series.getStartTime(index), lowBar3), Enums.Position.BOTTOM, 
              getSettings().getMarker(SettingKeys.upMarker2Key));
      marker.setTextValue(get("EXIT_SHORT"));
      marker.setTextPosition(Enums.Position.BOTTOM);
      addFigure(marker);
      ctx.signal(index, Account.Signal.EXIT_SHORT, get("EXIT_SHORT_PRICE") + Util.round(lastPrice, 3), lastPrice);
      series.setComplete(index);
    }
    else
    {
      series.setComplete(index);
    }
  }

  /** Adds a circle below the bar to indicate it is active. */
  public void addActiveMarker(Coordinate coordinate) {
    MarkerInfo mi = getSettings().getMarker(SettingKeys.active1Key);
    // The reference is kept so that onDeactivate can remove this marker.
    activeMarker = new Marker(coordinate, Enums.Position.BOTTOM, mi);
    activeMarker.setTextValue(get("ACTIVE"));
    activeMarker.setTextPosition(Enums.Position.BOTTOM);
    addFigure(activeMarker);
  }

/**
 * Keys for the three flags that calculate writes on each bar and reads back at earlier indexes.
 */
enum Values { COND1, COND2, COND3 }
}
