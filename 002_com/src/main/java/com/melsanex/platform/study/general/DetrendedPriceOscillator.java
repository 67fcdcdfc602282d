/*
 * Computes a detrended price oscillator: the chosen bar input minus a moving average taken
 * period/2 + 1 bars back. It plots the result with guides and shading, and raises sell and buy
 * signals when the oscillator turns beyond a guide. initialize builds the settings and declares
 * the exported values. onLoad sets the minimum bar count to the same start bar that calculate
 * checks. calculate runs once or more per bar, and the signal limit fields persist between calls.
 * Because of those fields, each new signal must go further than the previous one on its side until
 * a signal on the other side resets it.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_DPO",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_DETRENDED_PRICE_OSCILLATOR",
    label="LBL_DPO",
    desc="DESC_DPO",
    helpLink="http://www.charts.example/studies/detrended_price_oscillator.htm",
    overlay=false, studyOverlay=true, signals=true)
public class DetrendedPriceOscillator extends Study
{
  enum Values { DPO }
  /**
   * Each constant serves both as the key of a boolean series written on every computed bar and as
   * the signal id passed to ctx.signal.
   */
  public static enum Signals { BUY, SELL }

  /**
   * Value at the latest sell, which a new sell must exceed; negative infinity lets the first sell
   * pass on the guide and turn tests alone.
   */
  double lastSellValue = Double.NEGATIVE_INFINITY;
  /**
   * Mirror limit for buys, which a new buy must fall below; MAX_VALUE lets any finite value pass,
   * and each sell resets it to this.
   */
  double lastBuyValue = Double.MAX_VALUE;
  // Limits as they stood before the bar at limitBar was first calculated, so that later updates of
  // the same bar are judged against earlier bars only.
  int limitBar = -1;
  double sellLimitBefore = Double.NEGATIVE_INFINITY;
  double buyLimitBefore = Double.MAX_VALUE;

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 999, 1));

    grp = tab.addGroup(get("PATH_INDICATOR"));
    grp.addRow(new PathDescriptor("line", get("LBL_DPO"), defaults.getLineColor(), 1.0f, null, true, true, true));
    grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

    grp = tab.addGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    grp = tab.addGroup(get("GUIDES"));
    // Top guide defaults to 0.01 and bottom guide to -0.01; calculate reads both on every bar as
    // strict sell and buy thresholds.
    var gd = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 0.01, 0.0, 9999.001, 0.001, true);
    gd.setLineColor(defaults.getRed());
    grp.addRow(gd);
    gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.0, -999.001, 999.001, 0.001, false);
    gd.setDash(new float[] {3f, 3f});
    grp.addRow(gd);
    gd = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -0.01, -9999.001, 0.0, 0.001, true);
    gd.setLineColor(defaults.getGreen());
    grp.addRow(gd);

    grp = tab.addGroup(get("SHADING"));
    // Both fills lie between the dashed zero guide and the oscillator line.
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings("input", "method");
    sd.addQuickSettings(
        new SliderDescriptor("period", get("PERIOD"), 20, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "topFill", "bottomFill");
    var desc = createRD();

    desc.setLabelSettings("input", "method", "period");
    desc.exportValue(new ValueDescriptor(Values.DPO, get("LBL_DPO"), new String[] {"input", "method", "period"}));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] {}));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] {}));

    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declarePath(Values.DPO, "line");
    desc.declareIndicator(Values.DPO, "ind");
    desc.setRangeKeys(Values.DPO);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    var settings = getSettings();
    int period = settings.getInteger("period");
    // Matches the start bar in calculate; for period 20 this is 20 + (10 + 1) = 31 bars.
    setMinBars(period + (period/2 + 1));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    int meridianBar = period + (period / 2 + 1);
    // For period 20, meridianBar is 31; earlier bars return before writing any value or marking
    // the bar complete.
    if (index < meridianBar) return;

    var method = getSettings().getMAMethod("method", Enums.MAMethod.SMA);
    var bi = getSettings().getInput("input", Enums.BarInput.CLOSE);
    var series = ctx.getDataSeries();
    double price = series.getDouble(index, bi, 0);
    // Average over period bars, taken period/2 + 1 bars back (index - 11 for period 20); a null
    // result leaves this bar without a value and incomplete.
    Double ma = series.ma(method, (index - (period / 2 + 1)), period, bi);
    if (ma == null) return;

    double val = price - ma;
    series.setDouble(index, Values.DPO, val);
    double topGuide = getSettings().getGuide("topGuide").getValue();
    double bottomGuide = getSettings().getGuide("bottomGuide").getValue();
    // At the first computed bar the previous bar holds no oscillator value, so prevVal falls back
    // to 0.
    double prevVal = series.getDouble(index - 1, Values.DPO, 0);

    // The first pass over a bar saves the limits; a repeat pass restores them, undoing whatever a
    // signal on the earlier pass changed.
    if (index != limitBar) {
      limitBar = index;
      sellLimitBefore = lastSellValue;
      buyLimitBefore = lastBuyValue;
    }
    else {
      lastSellValue = sellLimitBefore;
      lastBuyValue = buyLimitBefore;
    }
    // Example: with top guide 0.01, prevVal 0.5, val 0.4 and lastSellValue 0.3, a sell fires; with
    // lastSellValue 0.45 it does not.
    boolean sell = val > topGuide && prevVal > val && val > lastSellValue;
    boolean buy  = val < bottomGuide && prevVal < val && val < lastBuyValue;

    // On the latest bar a signal may already be set from an earlier update; avoid drawing its marker twice
    boolean bias = index == series.size() - 1;
    boolean lastBuy = bias && series.getBoolean(index, Signals.BUY, false);
    boolean lastSell = bias && series.getBoolean(index, Signals.SELL, false);

    // Both flags are written on every pass, so a repeat pass clears a signal that no longer holds.
    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);
    if (sell)
    {
      // The next sell must now exceed this value, while clearing the buy limit lets the next buy
      // pass on the guide and turn tests alone.
      lastSellValue = val;
      lastBuyValue = Double.MAX_VALUE;
      Coordinate coord = new Coordinate(series.getStartTime(index), val);
      var info = getSettings().getMarker("downMarker");
      String msg = get("SELL_DETRENDED_PRICE_OSCILLATOR_PRICE_DPO", Util.round(price, 2), Util.round(val, 3));
      // The marker is skipped if the latest bar already carried a sell, but ctx.signal still runs
      // on every pass that finds a sell.
      if (!lastSell && info.isEnabled()) addFigure(new Marker(coord, Enums.Position.TOP, info, msg));
      ctx.signal(index, Signals.SELL, msg, price);
    }
    if (buy)
    {
      lastBuyValue = val;
      lastSellValue = Double.NEGATIVE_INFINITY;
      Coordinate coord = new Coordinate(series.getStartTime(index), val);
      var info = getSettings().getMarker("upMarker");
      if (!lastBuy && info.isEnabled()) addFigure(new Marker(coord, Enums.Position.BOTTOM, info));
      ctx.signal(index, Signals.BUY, get("BUY_DETRENDED_PRICE_OSCILLATOR_PRICE_DPO", Util.round(price, 2), Util.round(val, 3)), price);
    }
    series.setComplete(index);
  }
}
