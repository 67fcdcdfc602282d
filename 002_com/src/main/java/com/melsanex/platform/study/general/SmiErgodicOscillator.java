/*
 * Computes, per bar, the same double-smoothed ratio of price change to absolute change, subtracts
 * its moving-average signal line, and draws the difference as coloured bars. calculate fills the
 * change series, then the long-smoothed TEMP series, then SMI, then SMIEO in the same DataSeries,
 * returning early until each stage has enough earlier values. onLoad sets the minimum bar count
 * from the three periods, and no signals are raised.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;

@StudyHeader(
        namespace = "com.melsanex",
        id = "ID_SMIEO",
        rb = "com.melsanex.platform.study.nls.strings2",
        name = "NAME_SMI_ERGODIC_OSCILLATOR",
        label = "SMIEO",
        desc = "DESC_SMIEO",
        helpLink = "http://help.example/studies/smi_ergodic_oscillator.htm",
        signals = false,
        overlay = false,
        studyOverlay = true)
public class SmiErgodicOscillator extends Study
{
  /**
   * Only SMIEO is exported and drawn; SMI and the change series are intermediates that later
   * averages read back.
   */
  enum Values { SMIEO, SMI, SIGNAL, CHANGE, ABS_CHANGE, TEMP_ABS_CHANGE, TEMP_CHANGE }

  @Override
  public void initialize(Defaults defaults)
  {
    // Main Tab
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    grp.addRow(new IntegerDescriptor("period", get("LONG_PERIOD"), 20, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period2", get("SHORT_PERIOD"), 5, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period3", get("SIGNAL_PERIOD"), 5, 1, 999, 1));

    tab = sd.addTab(get("TAB_DISPLAY"));
    grp = tab.addGroup(get("COLORS"));
    grp.addRow(new ColorDescriptor("upColor", get("LBL_UP_COLOR"), defaults.getGreen()));
    grp.addRow(new ColorDescriptor("downColor", get("LBL_DOWN_COLOR"), defaults.getRed()));

    grp = tab.addGroup(get("INDICATOR"));
    grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

    grp = tab.addGroup(get("GUIDE"));
    // The guide defaults to 0 within ±999.1 in steps of 0.1; calculate compares each bar's value
    // to it to choose the colour.
    var guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.1, true);
    guide.setDash(new float[] { 3, 3 });
    grp.addRow(guide);

    sd.addQuickSettings("input", "method");
    sd.addQuickSettings(new SliderDescriptor("period", get("LONG_PERIOD"), 20, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("SHORT_PERIOD"), 5, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period3", get("SIGNAL_PERIOD"), 5, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings("upColor", "downColor");

    // Runtime descriptor
    var desc = createRD();
    desc.setLabelSettings("input", "method", "period", "period2", "period3");

    desc.exportValue(new ValueDescriptor(Values.SMIEO, get("LBL_SMIEO"), new String[] {"input", "method", "period", "period2", "period3"} ));
    // SMIEO is drawn as bars, and the colour of each bar is set in calculate.
    desc.declareBars(Values.SMIEO);
    desc.declareIndicator(Values.SMIEO, "ind");
    desc.setRangeKeys(Values.SMIEO);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // With the defaults 20 + 5 + 5 + 1 = 31 bars, the same threshold calculate needs before it
    // writes SMIEO.
    setMinBars(getSettings().getInteger("period")+getSettings().getInteger("period2")+getSettings().getInteger("period3")+1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    if (index < 1) return; // not enough data/bars ignore

    int longPeriod = getSettings().getInteger("period");
    int shortPeriod = getSettings().getInteger("period2");
    int signalPeriod = getSettings().getInteger("period3");
    Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.EMA);
    Object bi = getSettings().getInput("input", Enums.BarInput.CLOSE);

    DataSeries series = ctx.getDataSeries();

    // Calculate the change in price and absolute change in price
    double value = series.getDouble(index, bi, 0) - series.getDouble(index-1, bi, 0);
    double absValue = Math.abs(value);

    series.setDouble(index, Values.CHANGE, value);
    series.setDouble(index, Values.ABS_CHANGE, absValue);
    // The averages need longPeriod stored changes, which exist from index 1, so smoothing starts
    // at longPeriod+1.
    if (index < longPeriod+1) return;

    // Smooth the change
    var smChange = series.ma(method, index, longPeriod, Values.CHANGE);
    series.setDouble(index, Values.TEMP_CHANGE, smChange);

    // Smooth the absolute change
    var smAbsChange = series.ma(method, index, longPeriod, Values.ABS_CHANGE);
    series.setDouble(index, Values.TEMP_ABS_CHANGE, smAbsChange);
    if (index < longPeriod+shortPeriod+1) return;

    // Now compute again the moving average
    smChange = series.ma(method, index, shortPeriod, Values.TEMP_CHANGE);
    smAbsChange = series.ma(method, index, shortPeriod, Values.TEMP_ABS_CHANGE);
    if (smChange == null || smAbsChange == null) return;
    // A zero smoothed absolute change means the price did not move over the window; the bar is
    // skipped rather than divided by zero, leaving SMI unset.
    if (smAbsChange == 0) return;

    // Calculate the SMI
    var smi = smChange / smAbsChange;
    series.setDouble(index, Values.SMI, smi);
    // With the defaults the signal average runs from index 31 onward.
    if (index < longPeriod+shortPeriod+signalPeriod+1) return;

    // Now compute the signal line
    var signal = series.ma(method, index, signalPeriod, Values.SMI);
    if (signal == null) return;

    // Example: an SMI of 0.30 with a signal of 0.25 gives a bar of 0.05.
    var smio = smi - signal;
    series.setDouble(index, Values.SMIEO, smio);

    double midG = getSettings().getGuide("middleGuide").getValue();
    Color up = getSettings().getColor("upColor");
    Color down = getSettings().getColor("downColor");

    // Only values strictly above the guide get the up colour; a value equal to it is coloured
    // down.
    if (smio > midG) series.setBarColor(index, Values.SMIEO, up);
    else series.setBarColor(index, Values.SMIEO, down);

    // Bars that return early at any stage are never marked complete.
    series.setComplete(index);
  }
}
