/*
 * Plots the value returned by BarIndexUtil.getUpDownVolume over a configurable period as an
 * oscillator line, and raises sell and buy signals when that line crosses a user-set guide level.
 * The keys registered in initialize, such as "period", "middleGuide", "upMarker" and "downMarker",
 * are the same strings calculate reads back through getSettings, so renaming one side alone breaks
 * the lookup. onLoad ties the minimum bar count to the period. calculate stores the result under
 * UDVOL, compares it with the previous bar's stored value, and on a crossing writes boolean flags,
 * optionally draws a marker and fires the signal.
 */
package com.melsanex.platform.study.volume;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.Enums.ValueType;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.BarIndexUtil;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_USDSV",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_UPSIDE_DOWNSIDE_VOLUME",
    label="LBL_USDSV",
    desc="DESC_USDSV",
    helpLink="http://docs.example/studies/upside_dnside_volume.htm",
    requiresVolume=true,
    signals=true,
    overlay=false,
    studyOverlay=true)
public class UpSideDownSideVolume extends Study
{
  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();

    var tab = sd.addTab(get("TAB_GENERAL"));
    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    // The editable period runs from 1 to 999 in steps of 1, with a default of 50.
    grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 50, 1, 999, 1));

    grp = tab.addGroup(get("PATH_INDICATOR"));
    grp.addRow(new PathDescriptor("line", get("LBL_USDSV"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

    grp = tab.addGroup(get("GUIDE"));
    // The guide defaults to 1.0 and moves in steps of 0.1; the shading rows below fill between
    // this guide and the line.
    var guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 1.0, -999.1, 999.1, 0.1, true);
    guide.setDash(new float[] {3, 3});
    grp.addRow(guide);

    tab = sd.addTab(get("TAB_DISPLAY"));
    grp = tab.addGroup(get("SHADING"));
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    grp = tab.addGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    sd.addQuickSettings("input");
    // The quick-settings slider for "period" has its own bounds, 1 to 9999.
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 50, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "topFill", "bottomFill");

    var rd = createRD();
    rd.setLabelSettings("input", "period");
    // The exported value is labelled with the input and period settings, while the SELL and BUY
    // booleans carry no setting labels.
    rd.exportValue(new ValueDescriptor(UpSideDownSideVolumeValues.UDVOL, get("LBL_USDSV"), new String[] {"input", "period"}));
    rd.exportValue(new ValueDescriptor(UpSideDownSideVolumeSignals.SELL, ValueType.BOOLEAN, get("SELL"), new String[] {}));
    rd.exportValue(new ValueDescriptor(UpSideDownSideVolumeSignals.BUY, ValueType.BOOLEAN, get("BUY"), new String[] {}));

    rd.declareSignal(UpSideDownSideVolumeSignals.SELL, get("SELL"));
    rd.declareSignal(UpSideDownSideVolumeSignals.BUY, get("BUY"));

    rd.declarePath(UpSideDownSideVolumeValues.UDVOL, "line");
    rd.declareIndicator(UpSideDownSideVolumeValues.UDVOL, "ind");
    // Range keys point at UDVOL, so the plot's vertical scale follows the computed series.
    rd.setRangeKeys(UpSideDownSideVolumeValues.UDVOL);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // With period 50 the minimum is 51 bars, which matches the skip test in calculate, where
    // indexes 0 to 50 are left empty.
    setMinBars(getSettings().getInteger("period") + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    // Bars skipped here get no value and are not marked complete.
    if (index < period + 1) return;
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    DataSeries series = ctx.getDataSeries();
    // The price falls back to 0.0 if the input is missing; it is used only for the message text
    // and the signal price.
    double price = series.getDouble(index, input, 0.0);

    double udvol = BarIndexUtil.getUpDownVolume(series, index, period, input);
    series.setDouble(index, UpSideDownSideVolumeValues.UDVOL, udvol);

    // The guide is read on every bar, so changing it changes where crossings are detected.
    double middleGuide = getSettings().getGuide("middleGuide").getValue();
    // On the first computed bar the previous value is unset and reads as NaN, so no crossing can
    // fire there.
    double prevVal = series.getDouble(index - 1, UpSideDownSideVolumeValues.UDVOL, Double.NaN);
    // Crossing above the guide signals a sell, crossing below signals a buy
    boolean sellSignal = udvol > middleGuide && prevVal < middleGuide;
    // Both tests are strict. With a guide of 1.0, a previous value of 0.8 and a current value of
    // 1.2, a sell fires. A bar that lands exactly on 1.0 fires nothing, and neither does the bar
    // after it, since its previous value is then not below or above the guide.
    boolean buySignal = udvol < middleGuide && prevVal > middleGuide;

    series.setBoolean(index, UpSideDownSideVolumeSignals.SELL, sellSignal);
    series.setBoolean(index, UpSideDownSideVolumeSignals.BUY, buySignal);

    if (sellSignal)
    {
      // The marker is anchored at the guide level rather than at the oscillator value, so it sits
      // on the guide line at the bar's start time.
      Coordinate c = new Coordinate(series.getStartTime(index), middleGuide);
      MarkerInfo marker = getSettings().getMarker("downMarker");
      // The message shows the price rounded to 2 decimals and the oscillator value rounded to 3.
      String msg = get("SELL_PRICE_USDSV", Util.round(price, 2), Util.round(udvol, 3));
      if (marker.isEnabled())
        addFigure(new Marker(c, Enums.Position.TOP, marker, msg));
      // The signal is raised even when the marker is disabled; the enabled flag only controls
      // drawing.
      ctx.signal(index, UpSideDownSideVolumeSignals.SELL, msg, price);
    }

    if (buySignal)
    {
      Coordinate c = new Coordinate(series.getStartTime(index), middleGuide);
      MarkerInfo marker = getSettings().getMarker("upMarker");
      String msg = get("BUY_PRICE_USDSV", Util.round(price, 2), Util.round(udvol, 3));
      if (marker.isEnabled())
        addFigure(new Marker(c, Enums.Position.BOTTOM, marker, msg));
      ctx.signal(index, UpSideDownSideVolumeSignals.BUY, msg, price);
    }

    series.setComplete(index);
  }
}
