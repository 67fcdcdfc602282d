/*
 * Builds a two-line RSI strategy study: each bar's input change is split into up and down moves,
 * and moving averages of those moves give a slow and a quick RSI, with two moving averages of the
 * input itself drawn on the price plot. calculate runs per bar, writes every value into the data
 * series and turns guide crossings, filtered by the input's position against the matching moving
 * average, into BUY or SELL markers and signals. Along the way it leaves lastPrice and the two
 * per-line flags in fields. onSignal reads those fields to route each signal to the long account,
 * the SAR account or both. onActivate sets startTime so earlier bars are skipped, and onDeactivate
 * clears it and recalculates history.
 */
package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.Plot;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.BarIndexUtil;

@StudyHeader(
    namespace="com.melsanex",
    rb="com.melsanex.platform.study.nls.strings2",
    id="RSI_WITH_RSI",
    name="NAME_RSI_WITH_RSI_STRATEGY",
    desc="DESC_RSI_WITH_RSI",
    menu="MENU_GENERAL",
    helpLink="http://www.trading-platform.example/strategies/rsi_with_rsi_strategy.htm",
    overlay=false,
    signals=true,
    strategy=true,
    autoEntry=true,
    manualEntry=false,
    supportsEnterOnActivate=false,
    supportsUnrealizedPL=true,
    supportsRealizedPL=true,
    supportsTotalPL=true,
    supportsPositionType=false
)
public class RsiWithRsiStrategy extends Study  {
  /**
   * The first four constants are the exported and plotted values; UP and DOWN only hold each bar's
   * up and down move so series.ma can average them.
   */
  enum Values { RSI_SLOW, RSI_QUICK, MA_SLOW, MA_QUICK, UP, DOWN }
  
  /**
   * Key under which the second plot, holding the quick RSI, is registered with the runtime
   * descriptor.
   */
  static final String QUICK_PLOT_KEY = "RsiQuickPlot";

  /**
   * Kept so onDeactivate can remove the marker that showActiveMarker last added.
   */
  Marker activeMarker;
  
  
  /**
   * Creates the two accounts the signals are routed to, both using market orders, one with the
   * LONG position type and one with SAR.
   */
  public RsiWithRsiStrategy()
  {
    startTime = 0;
    longAccount = new Account(Account.PosType.LONG, Account.OrdType.MARKET, 0f);
    sarAccount = new Account(Account.PosType.SAR, Account.OrdType.MARKET, 0f);
  }
  
