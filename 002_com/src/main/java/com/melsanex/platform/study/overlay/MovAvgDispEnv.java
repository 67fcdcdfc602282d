/*
 * Draws an envelope around a moving average that is shifted in time, and flags bars whose previous
 * high or low breaks out of it. initialize builds the settings tabs and quick settings, then the
 * runtime descriptor, which binds the TOP and BOTTOM values to their paths and indicators. onLoad
 * sets the minimum bar count from the period and the displacement. calculate then runs for each
 * bar index and reads the same settings again. It writes TOP and BOTTOM, sets the SELL and BUY
 * flags, and adds markers and signals.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Inputs;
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
    id="ID_MADE",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_MOVING_AVERAGE_DISPLACED_ENVELOPE",
    label="LBL_MADE",
    desc="DESC_MADE",
    helpLink="http://www.charting.example/studies/moving_average_displaced_envelope.htm",
    requiresVolume = false,
    signals = true,
    overlay = true,
    studyOverlay = true)
public class MovAvgDispEnv extends Study
{
  /**
   * Setting keys for the percent offsets of the upper and lower bands. Each is used by its
   * DoubleDescriptor, by the exported value it scales, by the label settings and in calculate, so
   * renaming one must cover every use.
   */
  static final String percentAboveKey = "PercentAbov";
  static final String percentBelowKey = "PercentBlw";

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();

    SettingGroup inputs = sd.addTab(get("TAB_GENERAL")).addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor(Inputs.INPUT, get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor(Inputs.METHOD, get("METHOD"), Enums.MAMethod.EMA));
    inputs.addRow(new IntegerDescriptor(Inputs.PERIOD, get("PERIOD"), 9, 1, 999, 1));
    // Percents run from 0 to 100.01 in 0.01 steps. A below percent of 100 puts the bottom band at
    // zero, since bottom is the average times (100 - percentBelow) / 100.
    inputs.addRow(new DoubleDescriptor(percentAboveKey, get("PERCENT_ABOVE"), 2.0, 0, 100.01, 0.01));
    inputs.addRow(new DoubleDescriptor(percentBelowKey, get("PERCENT_BELOW"), 2.0, 0, 100.01, 0.01));
    // The displacement reuses the PERIOD2 key and may be negative. It chooses which bar's average
    // is plotted at the current index, and together with PERIOD it sets the first bar that
    // calculate fills.
    inputs.addRow(new IntegerDescriptor(Inputs.PERIOD2, get("DISPLACE"), 13, -999, 999, 1));

    SettingTab tab = sd.addTab(get("TAB_DISPLAY"));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor(Inputs.LINE, get("TOP"), defaults.getRed(), 1.0f, null, true, true, true));
    paths.addRow(new PathDescriptor(Inputs.LINE2, get("BOTTOM"), defaults.getGreen(), 1.0f, null, true, true, true));

    SettingGroup ind = tab.addGroup(get("INDICATORS"));
    ind.addRow(new IndicatorDescriptor(Inputs.IND, get("TOP"), defaults.getRed(), null, false, true, true));
    ind.addRow(new IndicatorDescriptor(Inputs.IND2, get("BOTTOM"), defaults.getGreen(), null, false, true, true));

    SettingGroup markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor(Inputs.UP_MARKER, get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor(Inputs.DOWN_MARKER, get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    sd.addQuickSettings(Inputs.INPUT, Inputs.METHOD);
    sd.addQuickSettings(new SliderDescriptor(Inputs.PERIOD, get("PERIOD"), 9, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(percentAboveKey, percentBelowKey);
    sd.addQuickSettings(new SliderDescriptor(Inputs.PERIOD2, get("DISPLACE"), 13, -999, 999, true, () -> Enums.Icon.SHIFT.get()));
    sd.addQuickSettings(Inputs.LINE, Inputs.LINE2);

    RuntimeDescriptor desc = createRD();
    // Each exported value names the settings it depends on: TOP lists the above percent and BOTTOM
    // the below percent.
    desc.exportValue(new ValueDescriptor(MovAvgDispEnvValues.TOP, get("TOP"), new String[] {Inputs.INPUT, Inputs.METHOD, Inputs.PERIOD, percentAboveKey}));
    desc.exportValue(new ValueDescriptor(MovAvgDispEnvValues.BOTTOM, get("BOTTOM"), new String[] {Inputs.INPUT, Inputs.METHOD, Inputs.PERIOD, percentBelowKey}));
    desc.setLabelSettings(Inputs.INPUT, Inputs.METHOD, Inputs.PERIOD, percentAboveKey, percentBelowKey, Inputs.PERIOD2);
    desc.declarePath(MovAvgDispEnvValues.TOP, Inputs.LINE);
    desc.declarePath(MovAvgDispEnvValues.BOTTOM, Inputs.LINE2);
    desc.declareIndicator(MovAvgDispEnvValues.TOP, Inputs.IND);
    desc.declareIndicator(MovAvgDispEnvValues.BOTTOM, Inputs.IND2);
    desc.setRangeKeys(MovAvgDispEnvValues.TOP, MovAvgDispEnvValues.BOTTOM);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // The bar minimum mirrors the guard in calculate: with period 9 and displacement 13, 22 bars
    // are needed and index 22 is the first one computed.
    setMinBars(getSettings().getInteger(Inputs.PERIOD) + getSettings().getInteger(Inputs.PERIOD2));
  }

  protected void calculate(int index, DataContext ctx)
  {
    Object input = (getSettings().getInput(Inputs.INPUT, Enums.BarInput.CLOSE));
    Enums.MAMethod method = (getSettings().getMAMethod(Inputs.METHOD, Enums.MAMethod.EMA));
    int period = getSettings().getInteger(Inputs.PERIOD);
    int displacedPeriod = getSettings().getInteger(Inputs.PERIOD2);
    // Skips early bars so that index - displacedPeriod is at least period. With a negative
    // displacement the threshold drops and the average is read at a later bar than index.
    if (index < period + displacedPeriod) return;

    DataSeries series = ctx.getDataSeries();

    Double firm = series.getDouble(index, input);
    // A bar without the chosen input value leaves TOP, BOTTOM and both flags unset for that index.
    if (firm == null) return;

    final double percentAbove = getSettings().getDouble(percentAboveKey);
    final double percentBelow = getSettings().getDouble(percentBelowKey);

    // The average is taken at bar index - displacedPeriod. With displacement 13, the value stored
    // at bar 22 is the period-bar average ending at bar 9. A null average stops the bar before
    // anything is stored.
    Double maBars = series.ma(method, index - displacedPeriod, period, input);
    if (maBars == null) return;
    // With an average of 50 and 2 percent above, top = 50 * 102 / 100 = 51.
    Double top = maBars * ((100 + percentAbove) / 100);

    // The breakout tests compare the previous bar's high and low, read here at index - 1, against
    // the current bar's bands.
    double previousHigh = series.getHigh(index - 1);

    Double maBars2 = series.ma(method, index - displacedPeriod, period, input);
    if (maBars2 == null) return;
    // With an average of 50 and 2 percent below, bottom = 50 * 98 / 100 = 49.
    Double bottom = maBars2 * ((100 - percentBelow) / 100);

    series.setDouble(index, MovAvgDispEnvValues.TOP, top);
    series.setDouble(index, MovAvgDispEnvValues.BOTTOM, bottom);


    double previousLow = series.getLow(index - 1);

    // SELL is raised when the previous high exceeds top, and BUY when the previous low falls under
    // bottom. Both flags are written on every computed bar, so recalculating a bar replaces an
    // earlier value.
    boolean fik = (previousHigh > top);
    boolean fak = (previousLow < bottom);

    series.setBoolean(index, MovAvgDispEnvSignals.SELL, fik);
    series.setBoolean(index, MovAvgDispEnvSignals.BUY, fak);

    if (fik)
    {
      // markers
      Coordinate c = new Coordinate(series.getStartTime(index), previousHigh); // plot at top or bottom
      MarkerInfo mark = getSettings().getMarker(Inputs.DOWN_MARKER);
      // The message shows the current input value rounded to 2 places, not the band level, and the
      // same value is passed with the signal.
      String msg = get("SELL_MADE_PRICE", Util.round(firm, 2));
      // The marker is drawn only when enabled, but the signal below is sent either way.
      if (mark.isEnabled())
        addFigure(new Marker(c, Enums.Position.TOP, mark, msg));

      ctx.signal(index, MovAvgDispEnvSignals.SELL, msg, firm);
    }
    if (fak)
    {
      // markers
      Coordinate c = new Coordinate(series.getStartTime(index), previousLow); // plot at top or bottom
      MarkerInfo mark = getSettings().getMarker(Inputs.UP_MARKER);
      String msg = get("BUY_MADE_PRICE", Util.round(firm, 2));
      if (mark.isEnabled())
        addFigure(new Marker(c, Enums.Position.BOTTOM, mark, msg));

      ctx.signal(index, MovAvgDispEnvSignals.BUY, msg, firm);
    }

    // Marks the bar done only after values, flags and signals are written; the early returns above
    // leave it incomplete.
    series.setComplete(index);
  }


}
