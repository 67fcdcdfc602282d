/*
 * Computes, for each bar, a double-smoothed ratio of price change to absolute price change, plus a
 * moving-average signal line, and raises buy/sell signals with optional chart markers when the two
 * lines cross beyond the guides. calculate runs once per bar index and writes every stage into the
 * same DataSeries: first raw changes, then long-period averages, then short-period averages with
 * the ratio, then the signal line. Each stage returns early until enough earlier bars hold the
 * values it averages. initialize declares the setting keys that onLoad and calculate read back.
 * The two last-value fields persist between calls and limit repeated alerts.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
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
        id="ID_SMIEI",
        rb="com.melsanex.platform.study.nls.strings2",
        name="NAME_SMI_ERGODIC_INDICATOR",
        label="LBL_SMIEI",
        desc="DESC_SMIEI",
        helpLink="http://help.example/studies/smi_ergodic_indicator.htm",
        signals=true,
        overlay=false,
        studyOverlay=true)
public class SmiErgodicIndicator extends Study
{
  /**
   * CHANGE, ABS_CHANGE, TEMP_CHANGE and TEMP_ABS_CHANGE are intermediate series that later moving
   * averages read back; only SMIEI and SIGNAL are exported, drawn and used for the range.
   */
  enum Values { SMIEI, SIGNAL, CHANGE, ABS_CHANGE, TEMP_ABS_CHANGE, TEMP_CHANGE }

  public enum Signals { BUY, SELL }

  // For alerts, keep track of the last values so we don't over-alert
  double lastBuyValue = Double.NEGATIVE_INFINITY;
  /**
   * Starts at Double.MAX_VALUE so the first `smi < lastSellValue` test passes for any finite SMI;
   * the opposite branch in calculate puts it back to this value.
   */
  double lastSellValue = Double.MAX_VALUE;

  @Override
  public void initialize(Defaults defaults)
  {
    // Main Tab
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    // The keys "period", "period2" and "period3" are read by both onLoad and calculate, so
    // renaming one here means changing it in all three places.
    grp.addRow(new IntegerDescriptor("period", get("LONG_PERIOD"), 20, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period2", get("SHORT_PERIOD"), 5, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period3", get("SIGNAL_PERIOD"), 5, 1, 999, 1));

    // Paths
    grp = tab.addGroup(get("PATHS"));
    grp.addRow(new PathDescriptor("line", get("LBL_SMIEI"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new PathDescriptor("line2", get("SIGNAL"), defaults.getRed(), 1.0f, null, true, false, true));

    // Indicators
    grp = tab.addGroup(get("INDICATORS"));
    grp.addRow(new IndicatorDescriptor("ind", get("LBL_SMIEI"), defaults.getLineColor(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("ind2", get("SIGNAL"), defaults.getRed(), null, false, true, true));

    // Display Tab
    tab = sd.addTab(get("TAB_DISPLAY"));
    grp = tab.addGroup(get("GUIDES"));
    // The top guide defaults to 0.1 within 0..3.001 and the bottom guide to -0.1 within -3.001..0;
    // calculate uses their current values as the thresholds that SMI must be beyond before a
    // signal fires.
    var guide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 0.1, 0, 3.001, 0.001, true);
    guide.setLineColor(defaults.getRed());
    grp.addRow(guide);
    guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -3.001, 3.001, 0.001, true);
    guide.setDash(new float[] { 3, 3 });
    grp.addRow(guide);
    guide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -0.1, -3.001, 0, 0.001, true);
    guide.setLineColor(defaults.getGreen());
    grp.addRow(guide);

    // Shading
    grp = tab.addGroup(get("SHADING"));
    // Both fills shade between the "line" path and the middle guide, one where the line is above
    // it and one where it is below.
    var shadeTop = new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true);
    grp.addRow(shadeTop);
    var shadeBottom = new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true);
    grp.addRow(shadeBottom);

    // Markers
    grp = tab.addGroup(get("MARKERS"));
    var marker = new MarkerDescriptor("upMarker", get("UP_MARKER"),
        Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true);
    grp.addRow(marker);
    marker = new MarkerDescriptor("downMarker", get("DOWN_MARKER"),
        Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true);
    grp.addRow(marker);

    sd.addQuickSettings("input", "method");
    sd.addQuickSettings(new SliderDescriptor("period", get("LONG_PERIOD"), 20, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("SHORT_PERIOD"), 5, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period3", get("SIGNAL_PERIOD"), 5, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2");

    // Runtime descriptor
    var desc = createRD();
    desc.setLabelSettings("input", "method", "period", "period2", "period3");

    // The SMIEI value's label depends on input, method and both smoothing periods, while the
    // signal value's label depends only on the signal period.
    desc.exportValue(new ValueDescriptor(Values.SMIEI, get("LBL_SMIEI"), new String[] { "input", "method", "period", "period2" }));
    desc.exportValue(new ValueDescriptor(Values.SIGNAL, get("LBL_SMIEI"), new String[] { "period3" }));

    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declarePath(Values.SMIEI, "line");
    desc.declarePath(Values.SIGNAL, "line2");
    desc.declareIndicator(Values.SMIEI, "ind");
    desc.declareIndicator(Values.SIGNAL, "ind2");
    desc.setRangeKeys(Values.SMIEI, Values.SIGNAL);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // Matches the last early-return threshold in calculate; with the defaults this is 20 + 5 + 5 +
    // 1 = 31 bars.
    setMinBars(getSettings().getInteger("period")+getSettings().getInteger("period2")+getSettings().getInteger("period3")+1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Index 0 has no previous bar to take a change from.
    if (index < 1) return; // not enough data/bars ignore

    int longPeriod = getSettings().getInteger("period");
    int shortPeriod = getSettings().getInteger("period2");
    int signalPeriod = getSettings().getInteger("period3");
    Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.EMA);
    Object bi = getSettings().getInput("input", Enums.BarInput.CLOSE);

    DataSeries series = ctx.getDataSeries();

    // Calculate the change in price and absolute change in price
    double price = series.getDouble(index, bi, 0);
    double prevPrice = series.getDouble(index-1, bi, 0);
    double value = price - prevPrice;
    double absValue = Math.abs(price - prevPrice);

    series.setDouble(index, Values.CHANGE, value);
    series.setDouble(index, Values.ABS_CHANGE, absValue);
    // CHANGE exists from index 1, so a long average over longPeriod values is only attempted once
    // that many are stored; with period 20 the first smoothing happens at index 21.
    if (index < longPeriod+1) return;

    // Smooth the change
    var smChange = series.ma(method, index, longPeriod, Values.CHANGE);
    series.setDouble(index, Values.TEMP_CHANGE, smChange);

    // Smooth the absolute change
    var smAbsChange = series.ma(method, index, longPeriod, Values.ABS_CHANGE);
    series.setDouble(index, Values.TEMP_ABS_CHANGE, smAbsChange);
    // The second pass averages the TEMP series, which start at longPeriod+1; with the defaults the
    // first SMI is computed at index 26.
    if (index < longPeriod+shortPeriod+1) return;

    // Now compute again the moving average
    smChange = series.ma(method, index, shortPeriod, Values.TEMP_CHANGE);
    smAbsChange = series.ma(method, index, shortPeriod, Values.TEMP_ABS_CHANGE);
    // The averages are boxed and may be null; in that case nothing is stored for this bar.
    if (smChange == null || smAbsChange == null) return;

    // Calculate the SMI
    var smi = smChange / smAbsChange;
    series.setDouble(index, Values.SMIEI, smi);
    // With the defaults the signal line starts at index 31, which is the minimum bar count set in
    // onLoad.
    if (index < longPeriod+shortPeriod+signalPeriod+1) return;

    // Now compute the signal line
    var signal = series.ma(method, index, signalPeriod, Values.SMIEI);
    series.setDouble(index, Values.SIGNAL, signal);

    double topG = getSettings().getGuide("topGuide").getValue();
    double bottomG = getSettings().getGuide("bottomGuide").getValue();

    // Check for signal condition
    boolean sell = crossedAbove(series, index, Values.SMIEI, Values.SIGNAL) && smi < bottomG && smi < lastSellValue;
    boolean buy = crossedBelow(series, index, Values.SMIEI, Values.SIGNAL) && smi > topG && smi > lastBuyValue;

    // set the signal so other studies can reference it
    series.setBoolean(index, Signals.BUY, sell);
    series.setBoolean(index, Signals.SELL, buy);

    // Firing this branch resets lastSellValue so the other branch's value test passes again. It
    // stores smi in lastBuyValue, so this branch fires again only when a later SMI is strictly
    // higher. The marker is drawn only if it is enabled, but the signal is always raised.
    if (buy)
    {
      lastSellValue = Double.MAX_VALUE;
      lastBuyValue = smi;
      var coord = new Coordinate(series.getStartTime(index), smi);
      MarkerInfo marker = getSettings().getMarker("downMarker");
      String signalName = get("SELL_PRICE_SMIEI", Util.round(price, 2), Util.round(smi, 3));
      if (marker.isEnabled())
        addFigure(new Marker(coord, Enums.Position.TOP, marker, signalName));
      ctx.signal(index, Signals.SELL, signalName, price);
    }
    // Mirrors the branch above: it resets lastBuyValue, records smi as lastSellValue and draws its
    // marker below the point.
    if (sell)
    {
      lastBuyValue = Double.NEGATIVE_INFINITY;
      lastSellValue = smi;
      var coord = new Coordinate(series.getStartTime(index), smi);
      MarkerInfo marker = getSettings().getMarker("upMarker");
      String signalName = get("BUY_PRICE_SMIEI", Util.round(price, 2), Util.round(smi, 3));
      if (marker.isEnabled())
        addFigure(new Marker(coord, Enums.Position.BOTTOM, marker, signalName));
      ctx.signal(index, Signals.BUY, signalName, price);
    }
    // Only reached after every stage has run, so bars that return early are never marked complete.
    series.setComplete(index);
  }
}