  /**
   * Declares the settings tabs, the exported values, the two signals and three plots: the price
   * plot for the moving averages, the default plot for the slow RSI and an added plot for the
   * quick RSI.
   */
  @Override
  public void initialize(Defaults defaults)
  {
    // Account keeps a static reference to the study
    Account.study = this;

    // All four periods accept 1 to 9999 in steps of 1; the defaults are 17 and 5 for the RSI lines
    // and 40 and 10 for the moving averages.
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("INPUTS"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor(com.melsanex.platform.study.general3.SettingKeys.input1Key, get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor(com.melsanex.platform.study.general3.SettingKeys.method1Key, get("RSI_METHOD"), Enums.MAMethod.SMMA));
    inputs.addRow(new IntegerDescriptor(com.melsanex.platform.study.general3.SettingKeys.period1Key, get("RSI_SLOW_PERIOD"), 17, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor(com.melsanex.platform.study.general3.SettingKeys.period2Key, get("RSI_QUICK_PERIOD"), 5, 1, 9999, 1));
    inputs.addRow(new MAMethodDescriptor(com.melsanex.platform.study.general3.SettingKeys.method2Key, get("MA_METHOD"), Enums.MAMethod.SMA));
    inputs.addRow(new IntegerDescriptor(com.melsanex.platform.study.general3.SettingKeys.period3Key, get("MA_SLOW_PERIOD"), 40, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor(com.melsanex.platform.study.general3.SettingKeys.period4Key, get("MA_QUICK_PERIOD"), 10, 1, 9999, 1));
    
    tab = sd.addTab(get("COLORS"));
    SettingGroup pathsGroup = tab.addGroup(get("PATHS_AND_INDICATORS"));
    pathsGroup.addRow(new PathDescriptor(com.melsanex.platform.study.general3.SettingKeys.path1Key, get("RSI_SLOW_PATH"), defaults.getLineColor(), 1.0f, null));
    pathsGroup.addRow(new PathDescriptor(com.melsanex.platform.study.general3.SettingKeys.path2Key, get("RSI_QUICK_PATH"), defaults.getRed(), 1.0f, null));
    pathsGroup.addRow(new PathDescriptor(com.melsanex.platform.study.general3.SettingKeys.path3Key, get("MA_SLOW_PATH"), defaults.getLineColor(), 1.0f, null));
    pathsGroup.addRow(new PathDescriptor(com.melsanex.platform.study.general3.SettingKeys.path4Key, get("MA_QUICK_PATH"), defaults.getRed(), 1.0f, null));
    pathsGroup.addRow(new IndicatorDescriptor(com.melsanex.platform.study.general3.SettingKeys.indicator1Key, get("RSI_SLOW_IND"), defaults.getLineColor(), null, false, true, true));
    pathsGroup.addRow(new IndicatorDescriptor(com.melsanex.platform.study.general3.SettingKeys.indicator2Key, get("RSI_QUICK_IND"), defaults.getRed(), null, false, true, true));
    pathsGroup.addRow(new IndicatorDescriptor(com.melsanex.platform.study.general3.SettingKeys.indicator3Key, get("MA_SLOW_IND"), defaults.getLineColor(), null, false, true, true));
    pathsGroup.addRow(new IndicatorDescriptor(com.melsanex.platform.study.general3.SettingKeys.indicator4Key, get("MA_QUICK_IND"), defaults.getRed(), null, false, true, true));

    // Each RSI line gets its own top, middle and bottom guide, defaulting to 61, 50 and 39 within
    // 0 to 999.1; calculate compares against the top and bottom values.
    tab = sd.addTab(get("GUIDES"));
    SettingGroup guides = tab.addGroup(get("RSI_SLOW_GUIDES"));
    GuideDescriptor topGuide = new GuideDescriptor(com.melsanex.platform.study.general3.SettingKeys.topGuide1Key, get("TOP_GUIDE"), 61, 0, 999.1, 0.1, true);
    topGuide.setLineColor(defaults.getRed());
    guides.addRow(topGuide);
    GuideDescriptor guide = new GuideDescriptor(com.melsanex.platform.study.general3.SettingKeys.midGuide1Key, get("MIDDLE_GUIDE"), 50, 0, 999.1, 0.1, true);
    guide.setDash(new float[] { 3f, 3f });
    guides.addRow(guide);
    GuideDescriptor bottomGuide = new GuideDescriptor(com.melsanex.platform.study.general3.SettingKeys.bottomGuide1Key, get("BOTTOM_GUIDE"), 39, 0, 999.1, 0.1, true);
    bottomGuide.setLineColor(defaults.getGreen());
    guides.addRow(bottomGuide);

    guides = tab.addGroup(get("RSI_QUICK_GUIDES"));
    topGuide = new GuideDescriptor(com.melsanex.platform.study.general3.SettingKeys.topGuide2Key, get("TOP_GUIDE"), 61, 0, 999.1, 0.1, true);
    topGuide.setLineColor(defaults.getRed());
    guides.addRow(topGuide);
    guide = new GuideDescriptor(com.melsanex.platform.study.general3.SettingKeys.midGuide2Key, get("MIDDLE_GUIDE"), 50, 0, 999.1, 0.1, true);
    guide.setDash(new float[] { 3f, 3f });
    guides.addRow(guide);
    bottomGuide = new GuideDescriptor(com.melsanex.platform.study.general3.SettingKeys.bottomGuide2Key, get("BOTTOM_GUIDE"), 39, 0, 999.1, 0.1, true);
    bottomGuide.setLineColor(defaults.getGreen());
    guides.addRow(bottomGuide);
            
    // Each fill shades between an RSI path and its middle guide, above it for the top fill and
    // below it for the bottom fill.
    tab = sd.addTab(get("SHADING"));
    SettingGroup shading = tab.addGroup(get("RSI_SLOW_SHADING"));
    shading.addRow(new ShadeDescriptor(com.melsanex.platform.study.general3.SettingKeys.topFill1Key, get("TOP_FILL"), com.melsanex.platform.study.general3.SettingKeys.midGuide1Key, com.melsanex.platform.study.general3.SettingKeys.path1Key, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shading.addRow(new ShadeDescriptor(com.melsanex.platform.study.general3.SettingKeys.bottomFill1Key, get("BOTTOM_FILL"), com.melsanex.platform.study.general3.SettingKeys.midGuide1Key, com.melsanex.platform.study.general3.SettingKeys.path1Key, Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    
    shading = tab.addGroup(get("RSI_QUICK_SHADING"));
    shading.addRow(new ShadeDescriptor(com.melsanex.platform.study.general3.SettingKeys.topFill2Key, get("TOP_FILL"), com.melsanex.platform.study.general3.SettingKeys.midGuide2Key, com.melsanex.platform.study.general3.SettingKeys.path2Key, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shading.addRow(new ShadeDescriptor(com.melsanex.platform.study.general3.SettingKeys.bottomFill2Key, get("BOTTOM_FILL"), com.melsanex.platform.study.general3.SettingKeys.midGuide2Key, com.melsanex.platform.study.general3.SettingKeys.path2Key, Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
   
    tab = sd.addTab(get("MARKERS"));
    SettingGroup markers = tab.addGroup("Markers");
    markers.addRow(new MarkerDescriptor(com.melsanex.platform.study.general3.SettingKeys.enterLongMarker1Key, get("ENTER_LONG_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor(com.melsanex.platform.study.general3.SettingKeys.exitLongMarker1Key, get("EXIT_LONG_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor(com.melsanex.platform.study.general3.SettingKeys.active1Key, get("ACTIVE"), Enums.MarkerType.CIRCLE, Enums.Size.MEDIUM, defaults.getGreen(), defaults.getLineColor(), true, true));

    // The value keys passed with each export name the settings that describe that value: the input
    // and the period for the RSI lines, plus the MA method for the moving averages.
    RuntimeDescriptor desc = createRD();
    desc.exportValue(new ValueDescriptor(Values.RSI_SLOW, get("RSI_SLOW"), new String[] { com.melsanex.platform.study.general3.SettingKeys.input1Key, com.melsanex.platform.study.general3.SettingKeys.period1Key }));
    desc.exportValue(new ValueDescriptor(Values.RSI_QUICK, get("RSI_QUICK"), new String[] { com.melsanex.platform.study.general3.SettingKeys.input1Key, com.melsanex.platform.study.general3.SettingKeys.period2Key }));
    desc.exportValue(new ValueDescriptor(Values.MA_SLOW, get("MA_SLOW"), new String[] { com.melsanex.platform.study.general3.SettingKeys.input1Key, com.melsanex.platform.study.general3.SettingKeys.method2Key, com.melsanex.platform.study.general3.SettingKeys.period3Key }));
    desc.exportValue(new ValueDescriptor(Values.MA_QUICK, get("MA_QUICK"), new String[] { com.melsanex.platform.study.general3.SettingKeys.input1Key, com.melsanex.platform.study.general3.SettingKeys.method2Key, com.melsanex.platform.study.general3.SettingKeys.period4Key }));

    // calculate raises only these two signals, and onSignal casts whatever it receives to
    // Account.Signal.
    desc.declareSignal(Account.Signal.BUY, get("BUY"));
    desc.declareSignal(Account.Signal.SELL, get("SELL"));

    // The moving averages share the price plot with the bars, and its range follows both of them.
    desc.getPricePlot().setLabelSettings(com.melsanex.platform.study.general3.SettingKeys.method2Key, com.melsanex.platform.study.general3.SettingKeys.period3Key, com.melsanex.platform.study.general3.SettingKeys.period4Key);
    desc.getPricePlot().setLabelPrefix(get("MA"));
    desc.getPricePlot().declarePath(Values.MA_SLOW, com.melsanex.platform.study.general3.SettingKeys.path3Key);
    desc.getPricePlot().declarePath(Values.MA_QUICK, com.melsanex.platform.study.general3.SettingKeys.path4Key);
    desc.getPricePlot().declareIndicator(Values.MA_SLOW, com.melsanex.platform.study.general3.SettingKeys.indicator3Key);
    desc.getPricePlot().declareIndicator(Values.MA_QUICK, com.melsanex.platform.study.general3.SettingKeys.indicator4Key);
    desc.getPricePlot().setRangeKeys(Values.MA_QUICK, Values.MA_SLOW);
    
    desc.setLabelSettings(com.melsanex.platform.study.general3.SettingKeys.method1Key, com.melsanex.platform.study.general3.SettingKeys.period1Key);
    desc.setLabelPrefix(get("RSI_SLOW"));
    desc.setTabName(get("RSI_SLOW"));
    desc.declarePath(Values.RSI_SLOW, com.melsanex.platform.study.general3.SettingKeys.path1Key);
    desc.declareIndicator(Values.RSI_SLOW, com.melsanex.platform.study.general3.SettingKeys.path1Key);
    desc.setRangeKeys(Values.RSI_SLOW);
    
    // The quick RSI lives in its own plot, so its labels, guides and range are set here and not on
    // the descriptor's default plot.
    Plot quickPlot = new Plot();
    desc.addPlot(QUICK_PLOT_KEY, quickPlot);
    quickPlot.setLabelSettings(com.melsanex.platform.study.general3.SettingKeys.method1Key, com.melsanex.platform.study.general3.SettingKeys.period2Key);
    quickPlot.setLabelPrefix(get("RSI_QUICK"));
    quickPlot.setTabName(get("RSI_QUICK"));
    quickPlot.declarePath(Values.RSI_QUICK, com.melsanex.platform.study.general3.SettingKeys.path2Key);
    quickPlot.declareIndicator(Values.RSI_QUICK, com.melsanex.platform.study.general3.SettingKeys.path2Key);
    quickPlot.setRangeKeys(Values.RSI_QUICK);

    quickPlot.declareGuide(com.melsanex.platform.study.general3.SettingKeys.topGuide2Key);
    quickPlot.declareGuide(com.melsanex.platform.study.general3.SettingKeys.midGuide2Key);
    quickPlot.declareGuide(com.melsanex.platform.study.general3.SettingKeys.bottomGuide2Key);
    // Keeps the quick plot's visible range reaching at least down to 15 and up to 85, so the
    // guides stay in view on flat data.
    quickPlot.setMaxBottomValue(15);
    quickPlot.setMinTopValue(85);
    quickPlot.setMinTick(0.1);
  }
  
  /**
   * Start time of the bar chosen at activation; calculate skips bars that start earlier, and 0 is
   * the value the constructor and onDeactivate use.
   */
  long startTime;
  Account longAccount;
  Account sarAccount;
  
  /**
   * Set by calculate for the last bar it signalled on: whether the slow line or the quick line
   * produced a buy or a sell.
   */
  boolean rsiSlowSignal = false;
  boolean rsiQuickSignal = false;

  /**
   * Input value of the most recently calculated bar, passed by onSignal as the order price.
   */
  double lastPrice = 0;

  /**
   * Ordering matters here: startTime is cleared before the loop, so the recalculation below is not
   * cut off at the activation bar.
   */
  @Override
  public void onDeactivate(OrderContext ctx) 
  {
    startTime = 0;
    longAccount.reset(ctx);
    sarAccount.reset(ctx);
    super.onDeactivate(ctx);
    removeFigure(activeMarker);
    
    // Recalculate every bar but the last
    DataContext dctx = ctx.getDataContext();
    DataSeries series = dctx.getDataSeries();
    // With an empty series len is -1 and the loop does not run; index 0 returns at once inside
    // calculate.
    int len = series.size() - 1;
    for(int i=0; i<len; i++)
      calculate(i, dctx);
  }
  
  /**
   * Starts trading from the last bar if it is complete, otherwise from the one before, as chosen
   * by BarIndexUtil.select.
   */
  @Override
  public void onActivate(OrderContext ctx) 
  {
    DataSeries series = ctx.getDataContext().getDataSeries();
    int index = BarIndexUtil.select(series.isLastBarComplete(), series.size()-1, series.size()-2);
    // From here on calculate ignores bars that start before this one, so historical crossings
    // cannot send orders.
    startTime = series.getStartTime(index);
    longAccount.reset(ctx);
    sarAccount.reset(ctx);
    // The active marker sits at that bar's slow RSI, or at 0 when the bar has no value.
    double v = series.getDouble(index, Values.RSI_SLOW, 0);
    showActiveMarker(new Coordinate(series.getStartTime(index), v));
    super.onActivate(ctx);
  }

  /**
   * Routes by the flags of the last calculated bar; for example 2 lots times a default quantity of
   * 100 gives an order of 200.
   */
  @Override
  public void onSignal(OrderContext ctx, Object signal) 
  {
    Instrument instr = ctx.getInstrument();
    float qty = getSettings().getTradeLots() * instr.getDefaultQuantityAsFloat();
    
    // Both checks are independent, so a bar where both lines fired sends the signal to both
    // accounts.
    if (rsiSlowSignal)
      longAccount.handleSignal(ctx, (Account.Signal)signal, qty, lastPrice);

    if (rsiQuickSignal)
      sarAccount.handleSignal(ctx, (Account.Signal)signal, qty, lastPrice);
  }

  /**
   * The minimum bar count uses the same four periods as the early return in calculate, so the two
   * should change together.
   */
  @Override
  public void onLoad(Defaults defaults) 
  {
    int period1 = getSettings().getInteger(com.melsanex.platform.study.general3.SettingKeys.period1Key);
    int period2 = getSettings().getInteger(com.melsanex.platform.study.general3.SettingKeys.period2Key);
    int period3 = getSettings().getInteger(com.melsanex.platform.study.general3.SettingKeys.period3Key);
    int period4 = getSettings().getInteger(com.melsanex.platform.study.general3.SettingKeys.period4Key);
    setMinBars(BarIndexUtil.max(period1, period2, period3, period4) + 1);
  }
  
  /**
   * Computes one bar's values and may add a marker and raise a signal; the bar is marked complete
   * only when both RSI values were available.
   */
  protected void calculate(int index, DataContext ctx)
  {
    // The change below needs the previous bar, so index 0 is skipped.
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();

    // Before activation startTime is 0; after it, bars older than the activation bar produce
    // nothing.
    if (series.getStartTime(index) < startTime) return;
    
    int period1 = getSettings().getInteger(com.melsanex.platform.study.general3.SettingKeys.period1Key); 
    int period2 = getSettings().getInteger(com.melsanex.platform.study.general3.SettingKeys.period2Key); 
    int period3 = getSettings().getInteger(com.melsanex.platform.study.general3.SettingKeys.period3Key); 
    int period4 = getSettings().getInteger(com.melsanex.platform.study.general3.SettingKeys.period4Key);
    if (index <= BarIndexUtil.max(period1, period2, period3, period4) + 1)
      return;
    
    Object input = getSettings().getInput(com.melsanex.platform.study.general3.SettingKeys.input1Key);
    // A missing input value reads as 0 here, while the previous bar's value below is read without
    // a default.
    lastPrice = series.getDouble(index, input, 0);

    // The move is split by sign and DOWN is stored as a magnitude: 105 after 103 gives UP 2 and
    // DOWN 0, 101.5 after 103 gives UP 0 and DOWN 1.5, and no change gives 0 for both.
    double change = lastPrice - series.getDouble(index-1, input);
    double up = 0, down = 0;
    if (change > 0) 
      up = change; 
    else down = change;
    series.setDouble(index, Values.UP, up);
    series.setDouble(index, Values.DOWN, Math.abs(down));
    
    Enums.MAMethod rsiMethod = getSettings().getMAMethod(com.melsanex.platform.study.general3.SettingKeys.method1Key);
    Enums.MAMethod method2 = getSettings().getMAMethod(com.melsanex.platform.study.general3.SettingKeys.method2Key);
    // RSI from moving averages of the up and down moves
    Double up2 = series.ma(rsiMethod, index, period1, Values.UP);
    Double down2 = series.ma(rsiMethod, index, period1, Values.DOWN);
    // Without an average of either move the bar keeps no RSI value and is not marked complete.
    if (up2 == null || down2 == null) return;
    // For averages of 2 up and 1 down this is 100 - 100/3, about 66.67; a down average of 0 with a
    // positive up average gives 100, and both averages 0 give NaN, which makes every crossing test
    // below false.
    double rsiSlow = 100 - (100f / (1 + (up2/down2)));
    series.setDouble(index, Values.RSI_SLOW, rsiSlow);

    // Same formula over the quick period, reusing the UP and DOWN values stored above.
    up2 = series.ma(rsiMethod, index, period2, Values.UP);
    down2 = series.ma(rsiMethod, index, period2, Values.DOWN);
    if (up2 == null || down2 == null) return;
    double rsiQuick = 100 - (100f / (1 + (up2/down2)));
    series.setDouble(index, Values.RSI_QUICK, rsiQuick);
    
    // MA's of original data
    double maSlow = series.ma(method2, index, period3, input);
    double maQuick = series.ma(method2, index, period4, input);
    series.setDouble(index, Values.MA_SLOW, maSlow);
    series.setDouble(index, Values.MA_QUICK, maQuick);
     
    // Defaulting to the current value means a bar whose predecessor has no RSI cannot register a
    // crossing.
    double prevRsiSlow = series.getDouble(index-1, Values.RSI_SLOW, rsiSlow);
    double prevRsiQuick = series.getDouble(index-1, Values.RSI_QUICK, rsiQuick);

    // Guides are reread on every bar, so edited guide values apply from the next calculation.
    double topGuide1 = getSettings().getGuide(com.melsanex.platform.study.general3.SettingKeys.topGuide1Key).getValue();
    double bottomGuide1 = getSettings().getGuide(com.melsanex.platform.study.general3.SettingKeys.bottomGuide1Key).getValue();
    double topGuide2 = getSettings().getGuide(com.melsanex.platform.study.general3.SettingKeys.topGuide2Key).getValue();
    double bottomGuide2 = getSettings().getGuide(com.melsanex.platform.study.general3.SettingKeys.bottomGuide2Key).getValue();

    // Crossings are strict on both sides: 59 then 63 crosses a top guide of 61, but 61 then 63
    // does not.
    boolean crossAbove1 = prevRsiSlow < topGuide1 && rsiSlow > topGuide1;
    boolean crossAbove2 = prevRsiQuick < topGuide2 && rsiQuick > topGuide2;
    boolean crossBelow1 = prevRsiSlow > bottomGuide1 && rsiSlow < bottomGuide1;
    boolean crossBelow2 = prevRsiQuick > bottomGuide2 && rsiQuick < bottomGuide2;
    
    // only buy when above the MA
    boolean buy1 = crossAbove1 && lastPrice > maSlow;
    boolean buy2 = crossAbove2 && lastPrice > maQuick;
    // only sell when below the MA
    boolean sell1 = crossBelow1 && lastPrice < maSlow;
    boolean sell2 = crossBelow2 && lastPrice < maQuick;
    
    // Both flags are overwritten on every bar that reaches this point, so onSignal only ever sees
    // the latest bar's result.
    rsiSlowSignal = buy1 || sell1;
    rsiQuickSignal = buy2 || sell2;
    
    // Buy is tested first, so when one line gives a buy and the other a sell on the same bar only
    // BUY is raised, while both flags are set and onSignal sends that BUY to both accounts.
    if (buy1 || buy2) 
    {
      // The marker is placed at the slow RSI value even when only the quick line triggered.
      Marker marker = new Marker(new Coordinate(series.getStartTime(index), rsiSlow), Enums.Position.BOTTOM, getSettings().getMarker(com.melsanex.platform.study.general3.SettingKeys.enterLongMarker1Key));
      marker.setTextValue(get("BUY"));
      marker.setTextPosition(Enums.Position.BOTTOM);
      addFigure(marker);
      // The message text is the localized label followed by the price rounded by Util.round to 3
      // places, and the unrounded price is passed separately.
      ctx.signal(index, Account.Signal.BUY, get("BUY_PRICE") + Util.round(lastPrice, 3), lastPrice);
      series.setComplete(index);
    } 
    else if (sell1 || sell2) 
    {
      // The sell marker mirrors the buy marker, drawn above the slow RSI value with the exit
      // marker settings.
      Marker marker = new Marker(new Coordinate(series.getStartTime(index), rsiSlow), Enums.Position.TOP, getSettings().getMarker(com.melsanex.platform.study.general3.SettingKeys.exitLongMarker1Key));
      marker.setTextValue(get("SELL"));
      marker.setTextPosition(Enums.Position.TOP);
      addFigure(marker);
      ctx.signal(index, Account.Signal.SELL, get("SELL_PRICE") + Util.round(lastPrice, 3), lastPrice);
      series.setComplete(index);
    }
    else 
      series.setComplete(index);
  }


  /**
   * Reads the active marker settings each time and replaces the activeMarker reference with the
   * new figure.
   */
  public void showActiveMarker(Coordinate coord)
  {
    MarkerInfo markerInfo = getSettings().getMarker(com.melsanex.platform.study.general3.SettingKeys.active1Key);
    activeMarker = new Marker(coord, Enums.Position.BOTTOM, markerInfo);
    activeMarker.setTextValue(get("ACTIVE"));
    activeMarker.setTextPosition(Enums.Position.BOTTOM);
    addFigure(activeMarker);
  }
}
