/*
 * Draws a price channel in fixed blocks of "period" bars and flags bars that poke outside it.
 * calculateValues recomputes the whole series on every bar update. For each block ending at bar i
 * it takes the chosen moving average and standard deviation of the input over the period, sets the
 * channel to average ± multiplier × deviation, and writes those constant top and bottom values to
 * every bar in the block. Each bar whose high-low range meets the range setting is then tested
 * against the channel, which sets its SELL/BUY flags, marker and platform signal.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.Enums.ValueType;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_NSWCH",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_NARROW_SIDEWAYS_CHANNEL",
    label="LBL_NSC",
    desc="DESC_NSC",
    helpLink="http://www.studyhelp.example/studies/narrow_sideways_channel.htm",
    requiresVolume=false,
    overlay=true,
    signals=true,
    studyOverlay = true
)
public class NarrowSidewaysCh extends Study
{
  /**
   * Values keys the two channel series written per bar; Signals keys the boolean flags that are
   * also raised through ctx.signal.
   */
  enum Values { NSC_TOP, NSC_BOTTOM };
  enum Signals { BUY, SELL };

  /**
   * Setting key for the minimum high-low range a bar needs before it can produce a signal.
   */
  final static String rangeKey = "Input3";

  /**
   * Registers the settings and exported values; the keys here ("input2" for the deviation
   * multiplier, rangeKey, the marker keys) must match the names read back in calculateValues.
   */
  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), BarInput.MIDPOINT));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), MAMethod.SMA));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 2, 999, 1));
    inputs.addRow(new DoubleDescriptor("input2", get("STD_DEV_FACTOR"), 3.0, 0.1, 10.1, 0.1));
    // With the default of 0, the check in calculateValues passes every bar whose high is at least
    // its low, so the range filter has no effect.
    inputs.addRow(new DoubleDescriptor(rangeKey, get("RANGE"), 0.0, 0, 9999.1, 0.1));

    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("TOP"), defaults.getRed(), 1.0f, null, true, true, true));
    paths.addRow(new PathDescriptor("line2", get("BOTTOM"), defaults.getGreen(), 1.0f, null, true, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));

    SettingGroup indicators = tab.addGroup(get("INDICATORS"));
    indicators.addRow(new IndicatorDescriptor("ind", get("TOP"), defaults.getRed(), null, false, true, true));
    indicators.addRow(new IndicatorDescriptor("ind2", get("BOTTOM"), defaults.getGreen(), null, false, true, true));

    SettingGroup markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    sd.addQuickSettings("input", "method");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 14, 1, 9999, true, () -> Icon.SINE_WAVE.get() ));
    sd.addQuickSettings("input2", rangeKey, "line", "line2");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "method", "period", "input2");
    desc.exportValue(new ValueDescriptor(Values.NSC_TOP, get("NSCT"), new String[] {"input", "method", "input", "period", "period2"}));
    desc.exportValue(new ValueDescriptor(Values.NSC_BOTTOM, get("NSCB"), new String[] {"input", "method", "input", "period", "period2"}));
    desc.exportValue(new ValueDescriptor(Signals.SELL, ValueType.BOOLEAN, get("SELL"), new String[] { }));
    desc.exportValue(new ValueDescriptor(Signals.BUY, ValueType.BOOLEAN, get("BUY"), new String[] { }));

    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declarePath(Values.NSC_TOP, "line");
    desc.declarePath(Values.NSC_BOTTOM, "line2");
    desc.declareIndicator(Values.NSC_TOP, "ind");
    desc.declareIndicator(Values.NSC_BOTTOM, "ind2");
    desc.setRangeKeys(Values.NSC_TOP, Values.NSC_BOTTOM);
  }

  /**
   * The first channel block ends at bar index period, so that many bars are needed before anything
   * is drawn.
   */
  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(getSettings().getInteger("period"));
  }

  @Override
  public void onBarUpdate(DataContext ctx)
  {
    // Recomputes every block rather than just the new bar, because block boundaries depend on the
    // whole series.
    calculateValues(ctx);
  }

  @Override
  protected void calculateValues(DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    // Markers are rebuilt for all bars below, so old ones are dropped first to avoid duplicates.
    clearFigures();

    Object input = getSettings().getInput("input", BarInput.MIDPOINT);
    MAMethod maMethod = getSettings().getMAMethod("method", MAMethod.SMA);
    double mult = getSettings().getDouble("input2");
    double range = getSettings().getDouble(rangeKey);

    int period = getSettings().getInteger("period");
    double ma = 0, upper = 0, lower = 0, high, low;
    boolean buySetup = false, sellSetup = false;

    Double avg;
    double stdev;
    // Index of the next bar that ends a block; bars before it are skipped by the loop.
    int prevSignalIdx = period;
    int endIdx = series.getEndIndex();
    for (int i = period; i <= endIdx; i++)
    {
      if (i < prevSignalIdx) continue; // Only mark off every P or so bars.
      avg = series.ma(maMethod, i, period, input);
      // When no average is available the block is skipped, but prevSignalIdx stays put, so the
      // next bar is tried as a block end.
      if (avg == null) continue;
      stdev = series.std(i, period, input);

      ma = avg;
      // Example: ma 100, stdev 2, mult 3 gives upper 106 and lower 94 for the whole block.
      upper = ma + (mult * stdev);
      lower = ma - (mult * stdev);
      // Covers the period bars ending at i; the first block (i = period) starts at bar 1, so bar 0
      // never gets channel values.
      for (int j = i-(period-1); j <= i; j++)
      {
        series.setDouble(j, Values.NSC_TOP, upper);
        series.setDouble(j, Values.NSC_BOTTOM, lower);

        high = series.getHigh(j);
        low = series.getLow(j);

        // A bar counts only when its range reaches the setting; e.g. range 1.5 drops a bar with
        // high 10.2 and low 9.0.
        boolean checkBars = (high-low >= range ? true : false );
        // Both flags are written for every bar in the block, so a bar can have both set when its
        // range spans the whole channel.
        sellSetup = checkBars && (high > upper);
        buySetup  = checkBars && (low  < lower);
        series.setBoolean(j, Signals.SELL, sellSetup);
        series.setBoolean(j, Signals.BUY, buySetup);

        if (sellSetup)
        {
          Coordinate c = new Coordinate(series.getStartTime(j), high);
          MarkerInfo markerInfo = getSettings().getMarker("downMarker");
          String msg = get("SELL_NSC_HIGH", Util.round(high, 2));
          if (markerInfo.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, markerInfo, msg));
          ctx.signal(j, Signals.SELL, msg, high);
        }

        if (buySetup)
        {
          Coordinate c = new Coordinate(series.getStartTime(j), low);
          MarkerInfo markerInfo = getSettings().getMarker("upMarker");
          String msg = get("BUY_NSC_LOW", Util.round(low, 2));
          if (markerInfo.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, markerInfo, msg));
          ctx.signal(j, Signals.BUY, msg, low);
        }

        // Each bar is marked complete only after its channel values and flags have been written.
        series.setComplete(j);
      }

      // Example: endIdx 100, period 14, i 98 gives 112, so period becomes 2 and bar 100 is the
      // next block end. That block covers bars 99 and 100, using a 2-bar average.
      prevSignalIdx = i + period;
      if (prevSignalIdx > endIdx) // Just in case the last segment after we jump is small, mark up to the end bar.
      {
        period = endIdx - i; // Shorten the period so the last block ends at the end bar.
        prevSignalIdx = endIdx;
      }
    }
  }
}
