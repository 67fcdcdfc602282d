/*
 * Computes, for each bar, the average over a set period of bar volume in millions, added on bars
 * that close above their open and subtracted on bars that close below; bars that close at their
 * open add nothing. initialize builds the period, color, line and dashed middle-guide settings and
 * declares the single value as bars. onLoad sets the minimum bar count. calculate reads the period
 * again on every call, writes the value, and colors each bar against the middle guide.
 */
package com.melsanex.platform.study.volume;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;

@StudyHeader(
        namespace="com.melsanex",
        id="ID_TFSVO",
        rb="com.melsanex.platform.study.nls.strings2",
        name="NAME_TFS_VOLUME_OSCILLATOR",
        label="LBL_TFSVO",
        desc="DESC_TFSVO",
        helpLink="http://help.example/studies/tfs_volume_oscillator.htm",
        signals=false,
        overlay=false,
        requiresVolume=true,
        studyOverlay=true)
public class TFSVolumeOscillator extends Study
{
  enum Values { TFSVO }

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUT"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 7, 1, 999, 1));

    SettingGroup colors = tab.addGroup(get("COLORS"));
    colors.addRow(new ColorDescriptor("upColor", get("LBL_UP_COLOR"), defaults.getGreen()));
    colors.addRow(new ColorDescriptor("downColor", get("LBL_DOWN_COLOR"), defaults.getRed()));
    colors.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

    SettingGroup guides = tab.addGroup(get("GUIDE"));
    GuideDescriptor middle = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -9999.1, 9999.1, .1, true);
    middle.setDash(new float[] {3, 3});
    guides.addRow(middle);

    // The slider uses the same "period" key as the integer setting above, so both edit one value.
    sd.addQuickSettings(new SliderDescriptor("period", get("LBL_PERIOD"), 7, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new String[] { "upColor", "downColor" });

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period");
    desc.exportValue(new ValueDescriptor(Values.TFSVO, get("LBL_TFSVO"), new String[] {"period"}));
    desc.declareBars(Values.TFSVO);
    desc.declareIndicator(Values.TFSVO, "ind");
    // The chart's vertical range is fitted to the oscillator value.
    desc.setRangeKeys(Values.TFSVO);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The minimum bar count equals the period, so it follows the current setting when the study
    // loads.
    setMinBars(getSettings().getInteger("period"));
  }


  @Override
  protected void calculate(int index, DataContext ctx) {
    int period = getSettings().getInteger("period");
    // With period 7, bars 0 to 6 get no value, and nothing is set for them; the first value lands
    // at index 7 and sums bars 1 through 7.
    if (index < period) return;

    DataSeries series = ctx.getDataSeries();

    double close = 0;
    double open = 0;
    double diff = 0;
    double sum = 0;
    // volume (in millions) of up bars minus volume of down bars over the period
    for (int i = index - period + 1; i <= index; i++) {
      close = series.getDouble(i, Enums.BarInput.CLOSE, 0);
      open = series.getDouble(i, Enums.BarInput.OPEN, 0);
      diff = series.getVolume(i) / 1E06;
      if (close < open) {
        sum -= diff;
      }
      if (close > open) {
        sum += diff;
      }
    }

    // Dividing by the period, not by the count of up and down bars, gives an average that includes
    // flat bars: for period 3 with 2M up, 1M down and 3M flat, (2 - 1) / 3 ≈ 0.333.
    sum /= period;

    series.setDouble(index, Values.TFSVO, sum);

    double middle = getSettings().getGuide("middleGuide").getValue();
    Color upColor = getSettings().getColor("upColor");
    Color downColor = getSettings().getColor("downColor");

    // A value exactly equal to the guide falls to the else branch and gets the down color.
    if (sum > middle) {
      series.setBarColor(index, Values.TFSVO, upColor);
    }
    else {
      series.setBarColor(index, Values.TFSVO, downColor);
    }

    // The bar is marked complete only after its value and color are set.
    series.setComplete(index);
  }
}
