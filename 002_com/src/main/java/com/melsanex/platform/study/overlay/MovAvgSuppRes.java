/*
 * Plots a moving average with a resistance line above it and a support line below it, both set by
 * a single percent factor. It raises SELL when the bar's input value is above the upper line and
 * BUY when it is below the lower line. initialize binds the MASR, TOP and BOTT values to paths and
 * indicators, and exports the BUY and SELL flags as boolean values and signals. onLoad sets the
 * bar minimum from the period. calculate fills each bar in a fixed order: average, lines, flags,
 * then markers and signals.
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

/**
 * Moving Average of level ± %
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_MASR",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_MOVING_AVERAGE_SUPPORT_RESISTANCE",
    label="LBL_MASR",
    desc="DESC_MASR",
    helpLink="http://www.charting.example/studies/moving_average_support_resistance.htm",
    requiresVolume = false,
    signals = true,
    overlay = true,
    studyOverlay = true)
public class MovAvgSuppRes extends Study
{
  /**
   * percentFactorKey names the single percent that sets both lines. bottomIndicatorKey is a
   * literal key for the third indicator, since TOP and MASR use IND2 and IND.
   */
  static final String percentFactorKey = "perCentFac";
  static final String bottomIndicatorKey = "Ind3";

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();

    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor(Inputs.INPUT, get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor(Inputs.METHOD, get("METHOD"), Enums.MAMethod.SMA));
    inputs.addRow(new IntegerDescriptor(Inputs.PERIOD, get("PERIOD"), 10, 1, 999, 1));
    // The factor runs from 0 to 100.01 in 0.01 steps. Because bottom divides by the factor, even
    // 100 percent keeps bottom positive, at half the average.
    inputs.addRow(new DoubleDescriptor(percentFactorKey, get("PERCENT_FAC"), 2.0, 0, 100.01, 0.01));

    SettingGroup paths = tab.addGroup(get("PATHS"));
    // The top line uses LINE2, the average LINE and the bottom LINE3; declarePath below must keep
    // the same pairing.
    paths.addRow(new PathDescriptor(Inputs.LINE2, get("TOP"), defaults.getRed(), 1.0f, null, true, true, true));
    paths.addRow(new PathDescriptor(Inputs.LINE, get("LBL_MASR"), defaults.getLineColor(), 1.0f, null, true, true, true));
    paths.addRow(new PathDescriptor(Inputs.LINE3, get("BOTTOM"), defaults.getGreen(), 1.0f, null, true, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    SettingGroup ind = tab.addGroup(get("INDICATORS"));
    ind.addRow(new IndicatorDescriptor(Inputs.IND2, get("TOP"), defaults.getRed(), null, false, true, true));
    ind.addRow(new IndicatorDescriptor(Inputs.IND, get("LBL_MASR"), defaults.getLineColor(), null, false, true, true));
    ind.addRow(new IndicatorDescriptor(bottomIndicatorKey, get("BOTTOM"), defaults.getGreen(), null, false, true, true));

    SettingGroup markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor(Inputs.UP_MARKER, get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor(Inputs.DOWN_MARKER, get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    sd.addQuickSettings(Inputs.INPUT, Inputs.METHOD);
    sd.addQuickSettings(new SliderDescriptor(Inputs.PERIOD, get("PERIOD"), 9, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(percentFactorKey, Inputs.LINE2,  Inputs.LINE, Inputs.LINE3);

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings(Inputs.INPUT, Inputs.METHOD, Inputs.PERIOD, percentFactorKey);
    desc.exportValue(new ValueDescriptor(MovAvgSuppResValues.MASR, get("LBL_MASR"),
        new String[] {Inputs.INPUT, Inputs.METHOD, Inputs.PERIOD, percentFactorKey}));
    // BUY and SELL are exported as boolean values with no setting dependencies and are also
    // declared as signals. These are the same keys that calculate writes with setBoolean and
    // passes to ctx.signal.
    desc.exportValue(new ValueDescriptor(MovAvgSuppResSignals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] {}));
    desc.exportValue(new ValueDescriptor(MovAvgSuppResSignals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] {}));
    desc.declareSignal(MovAvgSuppResSignals.BUY, get("BUY"));
    desc.declareSignal(MovAvgSuppResSignals.SELL, get("SELL"));

    desc.declarePath(MovAvgSuppResValues.TOP, Inputs.LINE2);
    desc.declarePath(MovAvgSuppResValues.MASR, Inputs.LINE);
    desc.declarePath(MovAvgSuppResValues.BOTT, Inputs.LINE3);
    desc.declareIndicator(MovAvgSuppResValues.TOP, Inputs.IND2);
    desc.declareIndicator(MovAvgSuppResValues.MASR, Inputs.IND);
    desc.declareIndicator(MovAvgSuppResValues.BOTT, bottomIndicatorKey);

    desc.setRangeKeys(MovAvgSuppResValues.MASR, MovAvgSuppResValues.TOP, MovAvgSuppResValues.BOTT);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Only the period is needed here, matching the index < period guard in calculate.
    setMinBars(getSettings().getInteger(Inputs.PERIOD));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    Enums.MAMethod method = getSettings().getMAMethod(Inputs.METHOD);
    Object input = getSettings().getInput(Inputs.INPUT, Enums.BarInput.CLOSE);
    int period = getSettings().getInteger(Inputs.PERIOD);
    double percentFactor = getSettings().getDouble(percentFactorKey);
    // Bars before index period are skipped, so each average at index covers the period bars ending
    // there.
    if (index < period) return;

    DataSeries series = (ctx.getDataSeries());
    Double ma = series.ma(method, index, period, input);
    // A null average returns before MASR, the lines or the flags are stored for the bar.
    if (ma == null) return;
    series.setDouble(index, MovAvgSuppResValues.MASR, ma);

    // The input is read as a primitive, with 0 passed as the fallback value.
    double firm = series.getDouble(index, input, 0);
    double high = series.getHigh(index);
    double low = series.getLow(index);

    // With 2 percent the factor is 1.02. An average of 100 then gives top 102 and bottom 100 /
    // 1.02 ≈ 98.04, so the two lines are not equally far from the average.
    double mulitFactor = 1.0 + (percentFactor / 100.0);

    // resistance level above the average
    double top = (ma * mulitFactor);

    // support level below the average
    double bottom = (ma / mulitFactor);

    series.setDouble(index, MovAvgSuppResValues.TOP, top);
    series.setDouble(index, MovAvgSuppResValues.BOTT, bottom);

    // Both tests use the current bar's input value. A value exactly on a line raises neither flag.
    boolean fik = (firm > top);
    boolean fak = (firm < bottom);

    series.setBoolean(index, MovAvgSuppResSignals.SELL, fik);
    series.setBoolean(index, MovAvgSuppResSignals.BUY, fak);

    if (fik)
    {
      // markers
      Coordinate c = new Coordinate(series.getStartTime(index), high); // plot at top or bottom
      MarkerInfo mark = getSettings().getMarker(Inputs.DOWN_MARKER);
      // The message carries the input rounded to 2 places and the top line rounded to 3.
      String msg = get("SELL_MASR_PRICE_TOP", Util.round(firm, 2), Util.round(top, 3)); // 3 is decimal places
      if (mark.isEnabled())
        addFigure(new Marker(c, Enums.Position.TOP, mark, msg));

      // The signal is sent whether or not the marker is drawn.
      ctx.signal(index, MovAvgSuppResSignals.SELL, msg, firm);
    }
    if (fak)
    {
      // markers
      Coordinate c = new Coordinate(series.getStartTime(index), low); // plot at top or bottom
      MarkerInfo mark = getSettings().getMarker(Inputs.UP_MARKER);
      String msg = get("BUY_MASR_PRICE_BOTTOM", Util.round(firm, 2), Util.round(bottom, 3));
      if (mark.isEnabled())
        addFigure(new Marker(c, Enums.Position.BOTTOM, mark, msg));

      ctx.signal(index, MovAvgSuppResSignals.BUY, msg, firm);
    }
    // Reached only when the average exists; the earlier returns leave the bar incomplete.
    series.setComplete(index);
  }
}
